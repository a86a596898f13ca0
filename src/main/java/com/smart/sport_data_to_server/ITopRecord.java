/*
 * Collects the stored personal-best records and turns them into transfer objects. getITopRecords
 * looks up TopSingleRecord entries by the type codes 1, 2, 3, 4 and 100 and by a workout uuid. It
 * drops any lookup that returned null and converts the rest into ITopRecord objects stamped with
 * the user id held in preferences. saveDataFromServer hands a downloaded list straight to
 * TopSingleRecordDbHelper.
 */
package com.smart.sport_data_to_server;

import com.smart.sport.TopSingleRecord;
import com.smart.sport.TopSingleRecordDbHelper;
import com.smart.util.PrefUtil;

import java.util.ArrayList;
import java.util.List;

public class ITopRecord {
	private String uid = null;
	private String sport_id = null;
	private int max_duration = 0;  //最快时间  单位秒
	private double max_distance = 0;   //最远距离
	private int fastest_pace = 0;   //最快配速
	private int fastest_avg_pace = 0;  //最快平均配速
	private double highest_avg_speed = 0 ;  //最大平均速度
	/**
	 * Copied from the source record's own type; the lookups in getITopRecords use 1, 2, 3, 4 and
	 * 100.
	 */
	private int type = 0;     //记录类型
	/**
	 * Copied from the source record's total seconds value.
	 */
	private int total_time = 0;

	/**
	 * The uid comes from PrefUtil, not from the record, so every entry carries the user id stored
	 * at call time. The argument must be non-null, and getITopRecords only passes records that
	 * survived the null filter.
	 */
	private static ITopRecord fromTopSingleRecord(TopSingleRecord topSingleRecord) {
		ITopRecord iTopRecord = new ITopRecord();
		iTopRecord.setUid(PrefUtil.getUid());
		iTopRecord.setSport_id(topSingleRecord.getUuid());
		iTopRecord.setMax_duration(topSingleRecord.getMaxTime());
		iTopRecord.setMax_distance(topSingleRecord.getMaxDistance());
		iTopRecord.setFastest_pace(topSingleRecord.getMaxPace());
		iTopRecord.setFastest_avg_pace(topSingleRecord.getMaxAvgPace());
		iTopRecord.setHighest_avg_speed(topSingleRecord.getMaxAvgSpeed());
		iTopRecord.setType(topSingleRecord.getType());
		iTopRecord.setTotal_time(topSingleRecord.getTotalSeconds());
		return iTopRecord;
	}
	
	/**
	 * The result keeps lookup order: types 1, 2, 3, 4 and 100, then the uuid match, with missing
	 * ones skipped. It therefore holds between zero and six entries, and a position does not
	 * identify the kind, so read getType instead. No deduplication is done, so a record returned
	 * by both a type lookup and the uuid lookup is listed twice.
	 */
	public static ArrayList<ITopRecord> getITopRecords(String uuid){
		ArrayList<ITopRecord> iTopRecords = new ArrayList<ITopRecord>();

		TopSingleRecord fastestTime           = TopSingleRecord.getTopSingleRecord(1);          //最快时间
		TopSingleRecord farthestDistance      = TopSingleRecord.getTopSingleRecord(2);     //最远距离
		TopSingleRecord fastestPace           = TopSingleRecord.getTopSingleRecord(3);         //最快配速
		TopSingleRecord avgFastestPace        = TopSingleRecord.getTopSingleRecord(4);     //最快平均配速
		TopSingleRecord hightAvgSpeed         = TopSingleRecord.getTopSingleRecord(100);
		// Looked up by workout uuid rather than by type, and placed last in the list.
		TopSingleRecord oldData                 = TopSingleRecord.getTopSingleRecord(uuid);


		ArrayList<TopSingleRecord> topSingleRecords = addITopRecords(fastestTime,farthestDistance, fastestPace, avgFastestPace, hightAvgSpeed,oldData);

		for(TopSingleRecord topSingleRecord : topSingleRecords){
			ITopRecord iTopRecord = fromTopSingleRecord(topSingleRecord);
			iTopRecords.add(iTopRecord);
		}
		return iTopRecords;
	}
	
	/**
	 * Keeps the arguments in order and drops nulls. With no arguments, or only null ones, it
	 * returns an empty list, never null.
	 */
	private static  ArrayList<TopSingleRecord> addITopRecords(TopSingleRecord... topSingleRecords){
		ArrayList<TopSingleRecord> topSingleList = new ArrayList<TopSingleRecord>();
		for(TopSingleRecord topSingleRecord : topSingleRecords){
			if(topSingleRecord != null)
			topSingleList.add(topSingleRecord);
		}
		return topSingleList;
	}
	

	/**
	 * No conversion happens here; the helper receives the ITopRecord list unchanged.
	 */
	public static void saveDataFromServer(List<ITopRecord> topSingleRecords){
		TopSingleRecordDbHelper.saveDataFromServer(topSingleRecords);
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
	public int getMax_duration() {
		return max_duration;
	}
	public void setMax_duration(int max_duration) {
		this.max_duration = max_duration;
	}
	public double getMax_distance() {
		return max_distance;
	}
	public void setMax_distance(double max_distance) {
		this.max_distance = max_distance;
	}
	public int getFastest_pace() {
		return fastest_pace;
	}
	public void setFastest_pace(int fastest_pace) {
		this.fastest_pace = fastest_pace;
	}
	public int getFastest_avg_pace() {
		return fastest_avg_pace;
	}
	public void setFastest_avg_pace(int fastest_avg_pace) {
		this.fastest_avg_pace = fastest_avg_pace;
	}
	public double getHighest_avg_speed() {
		return highest_avg_speed;
	}
	public void setHighest_avg_speed(double highest_avg_speed) {
		this.highest_avg_speed = highest_avg_speed;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getTotal_time() {
		return total_time;
	}
	public void setTotal_time(int total_time) {
		this.total_time = total_time;
	}
}
