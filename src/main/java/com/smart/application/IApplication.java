/*
 * Application subclass that saves itself in a static context, then sets up strict mode and the
 * image loader at once. The map SDK, its broadcast receiver and the background location helper
 * start two seconds later on the main thread. getInstance returns null until onCreate has run.
 */
package com.smart.application;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.smart.baidu.BaiduHelper;
import com.smart.baidu.BaiduLocationHelper;
import com.smart.third.UniversalImageLoadTool;
import com.smart.util.PrefUtil;
import com.umeng.analytics.MobclickAgent;
import com.utils.lib.ss.common.StrictModeHelper;

public class IApplication extends Application {
	private static Context context = null;
	Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so getInstance works for the helpers called below and later in init.
		context = this;
		StrictModeHelper.initStrictMode();
		UniversalImageLoadTool.init(context);
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				init();
			}
		}, 2000);
		MobclickAgent.setDebugMode(false);
		MobclickAgent.setCatchUncaughtExceptions(true);
	}

	public static Context getInstance() {
		return context;
	}
	
	private void init() {
		// The flag is set to 1 before the SDK starts; BaiduHelper's receiver puts it back to 0 on
		// an error broadcast.
		PrefUtil.instance().setIntPref("baiduInit", 1);
		SDKInitializer.initialize(IApplication.getInstance());
		BaiduHelper.getInstance().registerBaiduReceiver(context);
		BaiduLocationHelper.getInstance().initLocation(context);
	}
	
	@Override
	public void onTerminate() {
		BaiduHelper.getInstance().unRegisterBaiduReceiver(context);
		super.onTerminate();
		BaiduLocationHelper.getInstance().onDestory();
	}

}
