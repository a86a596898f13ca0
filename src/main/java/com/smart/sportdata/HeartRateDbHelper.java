/*
 * Stores per-sample heart-rate rows in a SQLite table keyed by user id (from PrefUtil), sport uuid
 * and time, and reads them back. Live samples are queued to ThreadPool as SaveRunnable tasks.
 * Offline and server batches are written in a single transaction each, so an exception rolls back
 * the whole batch after its stack trace is printed. The readers filter by the current uid and the
 * given uuid, and return an empty or partial list on error. getIHrs classifies each rate against
 * HeartRate's default range.
 */
package com.smart.sportdata;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.smart.db.ISqliteDataBase;
import com.smart.sport_data_to_server.IHr;
import com.smart.util.BroadcastUtil;
import com.smart.util.ILog;
import com.smart.util.PrefUtil;
import com.utils.lib.ss.common.ThreadPool;

import java.util.ArrayList;
import java.util.List;

public class HeartRateDbHelper {

	/**
	 * The table name is shared by every statement here, including createTable and deletAllTables.
	 */
	private static final String DBNAME = "heartrateinfo";

	/**
	 * 在运动中将心率存入数据库
	 * @param uuid
	 */
	public static void add(String uuid,int heart_rate,int sport_time){
		// The write happens when the task runs, and the row's time and uid are taken at that
		// moment, not when add is called.
		ThreadPool.add(new SaveRunnable(uuid,heart_rate,sport_time));
	}

	/**
	 * 离线运动，添加心率数据
	 * @param uuid
	 * @param startTime：运动的起始时间
	 * @param hrs：离线时心率集合
	 */
	public static void addOffHr(String uuid,long startTime,ArrayList<Integer> hrs){
		int len = 0;
		SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
		db.beginTransaction();
		try {
			len = hrs.size();
			ILog.e("----addOffHr-0--:: "+len+"  :  "+uuid);
			String uid = PrefUtil.getUid();
			for (int i = 0; i <len; i++) {//uid,uuid,time,hr,runningtime,distance,kmSeq,type
				// A null element fails unboxing. The exception is caught, and because
				// setTransactionSuccessful is never reached, none of the batch is kept.
				int hr = (Integer)hrs.get(i);
				ContentValues values = new ContentValues();//存储数据
				values.put("uid", uid);
				values.put("uuid", uuid);
				// Samples are assumed one time unit apart. With startTime 1000 and three rates,
				// time is 1001, 1002, 1003 and runningTime is 1, 2, 3.
				values.put("time", startTime+i+1l);
				values.put("hr", hr);
				values.put("runningTime", i+1);
				db.insert(DBNAME, null, values);
			}
			db.setTransactionSuccessful();//设置事务处理成功，不设置会自动回滚不提交
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.endTransaction();//处理完成
			ILog.e("----addOffHr-1--:: "+uuid);
		}
	}

	/**
	 * 批量添加从后台获取的心率数据
	 * @param hrlist
	 */
	@SuppressWarnings("rawtypes")
	public static void add(List<IHr> hrlist){
		int len = 0;
		// len is captured before the finally block clears the caller's list, so the broadcast
		// check below still sees the original size.
		len = hrlist.size();
		if(0 == len){
			return;
		}
		SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
		db.beginTransaction();//开始事务
		try {
			for (IHr ihr : hrlist) {//uid,uuid,time,hr,runningtime,distance,kmSeq,type
				ContentValues values = new ContentValues();//存储数据
				String uid = ihr.getUid();
				String uuid = ihr.getSport_id();
				long ctime = ihr.getCtime();
				values.put("uid", uid);
				values.put("uuid", uuid);
				values.put("time", ctime);
				values.put("hr", ihr.getHeart_rate());
				values.put("runningTime", ihr.getSport_time());

				int j = 0;
				//存在数据就更新，不存在就插入
				j = db.update(DBNAME, values, "uid = ? and uuid = ? and time = ? ", new String[]{uid,uuid,ctime+""});
				if(j < 1){
					db.insert(DBNAME, null, values);
				}
			}
			db.setTransactionSuccessful();//设置事务处理成功，不设置会自动回滚不提交
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.endTransaction();//处理完成
			// The caller's list is emptied even when the transaction failed.
			hrlist.clear();
		}
		// The broadcast is sent only for more than 1500 rows, whether or not the save succeeded:
		// 1500 sends nothing, 1501 sends it.
		if(len > 1500){
			BroadcastUtil.sendBroadcast("onFetchDataFromServerComplete");
		}
	}

