package com.smart.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.smart.Host;
import com.smart.main.MainActivity;
import com.smart.sportdata.MalaSongDataBackupDbHelper;
import com.welreza.lvdong.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** A run past 5 km that never ended keeps its 5 km time in the backup; the next start makes it a best result. */
public class SportDataCheckerTest extends Host {

	private ActivityController<RunActivity> controller;

	/** The run's timer stops with the test (the interrupted run is not ended by the app's own code). */
	@After
	public void destroyRun() {
		if (controller != null) controller.destroy();
	}

	@Test
	public void theFiveKmTimeOfAnInterruptedRunBecomesItsRecordAtTheNextStart() throws Exception {
		signIn("13977007501", "123456");
		controller = Robolectric.buildActivity(RunActivity.class, new Intent(app, RunActivity.class).putExtra("runType", 1).putExtra("door_mode", 0)).setup();
		RunActivity run = controller.get();
		idle(4200);
		long end = System.currentTimeMillis() + 1300;
		while (System.currentTimeMillis() < end) idle(40);
		TextView distance = run.findViewById(R.id.spread_cover_layout).findViewById(R.id.sport_distance_textview);
		// indoors, the band's steps make the distance
		for (int i = 0; i < 400 && Double.parseDouble(distance.getText().toString()) < 5.1; i++) {
			app.sendBroadcast(new Intent("freshStreammingData").putExtra("stremmingData", new int[] { 0, 60 }));
			idle(2);
		}
		waitFor("the 5 km backup", () -> MalaSongDataBackupDbHelper.getUnRightSavedUuids().size() == 1);
		String uuid = MalaSongDataBackupDbHelper.getUnRightSavedUuids().get(0);
		assertNull(TopSingleRecordDbHelper.getTopSingleRecord(1));

		launch(MainActivity.class);
		waitFor("the check at start", () -> MalaSongDataBackupDbHelper.getUnRightSavedUuids().isEmpty());
		TopSingleRecord fiveKm = TopSingleRecordDbHelper.getTopSingleRecord(1);
		assertEquals(uuid, fiveKm.getUuid());
		assertTrue(fiveKm.getTotalSeconds() > 0);
	}
}
