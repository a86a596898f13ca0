/*
 * Shows the cities of one province in a list and, when a city is tapped, broadcasts the country,
 * province and city names. getIntentData reads an index and the two names from the launching
 * intent. initViews uses the index to pick one entry of the city string array, splits that entry
 * on commas and lists the parts through CountryAdapter. The activity registers itself in
 * ActivityStack under group 3 and calls clear on that same group after the broadcast.
 */
package com.smart.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.smart.base.BaseActivitiy;
import com.smart.base.CommonTitleView;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.ActivityStack;

import java.util.ArrayList;

public class CityActivity extends BaseActivitiy{

	private int position = 0;
	private String country = null;
	private String province = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.city_activity_view);
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().add(3, this);
	}

	@Override
	protected void getIntentData() {
		// Defaults to 0 when the extra is absent; any out-of-range value is clamped in initViews.
		position = getIntent().getIntExtra("position", 0);
		country = getIntent().getStringExtra("country");
		province = getIntent().getStringExtra("province");
	}

	@Override
	protected void initViews() {
		final ListView listView = (ListView) findViewById(R.id.listview);
		String[] tempArray = getResources().getStringArray(R.array.city);
		int size = tempArray.length;
		// An empty array leaves nothing to show, so the activity finishes at once.
		if(size == 0){
			finish();
			return;
		}
		
		// The index is clamped into the array: with 34 entries, 40 becomes 33 and -2 becomes 0.
		if(position >= size){
			position = size - 1;
		}
		
		if(position < 0){
			position = 0;
		}
		
		// Each array entry holds one province's cities joined by commas, so the chosen entry
		// becomes the list rows.
		final String[] pointCity = tempArray[position].split(",");
		CountryAdapter adapter = new CountryAdapter(context, pointCity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This position parameter hides the field and indexes the split city names, not
				// the province array.
				String city = pointCity[position];
				Intent intent = new Intent();
				intent.putExtra("country", country);
				intent.putExtra("province", province);
				intent.putExtra("city", city);
				// Receivers of the freshCountyProvinceCity action get all three names in one
				// intent.
				intent.setAction("freshCountyProvinceCity");
				sendBroadcast(intent);
				ActivityStack.getInstance().clear(3);
			}
		});
	}

	@Override
	protected void initTitle() {
		CommonTitleView commonTitleView = (CommonTitleView) findViewById(R.id.title_view);
		commonTitleView.setRightBtnVisibility(View.GONE);
		commonTitleView.setCenterTitleText(R.string.province);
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
		for (Integer id : list) {
			findViewById(id).setOnClickListener(listener);
		}
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
			}
		}
	};
}
