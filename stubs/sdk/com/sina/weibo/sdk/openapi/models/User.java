// Stand-in for the Weibo SDK's User model: the fields the app reads from a users/show answer.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
	public String id, screen_name, profile_image_url, gender, city, province;

	/** Parses a users/show JSON answer; null when it is no JSON object. */
	public static User parse(String json) {
		try {
			JSONObject o = new JSONObject(json);
			User u = new User();
			u.id = o.optString("id");
			u.screen_name = o.optString("screen_name");
			u.profile_image_url = o.optString("profile_image_url");
			u.gender = o.optString("gender");
			u.city = o.optString("city");
			u.province = o.optString("province");
			return u;
		} catch (JSONException e) {
			return null;
		}
	}
}
