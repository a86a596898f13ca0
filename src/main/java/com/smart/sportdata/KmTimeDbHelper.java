/*
 * Stores per-kilometre split records of a sport session in the SQLite table kmtimeinfo and reads
 * them back as KmTime or IPace objects. Writes arrive one split at a time through save, or as
 * IPace batches through the two add overloads, each batch in a single transaction. Every query and
 * delete is limited to the uid from PrefUtil. All methods use the shared database from
 * ISqliteDataBase, so createTable must have run first.
 */
package com.smart.sportdata;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.smart.db.ISqliteDataBase;
import com.smart.sport_data_to_server.IPace;
import com.smart.util.PrefUtil;

import java.util.ArrayList;

public class KmTimeDbHelper {
	private static final String DBNAME = "kmtimeinfo";

	/**
	 * Saves a split with no position or heart rate, so longitude, latitude and avgHr are stored as
	 * 0.
	 */
	public static void save(String uuid, double kmseq, int seconds, long ctime) {
		save(uuid, kmseq, seconds, 0, 0, 0, ctime);
	}

	public static void save(String uuid, double kmseq, int seconds, double longitude, double latitude, int avgHr, long ctime) {
		ContentValues values = new ContentValues();
		String uid = PrefUtil.getUid();
		values.put("uid", uid);
		values.put("uuid", uuid);
		values.put("kmseq", kmseq);
		values.put("seconds", seconds);
		values.put("ctime", ctime);
		values.put("longitude", longitude);
		values.put("latitude", latitude);
		values.put("avgHr", avgHr);

		SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
		// For a kmseq below 1, all rows of this user and session with kmseq under 1 are removed
		// first. Saving 0.4 and then 0.7 therefore leaves only the 0.7 row.
		if (kmseq < 1) {
			db.delete(DBNAME, "uid = ? and uuid = ? and kmseq < ? ", new String[] { uid, uuid, "1" });
		}
		// An existing row with the same kmseq is updated in place, and a new row is added only
		// when none matched. This keeps one row per kmseq.
		int result = db.update(DBNAME, values, "uid = ? and uuid = ? and kmseq = ? ", new String[] { uid, uuid, kmseq + "" });
		if (result < 1) {
			db.replace(DBNAME, null, values);
		}
	}

