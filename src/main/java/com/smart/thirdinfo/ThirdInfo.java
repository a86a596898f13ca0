package com.smart.thirdinfo;

/**
 * The profile of the third-party account (QQ, Weibo, WeChat) last signed in with, kept in one row
 * by ThirdInfoDbHelper. sex: 1 male, 2 female.
 */
public class ThirdInfo {

	private String nickName = null;
	private String image = null;
	private int sex = 0;
	private String city = null;
	private String province = null;

	public ThirdInfo(String nickName, String image, int sex, String city, String province) {
		this.nickName = nickName;
		this.image = image;
		this.sex = sex;
		this.city = city;
		this.province = province;
	}

	/** Replaces the stored profile with keys[i] = values[i] (columns of ThirdInfoDbHelper). */
	public static void save(String[] keys, Object[] values) {
		ThirdInfoDbHelper.save(keys, values);
	}

	/** The stored profile, null when none. */
	public static ThirdInfo getThirdInfo() {
		return ThirdInfoDbHelper.getThirdInfo();
	}

	public String getNickName() {
		return nickName;
	}

	public String getImage() {
		return image;
	}
}
