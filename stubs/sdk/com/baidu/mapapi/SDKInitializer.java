// Stand-in for the Baidu map SDK's SDKInitializer: there is no key check or native engine to start, so it only records that it ran.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context appContext; // recorded only: nothing in the stand-in needs it

	public static void initialize(Context context) {
		appContext = context.getApplicationContext();
	}
}
