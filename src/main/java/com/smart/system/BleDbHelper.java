/*
 * Stores and queries the current user's Bluetooth devices in one SQLite table, with one row per
 * user and MAC. The row's state column tracks connection: connecting sets every row of the user to
 * 1 and then the connected MAC to 2, and disconnect and app start drop rows back to 1. The
 * searchFlag column and the lastTime column (seconds) drive the scan list and the "last device"
 * lookups. Read methods catch errors and return null, empty or false. Write methods let SQLite
 * exceptions propagate.
 */
package com.smart.system;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.smart.db.DbValuesHelper;
import com.smart.db.ISqliteDataBase;
import com.smart.start.SmartDevice;
import com.smart.util.BroadcastUtil;
import com.smart.util.ILog;
import com.smart.util.PrefUtil;
import com.utils.lib.ss.common.ThreadPool;

import java.util.ArrayList;
import java.util.HashMap;

public class BleDbHelper {

    /**
     * Name of the table that createTable builds and that every query, update and delete here
     * targets.
     */
    private static final String DBNAME = "smartdeviceinfo";

    /**
     * Acts as an upsert keyed on the current uid and the MAC. If no row matches, the same values
     * are inserted, so the new row holds only the given keys plus uid and gets a mac only if "mac"
     * is among keys.
     */
    public static void update(String mac, String[] keys, Object[] new_values) {
        ContentValues newValues = DbValuesHelper.getUpdateValues(keys, new_values);
        newValues.put("uid", PrefUtil.getUid());
        SQLiteDatabase sqLiteDatabase = ISqliteDataBase.getSqLiteDatabase();
        int update_row = sqLiteDatabase.update(DBNAME, newValues, "uid = ? and mac = ? ", new String[]{PrefUtil.getUid(), mac});
        if (update_row < 1) {
            sqLiteDatabase.insert(DBNAME, null, newValues);
        }
    }

    /**
     * Sets state 1 on every row of the current user, not just one device. Putting uid into the
     * values rewrites it with the same value.
     */
    public static void onDisconnect() {
        ContentValues contentValues = new ContentValues();
        String uid = PrefUtil.getUid();
        contentValues.put("uid", PrefUtil.getUid());
        contentValues.put("state", 1);
        SQLiteDatabase result = ISqliteDataBase.getSqLiteDatabase();
        result.update(DBNAME, contentValues, "uid = ? ", new String[]{uid});
    }

    /**
     * Works in two steps that share one ContentValues. The first update demotes all of the user's
     * rows to state 1. Then state is overwritten with 2 and lastTime added for this MAC alone.
     * Swapping the steps would demote the row just marked connected. If no row exists for the MAC
     * nothing is inserted and count is 0, but the broadcast still goes out.
     */
    public static void saveOnConnected(String mac, String name) {
        SQLiteDatabase result = ISqliteDataBase.getSqLiteDatabase();
        ContentValues contentValues = new ContentValues();
        String uid = PrefUtil.getUid();
        contentValues.put("state", 1);
        result.update(DBNAME, contentValues, "uid = ? ", new String[]{uid});
        contentValues.put("state", 2);
        contentValues.put("lastTime", System.currentTimeMillis() / 1000);
        int count = result.update(DBNAME, contentValues, "uid = ? and mac = ? ", new String[]{uid, mac});
        ILog.e("------------saveOnConnected----count--:: 调用" + count);
        // The broadcast payload prefers the display name and falls back to the MAC when the name
        // is null or empty.
        String data = TextUtils.isEmpty(name) ? mac : name;
        BroadcastUtil.sendBroadcast("bleStateConnected", data);
        ILog.e("------------saveOnConnected------:: 调用");
    }

    /**
     * Demotes every row of the current user to state 1 without touching lastTime. Unlike the
     * connect path, the payload prefers the MAC and falls back to the name.
     */
    public static void saveOnDisConnect(String mac, String name) {
        SQLiteDatabase result = ISqliteDataBase.getSqLiteDatabase();
        ContentValues contentValues = new ContentValues();
        String uid = PrefUtil.getUid();
        contentValues.put("state", 1);
        result.update(DBNAME, contentValues, "uid = ? ", new String[]{uid});
        String data = TextUtils.isEmpty(mac) ? name : mac;
        BroadcastUtil.sendBroadcast("bleStateDisconnected", data);
    }

    /**
     * The reset is handed to ThreadPool instead of running inline. It has no where clause, so rows
     * of every uid go to state 1.
     */
    public static void onAppLanuch() {
        ThreadPool.add(new Runnable() {
            @Override
            public void run() {
                ContentValues contentValues = new ContentValues();
                contentValues.put("state", 1);
                SQLiteDatabase result = ISqliteDataBase.getSqLiteDatabase();
                result.update(DBNAME, contentValues, null, null);
            }
        });
    }

