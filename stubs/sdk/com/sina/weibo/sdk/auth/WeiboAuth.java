// Stand-in for the Weibo SDK's WeiboAuth: the app's key, redirect URL and scope (the stand-in sign-in needs none).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}
}
