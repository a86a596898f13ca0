package com.smart.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.smart.application.IApplication;

import java.util.List;

/**
 * The app's own broadcasts: an action name, with an optional String in the extra "value".
 */
public class BroadcastUtil {

	public static void sendBroadcast(String action) {
		sendBroadcast(IApplication.getInstance(), action, null);
	}

	public static void sendBroadcast(String action, String value) {
		sendBroadcast(IApplication.getInstance(), action, value);
	}

	public static void sendBroadcast(Context context, String action, String value) {
		Intent intent = new Intent(action);
		if (value != null) {
			intent.putExtra("value", value);
		}
		context.sendBroadcast(intent);
	}

	/**
	 * Registers receiver with context for the given actions and returns it; returns null and
	 * registers nothing when the list is null or empty. Not exported from Android 13 on.
	 */
	public static BroadcastReceiver registerReceiver(Context context, List<String> actions, BroadcastReceiver receiver) {
		if (actions == null || actions.isEmpty()) {
			return null;
		}
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
		return receiver;
	}
}
