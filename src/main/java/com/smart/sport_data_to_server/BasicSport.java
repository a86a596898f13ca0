/*
 * Holds one sport session's summary as a plain bean of private fields with getter and setter
 * pairs: user id, calories, distance, start and end times, sport id, city, place, and calendar
 * parts such as year, month, day of month, day of week and week of year. Every field starts at 0
 * or null until a setter runs, and no accessor checks or converts its value.
 */
package com.smart.sport_data_to_server;

public class BasicSport {
	//用户唯一id
	private String uid = null;
	//卡路里
	private double kcal = 0 ;
	//周几
	private int day_week = 0;
	/**
	 * Month value, stored as given with no range check; it is 0 until setMonth_year is called.
	 */
	private int month_year = 0;
	//几号
	private int day_sport = 0;
	//城市
	private String city = null;
	//距离
	private double distance = 0;
	//结束时间
	private long end_time = 0 ;
	//运动唯一id
	private String sport_id = null;
	//年内的第几周
	private int week_year = 0;
	//开始时间
	private long start_time = 0;
	//年
	private int year = 0;
	//地点
	private String place = null ;
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public double getKcal() {
		return kcal;
	}
	public void setKcal(double kcal) {
		this.kcal = kcal;
	}
	public int getDay_week() {
		return day_week;
	}
	public void setDay_week(int day_week) {
		this.day_week = day_week;
	}
	public int getMonth_year() {
		return month_year;
	}
	public void setMonth_year(int month_year) {
		this.month_year = month_year;
	}
	public int getDay_sport() {
		return day_sport;
	}
	public void setDay_sport(int day_sport) {
		this.day_sport = day_sport;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public long getEnd_time() {
		return end_time;
	}
	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}
	public String getSport_id() {
		return sport_id;
	}
	public void setSport_id(String sport_id) {
		this.sport_id = sport_id;
	}
	public int getWeek_year() {
		return week_year;
	}
	public void setWeek_year(int week_year) {
		this.week_year = week_year;
	}
	public long getStart_time() {
		return start_time;
	}
	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}
	public int getYear() {
		return year;
	}
	public void setYear(int year) {
		this.year = year;
	}
	public String getPlace() {
		return place;
	}
	public void setPlace(String place) {
		this.place = place;
	}
}
