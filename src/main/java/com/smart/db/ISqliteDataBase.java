package com.smart.db;

import android.database.sqlite.SQLiteDatabase;

import com.smart.application.IApplication;

/**
 * The app's one database (IDbHelper: created and upgraded there), opened writable on first use
 * and shared by every *DbHelper. Opened again if it was closed.
 */
public class ISqliteDataBase {

	private static SQLiteDatabase sqLiteDatabase = null;

	public static synchronized SQLiteDatabase getSqLiteDatabase() {
		if (sqLiteDatabase == null || !sqLiteDatabase.isOpen()) {
			sqLiteDatabase = new IDbHelper(IApplication.getInstance()).getWritableDatabase();
		}
		return sqLiteDatabase;
	}
}
