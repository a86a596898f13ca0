package com.smart.step;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Saves StepService's walk in progress every 30 seconds, so the day's steps are up to date and
 * survive the app being killed.
 */
public class AutoSaveService extends Service {

	private static final long PERIOD = 30 * 1000;
	private Timer timer = null;

	public static void start(Context context) {
		context.startService(new Intent(context, AutoSaveService.class));
	}

	public static void stop(Context context) {
		context.stopService(new Intent(context, AutoSaveService.class));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				StepService.save();
			}
		}, PERIOD, PERIOD);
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
