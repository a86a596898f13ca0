/*
 * Lazily created singleton that owns one broadcast receiver for the map SDK's key-check and
 * network-error actions, and records the outcome in the "baiduInit" preference. Registering again
 * while a receiver is held does nothing. Unregistering clears the receiver, so a later register
 * creates a fresh one.
 */
package com.smart.baidu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.smart.util.ILog;
import com.smart.util.PrefUtil;

public class BaiduHelper {
	public static final String BAIDU_AUTH_KEY = "YOUR_BAIDU_AUTH_KEY";

	private static BaiduHelper baiduHelper = null;

	private SDKReceiver receiver = null;

	public static BaiduHelper getInstance() {
		if (baiduHelper == null) {
			baiduHelper = new BaiduHelper();
		}
		return baiduHelper;
	}

	public void registerBaiduReceiver(Context context) {
		if (receiver == null) {
			receiver = new SDKReceiver();
			IntentFilter iFilter = new IntentFilter();
			iFilter.addAction("permission check error");
			iFilter.addAction("network error");
			context.registerReceiver(receiver, iFilter);
		}
	}

	public void unRegisterBaiduReceiver(Context context) {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * 构造广播监听类，监听 SDK key 验证以及网络异常广播
	 */
	public class SDKReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			// Either error action undoes the 1 that IApplication.init wrote before SDK start; any
			// other action only logs.
			if (s.equals("permission check error")) {
				PrefUtil.instance().setIntPref("baiduInit", 0);
			} else if (s.equals("network error")) {
				PrefUtil.instance().setIntPref("baiduInit", 0);
			} else {
				ILog.e("百度初始化成功");
			}
		}
	}
}
