// Stand-in for the Weibo SDK's StatusesAPI: posting a status (with or without a picture) succeeds at once and
// answers, on the main thread, the new status as JSON.
package com.sina.weibo.sdk.openapi;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class StatusesAPI {
	private final Oauth2AccessToken token;

	public StatusesAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		post(content, listener);
	}

	public void upload(String content, Bitmap bitmap, String lat, String lon, RequestListener listener) {
		post(content, listener);
	}

	private void post(String content, final RequestListener listener) {
		Map<String, Object> s = new HashMap<>();
		s.put("id", System.currentTimeMillis());
		s.put("text", content);
		s.put("user", new JSONObject(Collections.singletonMap("id", token.getUid())));
		final String json = new JSONObject(s).toString();
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(json));
	}
}
