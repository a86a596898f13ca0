/*
 * Keeps user rows in the local SQLite table userinfo and moves data between that table, server
 * JSON and the app preferences. updateUserInfo copies the fields present in a server object into
 * ContentValues and mirrors uid, image and nickname into PrefUtil. It then stamps lstLoginTime and
 * updates the row for the current uid, inserting a new row when none matched. getUserInfo reads
 * back the row whose uid equals PrefUtil.getUid(), while getLastLoginUserInfo picks the row with
 * the newest lstLoginTime; both build the object through fromCursor. The table has to exist, as
 * built by createTable on the database ISqliteDataBase returns, before any of these reads or
 * writes succeed.
 */
package com.smart.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.smart.db.DbValuesHelper;
import com.smart.db.ISqliteDataBase;
import com.smart.util.PrefUtil;

import org.json.JSONObject;

/**
 * 用户信息表
 */
public class UserInfoDbHelper {

    /**
     * Table name shared by every query, by createTable and by the drop in deletAllTables.
     */
    private static final String DBNAME = "userinfo";

    
    /**得到当前登录用户信息
     * @return
     */
    public static UserInfo getUserInfo() {
        // Stays null when no row matches the current uid, so callers get null both for a missing
        // user and for a failed query.
        UserInfo userInfo = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase sqliteDatabase = ISqliteDataBase.getSqLiteDatabase();
            // Selects all columns; the uid goes in as a bound argument, so quote characters in it
            // need no escaping.
            cursor = sqliteDatabase.query(DBNAME, null, "uid = ?",new String[] { PrefUtil.getUid() },
                    null, null, null);

            // On a fresh cursor moveToNext lands on the first row and returns false for an empty
            // result; moveToFirst keeps the cursor on that same row. If several rows share the
            // uid, only the first one returned is read.
            if (cursor != null && cursor.moveToNext()) {
                cursor.moveToFirst();
                userInfo = fromCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing table, becomes a null result; the finally block
            // still closes the cursor before returning.
            return null;    
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return userInfo;
    }

    /**
     * DbValuesHelper.getUpdateValues pairs cols with vals by position into ContentValues; only the
     * current uid's row changes, and nothing is inserted when that row is absent, unlike
     * updateUserInfo. Errors here are not caught and reach the caller.
     */
    public static void update(String[] cols, Object[] vals) {
        ContentValues values = DbValuesHelper.getUpdateValues(cols, vals);
        SQLiteDatabase sqliteDatabase = ISqliteDataBase.getSqLiteDatabase();
        sqliteDatabase.update(DBNAME, values, "uid = ? ", new String[] { PrefUtil.getUid() });
    }
    
    /**
     * 得到最后一次登录的用户
     * @return
     */
    public static UserInfo getLastLoginUserInfo(){
        UserInfo userInfo = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase sqliteDatabase = ISqliteDataBase.getSqLiteDatabase();
            // No selection and ordered by lstLoginTime descending, so the first row is the user
            // most recently written by updateUserInfo; with rows stamped 1000 and 2000 the 2000
            // row is returned.
            cursor = sqliteDatabase.query(DBNAME, null, null,null,
                    null, null, "lstLoginTime desc");

            if (cursor != null && cursor.moveToNext()) {
                cursor.moveToFirst();
                userInfo = fromCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;    
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return userInfo;
    }

    /**
     * Maps the current cursor row to a UserInfo by column name, so column order in createTable
     * does not matter; the caller must have positioned the cursor on a row and stays responsible
     * for closing it. The fourteen profile values go through the constructor and the rest through
     * setters.
     */
    private static UserInfo fromCursor(Cursor cursor) {
        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        String nickName = cursor.getString(cursor.getColumnIndex("nickName"));
        String image = cursor.getString(cursor.getColumnIndex("image"));
        int sex = cursor.getInt(cursor.getColumnIndex("sex"));
        String birthday = cursor.getString(cursor.getColumnIndex("birthday"));
        String province = cursor.getString(cursor.getColumnIndex("province"));
        String city = cursor.getString(cursor.getColumnIndex("city"));
        int height = cursor.getInt(cursor.getColumnIndex("height"));
        double weight = cursor.getDouble(cursor.getColumnIndex("weight"));
        int integral = cursor.getInt(cursor.getColumnIndex("integral"));
        String medal = cursor.getString(cursor.getColumnIndex("medal"));
        String qq = cursor.getString(cursor.getColumnIndex("qq"));
        String weixin = cursor.getString(cursor.getColumnIndex("weixin"));
        String weibo = cursor.getString(cursor.getColumnIndex("weibo"));
        int shangxiongwei=cursor.getInt(cursor.getColumnIndex("shangxiongwei"));
        int xiaxiongwei=cursor.getInt(cursor.getColumnIndex("xiaxiongwei"));
        int yaowei=cursor.getInt(cursor.getColumnIndex("yaowei"));
        int tunwei=cursor.getInt(cursor.getColumnIndex("tunwei"));
        
        String qqThirdId      = cursor.getString(cursor.getColumnIndex("qqThirdId"));
        String weixinThirdId  = cursor.getString(cursor.getColumnIndex("weixinThirdId"));
        String weiboThirdId   = cursor.getString(cursor.getColumnIndex("weiboThirdId"));
        
        String phone = cursor.getString(cursor.getColumnIndex("phone"));
        
        int sport_count      = cursor.getInt(cursor.getColumnIndex("sport_count"));
        double sport_distance = cursor.getDouble(cursor.getColumnIndex("sport_distance"));
        double sport_kcal    = cursor.getDouble(cursor.getColumnIndex("sport_kcal"));
        int sport_duration   = cursor.getInt(cursor.getColumnIndex("sport_duration"));
        int sport_days       = cursor.getInt(cursor.getColumnIndex("sport_days"));
        // Read as long to match the long value updateUserInfo takes from the sport_last_time JSON
        // field.
        long sport_last_time   = cursor.getLong(cursor.getColumnIndex("sport_last_time"));
        
        
        UserInfo userInfo = new UserInfo(uid, nickName, image, sex,
                birthday, province, city, height,  weight, 
                integral, medal, qq, weixin, weibo);
        userInfo.setUpXiongWei(shangxiongwei);
        userInfo.setXiaXiongWei(xiaxiongwei);
        userInfo.setYaowei(yaowei);
        userInfo.setTunwei(tunwei);
        
        userInfo.setQqThirdId(qqThirdId);
        userInfo.setWeixinThirdId(weixinThirdId);
        userInfo.setWeiboThirdId(weiboThirdId);
        
        userInfo.setPhone(phone);
        userInfo.setSport_count(sport_count);
        userInfo.setSport_distance(sport_distance);
        userInfo.setSport_kcal(sport_kcal);
        userInfo.setSport_duration(sport_duration);
        userInfo.setSport_days(sport_days);
        userInfo.setSport_last_time(sport_last_time);

        return userInfo;
    }

    /**
     * 更新个人信息（从服务器返回）
     * 更新本地缓存和数据库信息
     * @param resultInfo
     */
    public static void updateUserInfo(String resultInfo) {
        try {
            JSONObject jsonObject = new JSONObject(resultInfo);
            // Only a reply whose result field is present and equals 1 is applied; {"result":0} or
            // a reply without result changes nothing, and text that is not JSON is caught and
            // printed. The user fields are read from the top level of that same object.
            if(!jsonObject.isNull("result") && 1==jsonObject.getInt("result")){//成功
                updateUserInfo(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新个人信息
     * @param jsonObject
     */
    public static void updateUserInfo(JSONObject jsonObject) {
        // One try covers every field, so a field of the wrong type, such as getInt on a
        // non-numeric string, aborts the method before anything is written, except for the two
        // fields guarded by the inner try below.
        try {
            PrefUtil prefUtil = PrefUtil.instance();
            ContentValues values = new ContentValues();
            // Each field is copied only when its key exists and is not JSON null, so absent keys
            // leave the stored column unchanged on update.
            if (!jsonObject.isNull("uid")) {
                String uid               = jsonObject.getString("uid");
                values.put("uid"              , uid);
                // uid is mirrored into both the uid and lastuid preferences, image into userImage
                // and nickname into userName; these three are the only fields written outside the
                // database.
                prefUtil.setPref("uid", uid);

                prefUtil.setPref("lastuid",uid);
            }
            if (!jsonObject.isNull("image")) {
                String image             = jsonObject.getString("image");
                values.put("image"            , image);
                prefUtil.setPref("userImage", image);
            }

            if (!jsonObject.isNull("nickname")) {
                String nickname          = jsonObject.getString("nickname");
                // The key here is nickname while createTable declares nickName; SQLite column
                // names are case-insensitive, so both name the same column.
                values.put("nickname"         , nickname);
                prefUtil.setPref("userName", nickname);
            }

            if (!jsonObject.isNull("sex")) {
                values.put("sex"              , jsonObject.getInt("sex"));
            }
            if (!jsonObject.isNull("birthday")) {
                String birthday          = jsonObject.getString("birthday");
                values.put("birthday"         , birthday);
            }
            if (!jsonObject.isNull("province")) {
                String province          = jsonObject.getString("province");
                values.put("province"         , province);
            }
            if (!jsonObject.isNull("city")) {
                String city              = jsonObject.getString("city");
                values.put("city"             , city);
            }

            if (!jsonObject.isNull("height")) {
                values.put("height"           , jsonObject.getInt("height"));
            }
            if (!jsonObject.isNull("weight")) {
                values.put("weight"           , jsonObject.getDouble("weight"));
            }
            if (!jsonObject.isNull("integral")) {
                values.put("integral"         , jsonObject.getInt("integral"));
            }
            if (!jsonObject.isNull("medal")) {
                String medal             = jsonObject.getString("medal");
                values.put("medal"            , medal);
            }

            if (!jsonObject.isNull("qq")) {
                String qq                = jsonObject.getString("qq");
                values.put("qq"               , qq);
            }
            if (!jsonObject.isNull("weixin")) {
                String weixin            = jsonObject.getString("weixin");
                values.put("weixin"           , weixin);
            }
            if (!jsonObject.isNull("weibo")) {
                String weibo             = jsonObject.getString("weibo");
                values.put("weibo"            , weibo);
            }


            // Server keys bust, under_bust, waistline and hipline are stored in the shangxiongwei,
            // xiaxiongwei, yaowei and tunwei columns that fromCursor reads back.
            if (!jsonObject.isNull("bust")) {
                values.put("shangxiongwei"           , jsonObject.getInt("bust"));
            }
            if (!jsonObject.isNull("under_bust")) {
                values.put("xiaxiongwei"           , jsonObject.getInt("under_bust"));
            }
            if (!jsonObject.isNull("waistline")) {
                values.put("yaowei"           , jsonObject.getInt("waistline"));
            }
            if (!jsonObject.isNull("hipline")) {
                values.put("tunwei"           , jsonObject.getInt("hipline"));
            }
            
            
            if (!jsonObject.isNull("qqThirdId")) {
                String qqThirdId             = jsonObject.getString("qqThirdId");
                values.put("qqThirdId"            ,qqThirdId );
            }
            if (!jsonObject.isNull("weixinThirdId")) {
                String weixinThirdId         = jsonObject.getString("weixinThirdId");
                values.put("weixinThirdId"        , weixinThirdId);
            }
            if (!jsonObject.isNull("weiboThirdId")) {
                String weiboThirdId          = jsonObject.getString("weiboThirdId");
                values.put("weiboThirdId"         , weiboThirdId);
            }
            
            if (!jsonObject.isNull("phone")) {
                String phone                 = jsonObject.getString("phone");
                values.put("phone"         , phone);
            }
            
            
            if (!jsonObject.isNull("sport_count")) {
                values.put("sport_count"           , jsonObject.getInt("sport_count"));
            }
            if (!jsonObject.isNull("sport_distance")) {
                values.put("sport_distance"           , jsonObject.getDouble("sport_distance"));
            }
            if (!jsonObject.isNull("sport_kcal")) {
                values.put("sport_kcal"           , jsonObject.getDouble("sport_kcal"));
            }
            if (!jsonObject.isNull("sport_duration")) {
                values.put("sport_duration"           , jsonObject.getInt("sport_duration"));
            }
            
            // A parse failure on sport_days or sport_last_time is caught here, so the values
            // gathered so far are still saved.
            try {
                if (!jsonObject.isNull("sport_days")) {
                    values.put("sport_days"           , jsonObject.getInt("sport_days"));
                }
                if (!jsonObject.isNull("sport_last_time")) {
                    values.put("sport_last_time"           , jsonObject.getLong("sport_last_time"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Every call that reaches this point stamps the current time, which is what
            // getLastLoginUserInfo orders by.
            values.put("lstLoginTime", System.currentTimeMillis());
            SQLiteDatabase sqliteDatabase = ISqliteDataBase.getSqLiteDatabase();
            // Targets the row for the uid that PrefUtil.getUid() returns at this point, after the
            // preference writes above have run.
            int result = sqliteDatabase.update(DBNAME, values, "uid = ?", new String[] { PrefUtil.getUid() });
            if (result < 1) {// 表示没有记录
                // When no row matched, replace adds one: id is autoincrement and not among the
                // values, so no key conflicts and the new row holds only the fields present in the
                // JSON plus lstLoginTime.
                sqliteDatabase.replace(DBNAME, null, values);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the CREATE TABLE statement; "if not exists" makes repeat calls do nothing, so an
     * existing table keeps its old columns. SQLite does not enforce varchar lengths, so values
     * longer than 10 characters, such as image URLs, are stored whole.
     */
    public static void createTable(SQLiteDatabase sqliteDatabase) {
        StringBuilder sql = new StringBuilder();
        sql.append("create table if not exists ");
        sql.append(DBNAME);
        sql.append("(");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append("uid varchar(10),");
        sql.append("nickName varchar(10),");
        sql.append("image varchar(10),");
        sql.append("sex Integer,");
        sql.append("birthday varchar(10),");
        sql.append("province varchar(10),");
        sql.append("city varchar(10),");
        sql.append("height Integer,");
        sql.append("weight double,");
        sql.append("integral Integer,");
        sql.append("medal varchar(10),");
        sql.append("qq varchar(10),");
        sql.append("weixin varchar(10),");
        sql.append("weibo varchar(20),");
        sql.append("shangxiongwei Integer,");
        sql.append("xiaxiongwei Integer,");
        sql.append("yaowei Integer,");
        sql.append("tunwei Integer,");
        
        sql.append("qqThirdId varchar(20),");
        sql.append("weixinThirdId varchar(20),");
        sql.append("weiboThirdId varchar(20),");
        
        sql.append("phone varchar(20),");
        
        sql.append("lstLoginTime long,");
        
        sql.append("sport_count Integer,");
        sql.append("sport_distance double,");
        sql.append("sport_kcal double,");
        sql.append("sport_duration Integer,");
        sql.append("sport_last_time long,");
        sql.append("sport_days Integer,");
        
        sql.append("mac varchar(20)");
        
        sql.append(")");

        sqliteDatabase.execSQL(sql.toString());
    }

    /**
     * Drops only the userinfo table; createTable must run again before the other methods can read
     * or write it.
     */
    public static void deletAllTables(SQLiteDatabase sqLiteDatabase) {
        String dropTableSql="drop table if exists "+DBNAME;
        sqLiteDatabase.execSQL(dropTableSql);
    }


    
}
