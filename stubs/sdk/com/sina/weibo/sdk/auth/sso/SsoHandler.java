// Stand-in for the Weibo SDK's SsoHandler (sign-in through the Weibo app). authorize answers at once, on the main
// thread, as the user named by the system property third.user (default "tester"): uid and token are derived from
// "weibo:" + that name.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class SsoHandler {
	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
	}

	public void authorize(final WeiboAuthListener listener) {
		String user = System.getProperty("third.user", "tester");
		final Bundle values = new Bundle();
		values.putString("uid", String.valueOf(id("weibo:" + user).getMostSignificantBits() & Long.MAX_VALUE));
		values.putString("access_token", id("weibo-token:" + user).toString().replace("-", ""));
		values.putString("expires_in", "157679999");
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(values));
	}

	/** The answer reaches the listener directly, never through onActivityResult: nothing to handle here. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}

	private static UUID id(String seed) {
		return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8));
	}
}
