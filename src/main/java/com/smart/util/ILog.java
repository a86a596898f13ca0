/*
 * Every log call passes one BuildConfig.DEBUG check; calls without a tag use ILog.
 */
package com.smart.util;

import android.util.Log;

import com.welreza.lvdong.BuildConfig;

/**
 * android.util.Log for debug builds only; release builds log nothing.
 */
public class ILog {

	private static final String TAG = "ILog";

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			// String.valueOf turns a null message into "null".
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void d(String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(TAG, String.valueOf(msg));
		}
	}
}
