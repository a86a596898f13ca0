// Stand-in for the QQ SDK's QQToken: the app id and the signed-in user's openid.
package com.tencent.connect.auth;

public class QQToken {
	private String appId, openId;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}
}
