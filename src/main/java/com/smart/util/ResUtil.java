package com.smart.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Values the build puts into the manifest.
 */
public class ResUtil {

	/**
	 * The channel id: the application's meta-data TD_CHANNEL_ID, as text (a number in the
	 * manifest comes back as its digits). Empty when the manifest has none.
	 */
	public static String getChannelId(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			Object value = metaData == null ? null : metaData.get("TD_CHANNEL_ID");
			return value == null ? "" : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
