// Stand-in for the QQ SDK's UserInfo: answers the profile of the signed-in stand-in user (nickname: the system
// property third.user + "_qq"). Avatar URLs point at the app.server setting when it is set.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(IUiListener listener) {
		Map<String, Object> res = new HashMap<>();
		res.put("ret", 0);
		res.put("nickname", System.getProperty("third.user", "tester") + "_qq");
		res.put("figureurl_qq_2", System.getProperty("app.server", "http://q.qlogo.cn") + "/qqapp/" + token.getAppId()
				+ "/" + token.getOpenId() + "/100");
		res.put("gender", "男");
		res.put("city", "");
		res.put("province", "");
		Tencent.reply(listener, new JSONObject(res));
	}
}