	/**
	 * Rows are matched on uid, uuid and ctime rather than kmseq. Each row takes the pace's own uid
	 * and sport id, not the logged-in uid. An empty array returns without opening a transaction.
	 */
	public static void add(IPace[] paces) {
		int length = paces.length;
		if (length == 0) {
			return;
		}

		SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
		db.beginTransaction();
		try {
			for (int i = 0 ; i < length; i++) {
				IPace pace = paces[i];
				ContentValues values = new ContentValues();
				String uid = pace.getUid();
				String uuid = pace.getSport_id();
				double kmseq = pace.getDistance();
				long ctime = pace.getCtime();

				values.put("uid", uid);
				values.put("uuid", uuid);
				values.put("kmseq", kmseq);
				values.put("seconds", pace.getSport_time());
				values.put("ctime", ctime);
				values.put("longitude", pace.getLongitude());
				values.put("latitude", pace.getLatitude());
				values.put("avgHr", pace.getAvg_hr());

				int result = db.update(DBNAME, values, "uid = ? and uuid = ? and ctime = ? ",new String[]{uid, uuid, ctime+""});
				if (result < 1) {
					db.insert(DBNAME, null, values);
				}
			}
			// This line is reached only if no row threw. Otherwise endTransaction rolls back the
			// whole batch, and the exception is only printed.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Replaces all rows of the session with the given paces. The delete and the inserts share one
	 * transaction, so a failure also undoes the delete. The delete uses the logged-in uid, while
	 * the inserted rows take each pace's uid.
	 */
	public static void add(String uuid, IPace[] paces) {
		int length = paces.length;
		if (length == 0) {
			return;
		}

		SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
		db.beginTransaction();
		try {
			deleteSingleLine(uuid);
			for (int i = 0 ; i < length; i++) {
				IPace pace = paces[i];
				ContentValues values = new ContentValues();
				String uid = pace.getUid();
				double kmseq = pace.getDistance();
				long ctime = pace.getCtime();

				values.put("uid", uid);
				values.put("uuid", uuid);
				values.put("kmseq", kmseq);
				values.put("seconds", pace.getSport_time());
				values.put("ctime", ctime);
				values.put("longitude", pace.getLongitude());
				values.put("latitude", pace.getLatitude());
				values.put("avgHr", pace.getAvg_hr());

				db.insert(DBNAME, null, values);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Returns the session's splits ordered by ctime. On an error it returns the rows read so far,
	 * which may be an empty list.
	 */
	public static ArrayList<KmTime> getKmTime(String uuid) {
		ArrayList<KmTime> times = new ArrayList<KmTime>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			cursor = db.query(DBNAME, null, "uid = ? and uuid = ? ", new String[] {PrefUtil.getUid(), uuid}, null, null, "ctime asc");
			while (cursor != null && cursor.moveToNext()) {
				KmTime kmTime = fromCursor(cursor);
				times.add(kmTime);
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return times;
	}

	/**
	 * Rows come back in no set order. Each IPace takes the logged-in uid and the passed uuid
	 * instead of the stored uid and uuid columns.
	 */
	public static ArrayList<IPace> getPaces(String uuid) {
		ArrayList<IPace> paces = new ArrayList<IPace>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			String uid = PrefUtil.getUid();
			cursor = db.query(DBNAME, null, "uid = ? and uuid = ? ", new String[] {uid, uuid}, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				double kmseq = cursor.getDouble(cursor.getColumnIndex("kmseq"));
				int seconds = cursor.getInt(cursor.getColumnIndex("seconds"));
				long ctime = cursor.getLong(cursor.getColumnIndex("ctime"));

				double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
				double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
				int avgHr = cursor.getInt(cursor.getColumnIndex("avgHr"));

				IPace p = new IPace(uid, uuid, kmseq, seconds, ctime);
				p.setLatitude(latitude);
				p.setLongitude(longitude);
				p.setAvg_hr(avgHr);
				paces.add(p);
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return paces;
	}

	/**
	 * Returns the seconds of the first row whose kmseq matches km. It returns 0 when there is no
	 * such row or the query fails.
	 */
	public static int getSecondsPerKm(String uuid, int km) {
		int seconds = 0;

		Cursor cursor = null;
		try {
			SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
			cursor = db.query(DBNAME, null, "uid = ? and uuid = ? and kmseq = ? ", new String[] {PrefUtil.getUid(), uuid,km+""}, null, null, null);
			if (cursor != null && cursor.moveToNext()) {
				cursor.moveToFirst();
				seconds = cursor.getInt(cursor.getColumnIndex("seconds"));
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return seconds;
	}

	/**
	 * Deletes every split of one session for the logged-in user. It runs outside a transaction
	 * unless the caller opened one, as add(uuid, paces) does.
	 */
	public static void deleteSingleLine(String uuid) {
		SQLiteDatabase db = ISqliteDataBase.getSqLiteDatabase();
		db.delete(DBNAME, "uid = ? and uuid = ? ", new String[] {PrefUtil.getUid(), uuid});
	}

	/**
	 * Reads the row at the cursor's current position; moving the cursor is left to the caller.
	 */
	public static KmTime fromCursor(Cursor cursor) {
		String uid = cursor.getString(cursor.getColumnIndex("uid"));
		String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
		double kmseq = cursor.getDouble(cursor.getColumnIndex("kmseq"));
		int seconds = cursor.getInt(cursor.getColumnIndex("seconds"));
		long ctime = cursor.getLong(cursor.getColumnIndex("ctime"));
		double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
		double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
		int avgHr = cursor.getInt(cursor.getColumnIndex("avgHr"));
		KmTime kmTime = new KmTime(uid, uuid, kmseq, seconds, ctime, longitude, latitude, avgHr);
		return kmTime;
	}

	/**
	 * 创建表
	 *
	 * @param db
	 *            SQLiteDatabase
	 */
	public static void createTable(SQLiteDatabase db) {
		// Only id is a key, so nothing in the schema makes uid, uuid and kmseq unique. Uniqueness
		// rests on the update-then-insert steps above.
		StringBuilder sb = new StringBuilder();
		sb.append("create table if not exists ").append(DBNAME);
		sb.append("(id INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append("uid varchar(10),");
		sb.append("uuid varchar(40),");
		sb.append("kmseq double,");
		sb.append("seconds Integer,");
		sb.append("longitude double,");
		sb.append("latitude double,");
		sb.append("avgHr Integer,");
		sb.append("ctime long,");
		sb.append("mac varchar(20))");
		db.execSQL(sb.toString());
	}

	/**
	 * 删除表
	 *
	 * @param db
	 *            SQLiteDatabase
	 */
	public static void deletAllTables(SQLiteDatabase db) {
		// Drops only this table, together with every saved split.
		db.execSQL("drop table if exists " + DBNAME);
	}
}
