/*
 * Device selection screen: a grid shows ten SmartDevice entries generated in initViews, through
 * SmartDeviceAdapter. The only click target, the no-device text, opens MainActivity, and the
 * title's left button finishes the screen.
 */
package com.smart.start;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.smart.base.BaseActivitiy;
import com.smart.base.CommonTitleView;
import com.smart.main.MainActivity;
import com.welreza.lvdong.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * 选择设备
 * 
 */
public class DeviceChoiceActivity extends BaseActivitiy {

	/**
	 * This list backs the adapter, and it is filled before the adapter is created.
	 */
	private ArrayList<SmartDevice> list = new ArrayList<SmartDevice>();
	private SmartDeviceAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.device_choice_activity_view);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		GridView gridView = (GridView) findViewById(R.id.gridview);

		for (int i = 0; i < 10; i++) {
			// Entry i has id "i", an empty second argument, the name "No.(i+1)" and a fourth value
			// from nextInt(100), so ids run "0" to "9", names run "No.1" to "No.10", and the value
			// lies in 0 to 99.
			SmartDevice device = new SmartDevice(i + "", "", "No." + (i + 1), new Random().nextInt((100)));
			list.add(device);
		}

		adapter = new SmartDeviceAdapter(context, list);
		gridView.setAdapter(adapter);
	}

	@Override
	protected void initTitle() {
		CommonTitleView commonTitleView = (CommonTitleView) findViewById(R.id.title_view);
		commonTitleView.setTitleBackgroundColor(getResources().getColor(com.pull.sdk.util.R.color.transparent));
		commonTitleView.setRightBtnVisibility(View.GONE);
		commonTitleView.setLeftBtnBackgroud(R.drawable.back_sel);
		commonTitleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
			@Override
			public void onLeftBtnClick() {
				finish();
			}
		});
	}

	@Override
	protected void initListener() {
		ArrayList<Integer> viewIdList = new ArrayList<Integer>();
		viewIdList.add(R.id.no_device_textview);
		for (Integer viewId : viewIdList) {
			findViewById(viewId).setOnClickListener(listener);
		}
	}

	View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.no_device_textview:
				// MainActivity is started without finishing this screen.
				startActivity(new Intent(context, MainActivity.class));
				break;
			default:
				break;
			}
		}
	};
}
