/*
 * Drives a real RunActivity under Robolectric: a shadowed LocationManager supplies GPS fixes, the
 * main looper and the wall clock are both advanced between fixes, and the figures panel, the saved
 * SportRecord, its stored points, the server's copy and the spoken prompts are checked afterwards.
 * The run screen is held in fields so that the @After method can destroy it. startFreeRun must run
 * before fix or cover, since it sets lm, controller and run.
 */
package com.smart.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.smart.Host;
import com.smart.baidu.BaiduLocationHelper;
import com.smart.sportdata.BaiduLatLngDbHepler;
import com.smart.sportdata.RunningHistoryActivity;
import com.smart.sportdata.SportRecord;
import com.smart.util.NetHelper;
import com.smart.util.PrefUtil;
import com.smart.voice.BaiduVoice;
import com.welreza.lvdong.R;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** A run on RunActivity: countdown, GPS fixes, the figures shown, pause, and the end (saved and uploaded, or dropped). */
public class RunActivityTest extends Host {

	/**
	 * Shadowed so that startFreeRun can enable GPS on it and fix can push locations to the run's
	 * registered listener.
	 */
	private LocationManager lm;
	/**
	 * Kept so that destroyRun can end the screen; it stays null if a test fails before
	 * startFreeRun builds it.
	 */
	private ActivityController<RunActivity> controller;
	private RunActivity run;

	/** Ends the run screen as leaving it does, so its timer and location client stop with the test. */
	@After
	public void destroyRun() {
		// Skipped when signIn or startFreeRun threw before the activity was built.
		if (controller != null) controller.destroy();
	}

