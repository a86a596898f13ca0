package com.smart.sportdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ListView;

import com.smart.data.DataOnLogined;
import com.smart.sport.TopSingleRecord;

import org.junit.Test;

/** After signing in on a fresh install the server's records come into the phone's store. */
public class HistorySyncTest extends HistoryHost {

	@Test
	public void freshInstallGetsTheServersRecords() throws Exception {
		signIn("13900009601", "pass01");
		String uuid = run(System.currentTimeMillis() / 1000 - 3600, 900, 2600);
		upload(uuid);
		freshInstall("13900009601", "pass01");

		DataOnLogined.getData(); // as the main screen does after signing in
		waitFor("the record", () -> SportRecord.getAllRecords().size() == 1);
		waitFor("its steps a minute", () -> !MinStepDbHelper.getKmTime(uuid).isEmpty());
		waitFor("its best records", () -> TopSingleRecord.getTopSingleRecord(uuid) != null);
		assertEquals(2600, SportRecord.getSportRecord(uuid).getDistance(), 0);

		// without network the list shows it and opens its detail from the phone
		System.setProperty("app.server", "http://127.0.0.1:1");
		ListView list = (ListView) launch(SportRecordActivity.class).findViewById(android.R.id.list);
		waitFor("the listed record", () -> list.getCount() == 3);
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent next = nextStarted();
		assertEquals(RunningHistoryActivity.class.getName(), next.getComponent().getClassName());
		assertNotNull(next.getStringExtra("uuid"));
	}
}
