/*
 * Stores and reads inbox messages in the SQLite table "msginfo", limiting each query, update and
 * per-message delete to the current uid from PrefUtil. Both save methods write a row with status 0
 * (unread), a title derived from the type and a receive time in seconds. They then send
 * "freshMsgCenter" so an open MsgActivity reloads. Reads turn cursor rows into Msg objects through
 * fromCursor.
 */
package com.smart.msgcenter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.smart.db.ISqliteDataBase;
import com.smart.util.BroadcastUtil;
import com.smart.util.PrefUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MsgDbHelper {

	private final static String DBNAME = "msginfo";

	public static void save(HashMap<String, String> msg) {
		ContentValues values = new ContentValues();
		values.put("uid", PrefUtil.getUid());
		// Push fields are copied by key, and a missing key becomes a null column. The push "id" is
		// stored as msgId, the column that markMsgReaded and delete match on.
		values.put("app_id", msg.get("app_id"));
		values.put("content", msg.get("content"));
		values.put("extdata", msg.get("extdata"));
		values.put("fid", msg.get("fid"));
		values.put("msgId", msg.get("id"));
		values.put("operate_id", msg.get("operate_id"));
		String systype = msg.get("systype");
		values.put("systype", systype);
		values.put("tid", msg.get("tid"));
		values.put("time", msg.get("time"));
		values.put("localTime", System.currentTimeMillis() / 1000);
		values.put("status", 0);
		// The title comes from systype, not from the push payload.
		values.put("title", MsgDbHelper.getTitle(systype));
		SQLiteDatabase database = ISqliteDataBase.getSqLiteDatabase();
		database.replace(DBNAME, null, values);
		BroadcastUtil.sendBroadcast("freshMsgCenter");
	}
	
	/**
	 * 模拟消息
	 * @param content
	 */
	public static void save(String systype, String content, String bleName) {
		ContentValues values = new ContentValues();
		values.put("uid", PrefUtil.getUid());
		values.put("content", content);
		values.put("systype", systype);
		// time is stored as a string and localTime as a number, both in seconds since the epoch.
		values.put("time", System.currentTimeMillis() / 1000 + "");
		values.put("localTime", System.currentTimeMillis() / 1000);
		values.put("status", 0);
		// msgId is the current second, so two messages saved in the same second share it and are
		// marked read or deleted together.
		values.put("msgId", System.currentTimeMillis() / 1000);
		values.put("title", MsgDbHelper.getTitle(systype));
		values.put("bleName", bleName);

		SQLiteDatabase database = ISqliteDataBase.getSqLiteDatabase();
		// A low-battery notice overwrites the existing row for this uid and device name, which
		// keeps one row per device and makes it unread again. A new row is inserted only when the
		// update matched no row (update < 1).
		if ("bleBatteryLow".equals(systype)) {
			int update = database.update(DBNAME, values, "uid = ? and " + "bleName = ? ", new String[] { PrefUtil.getUid(), bleName });
			if (update < 1) {
				database.replace(DBNAME, null, values);
			}
		} else {
			database.replace(DBNAME, null, values);
		}

		BroadcastUtil.sendBroadcast("freshMsgCenter");
	}
	
	

	/**
	 * "platformNews" gives the first label and "newProduct" the second; any other type, null
	 * included, gives the generic notice.
	 */
	private static String getTitle(String systype) {
		if ("platformNews".equals(systype)) {
			return "律动快讯";
		} else if("newProduct".equals(systype)){
			return  "积分商城";
		}else{
			return "系统通知";
		}
	}

	public static ArrayList<Msg> getAllMsgs() {
		ArrayList<Msg> list = new ArrayList<Msg>();
		Cursor cursor = null;
		try {
			SQLiteDatabase database = ISqliteDataBase.getSqLiteDatabase();
			// Rows come back newest first by localTime. On failure the error is logged and the
			// rows read so far are returned, possibly none.
			cursor = database.query(DBNAME, null, "uid = ? ", new String[] { PrefUtil.getUid() }, null, null, "localTime desc");
			while (cursor != null && cursor.moveToNext()) {
				Msg item = MsgDbHelper.fromCursor(cursor);
				list.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	public static int getUnReadMsgCount() {
		int count = 0;
		Cursor cursor = null;
		try {
			SQLiteDatabase database = ISqliteDataBase.getSqLiteDatabase();
			cursor = database.query(DBNAME, null, "uid = ? and status = ? ", new String[] { PrefUtil.getUid(), "0" }, null, null, null);
			// The count is 0 when there are no rows or an error occurs; otherwise it is the number
			// of this uid's unread rows.
			if (cursor != null && cursor.moveToNext()) {
				count = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	public static void markMsgReaded(Msg msg) {
		if (msg != null) {
			SQLiteDatabase database = ISqliteDataBase.getSqLiteDatabase();
			ContentValues values = new ContentValues();
			values.put("status", 1);
			// Matches on msgId, so every row of this user with that id is marked read.
			database.update(DBNAME, values, "uid = ? and msgId = ? ", new String[] { PrefUtil.getUid(), msg.getMsgId() });
		}
	}

	public static void delete(Msg msg) {
		SQLiteDatabase database = ISqliteDataBase.getSqLiteDatabase();
		// msg must be non-null; unlike markMsgReaded, this method has no guard.
		database.delete(DBNAME, "uid = ? and msgId = ? ", new String[] { PrefUtil.getUid(), msg.getMsgId() });
	}
	public static void deleteAll(){
		 // Has no uid filter, so it clears the messages of every user.
		 ISqliteDataBase.getSqLiteDatabase().delete(DBNAME, null, null);
	}

	/**
	 * The bleName and mac columns are not read back into Msg.
	 */
	private static Msg fromCursor(Cursor cursor) {
		String app_id = cursor.getString(cursor.getColumnIndex("app_id"));
		String title = cursor.getString(cursor.getColumnIndex("title"));
		String content = cursor.getString(cursor.getColumnIndex("content"));
		String extdata = cursor.getString(cursor.getColumnIndex("extdata"));
		String fid = cursor.getString(cursor.getColumnIndex("fid"));
		String msgId = cursor.getString(cursor.getColumnIndex("msgId"));
		String operate_id = cursor.getString(cursor.getColumnIndex("operate_id"));
		String systype = cursor.getString(cursor.getColumnIndex("systype"));
		String tid = cursor.getString(cursor.getColumnIndex("tid"));
		String time = cursor.getString(cursor.getColumnIndex("time"));
		long localTime = cursor.getLong(cursor.getColumnIndex("localTime"));
		int status = cursor.getInt(cursor.getColumnIndex("status"));
		Msg ret = new Msg(app_id, content, extdata, fid, msgId, operate_id, systype, tid, time, localTime, status);
		ret.setTitle(title);
		return ret;
	}

	/**
	 * "if not exists" makes repeated calls leave an existing table and its rows unchanged. SQLite
	 * does not enforce the varchar lengths.
	 */
	public static void createTable(SQLiteDatabase database) {
		StringBuilder sb = new StringBuilder();
		sb.append("create table if not exists msginfo");
		sb.append("(id INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append("uid varchar(10),");
		sb.append("app_id varchar(10),");
		sb.append("title varchar(10),");
		sb.append("content varchar(50),");
		sb.append("extdata varchar(50),");
		sb.append("fid varchar(10),");
		sb.append("msgId varchar(10),");
		sb.append("operate_id varchar(10),");
		sb.append("systype varchar(10),");
		sb.append("tid varchar(10),");
		sb.append("time varchar(10),");
		sb.append("bleName varchar(10),");//设备名称
		sb.append("localTime long,");
		sb.append("status Integer,");
		sb.append("mac varchar(20))");
		database.execSQL(sb.toString());
	}

	public static void deletAllTables(SQLiteDatabase database) {
		// Drops the table with all its rows, so createTable must run before the table is used
		// again.
		database.execSQL("drop table if exists " + DBNAME);
	}
}
