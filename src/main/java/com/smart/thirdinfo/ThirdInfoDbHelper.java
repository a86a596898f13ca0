/*
 * Keeps one third-party account profile in the SQLite table "thirdsdkinfo" and reads it back as a
 * ThirdInfo. save wipes the table before it inserts, and getThirdInfo returns the last row it
 * scans. createTable must have run before save or getThirdInfo is used; deletAllTables drops the
 * table.
 */
package com.smart.thirdinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.smart.db.DbValuesHelper;
import com.smart.db.ISqliteDataBase;

public class ThirdInfoDbHelper {
	private static final String DBNAME = "thirdsdkinfo";
	public static void save(String[] keys,Object[] newValues){
		ContentValues values = DbValuesHelper.getUpdateValues(keys, newValues);
		SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
		// Deleting every row first means each save replaces the previous profile instead of adding
		// another.
		db.delete(DBNAME, null, null);//清除原来的数据
		db.insert(DBNAME, null, values);
	}
	
	/**
	 * 读取保存的第三方账号信息
	 * @return 最后一条记录，没有时为null
	 */
	public static ThirdInfo getThirdInfo(){
		ThirdInfo rst = null;
		Cursor ver = null;
		try {
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			ver = db.query(DBNAME,null,null,null,null,null,null);
			// Each row overwrites rst, so the last one wins. An empty table or any exception
			// leaves null.
			while(ver !=null && ver.moveToNext()){
				rst = fromCursor(ver);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(ver !=null){
				ver.close();
			}
		}
		return rst;
	}
	
	public static ThirdInfo fromCursor(Cursor cursor){
		// Columns are found by name. uid and placholder exist in the table but are not read here.
		String nickName = cursor.getString(cursor.getColumnIndex("nickName"));
		String image = cursor.getString(cursor.getColumnIndex("image"));
		int sex = cursor.getInt(cursor.getColumnIndex("sex"));
		String city = cursor.getString(cursor.getColumnIndex("city"));
		String province = cursor.getString(cursor.getColumnIndex("province"));
		ThirdInfo thirdInfo = new ThirdInfo(nickName, image, sex, city, province);
		return thirdInfo;
	}
	
	
	public static void createTable(SQLiteDatabase db){
		StringBuilder sb = new StringBuilder();
		sb.append("create table if not exists ").append(DBNAME);
		sb.append("(id INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append("uid varchar(10),");
		sb.append("nickName varchar(20),");
		sb.append("image varchar(50),");
		sb.append("sex Integer,");
		sb.append("city varchar(10),");
		sb.append("province varchar(10),");
		sb.append("placholder varchar(20)");
		sb.append(")");
		db.execSQL(sb.toString());
	}
	
	
	public static void deletAllTables(SQLiteDatabase db){
		db.execSQL("drop table if exists "+DBNAME);
	}
}
