package com.smart.sportdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;

import com.smart.Host;
import com.smart.ble.HrExceptionCheck;
import com.smart.main.MainActivity;
import com.smart.sport.RunActivity;
import com.smart.user.EditUserInfoActivity;
import com.smart.user.UserInfo;
import com.smart.util.PrefUtil;
import com.smart.voice.BaiduVoice;
import com.smart.wheelview.HorizontalWheelView;
import com.welreza.lvdong.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The sport home page: a run mode, indoors or outdoors, a goal and a heart rate mode, as the run then uses them. */
public class SportMainViewTest extends Host {

	private ActivityController<RunActivity> controller;

	/** No band: one an earlier test connected is gone (the app's own call when it disconnects). */
	@Before
	public void noBand() {
		HrExceptionCheck.getInstance().onDisconnect();
	}

	/** Ends the run screen as leaving it does, so its timer stops with the test. */
	@After
	public void destroyRun() {
		if (controller != null) controller.destroy();
	}

	@Test
	public void theChosenTimeGoalAndHeartRateModeDriveAndAreStoredWithTheRun() throws Exception {
		signIn("13977007201", "123456");
		BaiduVoice.getInstance().releaseSynthesizer();
		BaiduVoice.getInstance().init(app);
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		MainActivity main = launch(MainActivity.class);
		main.findViewById(R.id.time_layout).performClick();
		// the profile is incomplete: the prompt lets the user go on
		ShadowDialog.getLatestDialog().findViewById(R.id.left_textview).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.in_door_layout).performClick();
		Intent intent = nextStarted();
		assertEquals(3, intent.getIntExtra("runType", 0));
		assertEquals(0, intent.getIntExtra("door_mode", 1));

		controller = Robolectric.buildActivity(RunActivity.class, intent).setup();
		RunActivity run = controller.get();
		idle(600);
		CenterSetTimeView set = run.findViewById(R.id.set_time_view);
		((HorizontalWheelView) set.findViewById(R.id.horizontal_wheelview)).setCurrentItem(17);
		idle(100);
		assertEquals("20:00", text(set, R.id.time_textview));
		set.findViewById(R.id.hr_textview).performClick();
		Intent modeIntent = shadowOf(run).getNextStartedActivityForResult().intent;
		SportModeActivity modes = launch(SportModeActivity.class, modeIntent);
		ListView list = modes.findViewById(R.id.listview);
		list.performItemClick(list.getChildAt(2), 2, 2);
		shadowOf(run).receiveResult(modeIntent, shadowOf(modes).getResultCode(), shadowOf(modes).getResultIntent());
		assertEquals("耐力锻炼模式", text(set, R.id.hr_textview));

		set.findViewById(R.id.nextstep_textview).performClick();
		idle(4200);
		android.view.View cover = run.findViewById(R.id.spread_cover_layout);
		assertEquals("时间模式", text(cover, R.id.center_title_textview));
		long end = System.currentTimeMillis() + 1300;
		while (System.currentTimeMillis() < end) idle(40);
		assertTrue(text(cover, R.id.left_time_textview).startsWith("19:5"));

		// indoors the distance comes from the band's steps; its heart rate sits in the chosen mode's zone
		int[] zone = HeartRate.getGoalHr(3);
		for (int i = 0; i < 220; i++) {
			app.sendBroadcast(new Intent("freshStreammingData").putExtra("stremmingData", new int[] { (zone[0] + zone[1]) / 2, 3 }));
			idle(2);
		}
		assertTrue(Double.parseDouble(text(cover, R.id.sport_distance_textview)) >= 0.5);
		String spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().toString();
		assertTrue(spoken, spoken.contains("处于耐力锻炼模式的合理区间"));
		waitFor("the run's record", () -> SportRecord.getLastUuid() != null);
		SportRecord record = SportRecord.getSportRecord(SportRecord.getLastUuid());
		assertEquals(3, record.getRunType());
		assertEquals(3, record.getSport_hr_type());
		// pulling the headset out silences the prompts (MainActivity -> MusicVoiceHelper)
		app.sendBroadcast(new Intent("android.intent.action.HEADSET_PLUG").putExtra("state", 0));
		idle(50);
		assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isStopped());
	}

	@Test
	public void anIncompleteProfileIsOfferedFirstAndTheDoorDialogCanBeCancelled() throws Exception {
		signIn("13977007202", "123456");
		MainActivity main = launch(MainActivity.class);
		main.findViewById(R.id.distance_layout).performClick();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("您尚未完善个人资料", text(prompt.getWindow().getDecorView(), R.id.title_textview));
		prompt.findViewById(R.id.right_textview).performClick();
		assertEquals(EditUserInfoActivity.class.getName(), nextStarted().getComponent().getClassName());

		UserInfo.update(new String[] { "birthday", "height", "weight" }, new Object[] { "1990-05-01", 175, 68.0 });
		main.findViewById(R.id.free_layout).performClick();
		Dialog door = ShadowDialog.getLatestDialog();
		assertTrue(door.findViewById(R.id.out_door_layout) != null);
		door.findViewById(R.id.cancel_imageview).performClick();
		assertFalse(door.isShowing());
		assertNull(nextStarted());

		// signed out by a push while the page stays open (PushMsgHelper.loginOut): no profile, the prompt still comes
		PrefUtil.instance().setPref("uid", "0");
		main.findViewById(R.id.distance_layout).performClick();
		assertEquals("您尚未完善个人资料", text(ShadowDialog.getLatestDialog(), R.id.title_textview));
	}

	@Test
	public void anEarlyTapAndLeavingDuringTheCountdownStartNoRun() throws Exception {
		signIn("13977007203", "123456");
		// before the goal wheel is ready: a distance tap is ignored, a time tap's second tap cancels
		controller = Robolectric.buildActivity(RunActivity.class, new Intent(app, RunActivity.class).putExtra("runType", 2)).setup();
		controller.get().findViewById(R.id.set_distance_view).findViewById(R.id.nextstep_textview).performClick();
		controller.destroy();
		controller = Robolectric.buildActivity(RunActivity.class, new Intent(app, RunActivity.class).putExtra("runType", 3)).setup();
		View next = controller.get().findViewById(R.id.set_time_view).findViewById(R.id.nextstep_textview);
		next.performClick();
		next.performClick();
		assertTrue(controller.get().isFinishing());
		controller.destroy();

		// back during the free, distance or time countdown closes the screen before the run starts
		int[] goals = { 0, R.id.set_distance_view, R.id.set_time_view };
		for (int runType = 1; runType <= 3; runType++) {
			controller = Robolectric.buildActivity(RunActivity.class, new Intent(app, RunActivity.class).putExtra("runType", runType)).setup();
			idle(600);
			if (runType > 1) controller.get().findViewById(goals[runType - 1]).findViewById(R.id.nextstep_textview).performClick();
			controller.pause().stop().destroy();
			idle(4500);
			assertFalse("runType " + runType, HrExceptionCheck.ON_SPORT_PAGE);
		}
		controller = null;
	}
}
