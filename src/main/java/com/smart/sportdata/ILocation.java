package com.smart.sportdata;

/**
 * One stored track point of a sport record (a row of BaiduLatLngDbHepler): owner, day, time in
 * seconds, record uuid and position.
 */
public class ILocation {

	public final String uid;
	public final String date;
	public final long time;
	public final String uuid;
	public final double latitude;
	public final double longitude;

	public ILocation(String uid, String date, long time, String uuid, double latitude, double longitude) {
		this.uid = uid;
		this.date = date;
		this.time = time;
		this.uuid = uuid;
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
