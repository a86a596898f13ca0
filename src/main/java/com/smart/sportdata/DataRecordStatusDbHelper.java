/*
 * Keeps a SQLite table of uuid strings, each saved together with the current PrefUtil uid. save
 * adds a row, delete removes rows by uuid, and getUnRightSaveUuids reads back every stored uuid.
 * createTable must have run on the database returned by ISqliteDataBase before the other calls.
 * deletAllTables drops the table.
 */
package com.smart.sportdata;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.smart.db.ISqliteDataBase;
import com.smart.util.PrefUtil;

import java.util.ArrayList;

public class DataRecordStatusDbHelper {

	private static final String DBNAME = "atarecordstatusdbinfo";
	
	/**
	 * Inserts a new row each time, so saving the same uuid twice leaves two rows. The macs column
	 * stays null.
	 */
	public static void save(String uuid){
		ContentValues values = new ContentValues();
		values.put("uid", PrefUtil.getUid());
		values.put("uuid", uuid);
		SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
		db.insert(DBNAME, null,values);
	}
	
	/**
	 * Matches on uuid alone, so rows for every uid with that uuid are removed.
	 */
	public static void delete(String uuid){
		SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
		String whereClause = "uuid = ? ";
		String[] whereArgs = {uuid};
		db.delete(DBNAME, whereClause, whereArgs);
	}
	
	/**
	 * Reads all rows with no uid filter. A query error is printed and whatever was collected so
	 * far is returned, which may be an empty list.
	 */
	public static ArrayList<String> getUnRightSaveUuids(){
		ArrayList<String> list = new ArrayList<String>();
		Cursor cursor = null;
		 try {
			 cursor = ISqliteDataBase.getSqLiteDatabase().query(DBNAME,
					    null,
					    null,
					    null, 
					    null, 
					    null,
					    null
					    );
			 while(cursor != null && cursor.moveToNext()){
				 String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
				 list.add(uuid);
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null)
	            cursor.close();
		}
		 return list;
	}
	
	/**
	 * The id column autoincrements. SQLite does not enforce the varchar lengths.
	 */
	public static void createTable(SQLiteDatabase database){
		StringBuilder builder = new StringBuilder();
		builder.append("create table if not exists "+DBNAME);
		builder.append("(id INTEGER PRIMARY KEY AUTOINCREMENT,");
		builder.append("uid varchar(10),");
		builder.append("uuid varchar(20),");
		builder.append("macs varchar(20))");
		database.execSQL(builder.toString());
	}
	
	/**
	 * Drops the table and all its rows. createTable must run again before further use.
	 */
	public static void deletAllTables(SQLiteDatabase database){
		StringBuilder builder = new StringBuilder();
		builder.append("drop table if exists "+DBNAME);
		database.execSQL(builder.toString());
	}
	
}
