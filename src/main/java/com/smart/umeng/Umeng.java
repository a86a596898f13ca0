/*
 * Holds one public key string, KEY, for use elsewhere in the app.
 */
package com.smart.umeng;

public class Umeng {
	public static final String KEY = "YOUR_UMENG_APP_KEY";
}