	/** Free run (runType 1) outdoors, past its countdown, with the speech engine ready and GPS on. */
	private void startFreeRun() throws Exception {
		// Releasing and then initialising makes a new TextToSpeech for this test, so the spoken
		// list checked later holds only this run's prompts.
		BaiduVoice.getInstance().releaseSynthesizer();
		BaiduVoice.getInstance().init(app);
		// Calling the captured listener with SUCCESS marks the engine ready.
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		// the location client of an earlier test's application is ended, as IApplication.onTerminate does
		BaiduLocationHelper.getInstance().onDestory();
		lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Enabled before the activity is built, so the run sees GPS on when it starts.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		controller = Robolectric.buildActivity(RunActivity.class, new Intent(app, RunActivity.class).putExtra("runType", 1).putExtra("door_mode", 1)).setup();
		run = controller.get();
		// Without a registered GPS listener, simulateLocation would reach nobody and every fix
		// would be lost.
		waitFor("GPS listening", () -> !shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
		idle(4200);
	}

	/** A GPS fix n steps of about 44 m north; the run takes fixes at most every 2 s (wall clock), the client every 5 s. */
	private void fix(int n) throws Exception {
		// Advancing the looper by 5 s lets the location client's interval pass before each fix.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Location l = new Location(LocationManager.GPS_PROVIDER);
		// Each step is 0.0004° of latitude; the asserted 0.53 − 0.22 = 0.31 km is the seven steps
		// from fix 8 to fix 15.
		l.setLatitude(22.54 + n * 0.0004);
		l.setLongitude(113.93);
		l.setTime(System.currentTimeMillis());
		// Both clocks are stamped from now, so the fix carries a current time like a real one.
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(l);
		// Real time is spun for just over 2 s so that the next fix clears the run's 2 s gate;
		// idling in 40 ms slices keeps main-thread work running meanwhile.
		long end = System.currentTimeMillis() + 2050;
		while (System.currentTimeMillis() < end) idle(40);
	}

	private String cover(int id) {
		// The lookup is scoped to spread_cover_layout so that the figure read is the one in that
		// panel.
		return ((TextView) run.findViewById(R.id.spread_cover_layout).findViewById(id)).getText().toString();
	}

	@Test
	public void gpsRunIsShownPausedSavedAndUploaded() throws Exception {
		signIn("13977007101", "123456");
		startFreeRun();
		for (int i = 0; i <= 6; i++) fix(i);
		assertEquals("0.22", cover(R.id.sport_distance_textview));
		assertTrue(cover(R.id.sport_time_textview), cover(R.id.sport_time_textview).matches("00:[01]\\d"));
		// This accepts an optional minutes part with an apostrophe, then seconds with a quote, for
		// example 05'30" or 45".
		assertTrue(cover(R.id.sport_speed_textview), cover(R.id.sport_speed_textview).matches("(\\d\\d')?\\d+\""));
		run.findViewById(R.id.pause_textview).performClick();
		// This fix arrives while paused; the next assertion shows that the distance to it is not
		// added.
		fix(7);
		run.findViewById(R.id.continue_textview).performClick();
		fix(8);
		assertEquals("the way run while paused does not count", "0.22", cover(R.id.sport_distance_textview));
		for (int i = 9; i <= 15; i++) fix(i);
		assertEquals("0.53", cover(R.id.sport_distance_textview));

		run.findViewById(R.id.complete_textview).performClick();
		Intent[] next = new Intent[1];
		// The intent is kept in the array once seen, so later polls do not call nextStarted again.
		waitFor("the run's history page", () -> next[0] != null || (next[0] = nextStarted()) != null);
		assertEquals(RunningHistoryActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(run.isFinishing());
		String uuid = next[0].getStringExtra("uuid");
		SportRecord record = SportRecord.getSportRecord(uuid);
		assertEquals(1, record.getRunType());
		// 533 m within 5 m is the 0.53 km shown on the panel.
		assertEquals(533, record.getDistance(), 5);
		assertTrue(record.getTotalCalorie() > 0);
		// Fourteen of the sixteen fixes sent (0 to 15) are stored as the run's points.
		assertEquals(14, BaiduLatLngDbHepler.getLatLngs(uuid).size());
		// The upload is done once the uuid leaves the unsynced list.
		waitFor("upload", () -> !SportRecord.getUnSyncedSports().contains(uuid));
		HashMap<String, String> params = new HashMap<>();
		params.put("uid", PrefUtil.getUid());
		params.put("sportId", uuid);
		JSONObject sent = JSON.parseObject(NetHelper.getInstance().sendRequest(params, "http://api1.sportapp.example/index.php/sport/sports/getSportDetails"));
		assertEquals(record.getDistance(), sent.getJSONObject("sport").getDoubleValue("distance"), 0.01);
		assertEquals(14, sent.getJSONArray("gps").size());

		List<String> spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
		// The prompts are in call order: start, pause, continue, then the 0.5 km report,
		// completion and the summary.
		assertEquals(List.of("开始运动", "运动已暂停", "继续运动"), spoken.subList(0, 3));
		assertTrue(spoken.get(3), spoken.get(3).startsWith("您已经跑了0.5公里，"));
		assertEquals("运动完成", spoken.get(4));
		assertTrue(spoken.get(5), spoken.get(5).startsWith("运动结束，您共跑了0.53公里"));
	}

	@Test
	public void aRunTooShortToSaveCanBeContinuedOrDropped() throws Exception {
		signIn("13977007102", "123456");
		startFreeRun();
		// Back is refused while running: a toast is shown and the screen stays open.
		run.onBackPressed();
		assertEquals("运动还没有结束，不能退出", ShadowToast.getTextOfLatestToast());
		assertFalse(run.isFinishing());
		run.findViewById(R.id.pause_textview).performClick();
		run.findViewById(R.id.complete_textview).performClick();
		// The dialog's right button resumes the run: the pause button shows again and "继续运动" is
		// spoken.
		ShadowDialog.getLatestDialog().findViewById(R.id.right_textview).performClick();
		assertEquals(View.VISIBLE, run.findViewById(R.id.pause_textview).getVisibility());
		assertEquals("继续运动", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
		run.onBackPressed();
		assertFalse("the continued run is not ended by back", run.isFinishing());
		run.findViewById(R.id.pause_textview).performClick();
		run.findViewById(R.id.complete_textview).performClick();
		// The left button drops the run and closes the screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.left_textview).performClick();
		assertTrue(run.isFinishing());
	}
}
