/*
 * save queues its write on a ThreadPool thread and returns at once, so a read made right after it
 * may not see the new row. delete and all readers run on the caller's thread. Every access goes
 * through the shared database from ISqliteDataBase and is limited to the uid from PrefUtil.
 * Readers turn rows into a list of distinct uuids or into TopSingleRecord objects.
 */
package com.smart.sportdata;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.smart.db.ISqliteDataBase;
import com.smart.sport.TopSingleRecord;
import com.smart.util.PrefUtil;
import com.utils.lib.ss.common.ThreadPool;

import java.util.ArrayList;

/**
 * 本地备份表：按 uid、uuid 保存 type 与 totalSeconds
 */
public class MalaSongDataBackupDbHelper {
	private static final String DBNAME = "malasongdatabackupinfo";

	/**
	 * uuid, type and totalSeconds are final because the Runnable captures them. The uid is read on
	 * the pool thread when the task runs, not when save is called.
	 */
	public static void save(final String uuid, final int type, final int totalSeconds) {
		ThreadPool.add(new Runnable() {
			@Override
			public void run() {
				ContentValues values = new ContentValues();
				String uid = PrefUtil.getUid();
				values.put("uid", uid);
				values.put("uuid", uuid);
				values.put("totalSeconds", totalSeconds);
				values.put("type", type);

				SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
				// Matching ignores type, so saving another type for the same session overwrites
				// the old row instead of adding a second one.
				int result = db.update(DBNAME, values, "uid = ? and uuid = ? ", new String[] {uid, uuid});
				if (result < 1) {
					db.replace(DBNAME, null, values);
				}
			}
		});
	}

	public static void delete(String uuid) {
		SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
		String uid = PrefUtil.getUid();
		db.delete(DBNAME, "uid = ? and uuid = ? ", new String[] { uid, uuid});
	}

	/**
	 * Also filters on type. It returns 0 when the session's row holds a different type, when no
	 * row exists, or when the query fails.
	 */
	public static int getTotalSeconds(String uuid, int type) {
		int seconds = 0;
		Cursor cursor = null;
		try {
			String uid = PrefUtil.getUid();
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			cursor = db.query(DBNAME, null, "uid = ? and uuid = ? and type = ? ", new String[] {uid, uuid, type+""}, null, null, null);
			if (cursor != null && cursor.moveToNext()) {
				cursor.moveToFirst();
				seconds = cursor.getInt(cursor.getColumnIndex("totalSeconds"));
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return seconds;
	}

	public static ArrayList<String> getUnRightSavedUuids() {
		ArrayList<String> uuids = new ArrayList<String>();
		Cursor cursor = null;
		try {
			String uid = PrefUtil.getUid();
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			cursor = db.query(DBNAME, null, "uid = ? ", new String[] {uid}, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
				// Keeps the first occurrence of each uuid in cursor order and drops any repeats.
				if (!uuids.contains(uuid)) {
					uuids.add(uuid);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return uuids;
	}

	public static ArrayList<TopSingleRecord> getUnRightSavedMalasongData() {
		ArrayList<TopSingleRecord> tsrs = new ArrayList<TopSingleRecord>();
		Cursor cursor = null;
		try {
			String uid = PrefUtil.getUid();
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			// Rows are sorted by type, highest first.
			cursor = db.query(DBNAME, null, "uid = ? ", new String[] {uid}, null, null, "type desc");
			while (cursor != null && cursor.moveToNext()) {
				TopSingleRecord tsr = fromCursor(cursor);
				tsrs.add(tsr);
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return tsrs;
	}

	/**
	 * Fills only uuid, type and totalSeconds; every other TopSingleRecord field is left as its
	 * no-argument constructor set it.
	 */
	public static TopSingleRecord fromCursor(Cursor cursor) {
		TopSingleRecord tsr = new TopSingleRecord();
		String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
		int type = cursor.getInt(cursor.getColumnIndex("type"));
		int totalSeconds = cursor.getInt(cursor.getColumnIndex("totalSeconds"));
		tsr.setUuid(uuid);
		tsr.setType(type);
		tsr.setTotalSeconds(totalSeconds);
		return tsr;
	}

	/**
	 * 创建表
	 *
	 * @param db
	 *            SQLiteDatabase
	 */
	public static void createTable(SQLiteDatabase db) {
		// uuid is varchar(20) here but varchar(40) in kmtimeinfo. SQLite does not enforce these
		// lengths, so longer values still fit.
		StringBuilder sb = new StringBuilder();
		sb.append("create table if not exists ").append(DBNAME);
		sb.append("(id INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append("uid varchar(10),");
		sb.append("uuid varchar(20),");
		sb.append("totalSeconds Integer,");
		sb.append("type Integer,");
		sb.append("macs varchar(20))");
		db.execSQL(sb.toString());
	}

	/**
	 * 删除表
	 *
	 * @param db
	 *            SQLiteDatabase
	 */
	public static void deletAllTables(SQLiteDatabase db) {
		// Drops only this table, together with its backed-up totals.
		db.execSQL("drop table if exists " + DBNAME);
	}
}
