package com.smart.step;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.smart.db.ISqliteDataBase;

/**
 * The phone's own GPS fixes (LocalGpsHelp) in gpsinfo: time in seconds and position, used to place
 * the walks of StepDbHelper.
 */
public class GpsDbHelper {

	private static final String DBNAME = "gpsinfo";

	/**
	 * A fix further than this from the asked time (seconds) does not count as a position at it.
	 */
	private static final long MAX_GAP = 10 * 60;

	public static void add(long time, double latitude, double longitude) {
		ContentValues values = new ContentValues();
		values.put("time", time);
		values.put("latitude", latitude);
		values.put("longitude", longitude);
		ISqliteDataBase.getSqLiteDatabase().insert(DBNAME, null, values);
	}

	/**
	 * {latitude, longitude} of the fix nearest to time, or null when there is none within MAX_GAP.
	 */
	public static double[] getLatLng(long time) {
		double[] latLng = null;
		Cursor cursor = null;
		try {
			cursor = ISqliteDataBase.getSqLiteDatabase().rawQuery("select latitude, longitude from " + DBNAME
					+ " where time between ? and ? order by abs(time - ?) limit 1",
					new String[] { String.valueOf(time - MAX_GAP), String.valueOf(time + MAX_GAP), String.valueOf(time) });
			if (null != cursor && cursor.moveToFirst()) {
				latLng = new double[] { cursor.getDouble(0), cursor.getDouble(1) };
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) cursor.close();
		}
		return latLng;
	}

	public static void createTable(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("create table if not exists ").append(DBNAME);
		sb.append("(id INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append("time long,");
		sb.append("latitude double,");
		sb.append("longitude double)");
		db.execSQL(sb.toString());
	}

	public static void deletAllTables(SQLiteDatabase db) {
		db.execSQL("drop table if exists " + DBNAME);
	}
}
