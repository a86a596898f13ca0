/*
 * Keeps a medal list in one SQLite table named medalsinfo, tagging each row with the uid from
 * PrefUtil. save wipes the table and rewrites it from a medal list, marking medals found in the
 * achievement map as obtained along with their time. The readers filter on the current uid and
 * rebuild Medal objects through fromCursor. createTable and deletAllTables work on the database
 * passed in, while the other methods fetch it from ISqliteDataBase, so the table must exist before
 * save or any query runs.
 */
package com.smart.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.smart.db.ISqliteDataBase;
import com.smart.util.PrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * @ClassName: MedalDbHelper
 * @Description:勋章存储
 */
public class MedalDbHelper {
	/**
	 * Table name shared by the DDL, the writes and every query.
	 */
	private static final String DBNAME = "medalsinfo";
	/**
	 * 清空后保存勋章数据
	 */
	public static void save(List<Medal> medalsList,HashMap<String, Long> myMap){
		 // The delete runs before the transaction starts and has no where clause, so rows of every
		 // uid are removed, and they stay removed even when the list is empty and the method
		 // returns early.
		 clear();
		 int size = medalsList.size();
		 if(size == 0)
			 return;
		 SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
		 db.beginTransaction();
		 try {
			 // Read once, so every row in this batch carries the same uid.
			 String uid = PrefUtil.getUid();
			 Iterator<Medal> iterator = medalsList.iterator();
			 while (iterator.hasNext()) {
				 Medal medal = iterator.next();
				 ContentValues cv = new ContentValues();
				 String mid = medal.getId();
				 cv.put("uid", uid);
				 cv.put("mid", mid);
				 cv.put("type", medal.getType());
				 cv.put("name", medal.getName());
				 cv.put("conditions", medal.getConditions());
				 cv.put("description", medal.getDescription());
				 cv.put("popup_explain", medal.getPopup_explain());
				 cv.put("image", medal.getImage());
				 cv.put("big_image", medal.getBig_image());
				 cv.put("ctime", medal.getCtime());
				 // Only medals whose id is a key in myMap get status 1 and an achieveTime. The
				 // rest keep both columns NULL, so the status = 1 queries leave them out.
				 if(myMap.containsKey(mid)){
					 cv.put("status", 1);
					 cv.put("achieveTime", myMap.get(mid));
				 }
				 // The table's only key is the autoincrement id, so replace never matches an
				 // existing row here and acts as an insert.
				 db.replace(DBNAME, null, cv);
			 }
			 
		} catch (Exception e) {
			// 出错时保留已写入的数据
		}finally{
			 // Marked successful in finally, so when a row throws, the rows already written are
			 // committed rather than rolled back.
			 db.setTransactionSuccessful();
			 db.endTransaction();
		}
	}
	/**
	 * 获取所有勋章
	 * @return
	 */
	public static ArrayList<Medal> getMedals(){
		ArrayList<Medal> medalList = new ArrayList<Medal>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			// Newest achievements come first. SQLite sorts NULL below every other value, so
			// unobtained rows with a NULL achieveTime come last in this descending order.
			cursor =  db.query(DBNAME, null, "uid = ? ", 
					new String[]{PrefUtil.getUid()}, null, null, "achieveTime desc");
			while (cursor != null && cursor.moveToNext()) {
					Medal medal = fromCursor(cursor);
					medalList.add(medal);
			}
		} catch (Exception e) {
			// A failure is only printed. The caller gets the rows read before it, which may be an
			// empty list.
			e.printStackTrace();
		}finally{
			if(cursor != null)
				cursor.close();
		}
		return medalList;
	}
	
	public static Medal getMedal(String mid){
		Medal medal = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			cursor =  db.query(DBNAME, null, "uid = ? and mid = ? ", 
					new String[]{PrefUtil.getUid(),mid}, null, null, null);
			// Returns null when this uid has no row with this mid or when the query fails. If
			// there are duplicate rows, only the first is used.
			if (cursor != null && cursor.moveToNext()) {
				cursor.moveToFirst();
				medal = fromCursor(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null)
				cursor.close();
		}
		return medal;
	}
	/**
	 * 获取已经获得勋章的数量
	 * @return
	 */
	public static int getMyMedalCount(){
		Cursor cursor = null;
		int myMedalCount = 0;
		try {
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			cursor =  db.query(DBNAME, null, "uid = ? and status = ? ", 
					new String[]{PrefUtil.getUid(),"1"}, null, null, null);
			// The count is the cursor's row count, and it stays 0 when no row matches. For
			// example, three rows with status 1 give 3.
			if (cursor != null && cursor.moveToNext()) {
					myMedalCount = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null)
				cursor.close();
		}
		return myMedalCount;
	}
	
	/**
	 * 获取已经获得的勋章
	 * @return
	 */
	public static ArrayList<Medal> getMyMedals(){
		ArrayList<Medal> medalList = new ArrayList<Medal>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			cursor =  db.query(DBNAME, null, "uid = ? and status = ? ", 
					new String[]{PrefUtil.getUid(),"1"}, null, null, "achieveTime desc");
			while (cursor != null && cursor.moveToNext()) {
					Medal medal = fromCursor(cursor);
					medalList.add(medal);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null)
				cursor.close();
		}
		return medalList;
	}
	
	/**
	 * 实例化
	 * @param cursor
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private static Medal fromCursor(Cursor cursor)
	{
		// Columns are looked up by name, so these names must match the ones used in createTable
		// and save.
		String mid = cursor.getString(cursor.getColumnIndex("mid"));
		String type = cursor.getString(cursor.getColumnIndex("type"));
		String name = cursor.getString(cursor.getColumnIndex("name"));
		String conditions = cursor.getString(cursor.getColumnIndex("conditions"));
		String description = cursor.getString(cursor.getColumnIndex("description"));
		String popup_explain = cursor.getString(cursor.getColumnIndex("popup_explain"));
		String image = cursor.getString(cursor.getColumnIndex("image"));
		String big_image = cursor.getString(cursor.getColumnIndex("big_image"));
		long ctime = cursor.getLong(cursor.getColumnIndex("ctime"));
		int status = cursor.getInt(cursor.getColumnIndex("status"));
		long achieveTime = cursor.getLong(cursor.getColumnIndex("achieveTime"));
		Medal medal = new Medal(mid, type, name, conditions, description, 
						popup_explain, image, big_image, ctime);
		medal.setStatus(status);
		medal.setAchieveTime(achieveTime);
		return medal;
	}
	private static void clear(){
		ISqliteDataBase.getSqLiteDatabase().delete(DBNAME, null, null);
	}
	
	
	/**
	 * Uses "if not exists", so calling it on a database that already has the table leaves the
	 * table and its rows unchanged.
	 */
	public static void createTable(SQLiteDatabase db)
	{
		StringBuilder createTable = new StringBuilder();
		createTable.append("create table if not exists "+DBNAME);
		createTable.append("(id INTEGER PRIMARY KEY AUTOINCREMENT,");
		createTable.append("uid varchar(10),");
		createTable.append("mid varchar(20),");
		createTable.append("type varchar(20),");
		createTable.append("name varchar(20),");
		createTable.append("conditions varchar(20),");
		createTable.append("description varchar(40),");
		createTable.append("popup_explain varchar(40),");
		createTable.append("image varchar(20),");
		createTable.append("big_image varchar(20),");
		createTable.append("ctime long,");
		createTable.append("status Integer,");
		createTable.append("achieveTime long,");
		createTable.append("macs varchar(20))");
		db.execSQL(createTable.toString());
	}
	
	
	/**
	 * Drops the table along with every stored medal. createTable must run again before save or any
	 * query.
	 */
	public static void deletAllTables(SQLiteDatabase db)
	{
		String drop_table ="drop table if exists "+DBNAME;
		db.execSQL(drop_table);

	}


	
}
