/*
 * Stores stride lengths per step frequency (pitch) in the local SQLite table strideinfo, tagging
 * each row with the current user's uid from PrefUtil. save replaces the table contents with a full
 * list, updateStandard only adds pitches not yet stored, and upate changes or adds a single pitch.
 * getStrides and getSportsStrides read the current user's rows back, as a pitch-keyed map or as
 * objects. createTable must have run on the database before any of these calls.
 */
package com.smart.sport;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.smart.db.ISqliteDataBase;
import com.smart.util.PrefUtil;
import com.utils.lib.ss.common.MathUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @desc 步幅信息的本地数据库操作
 */
public class StrideDbHelper {

	private static final String DBNAME = "strideinfo";

	/**
	 * 清空后保存步幅信息
	 */
	public static void save(List<SportsStride> list){
		if(!list.isEmpty()){
			SQLiteDatabase sqlitedb = ISqliteDataBase.getSqLiteDatabase();

			sqlitedb.beginTransaction();
			try {
				delete();
				for (SportsStride strid : list) {
					ContentValues values = new ContentValues();
					values.put("uid", PrefUtil.getUid());
					values.put("pitch", strid.getPitch());
					values.put("stride", strid.getStride());

					sqlitedb.insert(DBNAME, null, values);
				}
				sqlitedb.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				sqlitedb.endTransaction();
			}
		}
	}

	/**
	 * 跟新步幅信息，只有当数据库不存在此频次时才更新
	 */
	public static void updateStandard(List<SportsStride> list){
		if(!list.isEmpty()){
			SQLiteDatabase sqlitedb = ISqliteDataBase.getSqLiteDatabase();

			sqlitedb.beginTransaction();
			try {
				SparseArray<Double> array = getStrides();
				for (SportsStride strid : list) {
					ContentValues values = new ContentValues();
					values.put("uid", PrefUtil.getUid());
					int pitch = strid.getPitch();
					values.put("pitch", pitch);
					values.put("stride", strid.getStride());

					//如果不存在就增加
					if(0 == MathUtil.compareTo(array.get(pitch, 0.0),0.0)){
						sqlitedb.insert(DBNAME, null, values);
					}
				}
				sqlitedb.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				sqlitedb.endTransaction();
			}
		}
	}

	/**
	 * 更新步幅信息，不存在时插入
	 */
	public static void upate(int pitch,double stride){
		ContentValues values = new ContentValues();
		values.put("uid",PrefUtil.getUid());
		values.put("pitch", pitch);
		values.put("stride", stride);

		SQLiteDatabase sqlitedb = ISqliteDataBase.getSqLiteDatabase();
		int i = sqlitedb.update(DBNAME, values, "uid = ? and pitch = ? ", new String[]{PrefUtil.getUid(),String.valueOf(pitch)});
		if (i < 1) {
			sqlitedb.insert(DBNAME, null, values);
		}
	}

	/**
	 * @desc 获取当前用户所有的步幅信息
	 */
	public static ArrayList<SportsStride> getSportsStrides(){
		ArrayList<SportsStride> list = new ArrayList<SportsStride>();
		Cursor cursor = null;
		try {
			SQLiteDatabase sqlitedb = ISqliteDataBase.getSqLiteDatabase();
			cursor = sqlitedb.query(DBNAME, null, "uid = ? ", new String[]{PrefUtil.getUid()}, null,null,null);
			while(null != cursor && cursor.moveToNext()){
				SportsStride sportsStride = fromCursor(cursor);
				list.add(sportsStride);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(null != cursor) cursor.close();
		}
		return list;
	}

	/**
	 * @desc 获取当前用户所有的步幅信息，以频次为键
	 */
	public static SparseArray<Double> getStrides(){
		SparseArray<Double> array = new SparseArray<Double>();
		Cursor cursor = null;
		try {
			SQLiteDatabase sqlitedb = ISqliteDataBase.getSqLiteDatabase();
			cursor = sqlitedb.query(DBNAME, null, "uid = ? ", new String[]{PrefUtil.getUid()}, null,null,null);
			while(null != cursor && cursor.moveToNext()){
				int pitch = cursor.getInt(cursor.getColumnIndex("pitch"));
				double stride = cursor.getDouble(cursor.getColumnIndex("stride"));
				array.put(pitch, stride);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(null != cursor) cursor.close();
		}
		return array;
	}

	public static void delete(){
		ISqliteDataBase.getSqLiteDatabase().delete(DBNAME, null,null);
	}

	private static SportsStride fromCursor(Cursor cursor) {
		int pitch = cursor.getInt(cursor.getColumnIndex("pitch"));
		double stride = cursor.getDouble(cursor.getColumnIndex("stride"));
		SportsStride sportsStride = new SportsStride(pitch, stride);
		return sportsStride;
	}

	public static void createTable(SQLiteDatabase db) {
		StringBuilder sbbuilder = new StringBuilder();
		sbbuilder.append("create table if not exists ").append(DBNAME)
				.append("(id INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append("uid varchar(10),")
				.append("pitch Integer,").append("stride double,")
				.append("placholder varchar(20))");
		db.execSQL(sbbuilder.toString());
	}

	/**
	 * Drops the table with all its data; createTable must run again before any further use.
	 */
	public static void deletAllTables(SQLiteDatabase sqlitedb) {
		sqlitedb.execSQL("drop table if exists " + DBNAME);
	}

}
