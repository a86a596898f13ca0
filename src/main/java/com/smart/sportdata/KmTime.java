/*
 * Holds one kilometre split of a workout: its sequence value, its pace in seconds, a timestamp, a
 * coordinate pair and an average heart rate, tied to a user id and a uuid. The three-argument
 * constructor sets only uuid, kmSeq and secondsPerKm, leaving the rest at their zero or null
 * defaults. KmTimeAdapter reads only kmSeq and secondsPerKm from it.
 */
package com.smart.sportdata;

public class KmTime {

    private String uid = null;// 用户ID
    private String uuid = null;
    /**
     * A double, so a final partial kilometre can carry a fractional value that the adapter may
     * show as a decimal.
     */
    private double kmSeq = 0;// 每公里的序号
    /**
     * Larger means slower; the adapter scales each bar's width by this value.
     */
    private int secondsPerKm = 0;// 每公里配速
    private long ctime = 0;// 时间戳
    private double longitude = 0;
    private double latitude = 0;
    private int avg_hr = 0;


    public KmTime() {

    }

    /**
     * Enough for the pace list; uid, ctime, coordinates and avg_hr stay unset.
     */
    public KmTime(String uuid, double kmSeq, int secondsPerKm) {
        this.uuid = uuid;
        this.kmSeq = kmSeq;
        this.secondsPerKm = secondsPerKm;
    }

    public KmTime(String uid, String uuid, double kmSeq, int secondsPerKm, long ctime, double longitude, double latitude, int avg_hr) {
        this.uid = uid;
        this.uuid = uuid;
        this.kmSeq = kmSeq;
        this.secondsPerKm = secondsPerKm;
        this.ctime = ctime;
        this.longitude = longitude;
        this.latitude = latitude;
        this.avg_hr = avg_hr;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public double getKmSeq() {
        return kmSeq;
    }

    public void setKmSeq(double kmSeq) {
        this.kmSeq = kmSeq;
    }

    public int getSecondsPerKm() {
        return secondsPerKm;
    }

    public void setSecondsPerKm(int secondsPerKm) {
        this.secondsPerKm = secondsPerKm;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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
