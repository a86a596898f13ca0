/*
 * Opens the app's SQLite database, mengmasmart, and builds its schema by delegating to per-feature
 * helper classes. onCreate asks each helper to create its tables. onUpgrade runs when the stored
 * version is below VERSION: it calls deletAllTables on each helper and then reruns onCreate.
 */
package com.smart.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.smart.ble.BleRecordDbHelper;
import com.smart.cosmetologe.NewsNavDbHelper;
import com.smart.cosmetologe.PraiseDbHelper;
import com.smart.msgcenter.MsgDbHelper;
import com.smart.share.ShareContentDbHelper;
import com.smart.sport.StrideDbHelper;
import com.smart.sport.TopRecrodDbHelper;
import com.smart.sport.TopSingleRecordDbHelper;
import com.smart.sportdata.BaiduLatLngDbHepler;
import com.smart.sportdata.DataRecordStatusDbHelper;
import com.smart.sportdata.HeartRateDbHelper;
import com.smart.sportdata.KmLatlngDbHelper;
import com.smart.sportdata.KmTimeDbHelper;
import com.smart.sportdata.MalaSongDataBackupDbHelper;
import com.smart.sportdata.MinStepDbHelper;
import com.smart.sportdata.SportRecordDbHelper;
import com.smart.step.GpsDbHelper;
import com.smart.step.StepDbHelper;
import com.smart.system.BleDbHelper;
import com.smart.thirdinfo.ThirdInfoDbHelper;
import com.smart.user.MedalDbHelper;
import com.smart.user.UserInfoDbHelper;

public class IDbHelper extends SQLiteOpenHelper {

	/**
	 * Schema version stored in the database file. Raising it makes SQLiteOpenHelper call onUpgrade
	 * the next time an older database is opened. Opening a database whose version is higher than
	 * this fails through the default onDowngrade.
	 */
	private static final int VERSION = 40;

	public IDbHelper(Context context) {
		super(context, "mengmasmart", null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		UserInfoDbHelper.createTable(db);
		NewsNavDbHelper.createTable(db);
		StepDbHelper.createTable(db);
		GpsDbHelper.createTable(db);
		SportRecordDbHelper.createTable(db);
		BaiduLatLngDbHepler.createTable(db);
		MsgDbHelper.createTable(db);
		PraiseDbHelper.createTable(db);
		HeartRateDbHelper.createTable(db);
		BleDbHelper.createTable(db);
		TopSingleRecordDbHelper.createTable(db);
		KmLatlngDbHelper.createTable(db);
		KmTimeDbHelper.createTable(db);
		MinStepDbHelper.createTable(db);
		ShareContentDbHelper.createTable(db);
		MedalDbHelper.createTable(db);
		MalaSongDataBackupDbHelper.createTable(db);
		DataRecordStatusDbHelper.createTable(db);
		BleRecordDbHelper.createTable(db);
		StrideDbHelper.createTable(db);
		TopRecrodDbHelper.createTable(db);
		ThirdInfoDbHelper.createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The same sequence runs whatever oldVersion and newVersion are, so there is no
		// per-version migration step. Each helper added to onCreate needs a matching call here to
		// keep both lists in step.
		UserInfoDbHelper.deletAllTables(db);
		NewsNavDbHelper.deletAllTables(db);
		StepDbHelper.deletAllTables(db);
		GpsDbHelper.deletAllTables(db);
		SportRecordDbHelper.deletAllTables(db);
		BaiduLatLngDbHepler.deletAllTables(db);
		MsgDbHelper.deletAllTables(db);
		PraiseDbHelper.deletAllTables(db);
		HeartRateDbHelper.deletAllTables(db);
		BleDbHelper.deletAllTables(db);
		TopSingleRecordDbHelper.deletAllTables(db);
		KmLatlngDbHelper.deletAllTables(db);
		KmTimeDbHelper.deletAllTables(db);
		MinStepDbHelper.deletAllTables(db);
		ShareContentDbHelper.deletAllTables(db);
		MedalDbHelper.deletAllTables(db);
		MalaSongDataBackupDbHelper.deletAllTables(db);
		DataRecordStatusDbHelper.deletAllTables(db);
		BleRecordDbHelper.deletAllTables(db);
		StrideDbHelper.deletAllTables(db);
		TopRecrodDbHelper.deletAllTables(db);
		ThirdInfoDbHelper.deletAllTables(db);
		// Rebuilds the schema after the deletions, inside the transaction SQLiteOpenHelper holds
		// during onUpgrade.
		onCreate(db);
	}

}
