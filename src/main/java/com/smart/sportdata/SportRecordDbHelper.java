/*
 * Stores the user's runs in the "sportrecordinfo" SQLite table, one row per run found by its uuid
 * column, and reads them back as SportRecord objects, often filtered by the current uid from
 * PrefUtil. Start methods create a row with calendar fields taken from the start time and synced =
 * 0. The update and complete methods then rewrite distance, pace, heart-rate, calorie and image
 * columns for the same uuid, and the addRecord overloads save whole runs, including server data
 * marked synced = 1. Most writes first try an update by uuid and insert only when no row matched.
 * The weekly and monthly summaries group rows by keys that join the year to the week or month
 * number, built by weekYear and yearKey.
 */
package com.smart.sportdata;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.smart.baidu.BaiduUtils;
import com.smart.calorie.CalorieUtil;
import com.smart.db.DbValuesHelper;
import com.smart.db.ISqliteDataBase;
import com.smart.sport_data_to_server.ISports;
import com.smart.start.SmartDevice;
import com.smart.user.UserInfo;
import com.smart.util.BroadcastUtil;
import com.smart.util.DateUtil;
import com.smart.util.ILog;
import com.smart.util.PrefUtil;
import com.utils.lib.ss.common.DateHepler;
import com.utils.lib.ss.common.MathUtil;
import com.utils.lib.ss.common.ThreadPool;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static. Each method gets the database from ISqliteDataBase when it runs and
 * keeps no state between calls.
 */
public class SportRecordDbHelper {
	/**
	 * Table name used by createTable, deletAllTables and every query and write below.
	 */
	private static final String DBNAME = "sportrecordinfo";
	
	/**
	 * Saves a whole run from its values. The write is queued on ThreadPool, so this returns before
	 * the row exists, and a read made straight after may not see it. Calories and average speed
	 * are worked out here from distance and totalSeconds, not passed in.
	 */
	public static void addRecord(final String uuid,
			final long startTime, 
			final long endTime,
			final int totalSeconds,
			final double distance, 
			final int runType,
			final String street,
			final int maxHr,
			final int avgHr,
			final int afbRate,
			final int maxPitch,
			final int avgPitch, 
			final int fastestPace,
			final int avgPace,
			final int totalSteps,
			final int sport_hr_type){
		
		// The Runnable captures the final parameters, so later changes by the caller cannot alter
		// what is written.
		ThreadPool.add(new Runnable() {
			
			@Override
			public void run() {
				ContentValues  values = new ContentValues();
				// Stamping the current uid is what lets the uid-filtered readers such as
				// getRecords and getAllRecords return this row.
				values.put("uid",     PrefUtil.getUid());
				// "date", weekOfYear, dayOfWeek, monthOfYear and year come from startTime, so a run
				// saved after midnight stays filed under the day it started.
				values.put("date",     DateUtil.strToDateshotYear(startTime + ""));
				values.put("uuid",      uuid);
				values.put("startTime",startTime);
				values.put("endTime",   endTime);
				// The column really is spelled "totalSconds" in createTable and in every reader,
				// so a new write must use the same spelling.
				values.put("totalSconds", totalSeconds);  //注意单位为秒
				values.put("distance",     distance);
				values.put("weekOfYear", DateHepler.getWeekOfYear(startTime));
				values.put("runType", runType);
				values.put("dayOfWeek", DateHepler.getDayOfWeek(startTime));
				double totalCalorie = CalorieUtil.getRunningCalorieByDis(distance, totalSeconds);
				values.put("totalCalorie", totalCalorie);
				values.put("street", street);  //街、路
				// The city comes from preferences, with "深圳" used when no "city" preference is
				// stored.
				values.put("city", PrefUtil.instance().getPref("city","深圳"));
				values.put("monthOfYear", DateHepler.getMonthOfYear(startTime));

				values.put("maxHr", maxHr);
				values.put("avgHr", avgHr);
				values.put("afbRate", afbRate);
				values.put("maxPitch", maxPitch);
				values.put("avgPitch", avgPitch);
				
				// Average speed is distance divided by seconds through MathUtil.divide, then
				// passed through meterPerSecond2KmPerHour before it is stored.
				double avgSpeed = MathUtil.meterPerSecond2KmPerHour(MathUtil.divide(distance, totalSeconds));
				values.put("avgSpeed", avgSpeed);
				
				values.put("fastestPace", fastestPace); //最快配速
				values.put("avgPace", avgPace);         //平均配速
				values.put("totalSteps", totalSteps);
				values.put("year", DateHepler.getYear(startTime));
				// numDays is the running count of distinct sport days, computed from UserInfo when
				// the row is written.
				values.put("numDays", getSportNumDays(startTime));
				values.put("sport_hr_type", sport_hr_type);
				 
				SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
				// The update touches every row with this uuid and returns how many it changed.
				// When at least one row matched, the synced column is left as it was, so a run
				// already marked as synced stays marked.
				int flag = db.update(DBNAME, values, "uuid = ? ", new String[]{uuid});
				if(flag < 1){ // update failed
					// values holds no "id" and uuid has no unique constraint, so this replace adds
					// a new row. That row is marked unsynced so getUnSyncedSports finds it.
					values.put("synced", 0);  //默认未同步
					db.replace(DBNAME, null, values); //replace will check id , if exists replace it , if not, insert it.
				 }
			}
		});
		
	}
	
