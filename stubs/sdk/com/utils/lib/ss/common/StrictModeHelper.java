// Stand-in for the utility library's StrictModeHelper: lets the calling thread do disk and network work.
package com.utils.lib.ss.common;

import android.os.StrictMode;

public class StrictModeHelper {
	public static void initStrictMode() {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
	}
}
