/*
 * Caches the news navigation list in the SQLite table newsnavinfo. save replaces the table's
 * contents with entries parsed from a JSON array, and getNewsNavs reads every row back as NewsNav
 * objects. createTable and deletAllTables create and drop the table. Rows carry the current uid
 * from PrefUtil, but delete and getNewsNavs ignore it and act on all rows.
 */
package com.smart.cosmetologe;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.smart.db.ISqliteDataBase;
import com.smart.util.JsonTool;
import com.smart.util.PrefUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsNavDbHelper {
	private static final String DBNAME = "newsnavinfo";

	public static void save(JSONArray jsonArray){
		// The whole table is cleared first, so the update below only matches a row inserted
		// earlier in this same call; a repeated id therefore keeps one row, holding the later
		// name.
		delete();

		ArrayList<HashMap<String, String>> maps = new ArrayList<HashMap<String, String>>();
		try {
			int length = jsonArray.length();
			for(int i = 0 ; i < length ; i++){
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				maps.add(JsonTool.parseJsonObjectOnlyString(jsonObject));
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
		db.beginTransaction();
		try {
			for(HashMap<String, String> map : maps){
				ContentValues contentValues = new ContentValues();
				if(map.containsKey("id"))
					contentValues.put("navid", map.get("id"));
				if(map.containsKey("name"))
					contentValues.put("name", map.get("name"));
				contentValues.put("uid", PrefUtil.getUid());

				if (db.update(DBNAME,
						contentValues,
						"uid = ? and navid = ? ",
						new String[] { PrefUtil.getUid(),map.get("id") }) < 1) {
					db.insert(DBNAME, null, contentValues);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	public static ArrayList<NewsNav> getNewsNavs(){
		ArrayList<NewsNav> list = new ArrayList<NewsNav>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			cursor = db.query(DBNAME, null, null, null, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("navid"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				NewsNav nav = new NewsNav(id, name);
				list.add(nav);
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
	 * 删除所有导航信息
	 */
	public static void delete() {
		ISqliteDataBase.getSqLiteDatabase().delete(DBNAME, null, null);
	}

	public static void createTable(SQLiteDatabase db) {
		StringBuilder strB = new StringBuilder();
		strB.append("create table if not exists " + DBNAME);
		strB.append("(");
		strB.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
		strB.append("uid varchar(10),");
		strB.append("navid varchar(10),");
		strB.append("name varchar(20),");
		// mac is created here, but save never writes it.
		strB.append("mac varchar(20)");
		strB.append(")");
		db.execSQL(strB.toString());
	}

	public static void deletAllTables(SQLiteDatabase db) {
		db.execSQL("drop table if exists " + DBNAME);
	}
}
