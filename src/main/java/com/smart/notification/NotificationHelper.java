/*
 * Posts status-bar notifications built from a message map, with at most one notification from this
 * helper shown under the rising id at a time. Every show method first calls
 * initNotificationManager, which gets the NotificationManager on first use, cancels the
 * notification under the current id and increments that id. The method then builds a Notification
 * and, in most cases, a PendingIntent that carries the map as the "msg" extra. It takes the title
 * and shortened text from getTitleAndContent and passes the result to notify. showAutoGoingNoti
 * instead posts under the fixed id -101, and the main-thread handler cancels it 1.5 seconds later.
 * The one instance from getInstance holds the manager and the id counter.
 */
package com.smart.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.smart.application.IApplication;
import com.smart.main.MainActivity;
import com.smart.start.LaunchActivity;
import com.smart.util.PrefUtil;
import com.smart.util.Prefkey;
import com.welreza.lvdong.R;

import java.util.HashMap;

public class NotificationHelper {
	/**
	 * Created lazily by getInstance and shared by every caller, so the manager and id counter
	 * below persist across calls.
	 */
	private static NotificationHelper notificationHelper = null;
	/**
	 * Id of the most recently posted numbered notification; 0 means nothing has been posted yet,
	 * so the first call cancels nothing and moves it to 1.
	 */
	private int notificationId = 0;
	/**
	 * Stays null until initNotificationManager runs, which is why each show method calls that
	 * first.
	 */
	private NotificationManager manager = null;

	public static NotificationHelper getInstance() {
		if (notificationHelper == null) {
			notificationHelper = new NotificationHelper();
		}
		return notificationHelper;
	}

