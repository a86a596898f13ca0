/*
 * Holds every server endpoint the app calls, each built from one shared base address and wrapped
 * in a one-element array, plus the port the push client connects to.
 */
package com.smart.util;

/**
 * Server addresses (each an array of hosts tried in turn) and the push broker's port.
 */
public class Constant
{
	/**
	 * Every address below is this base followed by a path, so changing it moves every endpoint at
	 * once; the trailing slash matters because the paths start without one.
	 */
	private static final String API = "http://api1.app.example/index.php/";

	/**
	 * Each path has three segments, e.g. user/user/register; adding an address means appending the
	 * same form to API.
	 */
	public static final String[] RIGISTER_URLS = { API + "user/user/register" };
	public static final String[] LOGIN_URLS = { API + "user/user/login" };
	public static final String[] THIRD_LOGIN_URLS = { API + "user/user/thirdLogin" };
	public static final String[] LOGOUT_URLS = { API + "user/user/logout" };
	public static final String[] USER_INFO_URLS = { API + "user/user/getUserInfo" };
	public static final String[] UPDATE_USER_INFOS = { API + "user/user/updateUserInfo" };

	public static final String[] FOREGROUND_URLS = { API + "system/app/foreground" };
	public static final String[] HOME_URLS = { API + "system/app/home" };
	public static final String[] APP_UPDATE_URLS = { API + "system/appconfig/update" };
	public static final String[] BLE_DFU_FILE_UPDATE_URLS = { API + "system/device/dfu" };
	public static final String[] FEED_BACK_URL_URLS = { API + "system/feedback/add" };

	public static final String[] OFFLINE_MSG_URL_URLS = { API + "push/msg/getOfflineMsg" };
	public static final String[] RECEIVE_PUSH_MSG_NOTI_URLS = { API + "push/msg/received" };

	public static final String[] SPORT_PLAN_LIST_URLS = { API + "plan/plan/getPlans" };
	public static final String[] PLAN_DETAIL_URLS = { API + "plan/plan/getDetail" };
	public static final String[] PLAN_DAYS_DETAIL_URLS = { API + "plan/plan/getDaysDetail" };
	public static final String[] JOIN_PLAN_URLS = { API + "plan/plan/join" };
	public static final String[] CANCEL_PLAN_URLS = { API + "plan/plan/cancel" };

	public static final String[] NEWS_NAVS = { API + "news/news/getNavs" };
	public static final String[] NEWS_LISTS = { API + "news/news/getLists" };

	public static final String[] SHARE_SUCCESS_NOTI_SERVER_URLS = { API + "pbl/share/shareSuccess" };

	/**
	 * 1883 is the standard port for unencrypted MQTT connections.
	 */
	public static final int MQTT_BROKER_PORT_NUM = 1883;
}
