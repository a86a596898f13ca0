/*
 * Stores per-minute step counts for a sport record in the SQLite table minstepinfo, with one row
 * per (uuid, minseq) plus the user uid, the step count and a creation time ctime. The save
 * overloads write one minute, a SparseIntArray of minutes, or IPitch arrays; the batch versions
 * run inside one transaction. The readers filter rows by the current PrefUtil uid and the record
 * uuid. createTable must have run on the database before any read or write.
 */
package com.smart.sportdata;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseIntArray;

import com.smart.db.ISqliteDataBase;
import com.smart.sport_data_to_server.IPitch;
import com.smart.util.PrefUtil;

import java.util.ArrayList;

public class MinStepDbHelper {

	/**
	 * Table name used by every query here; createTable and deletAllTables spell the same name out
	 * literally, so a rename must touch all three.
	 */
	private static final String DBNAME = "minstepinfo";

	public static void save(String uuid, int minseq, int steps) {
		save(ISqliteDataBase.getSqLiteDatabase(), uuid, minseq, steps);
	}

	/**
	 * Upsert that updates the row matching uuid and minseq (uid is written but is not part of the
	 * match) and inserts only when no row changed, so repeated saves of one minute keep a single
	 * row. ctime is set only on insert and is in seconds, e.g. 12,345 ms gives 12, so an update
	 * keeps the first creation time.
	 */
	public static void save(SQLiteDatabase db, String uuid, int minseq,
			int steps) {
		ContentValues values = new ContentValues();
		values.put("uid", PrefUtil.getUid());
		values.put("uuid", uuid);
		values.put("minseq", minseq);
		values.put("steps", steps);
		int n = db
				.update(DBNAME, values, "uuid = ? and minseq = ? ",
						new String[] { uuid, minseq + "" });
		if (n < 1) {
			values.put("ctime", System.currentTimeMillis() / 1000);
			db.insert(DBNAME, null, values);
		}
	}

	public static void save(String uuid, SparseIntArray minStepArray) {
		SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
		// One transaction covers all minutes: if any save throws, setTransactionSuccessful is
		// skipped and endTransaction rolls back every row of the batch, and the exception is only
		// printed.
		db.beginTransaction();
		try {
			int len = minStepArray.size();
			for (int i = 0; i < len; i++) {
				// SparseIntArray keeps its keys sorted, so minutes are written in ascending minseq
				// order.
				int minseq = minStepArray.keyAt(i);
				int steps = minStepArray.get(minseq);
				save(db, uuid, minseq, steps);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	public static void save(IPitch[] iPitchs) {
		int len = iPitchs.length;
		if (len == 0) {
			return;
		}
		SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
		db.beginTransaction();
		try {
			for (int i = 0; i < len; i++) {
				IPitch iPitch = iPitchs[i];
				ContentValues values = new ContentValues();
				String uid = iPitch.getUid();
				String uuid = iPitch.getSport_id();
				int minseq = iPitch.getSport_time();
				long ctime = iPitch.getCtime();
				values.put("uid", uid);
				values.put("uuid", uuid);
				values.put("minseq", minseq);
				values.put("steps", iPitch.getStep());
				values.put("ctime", ctime);
				// Unlike the single-minute save, rows are matched on the uid, uuid and ctime taken
				// from the IPitch, so a pitch with a different ctime for an existing minute adds a
				// row instead of updating one.
				int n = db.update(DBNAME, values,
						"uid = ? and uuid = ? and ctime = ?", new String[] {
								uid, uuid, ctime + "" });
				if (n < 1) {
					db.insert(DBNAME, null, values);
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
	
	public static void save(String uuid, IPitch[] iPitchs) {
		int len = iPitchs.length;
		if (len == 0) {
			return;
		}
		SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
		db.beginTransaction();
		try {
			// Replaces the whole record by first deleting all rows for the current user and this
			// uuid, then inserting each pitch under the given uuid. Both steps share one
			// transaction, so a failure leaves the old rows in place.
			db.delete(DBNAME, "uid = ? and uuid = ? ", new String[]{PrefUtil.getUid(), uuid});
			for (int i = 0; i < len; i++) {
				IPitch iPitch = iPitchs[i];
				ContentValues values = new ContentValues();
				String uid = iPitch.getUid();
				int minseq = iPitch.getSport_time();
				long ctime = iPitch.getCtime();
				values.put("uid", uid);
				values.put("uuid", uuid);
				values.put("minseq", minseq);
				values.put("steps", iPitch.getStep());
				values.put("ctime", ctime);
				db.insert(DBNAME, null, values);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	public static ArrayList<MinStep> getKmTime(String uuid) {
		ArrayList<MinStep> list = new ArrayList<MinStep>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			cursor = db.query(DBNAME, null, "uid = ? and uuid = ? ",
					new String[] { PrefUtil.getUid(), uuid }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				int minseq = cursor.getInt(cursor.getColumnIndex("minseq")); // 第几分钟
				int steps = cursor.getInt(cursor.getColumnIndex("steps")); // 本分钟步数
				MinStep minStep = new MinStep(uuid, minseq, steps);
				// Skips a MinStep already in the list as judged by MinStep.equals, so duplicate
				// rows for one minute can collapse; with no orderBy, rows come back in the table's
				// default order.
				if (!list.contains(minStep)) {
					list.add(minStep);
				}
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

	public static ArrayList<IPitch> getPitchs(String uuid) {
		ArrayList<IPitch> list = new ArrayList<IPitch>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			String uid = PrefUtil.getUid();
			cursor = db.query(DBNAME, null, "uid = ? and uuid = ? ",
					new String[] { uid, uuid }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				int minseq = cursor.getInt(cursor.getColumnIndex("minseq")); // 第几分钟
				int steps = cursor.getInt(cursor.getColumnIndex("steps")); // 本分钟步数
				long ctime = cursor.getLong(cursor.getColumnIndex("ctime")); // 创建时间
				// Unlike getKmTime, every row is kept, duplicates included, and each IPitch
				// carries the current user's uid.
				IPitch iPitch = new IPitch(uid, uuid, steps, minseq, ctime);
				list.add(iPitch);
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

	public static int getStepsPerMin(String uuid, int minSeq) {
		int steps = 0;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			cursor = db.query(DBNAME, null,
					"uid = ? and uuid = ? and minseq = ? ", new String[] { PrefUtil.getUid(),
							uuid, minSeq + "" }, null, null, null);
			// On a fresh cursor, moveToNext lands on the first row and moveToFirst stays there, so
			// only the first matching row is read; the method returns 0 when nothing matches or
			// the query fails.
			if (cursor != null && cursor.moveToNext()) {
				cursor.moveToFirst();
				steps = cursor.getInt(cursor.getColumnIndex("steps"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return steps;
	}

	public static void createTable(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("create table if not exists minstepinfo");
		sb.append("(id INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append("uid varchar(10),");
		sb.append("uuid varchar(20),");
		sb.append("minseq Integer,");
		sb.append("steps Integer,");
		sb.append("ctime long,");
		sb.append("mac varchar(20))");
		db.execSQL(sb.toString());
	}

	public static void deletAllTables(SQLiteDatabase db) {
		db.execSQL("drop table if exists minstepinfo");
	}
}