	/**
	 * 运动完成了
	 */
	public static void onSportComplete(final String uuid,
			final int seconds,
			final double distance,
			final String street,
			final int maxHr,
			final int avgHr,
			final int afbRate,
			final int maxPitch,
			final int avgPitch, 
			final int fastestPace,
			final int avgPace,
			final int totalSteps){
		
		// Finalises a live run on a ThreadPool worker. The row is normally created earlier by
		// onSportStart, because this method sets no uid, startTime, date or synced value of its
		// own.
		ThreadPool.add(new Runnable() {
			
			@Override
			public void run() {
				ContentValues  values = new ContentValues();
				values.put("uuid",      uuid);
				// The stored route for this uuid is turned into an 80 by 80 static trail image
				// path, and that path is kept in the image column.
				String gpsPath = BaiduLatLngDbHepler.getLatLngPath(uuid, 2);
				gpsPath = BaiduUtils.getBaiduStaticGpsTrailImagePath(80, 80, gpsPath);
				values.put("image", gpsPath);
				// The end time is the current clock in whole seconds, not a value from the caller.
				values.put("endTime",(System.currentTimeMillis() / 1000));
				values.put("totalSconds", seconds);  //注意单位为秒
				values.put("distance",     distance);
				double kcal = CalorieUtil.getRunningCalorieByDis(distance, seconds);
				values.put("totalCalorie", kcal);
				values.put("street", street);  //街、路

				values.put("maxHr", maxHr);
				values.put("avgHr", avgHr);
				values.put("afbRate", afbRate);
				values.put("maxPitch", maxPitch);
				values.put("avgPitch", avgPitch);
				double avgSpeed = MathUtil.meterPerSecond2KmPerHour(MathUtil.divide(distance, seconds));
				values.put("avgSpeed", avgSpeed);
				
				values.put("fastestPace", fastestPace); //最快配速
				values.put("avgPace", avgPace);         //平均配速
				values.put("totalSteps", totalSteps);  //总步数
				// The serial number of the last connected device is recorded with the run, which
				// is what getRecordsByDevice filters on.
				String device_sn = SmartDevice.getLstSn();
				values.put("device_sn", device_sn);
				 
				SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
				// If no row has this uuid, the replace inserts a row without uid, so the
				// uid-filtered readers will not return it.
				int flag = db.update(DBNAME, values, "uuid = ? ", new String[]{uuid});
				if(flag < 1){ // update failed
					db.replace(DBNAME, null, values); //replace will check id , if exists replace it , if not, insert it.
				 }
				
				//跑步距离达到100米时，更新用户里的运动总数据
				if(distance >=100){
					// The user's lifetime totals are read, increased and written back. Each call
					// adds again, so completing the same uuid twice counts it twice.
					UserInfo userInfo = UserInfo.getUserInfo();
					double sport_distance = userInfo.getSport_distance();
					int sport_duration = userInfo.getSport_duration();
					double sport_kcal = userInfo.getSport_kcal();
					int sport_count = userInfo.getSport_count();
					sport_distance = MathUtil.add(sport_distance, distance, 2);  //总距离
					// Duration is kept in whole seconds, the same unit as totalSconds.
					sport_duration += seconds;       //总时长
					sport_kcal = MathUtil.add(sport_kcal, kcal, 2);  //总消耗卡路里
					sport_count += 1;  //总次数
					
					// The key and value arrays are matched by position, so both must keep the same
					// order.
					UserInfo.update(new String[]{
							"sport_distance", 
							"sport_duration", 
							"sport_kcal", 
							"sport_count"}, 
						new Object[]{
								sport_distance, 
								sport_duration, 
								sport_kcal,
								sport_count});
				}
			}
		});
	}
	
	/**
	 * 运动过程中更新运动数据到数据库
	 * @param uuid
	 * @param seconds
	 * @param distance
	 * @param street
	 * @param maxHr
	 * @param avgHr
	 * @param afbRate
	 * @param maxPitch
	 * @param avgPitch
	 * @param fastestPace
	 * @param avgPace
	 * @param totalSteps
	 */
	public static void onSportUpdate(final String uuid,
			final int seconds,
			final double distance,
			final String street,
			final int maxHr,
			final int avgHr,
			final int afbRate,
			final int maxPitch,
			final int avgPitch, 
			final int fastestPace,
			final int avgPace,
			final int totalSteps){
		// Saves progress during a run. Unlike onSportComplete, this runs synchronously on the
		// caller's thread, including the route lookup and the database write.
		ContentValues  values = new ContentValues();
		// endTime moves forward with every update, so an unfinished run still shows its latest
		// time.
		values.put("endTime",(System.currentTimeMillis() / 1000));
		values.put("totalSconds", seconds);  //注意单位为秒
		values.put("distance", distance);
		double kcal = CalorieUtil.getRunningCalorieByDis(distance, seconds);
		values.put("totalCalorie", kcal);
		values.put("street", street);  //街、路

		values.put("maxHr", maxHr);
		values.put("avgHr", avgHr);
		values.put("afbRate", afbRate);
		values.put("maxPitch", maxPitch);
		values.put("avgPitch", avgPitch);
		double avgSpeed = MathUtil.meterPerSecond2KmPerHour(MathUtil.divide(distance, seconds));
		values.put("avgSpeed", avgSpeed);
		
		values.put("fastestPace", fastestPace); //最快配速
		values.put("avgPace", avgPace);         //平均配速
		values.put("totalSteps", totalSteps);  //总步数
		
		String gpsPath = BaiduLatLngDbHepler.getLatLngPath(uuid, 2);
		gpsPath = BaiduUtils.getBaiduStaticGpsTrailImagePath(80, 80, gpsPath);
		values.put("image", gpsPath);
		 
		SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
		// Only updates; nothing is inserted. If the row is not there yet, for example because
		// onSportStart's queued write has not run, this call changes nothing, and its result is
		// not checked.
		db.update(DBNAME, values, "uuid = ? ", new String[]{uuid});
	}
	
	/**
	 * 离线运动完成了
	 */
	public static void onOffSportComplete(final String uuid,
			final long endTime,
			final int totalSeconds,
			final double distance,
			final String street,
			final int maxHr,
			final int avgHr,
			final int afbRate,
			final int maxPitch,
			final int avgPitch, 
			final int fastestPace,
			final int avgPace,
			final int totalSteps){
		// Finalises an offline run synchronously. The end time comes from the caller instead of
		// the clock, and user totals are not changed here.
		ILog.e("--------------------onOffSportComplete---------11-------------------");
				ContentValues  values = new ContentValues();
				values.put("uuid",      uuid);
				String gpsPath =  BaiduLatLngDbHepler.getLatLngPath(uuid,2);
				gpsPath = BaiduUtils.getBaiduStaticGpsTrailImagePath(80, 80, gpsPath);
				values.put("image", gpsPath);
				values.put("endTime",endTime);
				
				values.put("totalSconds", totalSeconds);  //注意单位为秒
				values.put("distance",     distance);
				double kcal = CalorieUtil.getRunningCalorieByDis(distance, totalSeconds);
				values.put("totalCalorie", kcal);
				
				values.put("street", street);  //街、路
				values.put("maxHr", maxHr);
				values.put("avgHr", avgHr);
				values.put("afbRate", afbRate);
				values.put("maxPitch", maxPitch);
				values.put("avgPitch", avgPitch);
				double avgSpeed = MathUtil.meterPerSecond2KmPerHour(MathUtil.divide(distance, totalSeconds));
				values.put("avgSpeed", avgSpeed);
				
				values.put("fastestPace", fastestPace); //最快配速
				values.put("avgPace", avgPace);         //平均配速
				values.put("totalSteps", totalSteps);  //总步数
				 
				SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
				// Matched by uuid. For runs started through onOffSportStart, the uuid is the start
				// time as text, so the caller must pass the same string.
				int flag = db.update(DBNAME, values, "uuid = ? ", new String[]{uuid});
				if(flag < 1){ // update failed
					db.replace(DBNAME, null, values); //replace will check id , if exists replace it , if not, insert it.
				 }
				ILog.e("--------------------onOffSportComplete---------00-------------------");
				
			// The broadcast is sent after the write returns, so listeners that reload see the
			// saved row. The same action name is used by the server-sync addRecord.
			BroadcastUtil.sendBroadcast("onFetchDataFromServerComplete");
	}
	
