/*
 * Lists the provinces of one country and opens the city page for the row tapped. The position
 * extra chooses one entry of the province string array. That entry is split on commas into the
 * list rows, and a tap forwards the tapped index, the country extra and the province name to
 * PageEnter.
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

/**
 * @ClassName: ProvinceActivity
 * @Description:省份
 */
public class ProvinceActivity extends BaseActivitiy {

	private int position = 0;
	private String country = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.province_activity_view);
		super.onCreate(savedInstanceState);
		// Registers this activity in ActivityStack under key 3.
		ActivityStack.getInstance().add(3, this);
	}

	@Override
	protected void getIntentData() {
		// Without the extras, position defaults to 0 and country is null.
		position = getIntent().getIntExtra("position", 0);
		country = getIntent().getStringExtra("country");
	}
	
	@Override
	protected void initViews() {
		ListView listView = (ListView) findViewById(R.id.listview);
		String []provinceArrayList = getResources().getStringArray(R.array.province);
		
		int length = provinceArrayList.length;
		if(length == 0){//没有数据 
			finish();
			return;
		}
		
		// Position is clamped into the array. With 3 entries, 5 becomes 2 and -1 becomes 0.
		if(position >= length)//防止数组越界
			position = length-1;
		
		if(position < 0){//防止数组越界
			position = 0;
		}
		// Each array entry is one comma-separated string, so an entry "A,B,C" gives three rows.
		final String[] pointProvince = provinceArrayList[position].split(",");
		CountryAdapter adapter = new CountryAdapter(this.context, pointProvince);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int ipsition, long id) {
				// ipsition indexes pointProvince, the same array the adapter shows, so the tapped
				// row and the name passed on match.
				PageEnter.getInstance().toCityPage(context, ipsition,country,pointProvince[ipsition]);
			}
		});
		
		
	}

	@Override
	protected void initTitle() {
		CommonTitleView titleView = (CommonTitleView) findViewById(R.id.title_view);
		titleView.setRightBtnVisibility(View.GONE);
		titleView.setCenterTitleText(R.string.city);
		titleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
			
			@Override
			public void onLeftBtnClick() {
				onBackPressed();
				
			}
		});
		
	}
	
	@Override
	protected void initListener() {
		ArrayList<Integer> viewList=new ArrayList<Integer>();
		for (Integer id : viewList) {
			findViewById(id.intValue()).setOnClickListener(listener);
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
