/*
 * Stores TopRecord rows in one SQLite table and reads them back. createTable must run before save,
 * update or getTopRecords reach the table, and deletAllTables removes it again. Deletes, queries
 * and updates are filtered by the uid from PrefUtil, while save writes each record's own uid, so
 * rows saved under another uid are not found by getTopRecords. save, update and getTopRecords get
 * their handle from ISqliteDataBase, while createTable, delete and deletAllTables work on a handle
 * passed in by the caller.
 */
package com.smart.sport;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.smart.db.DbValuesHelper;
import com.smart.db.ISqliteDataBase;
import com.smart.util.PrefUtil;

import java.util.ArrayList;
import java.util.List;

public class TopRecrodDbHelper {
    
    /**
     * Table name used by every statement in this class.
     */
    private static final String DBNAME = "toprecordsinfo";
    
    /**
     * Because of "if not exists", this can run on every open without error; SQLite maps the
     * declared types to affinities, so the long columns get NUMERIC and distance gets REAL.
     */
    public static void createTable(SQLiteDatabase database) {
        StringBuilder sb = new StringBuilder();
        sb.append("create table if not exists " + DBNAME);
        sb.append("(id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append("uid varchar(10),");
        sb.append("duration Integer,");
        sb.append("distance double,");
        sb.append("end_time long,");
        sb.append("sport_id long,");
        sb.append("start_time long,");
        sb.append("type Integer,");
        sb.append("fastest_pace Integer,");
        //预留字段，若升级需要数据库做点修改，如增减字段
        sb.append("placholder varchar(20))");
        database.execSQL(sb.toString());
    }

    /**
     * delete all records of the current user
     * 
     * @param database
     */
    public static void delete(SQLiteDatabase database) {
        String where = "uid = ? ";
        String[] args = { PrefUtil.getUid() };
        database.delete(DBNAME, where, args);
    }
    
    public static void update(int type, String[] columes, Object[] values) {
        ContentValues values2 = DbValuesHelper.getUpdateValues(columes, values);
        SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
        // type is bound as a string, but SQLite applies the Integer column's affinity when
        // comparing, so the argument "3" matches a stored 3.
        db.update(DBNAME, values2, "uid = ? and type = ? ", new String[]{PrefUtil.getUid(), String.valueOf(type)});
    }
    
    public static void save(List<TopRecord> top_records) {
        if(top_records.isEmpty()) { //没有自己的记录，直接返回
            return;
        }
        SQLiteDatabase sqliteDatabase = ISqliteDataBase.getSqLiteDatabase();
        sqliteDatabase.beginTransaction();
        try {
            // The delete is part of the transaction, so a failed save keeps the stored rows.
            delete(sqliteDatabase);
            // Must line up with the values array below by position; for example, index 6 pairs
            // "type" with getType().
            String[] columes = { "uid", "duration", "distance", "end_time",
                    "sport_id", "start_time", "type", "fastest_pace"};
            for (TopRecord record : top_records) {
                Object[] values = { record.getUid(), record.getDuration(),
                        record.getDistance(), record.getEnd_time(),
                        record.getSport_id(), record.getStart_time(), record.getType(), record.getFastest_pace()};
                ContentValues update_values = DbValuesHelper.getUpdateValues(columes,
                        values);
                sqliteDatabase.insert(DBNAME, null, update_values);
            }
            // Reached only when the delete and every insert ran without throwing; endTransaction
            // then commits, and otherwise it rolls all of them back.
            sqliteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            // nothing of this save is committed
        } finally {
            sqliteDatabase.endTransaction();
        }
    }
    
    public static ArrayList<TopRecord> getTopRecords() {
        ArrayList<TopRecord> records = new ArrayList<TopRecord>();
        Cursor cursor = null;
        try {
            // Reads only the rows of the current uid.
            cursor = ISqliteDataBase.getSqLiteDatabase().query(DBNAME, null, "uid = ? ", new String[]{PrefUtil.getUid()}, null, null, null);
            // The null check keeps a null cursor from throwing inside the loop; the list is then
            // returned empty.
            while (cursor != null && cursor.moveToNext()) {
                TopRecord record = fromCursor(cursor);
                records.add(record);
            }
        } catch (Exception e) {
            // return what has been read so far
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return records;
    }
    
    
    public static TopRecord fromCursor(Cursor cursor) {
        // The uid is taken from PrefUtil, not from the row's uid column; getTopRecords queries by
        // the same uid, so the two agree there.
        String uid = PrefUtil.getUid();
        // Columns are looked up by name, so their order in the table does not matter; the id and
        // placholder columns are not read.
        int duration = cursor.getInt(cursor.getColumnIndex("duration"));
        double distance = cursor.getDouble(cursor.getColumnIndex("distance"));
        long end_time = cursor.getLong(cursor.getColumnIndex("end_time"));
        long sport_id = cursor.getLong(cursor.getColumnIndex("sport_id"));
        long start_time = cursor.getLong(cursor.getColumnIndex("start_time"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        int fastest_pace = cursor.getInt(cursor.getColumnIndex("fastest_pace"));
        TopRecord record = new TopRecord(uid, duration, distance, end_time, sport_id, start_time, type, fastest_pace);
        return record;
    }

    /**
     * Drops only this helper's table, rows included; createTable must run again before the table
     * can be used.
     */
    public static void deletAllTables(SQLiteDatabase sqliteDatabase) {
        StringBuilder sb = new StringBuilder();
        sb.append("drop table if exists ");
        sb.append(DBNAME);
        sqliteDatabase.execSQL(sb.toString());
    }
}
