/*
 * Carries one GPS point of a session (user id, sport id, longitude, latitude, timestamp), matching
 * the JSON format in the class comment. Its two static methods pass through to
 * BaiduLatLngDbHepler: one reads a session's points by uuid for upload, and one stores a list
 * parsed from the server. The no-arg constructor and setters serve the JSON.parseArray call in
 * IDataNetHelper.
 */
package com.smart.sport_data_to_server;

import com.smart.sportdata.BaiduLatLngDbHepler;

import java.util.ArrayList;
import java.util.List;

/**
 * 格式：
 *[{"uid":"用户ID","sport_id":"运动数据ID","longitude":表示经度, "latitude":表示纬度, "ctime":表示时间戳}]
 */
public class IGps {
	private String uid = null;
	private String sport_id = null;
	private double longitude = 0;
	private double latitude = 0;
	private long ctime = 0;
	public IGps() {
		super();
	}
	/**
	 * Sets all five fields; the no-arg constructor leaves them at 0 or null.
	 */
	public IGps(String uid, String sport_id, double longitude, double latitude,
			long ctime) {
		super();
		this.uid = uid;
		this.sport_id = sport_id;
		this.longitude = longitude;
		this.latitude = latitude;
		this.ctime = ctime;
	}
	public static ArrayList<IGps> getGps(String uuid) {
		return BaiduLatLngDbHepler.getGps(uuid);
	}
	public static void addLatlng(List<IGps> iGpslist) {
		BaiduLatLngDbHepler.addLatlng(iGpslist);
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getSport_id() {
		return sport_id;
	}
	public void setSport_id(String sport_id) {
		this.sport_id = sport_id;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public long getCtime() {
		return ctime;
	}
	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
}
