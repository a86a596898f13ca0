package com.smart.clock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Sets and cancels the app's alarms. At the set time CallAlarm receives the alarm and opens
 * AlarmAlert, which rings and shows the alarm's "content".
 */
public class AlarmHelper {

	private Context context = null;
	private AlarmManager alarmManager = null;

	public AlarmHelper(Context context) {
		this.context = context.getApplicationContext();
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	/** Rings once at triggerAtMillis (wall clock). Setting an id again replaces its alarm. */
	public void openAlarm(int id, long triggerAtMillis, String content) {
		Intent intent = new Intent(context, CallAlarm.class);
		intent.putExtra("content", content);
		alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, getPendingIntent(id, intent));
	}

	public void closeAlarm(int id) {
		alarmManager.cancel(getPendingIntent(id, new Intent(context, CallAlarm.class)));
	}

	private PendingIntent getPendingIntent(int id, Intent intent) {
		return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