    /**
     * Returns null when there is no row for this uid and MAC, when the sn column is null, or when
     * the query throws. The cursor is closed in every case.
     */
    public static String getSn(String mac) {
        String sn = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
            cursor = db.query(DBNAME, null, "uid = ? and mac = ? ", new String[]{PrefUtil.getUid(), mac}, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                cursor.moveToFirst();
                sn = cursor.getString(cursor.getColumnIndex("sn"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return sn;
    }

    /**
     * Rows are sorted by lastTime descending, so the first one is the device most recently
     * connected or updated. Any state counts here, unlike getLstMac.
     */
    public static String getLstSn() {
        String sn = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
            cursor = db.query(DBNAME, null, "uid = ? ", new String[]{PrefUtil.getUid()}, null, null, "lastTime desc");
            if (cursor != null && cursor.moveToNext()) {
                cursor.moveToFirst();
                sn = cursor.getString(cursor.getColumnIndex("sn"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return sn;
    }

    /**
     * Uses the same ordering as getLstSn but reads the name column.
     */
    public static String getLstDevName() {
        String sn = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
            cursor = db.query(DBNAME, null, "uid = ? ", new String[]{PrefUtil.getUid()}, null, null, "lastTime desc");
            if (cursor != null && cursor.moveToNext()) {
                cursor.moveToFirst();
                sn = cursor.getString(cursor.getColumnIndex("name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return sn;
    }

    /**
     * Matches by MAC only, so rows of every uid with this MAC get the new state. Writing mac back
     * leaves it unchanged.
     */
    public static void restState(String mac, int state) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("mac", mac);
        contentValues.put("state", state);
        SQLiteDatabase result = ISqliteDataBase.getSqLiteDatabase();
        result.update(DBNAME, contentValues, "mac = ? ", new String[]{mac});
    }

    /**
     * Matches by MAC across users, stamps uid with the current user and refreshes lastTime. A
     * battery update therefore also moves this device to the top of getLstSn and getLstDevName.
     */
    public static void updateBatteryLevel(String mac, int batteryLevel) {
        ContentValues contentValues = new ContentValues();
        String uid = PrefUtil.getUid();
        contentValues.put("uid", uid);
        contentValues.put("battery", batteryLevel);
        contentValues.put("lastTime", System.currentTimeMillis() / 1000);
        SQLiteDatabase result = ISqliteDataBase.getSqLiteDatabase();
        result.update(DBNAME, contentValues, "mac = ? ", new String[]{mac});
    }

    /**
     * Matches by MAC across users, like updateBatteryLevel, but leaves lastTime alone.
     */
    public static void updateFirmwareVersion(String mac, String firmwareVersion) {
        ContentValues contentValues = new ContentValues();
        String uid = PrefUtil.getUid();
        contentValues.put("uid", uid);
        contentValues.put("firmwareVersion", firmwareVersion);
        SQLiteDatabase result = ISqliteDataBase.getSqLiteDatabase();
        result.update(DBNAME, contentValues, "mac = ? ", new String[]{mac});
    }

    /**
     * Returns only the current user's rows whose searchFlag is 1. Rows reset by
     * resetAllStateBeforeSearch are left out until something sets the flag again.
     */
    public static ArrayList<SmartDevice> getDevices() {
        ArrayList<SmartDevice> devices = new ArrayList<SmartDevice>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
            cursor = db.query(DBNAME, null, "uid = ? and searchFlag = ? ", new String[]{PrefUtil.getUid(), "1"}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                SmartDevice dev = fromCursor(cursor);
                devices.add(dev);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return devices;
    }

    /**
     * Sorting by state descending puts the connected device (2) ahead of the others (1 or 0).
     * Every entry is tagged group 1, and the contains check drops duplicates using SmartDevice's
     * equals.
     */
    public static ArrayList<SmartDevice> getMyDevices() {
        ArrayList<SmartDevice> devices = new ArrayList<SmartDevice>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
            cursor = db.query(DBNAME, null, "uid = ? ", new String[]{PrefUtil.getUid()}, null, null, "state desc");
            while (cursor != null && cursor.moveToNext()) {
                SmartDevice dev = fromCursor(cursor);
                dev.setGroup(1);
                if (!devices.contains(dev)) {
                    devices.add(dev);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return devices;
    }


    /**
     * An empty or null MAC skips the query and returns null. A missing row or a query error also
     * yields null.
     */
    public static SmartDevice getSmartDevice(String mac) {
        SmartDevice dev = null;

        if (!TextUtils.isEmpty(mac)) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
                cursor = db.query(DBNAME, null, "uid = ? and mac = ? ", new String[]{PrefUtil.getUid(), mac}, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    cursor.moveToFirst();
                    dev = fromCursor(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }


        return dev;
    }

    /**
     * Deletes only the current user's row for this MAC. Rows of other uids with the same MAC stay.
     */
    public static void deletDevice(String mac) {
        SQLiteDatabase sqLiteDatabase = ISqliteDataBase.getSqLiteDatabase();
        sqLiteDatabase.delete(DBNAME, "uid = ? and mac = ? ", new String[]{PrefUtil.getUid(), mac});
    }

    /**
     * Not filtered by uid: it returns true if any user has a row for this MAC in state 1 or 2. A
     * row in state 0 or 3 gives false.
     */
    public static boolean hasBond(String mac) {
        int count = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
            cursor = db.query(DBNAME, null, "mac = ? and (state = ? or state = ?) ", new String[]{mac, "1", "2"}, null, null, null);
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

        // getCount is read only after moveToNext succeeds, so an empty cursor leaves count at 0
        // and the result false.
        return count > 0 ? true : false;
    }

    //获取最后连接的mac
    public static String getLstMac() {
        // Only rows in state 1 or 2 are considered, newest lastTime first. A user whose rows are
        // all state 0 or 3 gets null.
        String lstMac = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
            cursor = db.query(DBNAME, null, "uid = ? and (state = ? or state = ?) ", new String[]{PrefUtil.getUid(), "1", "2"}, null, null, "lastTime desc");
            if (cursor != null && cursor.moveToNext()) {
                cursor.moveToFirst();
                lstMac = cursor.getString(cursor.getColumnIndex("mac"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lstMac;
    }

    /**
     * Clears searchFlag on rows in state 0, 1 or 3 across all users. Rows in state 2 keep their
     * flag, so the connected device still appears in getDevices during a scan.
     */
    public static void resetAllStateBeforeSearch() {
        SQLiteDatabase sqLiteDatabase = ISqliteDataBase.getSqLiteDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("searchFlag", 0);
        sqLiteDatabase.update(DBNAME, contentValues, "state = ? or state = ? or state = ? ", new String[]{"0", "1", "3"});
    }

    /**
     * Reads every row of every uid. When one MAC has rows under several users, the row read last
     * wins, because put replaces the earlier entry.
     */
    public static HashMap<String, Integer> getStateMap() {
        HashMap<String, Integer> stateMap = new HashMap<String, Integer>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
            cursor = db.query(DBNAME, null, null, null, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String mac = cursor.getString(cursor.getColumnIndex("mac"));
                int state = cursor.getInt(cursor.getColumnIndex("state"));
                stateMap.put(mac, state);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return stateMap;
    }


    /**
     * Column names must match those in createTable, since getColumnIndex finds them by name. Null
     * integer columns come back as 0 from getInt and getLong.
     */
    private static SmartDevice fromCursor(Cursor cursor) {
        String mac = cursor.getString(cursor.getColumnIndex("mac"));
        String image = cursor.getString(cursor.getColumnIndex("image"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String sn = cursor.getString(cursor.getColumnIndex("sn"));
        String firmwareVersion = cursor.getString(cursor.getColumnIndex("firmwareVersion"));
        int battery = cursor.getInt(cursor.getColumnIndex("battery"));
        long lastTime = cursor.getLong(cursor.getColumnIndex("lastTime"));
        int state = cursor.getInt(cursor.getColumnIndex("state"));
        int rssi = cursor.getInt(cursor.getColumnIndex("rssi"));
        int searchFlag = cursor.getInt(cursor.getColumnIndex("searchFlag"));
        // Fields other than mac, image, name and battery are set after construction, so the
        // constructor alone does not fill the whole device.
        SmartDevice dev = new SmartDevice(mac, image, name, battery);
        dev.setLastTime(lastTime);
        dev.setState(state);
        dev.setRssi(rssi);
        dev.setSearchFlag(searchFlag);
        dev.setSn(sn);
        dev.setFirmwareVersion(firmwareVersion);
        return dev;
    }


    /**
     * The if-not-exists clause makes repeated calls harmless. The id column is the only unique
     * key, so uniqueness of uid plus MAC rests on update's upsert logic.
     */
    public static void createTable(SQLiteDatabase sqLiteDatabase) {
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("create table if not exists " + DBNAME);
        sqlBuilder.append("(id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sqlBuilder.append("uid varchar(10),");
        sqlBuilder.append("mac varchar(20),");
        sqlBuilder.append("image varchar(20),");
        sqlBuilder.append("name varchar(20),");
        sqlBuilder.append("sn varchar(20),");
        sqlBuilder.append("firmwareVersion varchar(10),");
        sqlBuilder.append("battery Integer,");
        sqlBuilder.append("lastTime long,");
        sqlBuilder.append("state Integer,");
        sqlBuilder.append("rssi Integer,");
        sqlBuilder.append("searchFlag Integer,");
        sqlBuilder.append("macs varchar(20))");
        sqLiteDatabase.execSQL(sqlBuilder.toString());
    }

    /**
     * After the drop, every method here fails until createTable runs again. Reads would then
     * return their defaults, while writes would throw.
     */
    public static void deletAllTables(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("drop table if exists " + DBNAME);
    }


}
