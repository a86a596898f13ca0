/*
 * First step of enabling a device. It only routes clicks: jump_textview and user_phone_layout both
 * open ConfirmInfoActivity, start_textview opens EnabledDeviceStep2, and lijishiyong_layout shows
 * a LiJiShiYongWebDialog. No screen is finished when another opens.
 */
package com.smart.start;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.smart.base.BaseActivitiy;
import com.welreza.lvdong.R;

import java.util.ArrayList;

/**
 * 启用设备，第一步
 * 
 */
public class EnabledDeviceStep1 extends BaseActivitiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.enabled_device_activity1);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initListener() {
		ArrayList<Integer> idList = new ArrayList<Integer>();
		idList.add(R.id.jump_textview);
		idList.add(R.id.start_textview);
		idList.add(R.id.user_phone_layout);
		idList.add(R.id.lijishiyong_layout);
		for (Integer id : idList) {
			findViewById(id).setOnClickListener(listener);
		}
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.jump_textview:
				startActivity(new Intent(context, ConfirmInfoActivity.class));
				break;
			case R.id.lijishiyong_layout:
				// The dialog is built and shown through freshView without being kept in a field.
				new LiJiShiYongWebDialog(context).freshView();
				break;
			case R.id.user_phone_layout:
				startActivity(new Intent(context, ConfirmInfoActivity.class));
				break;
			case R.id.start_textview:
				startActivity(new Intent(context, EnabledDeviceStep2.class));
				break;
			default:
				break;
			}
		}
	};

}