	/**
	 * 运动开始
	 */
	public static void onSportStart(final long sportStartTime,final String uuid, final int sport_hr_type,final int runType){
		// Creates the row for a new live run on a ThreadPool worker. The later update and complete
		// calls find the row through the same uuid.
		ThreadPool.add(new Runnable() {
			
			@Override
			public void run() {
				ContentValues  values = new ContentValues();
				values.put("uid", PrefUtil.getUid());
				values.put("uuid", uuid);
				values.put("startTime", sportStartTime);
				// "date", the week, day, month and year below are all taken from sportStartTime.
				values.put("date", DateUtil.strToDateshotYear(sportStartTime + ""));
				values.put("sport_hr_type", sport_hr_type);
				values.put("weekOfYear", DateHepler.getWeekOfYear(sportStartTime));
				values.put("runType", runType);
				values.put("dayOfWeek", DateHepler.getDayOfWeek(sportStartTime));
				values.put("city", PrefUtil.instance().getPref("city","深圳"));
				values.put("monthOfYear",DateHepler.getMonthOfYear(sportStartTime));
				values.put("numDays", getSportNumDays(sportStartTime));
				values.put("year", DateHepler.getYear(sportStartTime));
				// platform is given as the text "2", while rows synced from the server store the
				// server's platform value.
				values.put("platform","2");
				// A new run is marked unsynced, so getUnSyncedSports lists it until a sync sets
				// synced to 1.
				values.put("synced", 0);  //默认未同步
				
				SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
				// If a row with this uuid already exists, its start fields are overwritten and
				// synced is reset to 0.
				int flag = db.update(DBNAME, values, "uuid = ? ", new String[]{uuid});
				if(flag < 1){ // update failed
					db.replace(DBNAME, null, values); //replace will check id , if exists replace it , if not, insert it.
				 }
				
			}
		});
	}
	
	/**
	 * 离线跑步
	 */
	public static void onOffSportStart(final long startTime){
	
		// Creates the row for an offline run synchronously, using fixed values: sport_hr_type 3
		// and runType 0.
		ContentValues  values = new ContentValues();
		values.put("uid", PrefUtil.getUid());
		// The run's uuid is derived from its start time. For example, a start time of 1700000000
		// gives the uuid "1700000000", which onOffSportComplete must be given later.
		values.put("uuid", startTime + "");
		values.put("startTime", startTime);
		values.put("date", DateUtil.strToDateshotYear(startTime + ""));
		values.put("sport_hr_type", 3);
		values.put("weekOfYear", DateHepler.getWeekOfYear(startTime));
		values.put("runType", 0);
		values.put("dayOfWeek", DateHepler.getDayOfWeek(startTime));
		values.put("city", PrefUtil.instance().getPref("city","深圳"));
		values.put("monthOfYear",DateHepler.getMonthOfYear(startTime));
		values.put("numDays", getSportNumDays(startTime));
		values.put("year", DateHepler.getYear(startTime));
		values.put("platform","2");
		values.put("synced", 0);  //默认未同步
		
		SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
		int flag = db.update(DBNAME, values, "uuid = ? ", new String[]{startTime+""});
		if(flag < 1){ // update failed
			db.replace(DBNAME, null, values); //replace will check id , if exists replace it , if not, insert it.
		 }
	}
	
	
	/**
	 * Sets the device serial on every row with this uuid for any user. Nothing is inserted when no
	 * row matches.
	 */
	public static void addDeviceSn(String uuid, String device_sn){
		ContentValues  values = new ContentValues();
		values.put("device_sn", device_sn);
		SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
		 db.update(DBNAME, values, "uuid = ? ", new String[]{uuid});
	}
	
