package com.smart.sportdata;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.smart.Host;
import com.smart.db.ISqliteDataBase;
import com.smart.user.UserInfo;
import com.smart.util.Constant;
import com.smart.util.NetHelper;
import com.smart.util.PrefUtil;

import java.util.HashMap;

/**
 * Base of the sport history tests: runs recorded by the app's own SportDataRecorder, as RunActivity drives it, and a
 * fresh install of the app (its database and preferences gone) signed in again by the login request.
 */
public abstract class HistoryHost extends Host {

	/** A run of the given seconds and metres at a steady pace, 3 steps a second; its uuid. */
	protected String run(long start, int seconds, double metres) throws Exception {
		final String uuid = String.valueOf(start);
		SportDataRecorder recorder = new SportDataRecorder(uuid);
		recorder.onSportBegin(start, 1, 0);
		for (int t = 1; t <= seconds; t++) {
			double d = metres * t / seconds;
			recorder.startRecord(t, d, new LatLng(22.5 + d / 111000, 114.0), 120 + t % 30, t * 3, "Main Road");
			recorder.recordHrAndSteps(false, t, 120 + t % 30, t * 3);
			recorder.updateRunningTime(t);
		}
		waitFor("the sport's row", () -> SportRecord.getSportRecord(uuid) != null);
		recorder.onSportComplete(seconds, metres, seconds * 3, "Main Road");
		waitFor("the sport saved", () -> SportRecord.getSportRecord(uuid).getDistance() == metres);
		return uuid;
	}

	/** Uploads the runs as RunActivity does and waits for the server to take them. */
	protected void upload(String... uuids) throws Exception {
		for (String uuid : uuids)
			com.smart.sport_data_to_server.IDataNetHelper.getInstance().sendDataToServer(uuid);
		waitFor("uploaded", () -> SportRecord.getUnSyncedSports().isEmpty());
		idle(4000); // the upload then refreshes the user's info
	}

	/** The texts of the shown text views under v, one a line. */
	protected static String texts(View v) {
		if (!v.isShown())
			return "";
		if (v instanceof TextView)
			return ((TextView) v).getText() + "\n";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	protected void freshInstall(String phone, String password) throws Exception {
		ISqliteDataBase.getSqLiteDatabase().close();
		app.deleteDatabase("mengmasmart");
		PrefUtil.instance().editor.clear().commit();
		HashMap<String, String> params = new HashMap<>();
		params.put("username", phone);
		params.put("password", password);
		UserInfo.updateUserInfo(NetHelper.getInstance().sendRequest(params, Constant.LOGIN_URLS));
	}
}
