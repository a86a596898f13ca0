package com.smart.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.smart.db.ISqliteDataBase;
import com.smart.util.PrefUtil;

/**
 * The "time" of the last push message handled, per uid. It is sent as "uptime" when the offline
 * messages are fetched, so only later ones come back. The table is made on first use.
 */
public class LstTimeDbHelper {

	private static final String DBNAME = "lsttimeinfo";

	/** "0" when no message has been handled for the current uid. */
	public static String getLstMsgTime() {
		String time = "0";
		Cursor cursor = null;
		try {
			cursor = getDb().query(DBNAME, null, "uid = ? ", new String[] { PrefUtil.getUid() }, null, null, null);
			if (cursor != null && cursor.moveToNext()) {
				time = cursor.getString(cursor.getColumnIndex("msgTime"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return time;
	}

	public static void updateLstTime(String time) {
		ContentValues values = new ContentValues();
		values.put("uid", PrefUtil.getUid());
		values.put("msgTime", time);
		// uid is the primary key, so this keeps one row per uid.
		getDb().replace(DBNAME, null, values);
	}

	private static SQLiteDatabase getDb() {
		SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
		db.execSQL("create table if not exists " + DBNAME + "(uid varchar(10) PRIMARY KEY, msgTime varchar(20))");
		return db;
	}
}
