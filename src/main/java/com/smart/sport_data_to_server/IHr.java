/*
 * Carries one heart-rate sample of a session (user id, sport id, heart rate, sport time, type,
 * timestamp) in the shape used for server JSON. Its static methods read a session's samples and
 * store parsed ones through HeartRateDbHelper, and convert samples to SportHr objects for local
 * use. The add overloads differ only in whether a uuid is passed on to the helper.
 */
package com.smart.sport_data_to_server;

import com.smart.sportdata.HeartRateDbHelper;
import com.smart.sportdata.SportHr;

import java.util.ArrayList;
import java.util.List;

public class IHr {
	private String uid = null;
	private String sport_id = null;
	private int heart_rate = 0;
	private int sport_time = 0;
	private int type = 0;
	private long ctime = 0;
	public IHr() {
		super();
	}
	public IHr(String uid, String sport_id, int heart_rate, int sport_time,
			int type, long ctime) {
		super();
		this.uid = uid;
		this.sport_id = sport_id;
		this.heart_rate = heart_rate;
		this.sport_time = sport_time;
		this.type = type;
		this.ctime = ctime;
	}
	
	public static ArrayList<IHr> getIHrs(String uuid){
		return HeartRateDbHelper.getIHrs(uuid);
	}
	
	public static void add(List<IHr> list){
		HeartRateDbHelper.add(list);
	}
	
	public static void add(String uuid,List<IHr> list){
		HeartRateDbHelper.add(uuid, list);
	}
	
	/**
	 * Copies only heart_rate and sport_time. For example, an IHr with heart_rate 150 and
	 * sport_time 600 gives a SportHr with hr 150 and runningTime 600; uid, sport_id, type and
	 * ctime are dropped.
	 */
	public static SportHr fromIHr(IHr iHr){
		SportHr sportHr = new SportHr();
		sportHr.setHr(iHr.heart_rate);
		sportHr.setRunningTime(iHr.sport_time);
		return sportHr;
	}
	
	/**
	 * Keeps the input order and returns a new list. An empty input gives an empty list, and a null
	 * input throws NullPointerException from the for-each loop.
	 */
	public static ArrayList<SportHr> fromIHrs (List<IHr> iHrs){
		ArrayList<SportHr> sportHrs = new ArrayList<SportHr>();
		for (IHr iHr : iHrs) {
			sportHrs.add(fromIHr(iHr));
		}
		return sportHrs;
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
	public int getHeart_rate() {
		return heart_rate;
	}
	public void setHeart_rate(int heart_rate) {
		this.heart_rate = heart_rate;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
