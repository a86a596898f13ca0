/*
 * Reads and writes the personal-records table in SQLite, and every read filters by the uid from
 * PrefUtil. Three row kinds share the table: distance-class rows (type 1 to 4) holding a best
 * time, per-run rows (type 0) keyed by uuid holding that run's best figures, and a history row
 * (type 100) per user holding overall bests. Writes update first and insert only when nothing
 * matched, because the table's only key is the autoincrement id, so insert or replace alone would
 * add duplicate rows. saveTopSingleRecord reads the history row before deciding what to write.
 */
package com.smart.sport;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.smart.db.ISqliteDataBase;
import com.smart.sport_data_to_server.ITopRecord;
import com.smart.util.ILog;
import com.smart.util.PrefUtil;
import com.utils.lib.ss.common.MathUtil;

import java.util.List;

public class TopSingleRecordDbHelper {

	private final static String DBNAME = "topsinglerecordinfo";

	/**
	 * Keeps one row per user and class: the update rewrites the uuid and time of an existing row
	 * without comparing them to the stored time, and a new row is added only when none matched.
	 */
	public static void saveMalaSongRecord(String uuid, int totalSeconds, int type) {

		ContentValues values = new ContentValues();
		String uid = PrefUtil.getUid();
		values.put("uid", uid);
		values.put("uuid", uuid);
		values.put("totalSeconds", totalSeconds);
		values.put("type", type);
		
		SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
		int row = db.update(DBNAME, values, "uid = ? and type = ? " ,
				new String[] { uid, type + "" });

		if (row < 1) {
			db.replace(DBNAME, null, values);
		}
	}

	/**
	 * Merges one finished run into the records. Speed is distance over runningTime, converted from
	 * m/s to km/h; for example, 10000 m in 3000 s is about 3.33 m/s, or 12 km/h. A positive pace
	 * beats a stored 0, since 0 means no pace yet.
	 */
	public static void saveTopSingleRecord(String uuid, int runningTime,
			double distance, int fastPace, int avgPace) {
		/* 小时速度 */
		double speed = MathUtil.divide(distance, runningTime);
		double kmh_speed = MathUtil.meterPerSecond2KmPerHour(speed);
		
		// 历史记录
		TopSingleRecord topSingleRecord = getHistoryTopSingleRecord();
		ContentValues values = new ContentValues();
		values.put("uid", PrefUtil.getUid());
		values.put("uuid", uuid);
		values.put("type", 0);
		
		// First record for this user: the same values are inserted twice, first as this run's
		// type-0 row and then, with type switched to 100 and totalSeconds set, as the history row.
		if (null == topSingleRecord) {
			/* 添加新纪录 */
			values.put("maxTime", runningTime);
			values.put("maxDistance", distance);
			values.put("maxPace", fastPace);
			values.put("maxAvgPace", avgPace);
			values.put("maxAvgSpeed", kmh_speed);
			
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			db.insert(DBNAME, null, values);
			
			values.put("type", 100);
			values.put("totalSeconds", runningTime);
			
			db.insert(DBNAME, null, values);
		} else {

			// The longest time to beat is read from the history row's totalSeconds, not its
			// maxTime; it is rewritten only when a longer run arrives.
			int maxTime = topSingleRecord.getTotalSeconds();
			double maxDistance = topSingleRecord.getMaxDistance();
			int maxPace = topSingleRecord.getMaxPace();
			int maxAvgPace = topSingleRecord.getMaxAvgPace();
			double maxAvgSpeed = topSingleRecord.getMaxAvgSpeed();
			
			ILog.e("TOP", maxTime + "  " + maxDistance +"  " + maxPace +"  " + maxAvgPace +"  " + maxAvgSpeed);
			
			// changed tracks only the time, so totalSeconds on the history row moves only with a
			// longer run. For example, a stored pace of 280 and a new pace of 260 puts only
			// maxPace.
			boolean changed = false;
			if (runningTime > maxTime) {
				values.put("maxTime", runningTime);
				changed = true;
			}
			
			if (distance > maxDistance) {
				values.put("maxDistance", distance);
			}
			
			if (fastPace > 0 && (fastPace < maxPace || maxPace == 0)) {
				values.put("maxPace", fastPace);
			}
			
			if(avgPace > 0 && (avgPace < maxAvgPace || maxAvgPace == 0)){
				values.put("maxAvgPace", avgPace);
			}

			if(kmh_speed > maxAvgSpeed){
				values.put("maxAvgSpeed", kmh_speed);
			}
			
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			int size = values.size();
			// only uid, uuid and type set means nothing was beaten
			if(3 != size){
				// The type-0 row for this uuid receives only the beaten fields, so its other
				// columns keep their values; this match uses uuid and type without uid.
				int row = db.update(DBNAME, values, "uuid = ? and type = ? " ,
						new String[] { uuid, "0" });
				if (row < 1) {
					db.insert(DBNAME, null, values);
				}
				
				// The same values, relabeled as type 100, update the history row, which also takes
				// this run's uuid; if no history row matches, one is added.
				values.put("type", 100);
				if(changed){
					values.put("totalSeconds", runningTime);
				}
				row = db.update(DBNAME, values, "uid = ? and type = ? " ,
					new String[] { PrefUtil.getUid(), "100" });
				if (row < 1) {
					db.replace(DBNAME, null, values);
				}
			} 
		}
	}

