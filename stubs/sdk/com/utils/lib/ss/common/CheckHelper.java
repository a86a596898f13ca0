// Stand-in for the utility library's CheckHelper: text, phone-number, URL and SD-card checks.
package com.utils.lib.ss.common;

import android.os.Environment;

public class CheckHelper {
	public static boolean isNullOrEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/** An 11-digit mainland mobile number: 1, then 3 to 9, then nine digits. */
	public static boolean isRightFomatPhone(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	public static boolean isValidUrl(String url) {
		return url != null && url.matches("(?i)https?://[^\\s/?#]+\\S*");
	}

	public static boolean sdCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