	/**
	 * 先删除某次运动的心率数据，再批量插入
	 * @param sportId
	 * @param hrlist
	 */
	@SuppressWarnings("rawtypes")
	public static void add(String sportId,List<IHr> hrlist){
		int len = 0;
		len = hrlist.size();
		if(0 == len){
			return;
		}
		// The delete runs inside the transaction, so a failed save keeps the old rows. It matches
		// uuid alone, across every uid. An empty list returns before this step, so the existing
		// rows are kept.
		SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
		db.beginTransaction();//开始事务
		try {
			deleteSingleLine(sportId);//先删除
			for (IHr ihr : hrlist) {//uid,uuid,time,hr,runningtime,distance,kmSeq,type
				ContentValues values = new ContentValues();//存储数据
				String uid = ihr.getUid();
				// Rows are stored under sportId, whatever getSport_id returns. This overload sends
				// no completion broadcast.
				String uuid = sportId;
				long ctime = ihr.getCtime();
				values.put("uid", uid);
				values.put("uuid", uuid);
				values.put("time", ctime);
				values.put("hr", ihr.getHeart_rate());
				values.put("runningTime", ihr.getSport_time());
				db.insert(DBNAME, null, values);
			}
			db.setTransactionSuccessful();//设置事务处理成功，不设置会自动回滚不提交
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.endTransaction();//处理完成
			hrlist.clear();
		}
	}
	/**
	 * 获取某次运动心率集合
	 * @param uuid
	 * @return
	 */
	public static ArrayList<SportHr> getHrs(String uuid){
		Cursor cursor = null;
		SportHr hr = null;
		ArrayList<SportHr> hrs = new ArrayList<SportHr>();	
		try {		
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			//uid,uuid,time,hr,runningtime,distance,kmSeq,type
			cursor = db.query(DBNAME, null, "uid = ? and uuid = ? ", new String[]{PrefUtil.getUid(),uuid}, null, null, null);
			while(cursor != null && cursor.moveToNext()){
				long time = cursor.getLong(cursor.getColumnIndex("time"));
				int hr_rate = cursor.getInt(cursor.getColumnIndex("hr"));
				int running_time = cursor.getInt(cursor.getColumnIndex("runningTime"));
				double distance = cursor.getDouble(cursor.getColumnIndex("distance"));
				int kmSeq = cursor.getInt(cursor.getColumnIndex("kmSeq"));

				hr = new SportHr(uuid, time, hr_rate, running_time, distance, kmSeq);
				hrs.add(hr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return hrs;
	}

	/**
	 * 获取简略的心率信息
	 * @param uuid
	 * @return
	 */
	public static ArrayList<SportHr> getSimpleHrs(String uuid){
		Cursor cursor = null;
		SportHr hr = null;
		ArrayList<SportHr> hrs = new ArrayList<SportHr>();	
		try {		
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			//uid,uuid,time,hr,runningtime,distance,kmSeq,type
			cursor = db.query(DBNAME, null, "uid = ? and uuid = ? ", new String[]{PrefUtil.getUid(),uuid}, null, null, "runningTime asc");
			while(cursor != null && cursor.moveToNext()){
				int hr_rate = cursor.getInt(cursor.getColumnIndex("hr"));
				int running_time = cursor.getInt(cursor.getColumnIndex("runningTime"));
				hr = new SportHr();
				hr.setHr(hr_rate);
				hr.setRunningTime(running_time);
				hrs.add(hr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		int len = hrs.size();
		if(len > 350){//最多350个点
			ArrayList<SportHr> list = new ArrayList<SportHr>();	
			int s = 0;
			// Every s-th row is kept starting at index 0, and s = len/350 + 1 keeps the count at
			// or below 350. Examples: 1000 rows give s = 3 and 334 points, and 351 rows give s = 2
			// and 176 points.
			s = len/350+1;
			for(int j=0;j<len;j++){
				if(0 == j%s){
					list.add(hrs.get(j));
				}
			}
			return list;
		}
		return hrs;
	}

	/**
	 * 导出IHr，需要先转换为IHr对象
	 * @return
	 */
	public static ArrayList<IHr> getIHrs(String uuid){
		Cursor cursor = null;
		ArrayList<IHr> hrs = new ArrayList<IHr>();	
		try {		
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			//uid,uuid,time,hr,runningtime,distance,kmSeq,type
			String uid = PrefUtil.getUid();
			// The range is computed once per call from the current profile. Each row's type is 0
			// below it, 1 inside and 2 above.
			int[] range = HeartRate.getDefGoalHr();
			cursor = db.query(DBNAME, null, "uid = ? and uuid = ? ", new String[]{uid,uuid}, null, null, "runningTime asc");
			while(cursor != null && cursor.moveToNext()){
				long time = cursor.getLong(cursor.getColumnIndex("time"));
				int hr_rate = cursor.getInt(cursor.getColumnIndex("hr"));
				int running_time = cursor.getInt(cursor.getColumnIndex("runningTime"));
				int type = HeartRate.getRangeType(range, hr_rate);//心率区间
				IHr ihr = new IHr(uid, uuid, hr_rate,running_time, type, time);
				hrs.add(ihr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return hrs;
	}

	/**
	 * 删除某一次运动的心率数据
	 * @param uuid
	 */
	public static void deleteSingleLine(String uuid){
		SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
		// The delete matches uuid alone, so rows of every uid for that sport are removed.
		db.delete(DBNAME, "uuid = ? ", new String[]{uuid});
	}

	/**
	 * 创建心率表
	 * @param db
	 */
	public static void createTable(SQLiteDatabase db){
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("create table if not exists ");
		sBuilder.append(DBNAME);
		// The only key is this autoincrement id, and no unique constraint covers uid, uuid and
		// time.
		sBuilder.append("(id INTEGER PRIMARY KEY AUTOINCREMENT,");//id
		sBuilder.append("uid varchar(10),");//用户id
		sBuilder.append("uuid varchar(40),");//某个运动id
		sBuilder.append("time long,");//心率采样时间
		sBuilder.append("hr Integer,");//心率
		sBuilder.append("runningTime Integer,");//运动时间
		sBuilder.append("distance double,");//距离
		sBuilder.append("kmSeq Integer,");//公里序号
		sBuilder.append("type Integer,");//心率类型
		// The time column stores seconds for live samples (see SaveRunnable) and whatever getCtime
		// or startTime supply for the other writers.
		sBuilder.append("mac varchar(20))");//mac地址
		db.execSQL(sBuilder.toString());
	}

	public static void deletAllTables(SQLiteDatabase db){
		db.execSQL("drop table if exists "+DBNAME);
	}
	
	/**
	 * Carries the uuid, rate and running time captured at add time. The uid and timestamp are read
	 * only when run executes.
	 */
	static class SaveRunnable implements Runnable{

		String uuid = null;
		int heartRate = 0;
		int runningTime = 0;

		public SaveRunnable(String uuid,int hearRate,int runningTime) {
			super();
			this.uuid = uuid;
			this.heartRate = hearRate;
			this.runningTime = runningTime;
		}

		@Override
		public void run() {
			ContentValues values = new ContentValues();//存储数据
			values.put("uid", PrefUtil.getUid());
			values.put("uuid", uuid);
			values.put("time", System.currentTimeMillis()/1000l);
			values.put("hr", heartRate);
			values.put("runningTime", runningTime);
			// No id is supplied and id is the only key, so replace never finds a conflict and adds
			// a new row on each run.
			ISqliteDataBase.getSqLiteDatabase().replace(DBNAME, null, values);
		}

	}
}
