// Stand-in for the Weibo SDK's UsersAPI: show answers, on the main thread, the profile of the stand-in user
// (screen name: the system property third.user + "_weibo"). Avatar URLs point at the app.server setting when set.
package com.sina.weibo.sdk.openapi;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UsersAPI {
	public UsersAPI(Oauth2AccessToken token) {
	}

	public void show(long uid, final RequestListener listener) {
		Map<String, Object> u = new HashMap<>();
		u.put("id", uid);
		u.put("idstr", String.valueOf(uid));
		u.put("screen_name", System.getProperty("third.user", "tester") + "_weibo");
		u.put("profile_image_url", System.getProperty("app.server", "http://tp1.sinaimg.cn") + "/" + uid + "/50/0/1");
		u.put("gender", "m");
		u.put("province", "");
		u.put("city", "");
		final String json = new JSONObject(u).toString();
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(json));
	}
}
