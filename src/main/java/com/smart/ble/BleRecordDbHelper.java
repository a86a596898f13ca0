/*
 * Stores the MAC address of the last connected device for each user id from PrefUtil in one SQLite
 * table. addRecord deletes the user's old rows before inserting, so this class keeps at most one
 * row per uid. getLstConnectMac reads it back and gives null when there is none or the query
 * fails.
 */
package com.smart.ble;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.smart.db.ISqliteDataBase;
import com.smart.util.PrefUtil;

public class BleRecordDbHelper {
	private static final String DBNAME = "blerecordinfo";

	public static void addRecord(String mac) {

		ContentValues values = new ContentValues();
		String uid = PrefUtil.getUid();
		values.put("uid", uid);
		values.put("mac", mac);
		SQLiteDatabase sqLiteDatabase = ISqliteDataBase.getSqLiteDatabase();

		// Delete-then-insert replaces the user's previous device, so later lookups find a single
		// row.
		sqLiteDatabase.delete(DBNAME, "uid = ? ", new String[] { uid });

		sqLiteDatabase.insert(DBNAME, null, values);

	}


	public static String getLstConnectMac() {
		String mac = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase database = ISqliteDataBase.getSqLiteDatabase();
			cursor = database.query(DBNAME, null, "uid = ? ",
					new String[] { PrefUtil.getUid() }, null, null, null);
			// moveToNext on a fresh cursor already lands on the first row; the result is the first
			// match or null.
			if (cursor != null && cursor.moveToNext()) {
				cursor.moveToFirst();
				mac = cursor.getString(cursor.getColumnIndex("mac"));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return mac;
	}

	/**
	 * Uses "if not exists", so it can run on each database open without error.
	 */
	public static void createTable(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		sql.append("create table if not exists " + DBNAME);
		sql.append("(id INTEGER PRIMARY KEY AUTOINCREMENT,");
		sql.append("uid varchar(10),");
		sql.append("mac varchar(30),");
		sql.append("placholder varchar(20))");
		db.execSQL(sql.toString());
	}

	public static void deletAllTables(SQLiteDatabase db) {
		db.execSQL("drop table if exists " + DBNAME);
	}
}
