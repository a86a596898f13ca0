/*
 * Lists country names from the country string array and opens the province page for the chosen one
 * through PageEnter. A list row passes its position plus one and its name. The separate
 * country_layout view passes 0 with a fixed name. The activity registers in ActivityStack under
 * group 3, the same group CityActivity clears after a city is picked.
 */
package com.smart.user;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.smart.base.BaseActivitiy;
import com.smart.base.CommonTitleView;
import com.smart.util.PageEnter;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.ActivityStack;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class CountryActivity extends BaseActivitiy{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.country_activity_view);
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().add(3, this);
	}

	@Override
	protected void initViews() {
		ListView listView = (ListView) findViewById(R.id.listview);
		final String[] countrys = getResources().getStringArray(R.array.country);
		CountryAdapter adapter = new CountryAdapter(context, countrys);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Adding one makes the first row 1, which keeps 0 for the fixed country_layout
				// entry below.
				PageEnter.getInstance().toProvincePage(context, position + 1, countrys[position]);
			}
		});
	}

	@Override
	protected void initTitle() {
		CommonTitleView commonTitleView = (CommonTitleView) findViewById(R.id.title_view);
		commonTitleView.setRightBtnVisibility(View.GONE);
		commonTitleView.setCenterTitleText(R.string.country);
		commonTitleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
			@Override
			public void onLeftBtnClick() {
				onBackPressed();
			}
		});
	}

	@Override
	protected void initListener() {
		ArrayList<Integer> list = new ArrayList<Integer>();
		// Only country_layout gets the shared click listener.
		list.add(R.id.country_layout);
		for (Integer id : list) {
			findViewById(id).setOnClickListener(listener);
		}
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.country_layout:
				// Uses number 0 and a fixed name, separate from the list rows, which start at 1.
				PageEnter.getInstance().toProvincePage(context, 0, "中国");
				break;
			default:
				break;
			}
		}
	};
}