	/**
	 * 保存从服务器同步下来的运动数据
	 * @param iSportsList
	 */
	public static void addRecord(List<ISports> iSportsList){
		// An empty list returns at once, with no transaction and no broadcast.
		int length = iSportsList.size();
		if( length == 0 )   return;
		SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
		// All rows are written in one transaction, which also makes the whole batch a single
		// commit.
		db.beginTransaction();
		try{
		for(ISports isports : iSportsList){
			ContentValues  values = new ContentValues();
			// The uid comes from each server record, unlike the single-record overload, which uses
			// the local uid.
			values.put("uid",     isports.getUid());
			values.put("date",  DateUtil.strToDateshotYear(isports.getStart_time() + ""));
			String uuid = isports.getSport_id();
			values.put("uuid",uuid);
			
			String image = isports.getImage();
			// When the image string holds two or more ';', everything from the last ';' on is
			// dropped. For example, "a;b;c" becomes "a;b" and "a;b;" becomes "a;b", while "a;b"
			// with a single ';' is kept as it is.
			try{
				if(!TextUtils.isEmpty(image)){
					if(image.contains(";")){
						int lastindex = image.lastIndexOf(";");
						int fristindex = image.indexOf(";");
						if(lastindex != fristindex){
							image = image.substring(0, lastindex);
						}
					}
				}
			}catch(Exception e){
				
			}
			values.put("image", image);
			
			values.put("startTime",isports.getStart_time());
			values.put("endTime",  isports.getEnd_time());
			
			int totalSeconds = isports.getDuration();
			double distance = isports.getDistance();
			long weekOfYear = isports.getWeek_year();
			int dayOfWeek = isports.getDay_week();
			double totalCalorie = isports.getKcal();
			int monthOfYear = isports.getMonth_year();
			int maxHr = isports.getMax_hr();
			int avgHr = isports.getAvg_hr();
			int afbRate = isports.getAfb_rate();
			int maxPitch = isports.getMax_pitch();
			int avgPitch = isports.getAvg_pitch();
			double avgSpeed = isports.getSpeed();
			int fastestPace = isports.getFastest_pace();
			int avgPace = isports.getAvg_pace();
			int totalSteps = isports.getStep();
			int year = isports.getYear();
			String device_sn = isports.getDevice_sn();
			int platform = isports.getPlatform();
			
			// Zero or empty server values are left out, so an update keeps whatever the local row
			// already holds for that column. Only runType, numDays, uid, date, uuid, image, times
			// and synced are always written.
			if(totalSeconds != 0){
				values.put("totalSconds", totalSeconds); 
			}
			if(0.0 != distance){
				values.put("distance", distance);
			}
			if(0 != weekOfYear){
				values.put("weekOfYear",weekOfYear);
			}
			values.put("runType",isports.getSport_type()); //运动类型
			if(dayOfWeek != 0){
				values.put("dayOfWeek",dayOfWeek);
			}
			
			if(0.0 != totalCalorie){
				values.put("totalCalorie", totalCalorie);
			}
			
			String street = isports.getPlace();
			if(!TextUtils.isEmpty(street)){   //街、路
				values.put("street", street);  
			}
			
			String city = isports.getCity();
			if(!TextUtils.isEmpty(city)){   //城市
				values.put("city", city); 
			}
			if(monthOfYear != 0){
				values.put("monthOfYear",monthOfYear);
			}
			
			 

			if(maxHr != 0){
				values.put("maxHr", maxHr);
			}
			if(avgHr != 0){
				values.put("avgHr",avgHr );
			}
			if(afbRate != 0){
				values.put("afbRate", afbRate );
			}
			if(maxPitch != 0){
				values.put("maxPitch",maxPitch );
			}
			if(avgPitch != 0){
				values.put("avgPitch",avgPitch);
			}
			if(0.0 != avgSpeed){
				values.put("avgSpeed",avgSpeed);
			}
			
			if(fastestPace != 0){
				values.put("fastestPace", fastestPace);
			}
			if(avgPace != 0){
				values.put("avgPace",avgPace );
			}
			
			if(totalSteps != 0){
				values.put("totalSteps",totalSteps );
			}
			
			if(year != 0){
				values.put("year",year );
			}
			// The server's day count is used when it is not zero; otherwise the count is computed
			// locally from the start time.
			int numdays = isports.getDay_sport();
			if(numdays == 0)  numdays = getSportNumDays(isports.getStart_time());
			values.put("numDays", numdays);
			
			int sport_hr_type = isports.getSport_hr_type();
			if(sport_hr_type != 0){
				values.put("sport_hr_type", sport_hr_type);
			}
			 
			if(!TextUtils.isEmpty(device_sn)){
				values.put("device_sn", device_sn);
			}
			if(platform != 0){
				values.put("platform", platform);
			}
			
			// Rows taken from the server are marked synced, so getUnSyncedSports does not send
			// them back.
			values.put("synced", 1);    //服务器端获取的数据标记为已同步
			 
			// The update matches by uuid alone, across all users.
			int flag = db.update(DBNAME, values, "uuid = ? ", new String[]{uuid});
			if(flag < 1){ // update failed   
				
				db.replace(DBNAME, null, values)  ; //replace will check id , if exists replace it , if not, insert it.
			 }
			 
		  }
		db.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
			// On any failure the method returns before the broadcast, and the finally block ends
			// the transaction without commit.
			return;
		}finally{
			// The transaction is marked successful only after every row was written, so a failure
			// part way leaves none of the list's rows committed.
			db.endTransaction();
		}
		
		// The broadcast is sent once for the whole list, only when every row was saved.
		BroadcastUtil.sendBroadcast("onFetchDataFromServerComplete");
	}
	
