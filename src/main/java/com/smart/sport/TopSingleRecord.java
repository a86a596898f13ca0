/*
 * Holds one row of the personal-records table and forwards every static save and lookup to
 * TopSingleRecordDbHelper, which builds these objects from cursor rows. The type field tells the
 * row kind: 1 to 4 are distance classes whose totalSeconds is a best time, 0 is a per-run row
 * keyed by uuid that carries the max* figures, and 100 is the per-user history row of overall
 * bests. getType maps a distance in meters to a class number, and getTypeText turns a class number
 * into a display label.
 */
package com.smart.sport;

import com.utils.lib.ss.common.MathUtil;

/**
 * 
 * @Description: 最高纪录
 * 
 */
public class TopSingleRecord {

	private String uuid = null;
	/**
	 * For a distance-class row this is the best time; on the type-100 row it holds the longest run
	 * time, which saveTopSingleRecord compares new runs against.
	 */
	private int totalSeconds = 0;
	private int type = 0;
	
	/**
	 * Best figures: paces count as better when smaller, with 0 meaning none stored, and
	 * maxAvgSpeed is in km/h.
	 */
	private int maxTime = 0;
	private double maxDistance = 0;
	private int maxPace = 0;
	private int maxAvgPace = 0;
	private double maxAvgSpeed = 0;
	
	public TopSingleRecord() {
		super();
	}
	
	public TopSingleRecord(String uuid, int totalSeconds, int type) {
		super();
		this.uuid = uuid;
		this.totalSeconds = totalSeconds;
		this.type = type;
	}

	public TopSingleRecord(String uuid, int totalSeconds, int type, int maxTime,
			double maxDistance, int maxPace, int maxAvgPace, double maxAvgSpeed) {
		super();
		this.uuid = uuid;
		this.totalSeconds = totalSeconds;
		this.type = type;
		this.maxTime = maxTime;
		this.maxDistance = maxDistance;
		this.maxPace = maxPace;
		this.maxAvgPace = maxAvgPace;
		this.maxAvgSpeed = maxAvgSpeed;
	}

	public static void saveMalaSongRecord(String uuid, int totalSeconds, int type) {
		TopSingleRecordDbHelper.saveMalaSongRecord(uuid, totalSeconds, type);
	}

	public static void saveTopSingleRecord(String uuid, int runningTime,
			double distance, int fastPace, int avgPace) {
		TopSingleRecordDbHelper.saveTopSingleRecord(uuid, runningTime, distance,
				fastPace, avgPace);
	}
	
	public static TopSingleRecord getTopSingleRecord(int type){
		return TopSingleRecordDbHelper.getTopSingleRecord(type);
	}

	public static TopSingleRecord getTopSingleRecord(String uuid){
		return TopSingleRecordDbHelper.getTopSingleRecord(uuid);
	}
	
	public static boolean exist(String uuid, int type){
		return TopSingleRecordDbHelper.exist(uuid, type);
	}

	public static TopSingleRecord getMaxDistanceRecord() {
		return TopSingleRecordDbHelper.getMaxDistanceRecord();
	}

	public static TopSingleRecord getMaxDurationRecord() {
		return TopSingleRecordDbHelper.getMaxDurationRecord();
	}

	public static TopSingleRecord getFastPaceRecord() {
		return TopSingleRecordDbHelper.getFastPaceRecord();
	}
	
	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public int getTotalSeconds() {
		return totalSeconds;
	}

	public void setTotalSeconds(int totalSeconds) {
		this.totalSeconds = totalSeconds;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * Returns the Chinese label for classes 1 to 4 (5 km, 10 km, half marathon, full marathon);
	 * any other value, including 0 and 100, gives the unknown label.
	 */
	public static String getTypeText(int type){
		String result = "未知";
		if (1 == type) {
			result = "5公里";
		} else if (2 == type) {
			result = "10公里";
		} else if (3 == type) {
			result = "半马";
		} else if (4 == type) {
			result = "全马";
		}
		return result;
	}
	
	/**
	 * Checks thresholds from largest to smallest, so the first bound reached wins. For example,
	 * 21500 m is not under 5000 and not at 42000 but reaches 21000, giving 3. A distance exactly
	 * on a bound counts as reaching it, because only a -1 result from MathUtil.compareTo is
	 * treated as less.
	 */
	public static int getType(double distanceMeter){
		// below 5 km there is no record type
		if(-1 == MathUtil.compareTo(distanceMeter, 5000.0)){
			return 0;
		}
		if(-1 != MathUtil.compareTo(distanceMeter, 42000.0)){
			return 4;
		}
		if(-1 != MathUtil.compareTo(distanceMeter, 21000.0)){
			return 3;
		}
		if(-1 != MathUtil.compareTo(distanceMeter, 10000.0)){
			return 2;
		}
		return 1;
	}
	
	public int getMaxTime() {
		return maxTime;
	}

	public void setMaxTime(int maxTime) {
		this.maxTime = maxTime;
	}

	public double getMaxDistance() {
		return maxDistance;
	}

	public void setMaxDistance(double maxDistance) {
		this.maxDistance = maxDistance;
	}

	public int getMaxPace() {
		return maxPace;
	}

	public void setMaxPace(int maxPace) {
		this.maxPace = maxPace;
	}

	public int getMaxAvgPace() {
		return maxAvgPace;
	}

	public void setMaxAvgPace(int maxAvgPace) {
		this.maxAvgPace = maxAvgPace;
	}

	public double getMaxAvgSpeed() {
		return maxAvgSpeed;
	}

	public void setMaxAvgSpeed(double maxAvgSpeed) {
		this.maxAvgSpeed = maxAvgSpeed;
	}
	
}
