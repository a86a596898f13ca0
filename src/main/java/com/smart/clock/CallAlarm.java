/*
 * Forwards a received alarm broadcast, extras included, to the AlarmAlert activity.
 */
package com.smart.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.smart.util.ILog;

public class CallAlarm extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ILog.e("--------CallAlarm---------BroadcastReceiver--------------------------------");
		intent.setClass(context, AlarmAlert.class);
		
		// The receiver's context is not an activity, so starting one from it needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
