/*
 * Records in the praiseinfo table which news ids the current uid (from PrefUtil) has praised. add
 * inserts a uid and nid row only after hasPraise finds none for that pair, and both go through the
 * shared database. createTable and deletAllTables create and drop the table on the database they
 * are given.
 */
package com.smart.cosmetologe;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.smart.db.ISqliteDataBase;
import com.smart.util.PrefUtil;

/**
 * The news items the current uid has praised (praiseinfo table).
 */
public class PraiseDbHelper {
	private static final String DBNAME = "praiseinfo";

	/** Records the praise once; a second add for the same uid and nid changes nothing. */
	public static void add(String nid) {
		// If the query throws, hasPraise returns false, so the insert is still attempted.
		if (!hasPraise(nid)) {
			ContentValues values = new ContentValues();
			values.put("uid", PrefUtil.getUid());
			values.put("nid", nid);
			ISqliteDataBase.getSqLiteDatabase().insert(DBNAME, null, values);
		}
	}

	public static boolean hasPraise(String nid) {
		boolean has = false;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			cursor = db.query(DBNAME, null, "uid = ? and nid = ? ", new String[] { PrefUtil.getUid(), nid }, null, null, null);
			// Any matching row counts, so one is enough; an exception leaves has false.
			has = cursor != null && cursor.moveToNext();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return has;
	}

	public static void createTable(SQLiteDatabase db) {
		db.execSQL("create table if not exists " + DBNAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT, uid varchar(10), nid varchar(10))");
	}

	public static void deletAllTables(SQLiteDatabase db) {
		db.execSQL("drop table if exists " + DBNAME);
	}
}
