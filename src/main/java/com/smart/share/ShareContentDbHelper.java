/*
 * Keeps share templates in the sharecontentinfo SQLite table. save swaps in a full set of rows
 * from a JSON array, getShareContent reads one row back by its cid as a ShareBean, and
 * getLstUpdateTime reports the newest uptime. createTable and deletAllTables use the database they
 * are given, while the other methods fetch it from ISqliteDataBase.
 */
package com.smart.share;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.smart.db.ISqliteDataBase;
import com.smart.share.ShareContent.ShareBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分享内容
 * 
 */
public class ShareContentDbHelper {
	private static final String DBNAME = "sharecontentinfo";

	/**
	 * 保存分享内容
	 * 
	 * @param jsonArray
	 * @throws Exception
	 */
	public static void save(JSONArray jsonArray) throws Exception {
		// The table is emptied before any element is parsed, and there is no transaction. If an
		// element lacks a key and getInt or getString throws, the table keeps only the rows
		// inserted before that element.
		clear();

		int length = jsonArray.length();
		for (int i = 0; i < length; i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			int cid = jsonObject.getInt("id");
			String title = jsonObject.getString("title");
			String url = jsonObject.getString("url");
			String content = jsonObject.getString("content");
			long uptime = jsonObject.getLong("uptime");

			ContentValues values = new ContentValues();
			values.put("cid", cid);
			values.put("title", title);
			values.put("url", url);
			values.put("content", content);
			values.put("uptime", uptime);
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			// The only primary key that createTable declares is the autoincrement id, which is
			// never put in values, so replace adds a new row each time.
			db.replace(DBNAME, null, values);
		}

	}

	/**
	 * 获得指定分享内容
	 * 
	 * @param cid
	 * @return
	 */
	public static ShareBean getShareContent(int cid) {
		ShareBean bean = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			cursor = db.query(DBNAME, null, "cid = ? ", new String[] { cid + "" }, null, null, null);
			// moveToNext on a fresh cursor lands on the first row, so moveToFirst keeps the same
			// position. With no matching row the result stays null, and a query error also returns
			// null.
			if (cursor != null && cursor.moveToNext()) {
				cursor.moveToFirst();
				bean = fromCursor(cursor);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return bean;
	}

	private static ShareBean fromCursor(Cursor cursor) {
		String typeId = cursor.getString(cursor.getColumnIndex("cid"));
		String title = cursor.getString(cursor.getColumnIndex("title"));
		String url = cursor.getString(cursor.getColumnIndex("url"));
		String content = cursor.getString(cursor.getColumnIndex("content"));
		long ctime = cursor.getLong(cursor.getColumnIndex("ctime"));
		long uptime = cursor.getLong(cursor.getColumnIndex("uptime"));
		ShareBean bean = new ShareBean(typeId, title, url, content, ctime, uptime);
		return bean;
	}
	
	public static long getLstUpdateTime(){
		long time = 0;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			// Sorting by uptime descending makes the first row the newest; an empty table or an
			// error returns 0.
			cursor = db.query(DBNAME, null,null,null, null, null, "uptime desc");
			if (cursor != null && cursor.moveToFirst()) {
				time = cursor.getLong(cursor.getColumnIndex("uptime"));
			}

		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return time;
	}

	private static void clear() {
		ISqliteDataBase.getSqLiteDatabase().delete(DBNAME, null, null);
	}

	public static void createTable(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("create table if not exists ").append(DBNAME).append("(");
		sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append("cid Integer,").append("title varchar(20),").append("url varchar(20),");
		sb.append("content varchar(20),").append("ctime long,").append("uptime long,").append("macs varchar(20)");
		sb.append(")");
		db.execSQL(sb.toString());
	}

	public static void deletAllTables(SQLiteDatabase db) {
		db.execSQL("drop table if exists " + DBNAME);
	}

}
