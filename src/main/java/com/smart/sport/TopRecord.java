/*
 * Holds one best-performance row for a user: duration, distance, start and end times, the id of
 * the sport record it came from, a type and the fastest pace. Instances are built from a
 * SportRecord or from a database row. The static save, getTopRecords and update calls pass
 * straight through to TopRecrodDbHelper, which filters its deletes, queries and updates by the uid
 * from PrefUtil.
 */
package com.smart.sport;

import com.smart.sportdata.SportRecord;
import com.smart.util.PrefUtil;

import java.util.ArrayList;
import java.util.List;

public class TopRecord {
    private String uid = null;
    private int duration = 0;
    private double distance = 0.0;
    private long end_time = 0;
    private long sport_id = 0;
    private long start_time = 0;
    /**
     * Kind of top record; update pairs it with the uid to choose rows, so every row of one user
     * with the same type changes together.
     */
    private int type = 0;
    private int fastest_pace = 0;
    public TopRecord() {
        
    }

    /**
     * The arguments follow the order in which TopRecrodDbHelper.fromCursor reads its columns, with
     * endTime, sportRecordId and startTime all long, so swapping any two of them still compiles.
     */
    public TopRecord(String userId, int duration, double distance, long endTime,
            long sportRecordId, long startTime, int type, int fastestPace) {
        super();
        this.uid = userId;
        this.duration = duration;
        this.distance = distance;
        this.end_time = endTime;
        this.sport_id = sportRecordId;
        this.start_time = startTime;
        this.type = type;
        this.fastest_pace = fastestPace;
    }
    
    //将SportRecord转换为TopRecord
    public static TopRecord fromSportRecord(SportRecord sport_record) {
        // The uid comes from PrefUtil rather than from the SportRecord, and type is not set here,
        // so it stays 0 until setType is called.
        TopRecord top_record = new TopRecord();
        top_record.setUid(PrefUtil.getUid());
        top_record.setDuration(sport_record.getTotalSconds());
        top_record.setDistance(sport_record.getDistance());
        top_record.setEnd_time(sport_record.getEndTime());
        // Long.valueOf turns the record's uuid into the numeric value stored in the sport_id
        // column.
        top_record.setSport_id(Long.valueOf(sport_record.getUuid()));
        top_record.setStart_time(sport_record.getStartTime());
        top_record.setFastest_pace(sport_record.getFastestPace());
        return top_record;
    }
    
    /**
     * Replaces the current user's stored rows with this list in one transaction; an empty list
     * leaves the stored rows as they are.
     */
    public static void save(List<TopRecord> records){
        TopRecrodDbHelper.save(records);
    }
    
    /**
     * Returns only rows of the current uid; if reading fails, the rows read before the error are
     * returned, possibly none.
     */
    public static ArrayList<TopRecord> getTopRecords() {
        return TopRecrodDbHelper.getTopRecords();
    }
    
    /**
     * columes and values are paired by position, and only rows of the current uid with this type
     * change.
     */
    public static void update(int type, String[] columes, Object[] values) {
        TopRecrodDbHelper.update(type, columes, values);
    }
    /**
     * @return the uid
     */
    public String getUid() {
        return uid;
    }
    /**
     * @param uid the uid to set
     */
    public void setUid(String uid) {
        this.uid = uid;
    }
    /**
     * @return the duration
     */
    public int getDuration() {
        return duration;
    }
    /**
     * @param duration the duration to set
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }
    /**
     * @return the distance
     */
    public double getDistance() {
        return distance;
    }
    /**
     * @param distance the distance to set
     */
    public void setDistance(double distance) {
        this.distance = distance;
    }
    /**
     * @return the end_time
     */
    public long getEnd_time() {
        return end_time;
    }
    /**
     * @param end_time the end_time to set
     */
    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }
    /**
     * @return the sport_id
     */
    public long getSport_id() {
        return sport_id;
    }
    /**
     * @param sport_id the sport_id to set
     */
    public void setSport_id(long sport_id) {
        this.sport_id = sport_id;
    }
    /**
     * @return the start_time
     */
    public long getStart_time() {
        return start_time;
    }
    /**
     * @param start_time the start_time to set
     */
    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }
    
    public int getType() {
        return type;
    }
    
    public void setType(int type) {
        this.type = type;
    }

    public int getFastest_pace() {
        return fastest_pace;
    }

    public void setFastest_pace(int fastest_pace) {
        this.fastest_pace = fastest_pace;
    }
}
