/*
 * Carries one per-distance pace entry of a session in server JSON shape: user id, sport id,
 * distance, sport time, timestamp, coordinates and average heart rate. Its static methods read and
 * store entries through KmTimeDbHelper, and convert entries to KmTime objects for local use. The
 * array-taking add overloads match how IDataNetHelper passes parsed lists, by first converting
 * them with toArray.
 */
package com.smart.sport_data_to_server;

import com.smart.sportdata.KmTime;
import com.smart.sportdata.KmTimeDbHelper;

import java.util.ArrayList;
import java.util.List;

public class IPace {
	private String uid = null;
	private String sport_id = null;
	private double distance = 0;
	private int sport_time = 0; 
	private long ctime = 0;
	private double longitude = 0;
	private double latitude = 0;
	private int avg_hr = 0; //平均心率
	public IPace() {
		super();
	}
	/**
	 * Leaves longitude, latitude and avg_hr at 0, so entries built here carry no position or heart
	 * rate.
	 */
	public IPace(String uid, String sport_id, double distance, int sport_time,
			long ctime) {
		super();
		this.uid = uid;
		this.sport_id = sport_id;
		this.distance = distance;
		this.sport_time = sport_time;
		this.ctime = ctime;
	}
	
	public static ArrayList<IPace> getPaces(String uuid) {
		return KmTimeDbHelper.getPaces(uuid) ;
	}
	
	/**
	 * Maps distance to kmSeq and sport_time to secondsPerKm, and copies uid, sport_id, ctime, the
	 * coordinates and avg_hr as they are. For example, distance 3 with sport_time 300 becomes
	 * kmSeq 3 with secondsPerKm 300.
	 */
	public static KmTime fromIpace(IPace iPace){
		KmTime mKmTime = new KmTime();
		mKmTime.setUid(iPace.uid);
		mKmTime.setUuid(iPace.sport_id);
		mKmTime.setKmSeq(iPace.distance);
		mKmTime.setSecondsPerKm(iPace.sport_time);
		mKmTime.setCtime(iPace.ctime);
		mKmTime.setLongitude(iPace.longitude);
		mKmTime.setLatitude(iPace.latitude);
		mKmTime.setAvg_hr(iPace.avg_hr);
		return mKmTime;
	}
	
	/**
	 * Converts each entry in list order into a new list; a null list throws NullPointerException
	 * from the for-each loop.
	 */
	public static ArrayList<KmTime> fromIpaceList(List<IPace> iPaces){
		ArrayList<KmTime> mKmTimes = new ArrayList<KmTime>();
		for (IPace iPace : iPaces) {
			mKmTimes.add(fromIpace(iPace));
		}
		return mKmTimes;
	}
	
	public static void add(IPace []pace){
		KmTimeDbHelper.add(pace);
	}
	public static void add(String uuid,IPace []pace){
		KmTimeDbHelper.add(uuid,pace);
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
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public int getSport_time() {
		return sport_time;
	}
	public void setSport_time(int sport_time) {
		this.sport_time = sport_time;
	}
	public long getCtime() {
		return ctime;
	}
	public void setCtime(long ctime) {
		this.ctime = ctime;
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
	public int getAvg_hr() {
		return avg_hr;
	}
	public void setAvg_hr(int avg_hr) {
		this.avg_hr = avg_hr;
	}
}
