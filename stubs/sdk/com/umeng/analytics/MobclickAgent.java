// Stand-in for the Umeng analytics SDK's MobclickAgent: an analytics service, so every call does nothing.
package com.umeng.analytics;

public class MobclickAgent {
	public static void setDebugMode(boolean debug) {
	}

	public static void setCatchUncaughtExceptions(boolean enabled) {
	}

	public static void openActivityDurationTrack(boolean enabled) {
	}

	public static void onPageStart(String page) {
	}
}
