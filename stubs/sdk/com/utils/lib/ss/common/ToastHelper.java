// Stand-in for the utility library's ToastHelper: short toasts, shown on the main thread whoever calls.
package com.utils.lib.ss.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastHelper {
	public static void makeText(Context context, int resId) {
		makeText(context, context.getString(resId));
	}

	public static void makeText(final Context context, final CharSequence text) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
