package com.smart.statistics;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * APP统计服务: checks every 2 seconds whether the app is in front and, on start and on each change,
 * broadcasts backToApp or backToHome, which SystemBroadcastReceiver reports to the server.
 */
public class APPService extends Service {

	private static final long PERIOD = 2000;
	private Timer timer = null;
	private Boolean isForeground = null;

	public static void start(Context context) {
		context.startService(new Intent(context, APPService.class));
	}

	public static void stop(Context context) {
		context.stopService(new Intent(context, APPService.class));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				boolean foreground = isAppOnForeground();
				if (null == isForeground || foreground != isForeground) {
					isForeground = foreground;
					sendBroadcast(new Intent(foreground ? "backToApp" : "backToHome").setPackage(getPackageName()));
				}
			}
		}, 0, PERIOD);
	}

	private boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (null != appProcesses) {
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.processName.equals(getPackageName())
						&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
