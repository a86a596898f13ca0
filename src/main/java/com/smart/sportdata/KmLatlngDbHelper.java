/*
 * Static create and delete hooks for a SQLite database; neither body touches it.
 */
package com.smart.sportdata;

import android.database.sqlite.SQLiteDatabase;

/*
 * 每公里对应的点
 */
public class KmLatlngDbHelper {

	public static void createTable(SQLiteDatabase db) {
	}

	public static void deletAllTables(SQLiteDatabase db) {
	}
}
