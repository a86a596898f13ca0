/*
 * Sends four kinds of requests through the NetHelper singleton. Each method builds a fresh map
 * holding the stored user id, adds any call-specific field, and passes it with the application
 * instance, a null third argument and a URL constant; no response is examined here.
 */
package com.smart.util;

import com.smart.application.IApplication;

import java.util.HashMap;

public class NetCommonUtils
{
	public static void onForeGround(boolean isOnForeGround)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		// getUid returns "0" when no user id is stored, so a uid is sent even when none is saved.
		params.put("uid", PrefUtil.getUid());
		// True picks FOREGROUND_URLS and false picks HOME_URLS.
		NetHelper.getInstance().sendRequest(IApplication.getInstance(), params, null, (isOnForeGround) ? Constant.FOREGROUND_URLS : Constant.HOME_URLS);
	}

	public static void logOut()
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", PrefUtil.getUid());
		NetHelper.getInstance().sendRequest(IApplication.getInstance(), params, null, Constant.LOGOUT_URLS);
	}
	
	public static void getUserInfo()
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", PrefUtil.getUid());
		NetHelper.getInstance().sendRequest(IApplication.getInstance(), params, null, Constant.USER_INFO_URLS);
	}
	
	public static void receiveMsg(String msgId)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", PrefUtil.getUid());
		params.put("msg_id", msgId);
		NetHelper.getInstance().sendRequest(IApplication.getInstance(), params, null, Constant.RECEIVE_PUSH_MSG_NOTI_URLS);
	}
}