	public void showNoti(Context context, HashMap<String, String> map) {
		initNotificationManager(context);
		Notification notification = new Notification();
		notification.icon = R.drawable.app_icon;
		notification.when = System.currentTimeMillis();
		// The plain assignment on the next line replaces the whole flags value, leaving only
		// FLAG_AUTO_CANCEL, so the notification is removed when tapped.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// A vibration pattern alternates off and on durations: wait 500 ms, then vibrate for 1 ms.
		// notify may clear it.
		notification.vibrate = new long[] { 500, 1 };
		// The current id doubles as the count shown on the notification, so the third post shows
		// 3.
		notification.number = notificationId;

		Intent intent = new Intent(context, NotificationActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("msg", map);
		// Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent, so
		// the new one carries this map's extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		String[] titleAndContent = getTitleAndContent(map);
		notification.setLatestEventInfo(context, titleAndContent[0], titleAndContent[1], contentIntent);
		notify(notificationId, notification);
	}

	public void showNotification(Context context, HashMap<String, String> map) {
		initNotificationManager(context);
		Notification notification = new Notification();
		notification.icon = R.drawable.app_icon;
		notification.when = System.currentTimeMillis();
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.vibrate = new long[] { 500, 1 };
		notification.number = notificationId;

		// getActivities stacks these intents, with the last one on top. NotificationActivity opens
		// first, and going back from it lands in MainActivity.
		Intent mainIntent = new Intent(context, MainActivity.class);
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

		Intent clickIntent = new Intent(context, NotificationActivity.class);
		clickIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		clickIntent.putExtra("msg", map);

		Intent[] intents = { mainIntent, clickIntent };
		PendingIntent contentIntent = PendingIntent.getActivities(context, 0, intents, PendingIntent.FLAG_CANCEL_CURRENT);
		String[] titleAndContent = getTitleAndContent(map);
		notification.setLatestEventInfo(context, titleAndContent[0], titleAndContent[1], contentIntent);
		notify(notificationId, notification);
	}

	public void showLaunchNotification(Context context, HashMap<String, String> map) {
		initNotificationManager(context);
		Notification notification = new Notification();
		notification.icon = R.drawable.app_icon;
		notification.when = System.currentTimeMillis();
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.vibrate = new long[] { 500, 1 };
		notification.number = notificationId;

		// Same back stack as showNotification, but LaunchActivity sits under NotificationActivity.
		Intent mainIntent = new Intent(context, LaunchActivity.class);
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

		Intent clickIntent = new Intent(context, NotificationActivity.class);
		clickIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		clickIntent.putExtra("msg", map);

		Intent[] intents = { mainIntent, clickIntent };
		PendingIntent contentIntent = PendingIntent.getActivities(context, 0, intents, PendingIntent.FLAG_CANCEL_CURRENT);
		String[] titleAndContent = getTitleAndContent(map);
		notification.setLatestEventInfo(context, titleAndContent[0], titleAndContent[1], contentIntent);
		notify(notificationId, notification);
	}

	public void showAutoGoingNoti(Context context, HashMap<String, String> map) {
		initNotificationManager(context);
		Notification notification = new Notification();
		notification.icon = R.drawable.app_icon;
		notification.when = System.currentTimeMillis();
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.vibrate = new long[] { 500, 1 };

		Intent intent = new Intent(context, NotificationActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("msg", map);
		// With flags 0, an existing matching PendingIntent is returned unchanged, keeping the
		// extras it was first created with.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
		String[] titleAndContent = getTitleAndContent(map);
		notification.setLatestEventInfo(context, titleAndContent[0], titleAndContent[1], contentIntent);
		// Fixed id -101 is outside the counter's range. The handler message sent next cancels this
		// notification after 1500 ms.
		notify(-101, notification);
		handler.sendEmptyMessageDelayed(0, 1500);
	}

	public void showNoneNoti(Context context, HashMap<String, String> map) {
		initNotificationManager(context);
		Notification notification = new Notification();
		notification.icon = R.drawable.app_icon;
		notification.when = System.currentTimeMillis();
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.vibrate = new long[] { 500, 1 };

		// Targets the caller's own class with MAIN/LAUNCHER and carries no extras, so tapping
		// opens that class rather than NotificationActivity.
		Intent intent = new Intent(context, context.getClass());
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		String[] titleAndContent = getTitleAndContent(map);
		notification.setLatestEventInfo(context, titleAndContent[0], titleAndContent[1], contentIntent);
		notify(notificationId, notification);
	}

	/**
	 * Posts under the message settings of MsgSettingActivity (1 on by default): sound off keeps it
	 * silent, vibration off drops the vibration.
	 */
	private void notify(int id, Notification notification) {
		if (1 == PrefUtil.instance().getIntPref(Prefkey.SOUND, 1)) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		if (0 == PrefUtil.instance().getIntPref(Prefkey.VIBERATE, 1)) {
			notification.vibrate = null;
		}
		manager.notify(id, notification);
	}

	/**
	 * Must run before notify, because notify uses manager. Cancelling before incrementing removes
	 * the previous numbered notification: with the id at 2, this cancels 2 and the next post uses
	 * 3.
	 */
	private void initNotificationManager(Context context) {
		if (manager == null) {
			manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if (notificationId > 0) {
			manager.cancel(notificationId);
		}
		++notificationId;
	}

	/**
	 * Bound to the main looper, so the delayed cancel runs on the main thread whichever thread
	 * called showAutoGoingNoti. Only what == 0 does anything.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (manager != null) {
					manager.cancel(-101);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * The title is the app's name, the body the message's own "content". map must be non-null
	 * because its "systype" entry is read.
	 */
	private String[] getTitleAndContent(HashMap<String, String> map) {
		String[] titleAndContent = new String[2];
		String title = IApplication.getInstance().getString(R.string.app_name);
		// content must also be non-null, since its length is read below.
		String content = map.get("content");
		String systype = map.get("systype");
		if ("newPlan".equals(systype)) {
		}
		int cLength = content.length();
		// Text longer than 15 characters keeps its first 15 plus "...". A 20-character message
		// becomes 18 characters, and one of exactly 15 is left as is.
		if (cLength > 15) {
			content = content.substring(0, 15) + "...";
		}
		titleAndContent[0] = title;
		titleAndContent[1] = content;
		return titleAndContent;
	}
}