	/**
	 * Replaces one run with a server copy. Rows of the current user with this uuid are deleted,
	 * then a full row is inserted. The two steps are not in a transaction, and a null record does
	 * nothing.
	 */
	public static void addRecord(ISports isports){
		if(isports ==null) return;
		try{
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			String uuid = isports.getSport_id();
			db.delete(DBNAME, "uid = ? and uuid = ? ", new String[]{PrefUtil.getUid(), uuid});
			
			ContentValues  values = new ContentValues();
			// The row is filed under the local uid, whatever uid the server record carries.
			values.put("uid",     PrefUtil.getUid());
			values.put("date",  DateUtil.strToDateshotYear(isports.getStart_time() + ""));
			values.put("uuid",uuid);
			
			String image = isports.getImage();
			try{
				if(!TextUtils.isEmpty(image)){
					if(image.contains(";")){
						int lastindex = image.lastIndexOf(";");
						int fristindex = image.indexOf(";");
						if(lastindex != fristindex){
							image = image.substring(0, lastindex);
						}
					}
				}
			}catch(Exception e){
				
			}
			values.put("image", image);
			
			values.put("startTime",isports.getStart_time());
			values.put("endTime",  isports.getEnd_time());
			// Every field is written here, zeros included, unlike the list overload, which skips
			// zero values.
			values.put("totalSconds", isports.getDuration()); //注意单位为秒
			values.put("distance", isports.getDistance());
			values.put("weekOfYear", isports.getWeek_year());
			values.put("runType",isports.getSport_type()); //运动类型
			values.put("dayOfWeek", isports.getDay_week());
			
			values.put("totalCalorie", isports.getKcal());
			values.put("street", isports.getPlace());  //街、路
			values.put("city", isports.getCity());
			values.put("monthOfYear", isports.getMonth_year());
			 

			values.put("maxHr", isports.getMax_hr());
			values.put("avgHr", isports.getAvg_hr());
			values.put("afbRate", isports.getAfb_rate());
			values.put("maxPitch", isports.getMax_pitch());
			values.put("avgPitch", isports.getAvg_pitch());
			
			values.put("avgSpeed", isports.getSpeed());
			
			values.put("fastestPace", isports.getFastest_pace()); //最快配速
			values.put("avgPace", isports.getAvg_pace());         //平均配速
			values.put("totalSteps", isports.getStep());
			values.put("year", isports.getYear());
			int numdays = isports.getDay_sport();
			if(numdays == 0)  numdays = getSportNumDays(isports.getStart_time());
			values.put("numDays", numdays);
			 
			values.put("sport_hr_type", isports.getSport_hr_type());
			values.put("device_sn", isports.getDevice_sn());
			values.put("platform",isports.getPlatform());
			values.put("synced", 1);    //服务器端获取的数据标记为已同步
			// insert is used directly, since the matching rows were just deleted. Any exception is
			// printed and swallowed, and no broadcast is sent.
			db.insert(DBNAME, null, values);
			  
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	  
	/**
	 * 获取某天的所有跑步纪录 
	 * @param date 日期
	 * @return
	 */
	public static ArrayList<SportRecord> getRecords(String date){
		// Returns the current user's runs whose date column equals the given string exactly, in no
		// set order. The string must be in the form DateUtil.strToDateshotYear produces. On error,
		// an empty or partial list is returned.
		ArrayList<SportRecord> sportRecords = new ArrayList<SportRecord>();
		Cursor cursor = null;
		try{
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			cursor = db.query(DBNAME, null, "uid = ? and date = ? ",  
					new String[]{PrefUtil.getUid(), date}, 
					null, null, null);
			while(cursor !=null && cursor.moveToNext()){
				SportRecord sportRecord = fromCursor(cursor);
				sportRecords.add(sportRecord);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return sportRecords;
	}
	
	/**
	 *  根据uuid 获取记录
	 * @param uuid
	 * @return
	 */
	public static SportRecord getRecordsByUUID(String uuid){
		// Looks up a run by uuid for any user and returns the first matching row, or null when
		// there is none or the query fails.
		SportRecord sportRecord = null;
		Cursor cursor = null;
		try{
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			cursor = db.query(DBNAME, null, "uuid = ? ",  
					new String[]{uuid}, 
					null, null, null);
			
			if(cursor ==null || !cursor.moveToNext()){
				return sportRecord;
			}
			
			// moveToNext already placed the cursor on the first row, so moveToFirst stays on that
			// same row.
			cursor.moveToFirst();
			sportRecord = fromCursor(cursor);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return sportRecord;
	}
	
	
	
	
	/**
	 * 所有距离超过100米的跑步纪录
	 * @return
	 */
	public static ArrayList<SportRecord> getAllRecords(){
		// Returns the current user's runs longer than 100 m, strictly, newest first. Each record
		// also carries how many such runs share its week and their total distance.
		ArrayList<SportRecord> sportRecords = new ArrayList<SportRecord>();
		
		SparseIntArray recordCountOfWeek = new SparseIntArray();
		SparseArray<Double> distanceOfWeek = new SparseArray<Double>();
		// weekKeys runs parallel to sportRecords, so index i in one list matches index i in the
		// other.
		ArrayList<Integer> weekKeys = new ArrayList<Integer>();
		 	
		Cursor cursor = null;
		try{
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			cursor = db.query(DBNAME, null, "uid = ? and distance > ? ",  
					new String[]{PrefUtil.getUid(), String.valueOf(100)}, 
					null, null, "startTime desc");
			while(cursor !=null && cursor.moveToNext()){
				SportRecord sportRecord = fromCursor(cursor);
				// Keyed by the week's year and week number, so equal week numbers of different years
				// stay apart.
				int weekOfYear = yearKey(weekYear(sportRecord.getYear(), sportRecord.getMonthOfYear(), sportRecord.getWeekOfYear()), sportRecord.getWeekOfYear());
				double distance = sportRecord.getDistance();
				sportRecords.add(sportRecord);
				weekKeys.add(weekOfYear);
				 
				// SparseIntArray.get returns 0 for a missing key, so a week seen for the first
				// time starts at 1.
				if(recordCountOfWeek.get(weekOfYear) == 0){
					recordCountOfWeek.put(weekOfYear, 1);
				}else{
					recordCountOfWeek.put(weekOfYear, recordCountOfWeek.get(weekOfYear) + 1);
				}
				
				if(distanceOfWeek.get(weekOfYear) == null){
					distanceOfWeek.put(weekOfYear, distance);
				}else{
					distanceOfWeek.put(weekOfYear, distanceOfWeek.get(weekOfYear) + distance);
				}
			}
		 
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		
		// The totals are set in a second pass, because each record needs the counts of every run
		// in its week, including runs that come later in the cursor.
		try {
			for(int i = 0; i < sportRecords.size(); i++){
				SportRecord sportRecord = sportRecords.get(i);
				sportRecord.setTotalRecordsOfWeek(recordCountOfWeek.get(weekKeys.get(i)));
				sportRecord.setTotalDistanceOfWeek(distanceOfWeek.get(weekKeys.get(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		recordCountOfWeek.clear();
		distanceOfWeek.clear();
		
		return sportRecords;
	}
	
	
	/**
	 * 按指定字段降序查询，取第一条纪录
	 */
	public static SportRecord getRecordByKeySort(String keySortWord){
		// Returns the current user's run with the largest value in the given column, or null when
		// there is none.
		SportRecord sportRecord = null;
		Cursor cursor = null;
		try{
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			cursor = db.query(DBNAME, 
					null, 
					"uid = ? ", 
					new String[]{PrefUtil.getUid()}, 
					null, 
					null,
					keySortWord + " desc"); //no group,,,orderby keySortWord
			
			if(cursor ==null || !cursor.moveToNext()){
				return sportRecord;
			}
			
			cursor.moveToFirst();
			sportRecord = fromCursor(cursor);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return sportRecord;
	}
	
	/**
	 * 获取 每周卡路里消耗纪录
	 * @return
	 */
	public static ArrayList<SportRecord> getRecordForWeekCalorie(){
		// Sums the calories of all the current user's runs per week, with no distance limit. It
		// returns one partial SportRecord per week, holding only uuid, week, year and the week's
		// calorie total.
		ArrayList<SportRecord> sportRecords = new ArrayList<SportRecord>();
		
		SparseArray<Double> calorieOfWeek = new SparseArray<Double>();
		SparseArray<SportRecord> firstRecordOfWeek = new SparseArray<SportRecord>();
		Cursor cursor = null;
		try{
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			cursor = db.query(DBNAME, null, "uid = ? ",  
					new String[]{PrefUtil.getUid()}, 
					null, null, "startTime desc");
			while(cursor !=null && cursor.moveToNext()){
				String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
				int weekOfYear = cursor.getInt(cursor.getColumnIndex("weekOfYear"));
				double totalCalorie = cursor.getDouble(cursor.getColumnIndex("totalCalorie"));
				int year = cursor.getInt(cursor.getColumnIndex("year"));
				int monthOfYear = cursor.getInt(cursor.getColumnIndex("monthOfYear"));
				
				// Only uuid, week and year are filled in; the other fields keep their defaults.
				SportRecord sportRecord = new SportRecord();
				sportRecord.setUuid(uuid);
				sportRecord.setWeekOfYear(weekOfYear);
				sportRecord.setYear(year);
				weekOfYear = yearKey(weekYear(year, monthOfYear, weekOfYear), weekOfYear);
				
				// Keyed by year and week number, so the same week number in different years stays
				// apart.
				if(calorieOfWeek.get(weekOfYear) == null){
					calorieOfWeek.put(weekOfYear, totalCalorie);
				}else{
					calorieOfWeek.put(weekOfYear, MathUtil.add(calorieOfWeek.get(weekOfYear), totalCalorie));
				}
				
				// Rows arrive newest first, so the record kept for each week is that week's latest
				// run.
				if(firstRecordOfWeek.get(weekOfYear) ==null){
					firstRecordOfWeek.put(weekOfYear, sportRecord);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		
		//合并
		int length = firstRecordOfWeek.size();
		// SparseArray keys iterate in ascending order, so the result is sorted by year and week
		// number, oldest first.
		for(int i = 0; i < length; i++){
			int weekOfYear = firstRecordOfWeek.keyAt(i);
			SportRecord sportRecord = firstRecordOfWeek.get(weekOfYear);
			sportRecord.setTotalCalorieOfWeek(calorieOfWeek.get(weekOfYear));
			sportRecords.add(sportRecord);
		}
		
		return sportRecords;
	}
	
	
	/**
	 * 获取 每月卡路里消耗纪录
	 * @return
	 */
	public static ArrayList<SportRecord> getRecordForMonthCalorie(){
		// Sums calories per month, in the same way as the weekly version. Months need no weekYear
		// adjustment, so the key is simply year times 100 plus the month; for example, March 2024
		// gives 202403.
		ArrayList<SportRecord> sportRecords = new ArrayList<SportRecord>();
		
		SparseArray<Double> calorieOfMonth = new SparseArray<Double>();
		SparseArray<SportRecord> firstRecordOfMonth = new SparseArray<SportRecord>();
		Cursor cursor = null;
		try{
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			cursor = db.query(DBNAME, null, "uid = ? ",  
					new String[]{PrefUtil.getUid()}, 
					null, null, "startTime desc");
			while(cursor !=null && cursor.moveToNext()){
				String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
				int monthOfYear = cursor.getInt(cursor.getColumnIndex("monthOfYear"));
				double totalCalorie = cursor.getDouble(cursor.getColumnIndex("totalCalorie"));
				int year = cursor.getInt(cursor.getColumnIndex("year"));
				 
				
				SportRecord sportRecord = new SportRecord();
				sportRecord.setUuid(uuid);
				sportRecord.setMonthOfYear(monthOfYear);
				sportRecord.setYear(year);
				monthOfYear = yearKey(year, monthOfYear);
				
				if(calorieOfMonth.get(monthOfYear) == null){
					calorieOfMonth.put(monthOfYear, totalCalorie);
				}else{
					calorieOfMonth.put(monthOfYear, MathUtil.add(calorieOfMonth.get(monthOfYear), totalCalorie));
				}
				
				// The first record kept per month is that month's newest run, because the query
				// sorts by startTime descending.
				if(firstRecordOfMonth.get(monthOfYear) ==null){
					firstRecordOfMonth.put(monthOfYear, sportRecord);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		
		//合并
		int length = firstRecordOfMonth.size();
		// The keys come out in ascending order, so the months are listed oldest first.
		for(int i = 0; i < length; i++){
			int monthOfYear = firstRecordOfMonth.keyAt(i);
			SportRecord sportRecord = firstRecordOfMonth.get(monthOfYear);
			sportRecord.setTotalCalorieOfMonth(calorieOfMonth.get(monthOfYear));
			sportRecords.add(sportRecord);
		}
		
		return sportRecords;
	}
	
	
	/**
	 * 根据周 , 获取当前周的运动总量
	 * @param weekOfYear  当前周
	 * @return 运动总时间 (seconds), 运动总距离, 运动总量 kcal
	 */
	public static double[] getTotalParamsByWeek(int weekOfYear){
		// Returns three values: total seconds, total distance and total calories for one week
		// number. All three are 0 when no row matches or the query fails.
		int totalDuration = 0;
		double totalDistance = 0;
		double totalCalorie = 0;
 		
		// The latest week of this number that is not in the future: this year's, or last year's for a
		// number above the current week. Rows of the same week number of other years are skipped.
		int year = weekYear(DateHepler.getYear(), DateHepler.getMonthOfYear(), DateHepler.getWeekOfYear());
		// For example, in week 10, asking for week 40 means last year's week 40, since this year's
		// has not happened yet.
		if(weekOfYear > DateHepler.getWeekOfYear()){
			year--;
		}
		Cursor cursor = null;
		try{
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			cursor = db.query(DBNAME, null, "uid = ? and weekOfYear = ? ",  
					new String[]{PrefUtil.getUid(),weekOfYear + ""}, 
					null, null, null);
			while(cursor !=null && cursor.moveToNext()){
				// The SQL query matches only the week number, so rows from other years are dropped
				// here by comparing their week's year.
				if(weekYear(cursor.getInt(cursor.getColumnIndex("year")), cursor.getInt(cursor.getColumnIndex("monthOfYear")), weekOfYear) != year){
					continue;
				}
				int duration = cursor.getInt(cursor.getColumnIndex("totalSconds"));
				totalDuration += duration;
				
				double distance = cursor.getDouble(cursor.getColumnIndex("distance"));
				totalDistance += distance;
				
				double calorie = cursor.getDouble(cursor.getColumnIndex("totalCalorie"));
				// Calories are summed through MathUtil.add with the argument 2, while duration and
				// distance use plain addition.
				totalCalorie = MathUtil.add(totalCalorie, calorie, 2);   //获取总卡路里
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		 
		 double[] params = new double[3];
		 params[0] = totalDuration;
		 params[1] = totalDistance;
		 params[2] = totalCalorie;
		 
		 return params; 
	}
	
	
	
	/**
	 * 根据月 , 获取当前月的运动总量
	 * @param monthOfYear  当前月
	 * @return 运动总时间 (seconds), 运动总距离, 运动总量 kcal
	 */
	public static double[] getTotalParamsByMonth(int monthOfYear){
		// Returns total seconds, distance and calories for one month number, in the same layout as
		// getTotalParamsByWeek.
		int totalDuration = 0;
		double totalDistance = 0;
		double totalCalorie = 0;
 		
		// The latest month of this number that is not in the future: this year's, or last year's for
		// a month above the current one.
		int year = DateHepler.getYear();
		// For example, in March, asking for month 11 sums last November. Here the year filter is
		// done in SQL, not in the loop.
		if(monthOfYear > DateHepler.getMonthOfYear()){
			year--;
		}
		Cursor cursor = null;
		try{
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			cursor = db.query(DBNAME, null, "uid = ? and monthOfYear = ? and year = ? ",  
					new String[]{PrefUtil.getUid(),monthOfYear + "", year + ""}, 
					null, null, null);
			while(cursor !=null && cursor.moveToNext()){
				int duration = cursor.getInt(cursor.getColumnIndex("totalSconds"));
				totalDuration += duration;
				
				double distance = cursor.getDouble(cursor.getColumnIndex("distance"));
				totalDistance += distance;
				
				double calorie = cursor.getDouble(cursor.getColumnIndex("totalCalorie"));
				totalCalorie = MathUtil.add(totalCalorie, calorie, 2);   //获取总卡路里
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		 
		 double[] params = new double[3];
		 params[0] = totalDuration;
		 params[1] = totalDistance;
		 params[2] = totalCalorie;
		 
		 return params; 
	}
	
	
	/**
	 * 获取当前运动记录的数量
	 */
	public static int getCount(){
		// Counts the current user's rows, returning 0 when there are none or the query fails.
		int count = 0;
		
		Cursor cursor = null;
		try{
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			cursor = db.query(DBNAME, null, "uid = ? ",  
					new String[]{PrefUtil.getUid()}, 
					null, null, null);
			
			if(cursor !=null && cursor.moveToNext()){
				count = cursor.getCount();
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return count;
	}
	
	
	public static ArrayList<SportRecord> getTodayRecords(){
		// The current time in seconds goes through the same date conversion the writers apply to
		// startTime, so today's list means runs that started today.
		String date = DateUtil.strToDateshotYear(((System.currentTimeMillis() / 1000) + ""));
		return getRecords(date);
	}
	
	/**
	 * Returns the uuid of the current user's run with the latest startTime, or null when there is
	 * none.
	 */
	public static String getLastUuid(){
		String uuid = null;
		Cursor cursor  = null;
		try{
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			cursor = db.query(DBNAME, null, "uid = ? ", 
					new String[]{PrefUtil.getUid()}, null, null, 
					"startTime desc");
			if(cursor !=null && cursor.moveToNext()){
				cursor.moveToFirst();
				uuid = cursor.getString(cursor.getColumnIndex("uuid"));
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return uuid;
	}
	
	
	
	/**
	 * Key for a week or month number that also holds the year, so equal numbers of different
	 * years stay apart.
	 */
	private static int yearKey(int year, int numberOfYear){
		// The number must stay below 100 for keys to stay unique. For example, yearKey(2023, 52) =
		// 202352.
		return year * 100 + numberOfYear;
	}
	
	/**
	 * The year a week belongs to: December days in week 1 belong to the next year's first week,
	 * January days in week 52 or 53 to the last week of the year before.
	 */
	private static int weekYear(int year, int monthOfYear, int weekOfYear){
		// For example, weekYear(2024, 12, 1) is 2025 and weekYear(2021, 1, 53) is 2020. Any other
		// case keeps the given year.
		if(weekOfYear == 1 && monthOfYear == 12){
			return year + 1;
		}
		if(weekOfYear > 50 && monthOfYear == 1){
			return year - 1;
		}
		return year;
	}
	
	/**
	 * 获取累计运动天数
	 * @return
	 */
	private static int getSportNumDays(long startTime){
		
		// The count is read from UserInfo and is not written back here. A run on a new calendar
		// day adds one to it.
		UserInfo userInfo = UserInfo.getUserInfo();
		long sport_last_time = userInfo.getSport_last_time();
		int sport_days = userInfo.getSport_days();
		
		String currentdate = DateUtil.strToDateshotYear(startTime + "");
		String  lastdate = DateUtil.strToDateshotYear(sport_last_time + "");
		// For example, with sport_days 7 and the last sport yesterday, this returns 8. If the last
		// sport was on the same date, it returns 7.
		if(!currentdate.equals(lastdate)){  // 与上次运动不在同一天时累加
			 sport_days += 1;
		}
		return sport_days;
	}
	
	
	/**
	 * 根据手环序列号， 获取跑步纪录
	 * @param device_sn  手环序列号
	 * @return
	 */
	public static ArrayList<SportRecord> getRecordsByDevice(String device_sn){
		// Returns the current user's runs recorded with the given device serial, newest first.
		ArrayList<SportRecord> sportRecords = new ArrayList<SportRecord>();
		Cursor cursor = null;
		try{
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			cursor = db.query(DBNAME, null, "uid = ? and device_sn = ? ",  
					new String[]{PrefUtil.getUid(), device_sn}, 
					null, null, "startTime desc");
			while(cursor !=null && cursor.moveToNext()){
				SportRecord sportRecord = fromCursor(cursor);
				sportRecords.add(sportRecord);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return sportRecords;
	}
	
	/**
	 * 获取最好配速的运动
	 * @return
	 */
	public static SportRecord getBestPaceSportRecord(){
		// Returns the current user's run with the smallest positive fastestPace. Rows with 0 are
		// left out, because 0 means no value was set. Returns null when no run qualifies.
		SportRecord sportRecord = null;
		Cursor cursor = null;
		try{
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			cursor = db.query(DBNAME, null, "uid = ? and fastestPace > ?",  
					new String[]{PrefUtil.getUid(), "0"}, 
					null, null, "fastestPace asc");
			if(cursor ==null || !cursor.moveToNext()){ //no record
				return sportRecord;
			}
			cursor.moveToFirst();  
			sportRecord = fromCursor(cursor);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return sportRecord;
	}
	
	/**
	 * 获取未同步的运动
	 * @return  未同步运动的 uuid 列表
	 */
	public static ArrayList<String> getUnSyncedSports(){
		// Lists the uuids of the current user's rows with synced = 0. Each uuid appears once, even
		// when several rows share it.
		ArrayList<String> sportModels = new ArrayList<String>();
		Cursor cursor = null;
		 
		try {
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			cursor = db.query(DBNAME,null, 
			               "uid = ? and synced = ? ",
					new String[] {PrefUtil.getUid(),String.valueOf(0)},
					null, null, null);
			
			while(null != cursor && cursor.moveToNext()){
				String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
				// uuid has no unique constraint, so duplicate rows are removed here by a linear
				// search of the list.
				if(!sportModels.contains(uuid)){
			          sportModels.add(uuid);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		
		return sportModels;
		 
	}
	
	
	/**
	 * Sets the given columns on the current user's row with this uuid. The keys and values are
	 * paired by position through DbValuesHelper.
	 */
	public static void update(String sport_id,String[] keys,Object[] new_values){
		ContentValues values = DbValuesHelper.getUpdateValues(keys,new_values);
		SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
		db.update(DBNAME, values,  "uid = ? and uuid = ? ", new String[] {PrefUtil.getUid(),sport_id});
	}
	
	
	
	/**
	 * Deletes only the current user's rows with this uuid.
	 */
	public static void deleteRecord(String uuid){
		SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
		db.delete(DBNAME, "uid = ? and uuid = ? ", 
				new String[]{PrefUtil.getUid(),uuid});
	}
	
	/**
	 * 从当前游标位置读取一条运动纪录
	 */
	public static SportRecord fromCursor(Cursor cursor){
		// Reads the row the cursor is on now, so the caller must have moved the cursor onto a row
		// first. The id, synced and mac columns are not read.
		if(cursor == null) return null;
		
		String uid = cursor.getString(cursor.getColumnIndex("uid"));
		String date = cursor.getString(cursor.getColumnIndex("date"));
		String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
		long startTime = cursor.getLong(cursor.getColumnIndex("startTime"));
		long endTime = cursor.getLong(cursor.getColumnIndex("endTime"));
		int totalSconds = cursor.getInt(cursor.getColumnIndex("totalSconds"));
		double distance = cursor.getDouble(cursor.getColumnIndex("distance"));
		int weekOfYear = cursor.getInt(cursor.getColumnIndex("weekOfYear"));
		int runType = cursor.getInt(cursor.getColumnIndex("runType"));
		int dayOfWeek = cursor.getInt(cursor.getColumnIndex("dayOfWeek"));
		double totalCalorie = cursor.getDouble(cursor.getColumnIndex("totalCalorie"));
		String street = cursor.getString(cursor.getColumnIndex("street"));
		String city = cursor.getString(cursor.getColumnIndex("city"));
		int monthOfYear = cursor.getInt(cursor.getColumnIndex("monthOfYear"));
		int maxHr = cursor.getInt(cursor.getColumnIndex("maxHr"));
		int avgHr = cursor.getInt(cursor.getColumnIndex("avgHr"));
		int afbRate = cursor.getInt(cursor.getColumnIndex("afbRate"));
		int maxPitch = cursor.getInt(cursor.getColumnIndex("maxPitch"));
		int avgPitch = cursor.getInt(cursor.getColumnIndex("avgPitch"));
		double avgSpeed = cursor.getDouble(cursor.getColumnIndex("avgSpeed"));
		int fastestPace = cursor.getInt(cursor.getColumnIndex("fastestPace"));
		int avgPace = cursor.getInt(cursor.getColumnIndex("avgPace"));
		int totalSteps = cursor.getInt(cursor.getColumnIndex("totalSteps"));
		int year = cursor.getInt(cursor.getColumnIndex("year"));
		int numDays = cursor.getInt(cursor.getColumnIndex("numDays"));
		int sport_hr_type = cursor.getInt(cursor.getColumnIndex("sport_hr_type"));
		String device_sn = cursor.getString(cursor.getColumnIndex("device_sn"));
		int platform = cursor.getInt(cursor.getColumnIndex("platform"));
		String image = cursor.getString(cursor.getColumnIndex("image"));
		
		SportRecord sportRecord = new SportRecord(uid, date, uuid, startTime, endTime, totalSconds, distance, weekOfYear,
				runType, dayOfWeek, totalCalorie, street, city, monthOfYear, totalSteps, maxHr, avgHr, maxPitch,
				avgPitch, avgSpeed, fastestPace, avgPace);
		sportRecord.setAfbRate(afbRate);
		sportRecord.setYear(year);
		sportRecord.setNumDays(numDays);
		sportRecord.setSport_hr_type(sport_hr_type);
		sportRecord.setDevice_sn(device_sn);
		sportRecord.setPlatform(platform);
		sportRecord.setImage(image);
		return sportRecord;
	}
	
	 
	/**
	 * 创建运动纪录表
	 */
	public static void createTable(SQLiteDatabase db){
	 
		// id is the table's only unique key. Since uuid is not unique, the writers look rows up by
		// uuid and can leave several rows with the same uuid.
		StringBuilder sb = new StringBuilder();
		// "if not exists" makes repeated calls harmless, but it also means a table that already
		// exists does not get new columns added here.
		sb.append("create table if not exists ").append(DBNAME);
		sb.append("(id INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append("uid varchar(10),");  //用户ID
		sb.append("date varchar(10),"); //日期
		sb.append("uuid varchar(10),");//记录ID
		sb.append("image text,");
		sb.append("startTime long,");//起始时间
		sb.append("endTime long,");//终点时间
		sb.append("totalSconds integer,");//用时
		sb.append("distance double,");//距离
		sb.append("weekOfYear integer,");
		sb.append("runType integer,");
		sb.append("dayOfWeek integer,");
		sb.append("totalCalorie double,");
		sb.append("street varchar(20),");
		sb.append("city varchar(20),");
		sb.append("monthOfYear integer,");
		
		sb.append("maxHr integer,");
		sb.append("avgHr integer,");
		sb.append("afbRate integer,");
		
		sb.append("maxPitch integer,");
		sb.append("avgPitch integer,");
		sb.append("avgSpeed double,");//平均时速
		
		sb.append("fastestPace integer,");
		sb.append("avgPace integer,");
		sb.append("totalSteps integer,");
		sb.append("year integer," ); //所处年
		sb.append("numDays integer," ); //累计运动天数
		sb.append("sport_hr_type integer," ); //运动过程中数据来源
		sb.append("device_sn varchar(20)," );  //手环序列号
		sb.append("platform integer," );  //运动数据来源平台
		sb.append("synced integer," );  //标记是否已经同步
		sb.append("mac varchar(20))" );
		 
		
		db.execSQL(sb.toString());
	}
	
	/**
	 * Drops the table with all its runs; createTable must run again before the table can be used.
	 */
	public static void deletAllTables(SQLiteDatabase db){
		db.execSQL("drop table if exists " + DBNAME);
	}
}
