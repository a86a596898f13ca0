/*
 * Holds one workout summary in snake_case fields and converts it to and from SportRecord.
 * sportsRecordCovert2ISports copies a SportRecord field by field and adds the device serial and
 * firmware version from outside the record. As a side effect it writes the workout's start time
 * and day count into UserInfo. fromIsports copies the fields back into a new SportRecord,
 * including the serial and platform but not the firmware version. Fields that no conversion sets
 * keep their defaults of null, zero or 0.0.
 */
package com.smart.sport_data_to_server;

import android.text.TextUtils;

import com.smart.sportdata.SportRecord;
import com.smart.start.SmartDevice;
import com.smart.user.UserInfo;
import com.smart.util.PrefUtil;

public class ISports {

	private String uid = null;
	/**
	 * Filled from the record's uuid, and written back to the uuid by fromIsports.
	 */
	private String sport_id = null;
	/**
	 * Filled from the record's street value, not from a separate place field.
	 */
	private String place = null;
	private String image = null;
	
	private String city = null;
	/**
	 * Copied from the record's total seconds count.
	 */
	private int duration = 0;         //时间
	private double distance = 0d;      //距离
	private int step  = 0;            //步数
	/**
	 * Copied to and from the record's maxPitch and avgPitch values.
	 */
	private int max_pitch  = 0;
	private int avg_pitch = 0;
	private double speed = 0d;       //平均速度
	private int fastest_pace = 0;     //最快配速
	private int avg_pace = 0;         //平均配速
	private int max_hr  = 0;         //最大心率
	private int avg_hr  = 0;         //平均心率
	private double kcal = 0d;         //大卡
	private int afb_rate = 0;         //有氧比率
	private long start_time = 0l;      //时间点
	private long end_time = 0l;        //时间点
	private int week_year = 0;          //一年第几周
	private int month_year = 0;         //第几个月
	/**
	 * Maps to and from the record's run type.
	 */
	private int sport_type = 0;         //运动类型
	private int day_week = 0;          //星期几
	private int year = 0;              //年
	/**
	 * Maps to the record's day count (numDays), which the conversion also passes to UserInfo as
	 * sport_days.
	 */
	private int day_sport = 0;
	private int sport_hr_type = 0;    //心率区间
	/**
	 * After a conversion from a non-null record this is an empty string, not null, when no serial
	 * is known.
	 */
	private String device_sn = null;    //记录产生的设备
	/**
	 * Read from the firmwareversion preference during conversion; fromIsports does not copy it
	 * back into the SportRecord.
	 */
	private String device_version = null;
	private int platform = 0; //平台
	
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
	public String getPlace() {
		return place;
	}
	public void setPlace(String place) {
		this.place = place;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public int getStep() {
		return step;
	}
	public void setStep(int step) {
		this.step = step;
	}
	public int getMax_pitch() {
		return max_pitch;
	}
	public void setMax_pitch(int max_pitch) {
		this.max_pitch = max_pitch;
	}
	public int getAvg_pitch() {
		return avg_pitch;
	}
	public void setAvg_pitch(int avg_pitch) {
		this.avg_pitch = avg_pitch;
	}
	public double getSpeed() {
		return speed;
	}
	public void setSpeed(double speed) {
		this.speed = speed;
	}
	public int getFastest_pace() {
		return fastest_pace;
	}
	public void setFastest_pace(int fastest_pace) {
		this.fastest_pace = fastest_pace;
	}
	public int getAvg_pace() {
		return avg_pace;
	}
	public void setAvg_pace(int avg_pace) {
		this.avg_pace = avg_pace;
	}
	public int getMax_hr() {
		return max_hr;
	}
	public void setMax_hr(int max_hr) {
		this.max_hr = max_hr;
	}
	public int getAvg_hr() {
		return avg_hr;
	}
	public void setAvg_hr(int avg_hr) {
		this.avg_hr = avg_hr;
	}
	public double getKcal() {
		return kcal;
	}
	public void setKcal(double kcal) {
		this.kcal = kcal;
	}
	public int getAfb_rate() {
		return afb_rate;
	}
	public void setAfb_rate(int afb_rate) {
		this.afb_rate = afb_rate;
	}
	public long getStart_time() {
		return start_time;
	}
	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}
	public long getEnd_time() {
		return end_time;
	}
	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}
	/**
	 * Declared as long although the field and its setter use int, so fromIsports has to cast the
	 * result back.
	 */
	public long getWeek_year() {
		return week_year;
	}
	
	
	public int getMonth_year() {
		return month_year;
	}
	public void setMonth_year(int month_year) {
		this.month_year = month_year;
	}

	public int getSport_type() {
		return sport_type;
	}
	public void setSport_type(int sport_type) {
		this.sport_type = sport_type;
	}
	
	public void setWeek_year(int week_year) {
		this.week_year = week_year;
	}


	public int getDay_week() {
		return day_week;
	}
	public void setDay_week(int day_week) {
		this.day_week = day_week;
	}
	public int getYear() {
		return year;
	}
	public void setYear(int year) {
		this.year = year;
	}
	public int getDay_sport() {
		return day_sport;
	}
	public void setDay_sport(int day_sport) {
		this.day_sport = day_sport;
	}
	public int getSport_hr_type() {
		return sport_hr_type;
	}
	public void setSport_hr_type(int sport_hr_type) {
		this.sport_hr_type = sport_hr_type;
	}
	public String getDevice_sn() {
		return device_sn;
	}
	public void setDevice_sn(String device_sn) {
		this.device_sn = device_sn;
	}
	public int getPlatform() {
		return platform;
	}
	public void setPlatform(int platform) {
		this.platform = platform;
	}
	
	
	public String getDevice_version() {
		return device_version;
	}
	public void setDevice_version(String device_version) {
		this.device_version = device_version;
	}
	
	/**
	 * Builds an ISports from a SportRecord. A null record yields an ISports with every field at
	 * its default and skips the UserInfo update. A non-null record is copied field by field, then
	 * the device serial, firmware version and platform are added, and UserInfo receives the start
	 * time and day count. Calling this only to inspect a record therefore still writes to
	 * UserInfo.
	 */
	public static ISports sportsRecordCovert2ISports(SportRecord sportRecord){
		ISports iSports = new ISports();




		if(sportRecord!=null)
		{	
			iSports.setUid(sportRecord.getUid());
			iSports.setSport_id(sportRecord.getUuid());
			iSports.setPlace(sportRecord.getStreet());
			iSports.setImage(sportRecord.getImage());
			iSports.setCity(sportRecord.getCity());
			iSports.setDuration(sportRecord.getTotalSconds());
			iSports.setDistance(sportRecord.getDistance());
			iSports.setStep(sportRecord.getTotalSteps());
			iSports.setMax_pitch(sportRecord.getMaxPitch());
			iSports.setAvg_pitch(sportRecord.getAvgPitch());
			iSports.setSpeed(sportRecord.getAvgSpeed());
			iSports.setFastest_pace(sportRecord.getFastestPace());
			iSports.setAvg_pace(sportRecord.getAvgPace());
			iSports.setMax_hr(sportRecord.getMaxHr());
			iSports.setAvg_hr(sportRecord.getAvgHr());
			iSports.setKcal(sportRecord.getTotalCalorie());
			iSports.setAfb_rate(sportRecord.getAfbRate());
			iSports.setStart_time(sportRecord.getStartTime());
			iSports.setEnd_time(sportRecord.getEndTime());
			iSports.setWeek_year(sportRecord.getWeekOfYear());
			iSports.setMonth_year(sportRecord.getMonthOfYear());
			iSports.setSport_type(sportRecord.getRunType());
			iSports.setDay_week(sportRecord.getDayOfWeek());
			iSports.setYear(sportRecord.getYear());
			iSports.setDay_sport(sportRecord.getNumDays());
			iSports.setSport_hr_type(sportRecord.getSport_hr_type());

			// The serial comes from SmartDevice, not from the record; null or empty becomes an
			// empty string, so device_sn is never null here.
			String sn = SmartDevice.getLstSn();
			if(TextUtils.isEmpty(sn)) sn = "";
			
			iSports.setDevice_sn( sn);
			
			// SportRecord has no firmware version, so it comes from the firmwareversion
			// preference, with 1.0.0 passed as the default.
			iSports.setDevice_version(PrefUtil.instance().getPref("firmwareversion", "1.0.0"));

			
			iSports.setPlatform(sportRecord.getPlatform());


			// The two arrays pair by index: sport_last_time gets the start time and sport_days
			// gets the day count. This runs on every conversion of a non-null record, so each
			// converted record passes its own values, whatever its age.
			UserInfo.update(
					new String[]{"sport_last_time", "sport_days"},
					new Object[]{sportRecord.getStartTime(), sportRecord.getNumDays()});

		}

		return iSports;
	}
	
	/**
	 * Reverse mapping into a new SportRecord. The argument must be non-null, because the first
	 * getter call would throw NullPointerException. Unlike the forward conversion, this touches
	 * neither UserInfo nor preferences.
	 */
	public static SportRecord  fromIsports(ISports iSports){
		SportRecord sportRecord = new SportRecord();
		
		sportRecord.setUid(iSports.getUid());
		sportRecord.setUuid(iSports.getSport_id());
		sportRecord.setStreet(iSports.getPlace());
		sportRecord.setCity(iSports.getCity());
		sportRecord.setTotalSconds(iSports.getDuration());
		sportRecord.setDistance(iSports.getDistance());
		sportRecord.setTotalSteps(iSports.getStep());
		sportRecord.setMaxPitch(iSports.getMax_pitch());
		sportRecord.setAvgPitch(iSports.getAvg_pitch());
		sportRecord.setAvgSpeed(iSports.getSpeed());
		sportRecord.setFastestPace(iSports.getFastest_pace());
		sportRecord.setAvgPace(iSports.getAvg_pace());
		sportRecord.setMaxHr(iSports.getMax_hr());
		sportRecord.setAvgHr(iSports.getAvg_hr());
		sportRecord.setTotalCalorie(iSports.getKcal());
		sportRecord.setAfbRate(iSports.getAfb_rate());
		
		sportRecord.setStartTime(iSports.getStart_time());
		sportRecord.setEndTime(iSports.getEnd_time());
		// The getter only widens an int field to long, so this cast never loses a value.
		sportRecord.setWeekOfYear((int) iSports.getWeek_year());
		sportRecord.setMonthOfYear(iSports.getMonth_year());
		sportRecord.setRunType(iSports.getSport_type());
		sportRecord.setDayOfWeek(iSports.getDay_week());
		sportRecord.setYear(iSports.getYear());
		sportRecord.setNumDays(iSports.getDay_sport());
		sportRecord.setSport_hr_type(iSports.getSport_hr_type());
		sportRecord.setDevice_sn(iSports.getDevice_sn());
		sportRecord.setPlatform(iSports.getPlatform());
		
		sportRecord.setImage( iSports.getImage());

		return sportRecord;
		
	}
	
	
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}

}
