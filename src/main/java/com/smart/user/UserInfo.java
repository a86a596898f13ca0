package com.smart.user;

import android.text.TextUtils;

import com.utils.lib.ss.common.CheckHelper;
import com.utils.lib.ss.common.MathUtil;

import org.json.JSONObject;

/**
 * 用户信息
 */
public class UserInfo {

	/** 用户Id */
	private String uid = null;

	/** 昵称 */
	private String nickName = null;

	/** 头像 */
	private String image = null;

	/** 性别 */
	private int sex = 2;

	/** 出生日期 */
	private String birthday = null;

	/** 省份 */
	private String province = null;

	/** 城市 */
	private String city = null;

	/** 身高 */
	private int height = 0;

	/** 体重 */
	private double weight = 0;

	/** 积分 */
	private int integral = 0;

	/** 勋章 */
	private String medal = null;

	/** qq */
	private String qq = null;

	/** 微信 */
	private String weixin = null;

	/** 微博 */
	private String weibo = null;

	/** 上胸围 */
	private int upXiongWei = 0;

	/** 下胸围 */
	private int xiaXiongWei = 0;

	/** 腰围 */
	private int yaowei = 0;

	/** 臀围 */
	private int tunwei = 0;

	/** 第三方QQ用户id */
	private String qqThirdId = null;

	/** 第三方微信用户id */
	private String weixinThirdId = null;

	/** 第三方微博用户id */
	private String weiboThirdId = null;

	/** 手机号码 */
	private String phone = null;

	/** 运动累计次数 */
	private int sport_count = 0;

	/** 运动累计距离 */
	private double sport_distance = 0;

	/** 运动累计消耗千卡数 */
	private double sport_kcal = 0;

	/** 运动累计时间 */
	private int sport_duration = 0;
	
	/** 上次一运动结束时间*/
	private long sport_last_time = 0;

	/** 累计运动天数 */
	private int sport_days = 0;

	/**
	 * Defaults are sex 2, numeric fields 0 and strings null.
	 */
	public UserInfo() {
		super();
	}

	public UserInfo(String uid, String nickName, String image, int sex,
			String birthday, String province, String city, int height,
			Double weight, int integral, String medal, String qq,
			String weixin, String weibo) {
		super();
		this.uid = uid;
		this.nickName = nickName;
		this.image = image;
		this.sex = sex;
		this.birthday = birthday;
		this.province = province;
		this.city = city;
		this.height = height;
		// weight is a boxed Double, so passing null throws NullPointerException on unboxing.
		this.weight = weight;
		this.integral = integral;
		this.medal = medal;
		this.qq = qq;
		this.weixin = weixin;
		this.weibo = weibo;
	}

	/**
	 * 更新用户信息
	 * 
	 * @param userInfo
	 *            用户信息
	 */
	public static void updateUserInfo(String userInfo) {
		// Persistence is delegated to UserInfoDbHelper. This object's fields are not touched.
		UserInfoDbHelper.updateUserInfo(userInfo);
	}

	/**
	 * 更新用户信息
	 * 
	 * @param keys
	 * @param new_values
	 */
	public static void update(String[] keys, Object[] new_values) {
		// keys and new_values are passed through together to UserInfoDbHelper.update.
		UserInfoDbHelper.update(keys, new_values);
	}

	/**
	 * 更新用户信息
	 * 
	 * @param json
	 *            用户信息
	 */
	public static void updateUserInfo(JSONObject json) {
		UserInfoDbHelper.updateUserInfo(json);
	}

	/**
	 * 获取用户信息
	 * 
	 * @return
	 */
	public static UserInfo getUserInfo() {
		// Never returns null. When the helper has no record, an empty UserInfo with the defaults
		// is returned instead.
		UserInfo userInfo = UserInfoDbHelper.getUserInfo();
		if (null == userInfo) {
			userInfo = new UserInfo();
		}
		return userInfo;
	}

