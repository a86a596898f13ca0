// Stand-in for the QQ SDK's Tencent (sign-in and share). Sign-in answers at once, on the main thread, through the
// app's IUiListener as the user named by the system property third.user (default "tester"): openid and
// access_token are derived from "qq:" + that name. Shares report success the same way.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Tencent {
	private final QQToken token;

	private Tencent(String appId) {
		token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		String user = System.getProperty("third.user", "tester");
		Map<String, Object> res = new HashMap<>();
		res.put("ret", 0);
		res.put("openid", hex("qq:" + user).toUpperCase());
		res.put("access_token", hex("qq-token:" + user).toUpperCase());
		res.put("expires_in", 7776000);
		reply(listener, new JSONObject(res));
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		Map<String, Object> res = new HashMap<>();
		res.put("ret", 0);
		reply(listener, new JSONObject(res));
	}

	/** The stand-in's user info needs no token. */
	public void setAccessToken(String accessToken, String expiresIn) {
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	public QQToken getQQToken() {
		return token;
	}

	/** Results reach the listener directly, never through onActivityResult: nothing to handle here. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}

	public static void handleResultData(Intent data, IUiListener listener) {
	}

	private static String hex(String seed) {
		return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
	}

	/** Answers on the main thread, as the SDK's own screens do. */
	public static void reply(final IUiListener listener, final Object response) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(response));
	}
}
