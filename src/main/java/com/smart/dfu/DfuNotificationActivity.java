/*
 * Activity that finishes immediately on creation without showing any content.
 */
package com.smart.dfu;

import android.os.Bundle;

import com.smart.base.BaseActivitiy;

public class DfuNotificationActivity extends BaseActivitiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isTaskRoot();
		finish();
	}
}