	/**
	 * 获取上次登录的用户信息
	 * 
	 * @return
	 */
	public static UserInfo getLastLoginUserInfo() {
		// Same fallback as getUserInfo(): an empty UserInfo when no last-login record exists.
		UserInfo userInfo = UserInfoDbHelper.getLastLoginUserInfo();
		if (null == userInfo) {
			userInfo = new UserInfo();
		}
		return userInfo;
	}

	/**
	 * 获取信息数据完整度
	 * 
	 * @return
	 */
	public static int getInfoPercent() {
		// Weights add up to 100. Image, nickname and birthday give 15 each, height and weight 10
		// each, and the four girth values and three social fields 5 each. For example, image,
		// nickname and height set gives 15 + 15 + 10 = 40.
		int percent = 0;
		// Uses getUserInfo(), so an empty UserInfo with the defaults stands in when no record
		// exists.
		UserInfo userInfo = getUserInfo();
		String image = userInfo.getImage();
		String nickName = userInfo.getNickName();
		String birthday = userInfo.getBirthday();
		int height = userInfo.getHeight();
		double weight = userInfo.getWeight();
		int upXiongWei = userInfo.getUpXiongWei();
		int xiaXiongWei = userInfo.getXiaXiongWei();
		int yaowei = userInfo.getYaowei();
		int tunwei = userInfo.getTunwei();
		// For QQ the third-party id counts, while for weibo and weixin the plain account fields
		// count.
		String qq = userInfo.getQqThirdId();
		String weibo = userInfo.getWeibo();
		String weixin = userInfo.getWeixin();
		// Null and empty strings both count as missing.
		percent += (CheckHelper.isNullOrEmpty(image)) ? 0 : 15;
		percent += (CheckHelper.isNullOrEmpty(nickName)) ? 0 : 15;
		percent += (CheckHelper.isNullOrEmpty(birthday)) ? 0 : 15;
		// Only zero counts as missing, so any nonzero number, even a negative one, scores.
		percent += (0 == height) ? 0 : 10;
		// Weight scores when MathUtil.compareTo reports it differs from zero.
		percent += (0 == MathUtil.compareTo(weight, 0.00)) ? 0 : 10;
		percent += (0 == upXiongWei) ? 0 : 5;
		percent += (0 == xiaXiongWei) ? 0 : 5;
		percent += (0 == yaowei) ? 0 : 5;
		percent += (0 == tunwei) ? 0 : 5;
		percent += (CheckHelper.isNullOrEmpty(qq)) ? 0 : 5;
		percent += (CheckHelper.isNullOrEmpty(weibo)) ? 0 : 5;
		percent += (CheckHelper.isNullOrEmpty(weixin)) ? 0 : 5;
		return percent;
	}
	
	/** 检测用户信息是否填写完整 */
	public static boolean checkUserInfoComplete(){
		// Complete only when birthday is non-empty, height is nonzero and weight is at least 1.
		// Nickname, image and the other fields are not checked.
		boolean complete = false;
		UserInfo userInfo = getUserInfo();
		String birthday = userInfo.getBirthday();
		if(!TextUtils.isEmpty(birthday)){
			int height = userInfo.getHeight();
			if(0 != height){
				double weight = userInfo.getWeight();
				// Written as !(weight < 1), so a NaN weight also passes.
				if(!(weight < 1)){
					complete = true;
				}
			}
		}
		return complete;
	}

	/**
	 * @return the uid
	 */
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * @return the nickName
	 */
	public String getNickName() {
		return nickName;
	}

	/**
	 * @param nickName
	 *            the nickName to set
	 */
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * @return the image
	 */
	public String getImage() {
		return image;
	}

	/**
	 * @param image
	 *            the image to set
	 */
	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * @return the sex
	 */
	public int getSex() {
		// A stored 0 is read as 2 and written back into the field. Every other value is returned
		// unchanged.
		sex = (0 == sex) ? 2 : sex;
		return sex;
	}

	/**
	 * @param sex
	 *            the sex to set
	 */
	public void setSex(int sex) {
		this.sex = sex;
	}

	/**
	 * @return the birthday
	 */
	public String getBirthday() {
		return birthday;
	}

