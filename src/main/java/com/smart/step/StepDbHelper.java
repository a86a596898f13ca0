package com.smart.step;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.smart.db.ISqliteDataBase;
import com.smart.util.PrefUtil;

import java.util.ArrayList;

/**
 * Stores the walks of StepService in stepinfo, one row per walk of a user, keyed by its start
 * time. The positions come from the phone's GPS fixes (GpsDbHelper) nearest to start and end.
 */
public class StepDbHelper {

	private static final String DBNAME = "stepinfo";

	/**
	 * Updates the row of this walk, or inserts it the first time.
	 */
	public static void save(Step step) {
		double[] start = GpsDbHelper.getLatLng(step.startTime);
		double[] end = GpsDbHelper.getLatLng(step.endTime);
		String uid = PrefUtil.getUid();
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("startTime", step.startTime);
		values.put("endTime", step.endTime);
		values.put("count", step.count);
		values.put("startLat", null == start ? 0 : start[0]);
		values.put("startLng", null == start ? 0 : start[1]);
		values.put("endLat", null == end ? 0 : end[0]);
		values.put("endLng", null == end ? 0 : end[1]);
		SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
		int n = db.update(DBNAME, values, "uid = ? and startTime = ? ", new String[] { uid, String.valueOf(step.startTime) });
		if (n < 1) {
			db.insert(DBNAME, null, values);
		}
	}

	/**
	 * The current user's walks that started at or after fromTime (seconds), oldest first.
	 */
	public static ArrayList<Step> getSteps(long fromTime) {
		ArrayList<Step> list = new ArrayList<Step>();
		Cursor cursor = null;
		try {
			cursor = ISqliteDataBase.getSqLiteDatabase().query(DBNAME, null, "uid = ? and startTime >= ? ",
					new String[] { PrefUtil.getUid(), String.valueOf(fromTime) }, null, null, "startTime");
			while (null != cursor && cursor.moveToNext()) {
				Step step = new Step();
				step.count = cursor.getInt(cursor.getColumnIndex("count"));
				step.startTime = cursor.getLong(cursor.getColumnIndex("startTime"));
				step.endTime = cursor.getLong(cursor.getColumnIndex("endTime"));
				step.startLat = cursor.getDouble(cursor.getColumnIndex("startLat"));
				step.startLng = cursor.getDouble(cursor.getColumnIndex("startLng"));
				step.endLat = cursor.getDouble(cursor.getColumnIndex("endLat"));
				step.endLng = cursor.getDouble(cursor.getColumnIndex("endLng"));
				list.add(step);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) cursor.close();
		}
		return list;
	}

	public static void createTable(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("create table if not exists ").append(DBNAME);
		sb.append("(id INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append("uid varchar(10),");
		sb.append("startTime long,");
		sb.append("endTime long,");
		sb.append("count Integer,");
		sb.append("startLat double,");
		sb.append("startLng double,");
		sb.append("endLat double,");
		sb.append("endLng double)");
		db.execSQL(sb.toString());
	}

	public static void deletAllTables(SQLiteDatabase db) {
		db.execSQL("drop table if exists " + DBNAME);
	}
}