	/**
	 * Merges records downloaded from the server in one transaction, so an exception rolls back the
	 * whole batch; the exception is printed and not rethrown. Zero-valued fields are left out so
	 * that an update never overwrites a stored figure with 0. Rows match on the current user's uid
	 * plus each record's sport id and type, while the uid column written comes from the record
	 * itself.
	 */
	public static void saveDataFromServer(List<ITopRecord> list) {
		int type = 0;
		String uuid = null;
		int totalSeconds = 0;
		int maxTime = 0;
		double maxDistance = 0;
		int maxPace = 0;
		int maxAvgPace = 0;
		double maxAvgSpeed = 0;
		
		// An empty list opens no transaction and writes nothing.
		if (list.size() != 0) {
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			db.beginTransaction();
			try {
				for (ITopRecord mpnt : list) {
					ContentValues values = new ContentValues();
					values.put("uid", mpnt.getUid());
					uuid = mpnt.getSport_id();
					values.put("uuid", mpnt.getSport_id());
					totalSeconds = mpnt.getTotal_time();
					maxTime = mpnt.getMax_duration();
					maxDistance = mpnt.getMax_distance();
					maxPace = mpnt.getFastest_pace();
					maxAvgPace = mpnt.getFastest_avg_pace();
					maxAvgSpeed = mpnt.getHighest_avg_speed();

					if(0 != totalSeconds){
						values.put("totalSeconds", totalSeconds);
					}
					
					type = mpnt.getType();
					values.put("type", type);
					
					if(0 != maxTime){
						values.put("maxTime", maxTime);
					}
					
					if(0 != maxDistance){
						values.put("maxDistance", maxDistance);
					}
					
					if(0 != maxPace){
						values.put("maxPace", maxPace);
					}
					
					if(0 != maxAvgPace){
						values.put("maxAvgPace", maxAvgPace);
					}
					
					if(0 != maxAvgSpeed){
						values.put("maxAvgSpeed", maxAvgSpeed);
					}

					int row = db.update(DBNAME, values, "uid = ? and uuid = ? and type = ? " ,
							new String[] { PrefUtil.getUid(), uuid, String.valueOf(type) });
					if (row < 1) {
						db.insert(DBNAME, null, values);
					}
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}
	
	/**
	 * Of this user's type-0 rows sorted by maxDistance descending, the first is the longest.
	 * Returns null when there are none or the query fails.
	 */
	public static TopSingleRecord getMaxDistanceRecord(){
		Cursor cursor = null;
		TopSingleRecord record = null;
		try {
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			cursor = db.query(DBNAME, null,
					"uid = ? and type = ? ", 
					new String[] { PrefUtil.getUid(), String.valueOf(0) }, null, null, "maxDistance desc");
			
			// moveToNext on a fresh cursor lands on the first row, so the moveToFirst after it
			// does not move it.
			if (cursor != null && cursor.moveToNext()) {
				cursor.moveToFirst();
				record = fromCursor(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return record;
	}
	
	/**
	 * Same pattern ordered by maxTime, so the first row is the longest run.
	 */
	public static TopSingleRecord getMaxDurationRecord(){
		Cursor cursor = null;
		TopSingleRecord record = null;
		try {
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			cursor = db.query(DBNAME, null,
					"uid = ? and type = ? ", 
					new String[] { PrefUtil.getUid(), String.valueOf(0) }, null, null, "maxTime desc");
			
			if (cursor != null && cursor.moveToNext()) {
				cursor.moveToFirst();
				record = fromCursor(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return record;
	}
	
	/**
	 * Rows with no pace (maxPace 0) are excluded, and the descending order puts the smallest pace
	 * last, which moveToLast picks. For example, paces 300, 280 and 320 sort as 320, 300, 280, and
	 * 280 is returned.
	 */
	public static TopSingleRecord getFastPaceRecord(){
		Cursor cursor = null;
		TopSingleRecord record = null;
		try {
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			cursor = db.query(DBNAME, null,
					"uid = ? and type = ? and maxPace > ? ", 
					new String[] { PrefUtil.getUid(), String.valueOf(0), "0" }, null, null, "maxPace desc");
			
			if (cursor != null && cursor.moveToNext()) {
				cursor.moveToLast();
				record = fromCursor(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return record;
	}
	
	/**
	 * Same merge as the list-only overload, matching each record by its own sport id.
	 */
	public static void saveDataFromServer(String uuid, List<ITopRecord> list) {
		int type = 0;
		int totalSeconds = 0;
		int maxTime = 0;
		double maxDistance = 0;
		int maxPace = 0;
		int maxAvgPace = 0;
		double maxAvgSpeed = 0;
		
		if (list.size() != 0) {
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			db.beginTransaction();
			try {
				for (ITopRecord mpnt : list) {
					ContentValues values = new ContentValues();
					values.put("uid", mpnt.getUid());
					values.put("uuid", mpnt.getSport_id());
					totalSeconds = mpnt.getTotal_time();
					maxTime = mpnt.getMax_duration();
					maxDistance = mpnt.getMax_distance();
					maxPace = mpnt.getFastest_pace();
					maxAvgPace = mpnt.getFastest_avg_pace();
					maxAvgSpeed = mpnt.getHighest_avg_speed();

					type = mpnt.getType();
					values.put("type", type);
					
					if(0 != totalSeconds){
						values.put("totalSeconds", totalSeconds);
					}
					
					if(0 != maxTime){
						values.put("maxTime", maxTime);
					}
					
					if(0 != maxDistance){
						values.put("maxDistance", maxDistance);
					}
					
					if(0 != maxPace){
						values.put("maxPace", maxPace);
					}
					
					if(0 != maxAvgPace){
						values.put("maxAvgPace", maxAvgPace);
					}
					
					if(0 != maxAvgSpeed){
						values.put("maxAvgSpeed", maxAvgSpeed);
					}

					int row = db.update(DBNAME, values, "uid = ? and uuid = ? and type = ? " ,
							new String[] { PrefUtil.getUid(), mpnt.getSport_id() + "", type + "" });
					if (row < 1) {
						db.insert(DBNAME, null, values);
					}
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}
	
	/**
	 * The history row is the type-100 row, found through the totalSeconds > 0 filter of
	 * getTopSingleRecord.
	 */
	public static TopSingleRecord getHistoryTopSingleRecord(){
		return getTopSingleRecord(100);
	}

	/**
	 * True when this user has at least one row with the given uuid and type; false when nothing
	 * matches or the query fails.
	 */
	public static boolean exist(String uuid, int type) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			cursor = db.query(DBNAME, null,
					"uid = ? and uuid = ? and type = ? ", 
					new String[] { PrefUtil.getUid(), uuid, String.valueOf(type) }, null, null, null);
			
			if (cursor != null && cursor.getCount() > 0) {
				return true;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return false;
	}
	
	/**
	 * Returns the row with the lowest positive totalSeconds for this type and user, which for a
	 * distance class is the fastest time; rows with 0 seconds are skipped.
	 */
	public static TopSingleRecord getTopSingleRecord(int type) {
		Cursor cursor = null;
		TopSingleRecord record = null;
		try {
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			cursor = db.query(DBNAME, null,
					"uid = ? and type = ? and totalSeconds > ? ", 
					new String[] { PrefUtil.getUid(),String.valueOf(type), "0" }, null, null, "totalSeconds asc");
			
			if (cursor != null && cursor.moveToNext()) {
				cursor.moveToFirst();
				record = fromCursor(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return record;
	}
	
	/**
	 * Finds the type-0 per-run row for one uuid, or null if that run set no record.
	 */
	public static TopSingleRecord getTopSingleRecord(String uuid) {
		Cursor cursor = null;
		TopSingleRecord record = null;
		try {
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			cursor = db.query(DBNAME, null,
					"uid = ? and uuid = ? and type = ? ", 
					new String[] { PrefUtil.getUid(), uuid, String.valueOf(0) }, null, null, "totalSeconds asc");
					
			if (cursor != null && cursor.moveToNext()) {
				cursor.moveToFirst();
				record = fromCursor(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return record;
	}

	/**
	 * Reads the row the cursor is on by column name, so the query must select every column, as the
	 * null projections here do.
	 */
	public static TopSingleRecord fromCursor(Cursor cursor) {

		String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
		int totalSeconds = cursor.getInt(cursor.getColumnIndex("totalSeconds"));
		int type = cursor.getInt(cursor.getColumnIndex("type"));

		int maxTime = cursor.getInt(cursor.getColumnIndex("maxTime"));
		double maxDistance = cursor.getDouble(cursor.getColumnIndex("maxDistance"));
		int maxPace = cursor.getInt(cursor.getColumnIndex("maxPace"));
		int maxAvgPace = cursor.getInt(cursor.getColumnIndex("maxAvgPace"));
		double maxAvgSpeed = cursor.getDouble(cursor.getColumnIndex("maxAvgSpeed"));
		
		TopSingleRecord entity = new TopSingleRecord(uuid, totalSeconds, type, maxTime, maxDistance, maxPace, maxAvgPace, maxAvgSpeed);
		return entity;
	}

	/**
	 * 创建表
	 * 
	 * @param db
	 */
	public static void createTable(SQLiteDatabase db) {
		// Column names must match the keys used in ContentValues and fromCursor; "if not exists"
		// makes repeat calls leave an existing table as it is.
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("create table if not exists " + DBNAME);
		sqlBuilder.append("(id INTEGER PRIMARY KEY AUTOINCREMENT,");
		sqlBuilder.append("uid varchar(10),");
		sqlBuilder.append("uuid varchar(20),");
		sqlBuilder.append("totalSeconds Integer,");
		sqlBuilder.append("type Integer,");
		sqlBuilder.append("maxTime Integer,");
		sqlBuilder.append("maxDistance double,");
		sqlBuilder.append("maxPace Integer,");
		sqlBuilder.append("maxAvgPace Integer,");
		sqlBuilder.append("maxAvgSpeed double,");
		sqlBuilder.append("macs varchar(20))");
		db.execSQL(sqlBuilder.toString());
	}

	/**
	 * 删除表
	 * 
	 * @param db
	 */
	public static void deletAllTables(SQLiteDatabase db) {
		// Drops the table with its data; createTable must run again before any other method here
		// is used.
		db.execSQL("drop table if exists " + DBNAME);
	}
}