	/**
	 * @param birthday
	 *            the birthday to set
	 */
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/**
	 * @return the province
	 */
	public String getProvince() {
		return province;
	}

	/**
	 * @param province
	 *            the province to set
	 */
	public void setProvince(String province) {
		this.province = province;
	}

	/**
	 * @return the city
	 */
	public String getCity() {
		return city;
	}

	/**
	 * @param city
	 *            the city to set
	 */
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * @return the height
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * @param height
	 *            the height to set
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * @return the integral
	 */
	public int getIntegral() {
		return integral;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	/**
	 * @param integral
	 *            the integral to set
	 */
	public void setIntegral(int integral) {
		this.integral = integral;
	}

	/**
	 * @return the medal
	 */
	public String getMedal() {
		return medal;
	}

	/**
	 * @param medal
	 *            the medal to set
	 */
	public void setMedal(String medal) {
		this.medal = medal;
	}

	/**
	 * @return the qq
	 */
	public String getQq() {
		return qq;
	}

	/**
	 * @param qq
	 *            the qq to set
	 */
	public void setQq(String qq) {
		this.qq = qq;
	}

	/**
	 * @return the weixin
	 */
	public String getWeixin() {
		return weixin;
	}

	/**
	 * @param weixin
	 *            the weixin to set
	 */
	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	/**
	 * @return the weibo
	 */
	public String getWeibo() {
		return weibo;
	}

	/**
	 * @param weibo
	 *            the weibo to set
	 */
	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

	public void setUpXiongWei(int upXiongWei) {
		this.upXiongWei = upXiongWei;
	}

	/**
	 * @return 上胸围
	 */
	public int getUpXiongWei() {
		return this.upXiongWei;
	}

	public void setXiaXiongWei(int xiaXiongWei) {
		this.xiaXiongWei = xiaXiongWei;
	}

	/**
	 * @return 下胸围
	 */
	public int getXiaXiongWei() {
		return this.xiaXiongWei;
	}

	/**
	 * @return the yaowei
	 */
	public int getYaowei() {
		return yaowei;
	}

	/**
	 * @param yaowei
	 *            the yaowei to set
	 */
	public void setYaowei(int yaowei) {
		this.yaowei = yaowei;
	}

	/**
	 * @return the tunwei
	 */
	public int getTunwei() {
		return tunwei;
	}

	/**
	 * @param tunwei
	 *            the tunwei to set
	 */
	public void setTunwei(int tunwei) {
		this.tunwei = tunwei;
	}

	public String getQqThirdId() {
		return qqThirdId;
	}

	public void setQqThirdId(String qqThirdId) {
		this.qqThirdId = qqThirdId;
	}

	public String getWeixinThirdId() {
		return weixinThirdId;
	}

	public void setWeixinThirdId(String weixinThirdId) {
		this.weixinThirdId = weixinThirdId;
	}

	public String getWeiboThirdId() {
		return weiboThirdId;
	}

	public void setWeiboThirdId(String weiboThirdId) {
		this.weiboThirdId = weiboThirdId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getSport_count() {
		return sport_count;
	}

	public void setSport_count(int sport_count) {
		this.sport_count = sport_count;
	}

	public double getSport_distance() {
		return sport_distance;
	}

	public void setSport_distance(double sport_distance) {
		this.sport_distance = sport_distance;
	}

	public double getSport_kcal() {
		return sport_kcal;
	}

	public void setSport_kcal(double sport_kcal) {
		this.sport_kcal = sport_kcal;
	}

	public int getSport_duration() {
		return sport_duration;
	}

	public void setSport_duration(int sport_duration) {
		this.sport_duration = sport_duration;
	}
	
	public long getSport_last_time() {
		return sport_last_time;
	}
	
	public void setSport_last_time(long sport_last_time) {
		this.sport_last_time = sport_last_time;
	}
	
	public int getSport_days() {
		return sport_days;
	}
	
	public void setSport_days(int sport_days) {
		this.sport_days = sport_days;
	}
}
