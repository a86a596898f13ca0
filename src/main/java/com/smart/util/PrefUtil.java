/*
 * Wraps the app's "smartpref" SharedPreferences file in one lazily created instance that shares a
 * single Editor for all writes. Each setter commits at once, and typed getters fall back to fixed
 * defaults. Static helpers read the user id, profile fields and the values NetHelper adds to
 * requests, treating a missing, empty or "0" uid alike.
 */
package com.smart.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.smart.application.IApplication;

@SuppressLint( { "InlinedApi", "CommitPrefEdits" })
public class PrefUtil
{
	private static final String name = "smartpref";
	private static PrefUtil instance = null;
	private SharedPreferences pref = null;
	public SharedPreferences.Editor editor = null;

	private PrefUtil()
	{
		// MODE_MULTI_PROCESS is added only from Honeycomb on; with it the file is reloaded when
		// another process has changed it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			if (pref == null)
				pref = IApplication.getInstance().getSharedPreferences(name, Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
		}
		else
		{
			if (pref == null)
				pref = IApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
		}

		// Depends on pref being opened above; this one Editor serves every setter and removePref.
		if (editor == null)
			editor = pref.edit();
	}

	/**
	 * @return PrefUtil
	 */
	public static PrefUtil instance()
	{
		// IApplication.getInstance() must already return the application here, since the
		// constructor opens the file through it.
		if (instance == null)
		{
			instance = new PrefUtil();
		}
		return instance;
	}

	public void setPref(String key, String value)
	{
		// commit writes synchronously on the calling thread, and its boolean result is dropped.
		editor.putString(key, value).commit();
	}

	public String getPref(String key, String defValue)
	{
		return pref.getString(key, defValue);
	}

	public void setLongPref(String key, Long value)
	{
		editor.putLong(key, value).commit();
	}

	public long getLongPref(String key)
	{
		return pref.getLong(key, 0);
	}

	public void setBooleanPref(String key, boolean value)
	{
		editor.putBoolean(key, value).commit();
	}

	public boolean getBooleanPref(String key, boolean defaultValue)
	{
		return pref.getBoolean(key, defaultValue);
	}

	public String getPref(String key)
	{
		return pref.getString(key, "");
	}

	public void setIntPref(String key, int value)
	{
		editor.putInt(key, value).commit();
	}

	public int getIntPref(String key)
	{
		return pref.getInt(key, 0);
	}

	public int getIntPref(String key, int defaultValue)
	{
		return pref.getInt(key, defaultValue);
	}

	public void removePref(String key)
	{
		editor.remove(key);
		editor.commit();
	}

	public static String getUid()
	{
		String uid = instance().getPref(Prefkey.USER_ID);
		// A missing or empty id becomes "0", so the result is never empty; initUid stores the same
		// "0".
		if (uid == null || "".equals(uid))
		{
			uid = "0";
		}
		return uid;
	}

	public static void initUid()
	{
		instance().setPref(Prefkey.USER_ID, "0");
	}

	public static String getImage()
	{
		String image = instance().getPref(Prefkey.USER_HEAD_IMAGE, "");
		return image;
	}

	public static String getNickName()
	{
		String nickName = instance().getPref(Prefkey.USER_NAME, "");
		return nickName;
	}

	public static boolean isUidEmpty()
	{
		return "0".equals(getUid());
	}

	public static boolean isYouKe()
	{
		String uid = instance().getPref(Prefkey.USER_ID);
		// Reads the raw value instead of calling getUid but accepts the same three cases, so it
		// agrees with isUidEmpty.
		return uid == null || "".equals(uid) || "0".equals(uid);
	}

	public static String getToken()
	{
		// Unlike getPref(key), a missing token reads as "0" rather than "".
		String token = instance().getPref("token", "0");
		return token;
	}

	public static int getScreenWidth()
	{
		// Returns 0 until some caller stores "widthPixels".
		return instance().getIntPref("widthPixels");
	}

	public static int getScreenHeight()
	{
		return instance().getIntPref("heightPixels");
	}

	public static String getChannelId()
	{
		return instance().getPref(Prefkey.CHANNEL_ID);
	}

	public static String getVersionName()
	{
		return instance().getPref(Prefkey.VERSION_NAME);
	}

	public static String getMac()
	{
		return instance().getPref(Prefkey.MAC);
	}

	public static int getLoginType()
	{
		return instance().getIntPref(Prefkey.LOGIN_TYPE, 0);
	}
}
