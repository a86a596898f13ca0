/*
 * Stores the GPS track points of sport sessions in one SQLite table, one row per point, keyed by
 * the session id in the uuid column. The readers query every row for a uuid. Two of them thin the
 * result to a fixed number of points, and the path reader packs the points into one string. The
 * writers add one point, a timed batch, an upsert batch keyed on uid, uuid and time, or a batch
 * that replaces a session's rows. createTable and deletAllTables create and drop the table, and
 * every method gets its connection from ISqliteDataBase.getSqLiteDatabase().
 */
package com.smart.sportdata;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.mapapi.model.LatLng;
import com.smart.baidu.BaiduUtils;
import com.smart.db.ISqliteDataBase;
import com.smart.sport_data_to_server.IGps;
import com.smart.util.BroadcastUtil;
import com.smart.util.DateUtil;
import com.smart.util.PrefUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BaiduLatLngDbHepler {
    /**
     * Table name shared by every query here; createTable defines its columns.
     */
    private static final String DBNAME = "baidulatlnginfo";

    /**
     * 获取所有的坐标点
     */
    public static ArrayList<ILocation> getILocations(String uuid) {
        ArrayList<ILocation> list = new ArrayList<ILocation>();
        Cursor cursor = null;

        try {
            SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
            cursor = db.query(DBNAME, null, "uuid = ? ", new String[] {uuid}, null, null, null);

            while ((null != cursor) && cursor.moveToNext()) {
                String uid = cursor.getString(cursor.getColumnIndex("uid"));
                String date = cursor.getString(cursor.getColumnIndex("date"));
                long time = cursor.getLong(cursor.getColumnIndex("time"));
                double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
                double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));

                // Each point is tagged with the uuid that was asked for, not one read back from
                // the row.
                ILocation iLocation = new ILocation(uid, date, time, uuid, latitude, longitude);
                list.add(iLocation);
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(null != cursor) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * 获取所有的坐标点(GPS)
     */
    public static ArrayList<IGps> getGps(String uuid) {
        ArrayList<IGps> list = new ArrayList<IGps>();
        Cursor cursor = null;

        try {
            SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
            cursor = db.query(DBNAME, null, "uuid = ? ", new String[] {uuid}, null, null, null);

            if(null != cursor) {
                int count = cursor.getCount();
                // Sampling stride that keeps about 800 points at most: 2000 rows gives step 3,
                // keeping indices 0, 3, ..., 1998 (667 points), and under 800 rows step is 1 and
                // keeps all.
                int step  = (count / 800) + 1;
                int index = 0;

                while ((null != cursor) && cursor.moveToNext()) {
                    String uid    = cursor.getString(cursor.getColumnIndex("uid"));
                    long time     = cursor.getLong(cursor.getColumnIndex("time"));
                    double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
                    double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));

                    // IGps takes longitude before latitude, the reverse of the LatLng order used
                    // elsewhere in this class.
                    IGps iGps = new IGps(uid, uuid, longitude, latitude, time);

                    // Keeps the first row and every step-th row after it, so the start of the
                    // track is always kept when any rows exist.
                    if((index % step) == 0) {
                        list.add(iGps);
                    }

                    index ++;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(null != cursor) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * 获取所有的坐标点
     */
    public static ArrayList<LatLng> getLatLngs(String uuid) {
        ArrayList<LatLng> list = new ArrayList<LatLng>();
        Cursor cursor = null;

        try {
            SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
            cursor = db.query(DBNAME, null, "uuid = ? ", new String[] {uuid}, null, null, null);

            if(null != cursor) {
                int count = cursor.getCount();
                // Same thinning as getGps with a limit of about 600: 1300 rows gives step 3 and
                // keeps 434 points.
                int step  = (count / 600) + 1;
                int index = 0;

                while ((null != cursor) && cursor.moveToNext()) {
                    double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
                    double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
                    LatLng latLng = new LatLng(latitude, longitude);

                    if((index % step) == 0) {
                        list.add(latLng);
                    }

                    index ++;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(null != cursor) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * 获取第三方平台的轨迹数据
     */
    public static String getLatLngPath(String uuid, int platForm) {
        ArrayList<LatLng> list = new ArrayList<LatLng>();
        Cursor cursor = null;

        try {
            SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
            cursor = db.query(DBNAME, null, "uuid = ? ", new String[] {uuid}, null, null, null);

            // Every point is loaded before sampling, so the whole track is held in memory at once.
            while ((null != cursor) && cursor.moveToNext()) {
                double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
                double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
                LatLng latLng = new LatLng(latitude, longitude);
                list.add(latLng);
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(null != cursor) {
                cursor.close();
            }
        }

        StringBuilder ret = new StringBuilder();
        int size = list.size();
        // Thins to about 40 points: 100 points gives step 3, keeping indices 0, 3, ..., 99 (34
        // pairs).
        int step = (size / 40) + 1;
        LatLng latLng = null;

        for(int i = 0; i < size; i++) {
            if((i % step) == 0) {
                latLng = list.get(i);

                // 平台为1时, 需要先转化为百度经纬度, 然后再添加到轨迹中
                if((1 == platForm)) {
                    // Only platForm 1 converts points; any other value appends the stored
                    // coordinates unchanged.
                    latLng = BaiduUtils.otherGps2BaiduGps(latLng);
                }

                // Each kept point adds "longitude,latitude;", longitude first and with a trailing
                // semicolon; with no rows the result is "".
                ret.append(latLng.longitude).append(",").append(latLng.latitude).append(";");
            }
        }

        return ret.toString();
    }

    /**
     * 增加一个坐标点
     */
    public static void addLatlng(String uuid, LatLng latLng) {
        ContentValues values = new ContentValues();
        String uid = PrefUtil.getUid();
        // Time is in seconds, and date is derived from the same seconds value passed as a string.
        long time = System.currentTimeMillis()/1000;
        String date = DateUtil.strToDateshotYear(time+"");

        values.put("uid", uid);
        values.put("date", date);
        values.put("time", time);
        values.put("uuid", uuid);
        values.put("latitude", latLng.latitude);
        values.put("longitude", latLng.longitude);

        // A single insert outside any transaction; its return value is not checked.
        ISqliteDataBase.getSqLiteDatabase().insert(DBNAME, null, values);
    }

    /**
     * 增加一组位置
     */
    public static void addLatlng(String uuid,
                                 LinkedHashMap<Long, LatLng> linkedHashMap
                                 ) {
        int size = linkedHashMap.size();

        // An empty map returns before a transaction is opened.
        if(0 == size) {
            return;
        }

        SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
        db.beginTransaction();

        try {
            String uid = PrefUtil.getUid();
            long time = System.currentTimeMillis() / 1000;
            // date is computed once from the current clock and shared by all rows, while the time
            // column takes each point's map key.
            String date = DateUtil.strToDateshotYear(time + "");

            Set<Map.Entry<Long, LatLng>> set = linkedHashMap.entrySet();

            Iterator<Map.Entry<Long, LatLng>> iter = set.iterator();
            Map.Entry<Long, LatLng> entry = null;
            long elapstime = 0l;
            LatLng latLng = null;

            // LinkedHashMap iterates in insertion order, so the rows are inserted in the order the
            // caller added the points.
            while (iter.hasNext()) {
                entry = iter.next();
                elapstime = entry.getKey();
                latLng = entry.getValue();

                ContentValues values = new ContentValues();
                values.put("uid", uid);
                values.put("date", date);
                values.put("time", elapstime);
                values.put("uuid", uuid);
                values.put("latitude", latLng.latitude);
                values.put("longitude", latLng.longitude);

                db.insert(DBNAME, null, values);
            }

            // Reached only when no exception was thrown; without it endTransaction rolls back
            // every insert of this batch.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 增加一组位置(GPS)
     */
    public static void addLatlng(List<IGps> iGpslist) {
        final int length = iGpslist.size();

        if(0 == length) {
            return;
        }

        SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
        db.beginTransaction();

        try {
            for(IGps iGps : iGpslist) {
                ContentValues values = new ContentValues();
                String uid = iGps.getUid();
                String uuid = iGps.getSport_id();
                long time = iGps.getCtime();

                values.put("uid", uid);
                values.put("time", time);
                values.put("uuid", uuid);
                values.put("latitude", iGps.getLatitude());
                values.put("longitude", iGps.getLongitude());

                // Upsert keyed on uid, uuid and time, with time bound as a string; the date column
                // is not in values, so updated rows keep their date.
                int result = db.update(DBNAME,
                        values,
                        "uid = ? and uuid = ? and time = ? ",
                        new String[] {uid, uuid, time + ""}
                        );

                // No matching row was updated, so the point is inserted as a new row with no date.
                if(result < 1) {
                    db.insert(DBNAME, null, values);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        // 长度大于一定值的时候发送广播
        if(length > 1500) {
            BroadcastUtil.sendBroadcast("onFetchDataFromServerComplete");
        }
    }

    /**
     * 增加一组位置(GPS)
     */
    public static void addLatlng(String uuid, List<IGps> iGpslist) {
        final int length = iGpslist.size();

        if(0 == length) {
            return;
        }

        // Replaces the stored track. All rows for uuid are deleted first, inside the transaction
        // below. An empty list returns before this, so existing rows stay in place.
        SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
        db.beginTransaction();

        try {
            // Rows are stored under the uuid parameter, not under each IGps sport id.
            deleteSingleLine(uuid);
            for(IGps iGps : iGpslist) {
                ContentValues values = new ContentValues();
                String uid = iGps.getUid();
                long time = iGps.getCtime();

                values.put("uid", uid);
                values.put("time", time);
                values.put("uuid", uuid);
                values.put("latitude", iGps.getLatitude());
                values.put("longitude", iGps.getLongitude());

                db.insert(DBNAME, null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // Returning skips the broadcast; the finally block still ends the transaction, which
            // rolls back because it was never marked successful.
            return;
        } finally {
            db.endTransaction();
        }

        // Sent after every successful non-empty save.
        BroadcastUtil.sendBroadcast("gpsDataSaveCompete");
    }

    /**
     * Removes every point of one session; it opens no transaction of its own.
     */
    public static void deleteSingleLine(String uuid) {
        SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
        db.delete(DBNAME, "uuid = ? ", new String[] {uuid});
    }

    /**
     * id is an autoincrement primary key; the other columns match the keys the writers put into
     * ContentValues.
     */
    public static void createTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("create table if not exists " + DBNAME);
        sb.append("(id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append("uid varchar(10),");
        sb.append("date varchar(10),");
        sb.append("time long,");
        sb.append("uuid varchar(40),");
        sb.append("latitude double,");
        sb.append("longitude double,");
        sb.append("mac varchar(20))");
        db.execSQL(sb.toString());
    }

    /**
     * Drops the table with all its rows; createTable must run again before any read or write here.
     */
    public static void deletAllTables(SQLiteDatabase db) {
        String sql = "drop table if exists " + DBNAME;
        db.execSQL(sql);
    }
}
