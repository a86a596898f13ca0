/*
 * Holds one heart-rate sample: owner uuid, time, reading, running time, distance, kilometer index
 * and a range type, with plain getters and setters.
 */
package com.smart.sportdata;

public class SportHr {

	private String uuid = null;

	private long time = 0;

	private int hr = 0;

	private int runningTime = 0;

	private double distance = 0;

	private int kmSeq = 0;

	/**
	 * Not set by either constructor, so it stays 0 until setRangeType is called.
	 */
	private int rangeType = 0;

	public SportHr() {

	}

	public SportHr(String uuid, long time, int hr, int runningTime, double distance, int kmSeq) {
		this.uuid = uuid;
		this.time = time;
		this.hr = hr;
		this.runningTime = runningTime;
		this.distance = distance;
		this.kmSeq = kmSeq;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getHr() {
		return hr;
	}

	public void setHr(int hr) {
		this.hr = hr;
	}

	public int getRunningTime() {
		return runningTime;
	}

	public void setRunningTime(int runningTime) {
		this.runningTime = runningTime;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public int getKmSeq() {
		return kmSeq;
	}

	public void setKmSeq(int kmSeq) {
		this.kmSeq = kmSeq;
	}

	public int getRangeType() {
		return rangeType;
	}

	public void setRangeType(int rangeType) {
		this.rangeType = rangeType;
	}

}
