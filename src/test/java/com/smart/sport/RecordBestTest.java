package com.smart.sport;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.smart.main.MainActivity;
import com.smart.sportdata.HistoryHost;
import com.smart.sportdata.RunningHistoryActivity;
import com.smart.util.BroadcastUtil;
import com.smart.util.DateUtil;
import com.welreza.lvdong.R;

import org.junit.Test;

/** The best records on the user's page, from the server's getSportRecords, and the saved ones without network. */
public class RecordBestTest extends HistoryHost {

	/** The user's page of a newly started main screen, as the user opens it from the menu. */
	private View userPage() throws Exception {
		MainActivity main = launch(MainActivity.class);
		GridView menu = (GridView) main.findViewById(R.id.main_gridview);
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		return main.findViewById(333);
	}

	@Test
	public void bestRecordsOfTheUser() throws Exception {
		signIn("13900009301", "pass01");
		String uuid = run(System.currentTimeMillis() / 1000 - 7200, 1800, 5200);
		upload(uuid);
		String fiveKm = DateUtil.secondConvert2Hour(TopSingleRecord.getTopSingleRecord(1).getTotalSeconds());

		View page = userPage();
		TextView distance = (TextView) page.findViewById(R.id.distance_textview);
		waitFor("the records", () -> "5.2".equals(distance.getText().toString()));
		assertEquals("30:00", text(page, R.id.longest_time_textview));
		assertEquals(fiveKm, ((TextView) page.findViewById(R.id.malasong_5_textview)).getText().toString());
		assertEquals("暂无记录", ((TextView) page.findViewById(R.id.malasong_10_textview)).getText().toString());
		BroadcastUtil.sendBroadcast("freshSportRecord"); // as a run that just ended tells it: the split, not the whole run
		idle(300);
		assertEquals(fiveKm, text(page, R.id.malasong_5_textview));
		page.findViewById(R.id.malasong_5_layout).performClick();
		Intent next = nextStarted();
		assertEquals(RunningHistoryActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(uuid, next.getStringExtra("uuid"));

		// without network the records saved from the last answer are shown
		String online = System.getProperty("app.server");
		System.setProperty("app.server", "http://127.0.0.1:1");
		View offline = userPage();
		waitFor("the saved records", () -> fiveKm.equals(((TextView) offline.findViewById(R.id.malasong_5_textview)).getText().toString()));
		assertEquals("5.2", text(offline, R.id.distance_textview));

		// another user of this phone, without network, is not shown them
		System.setProperty("app.server", online);
		signIn("13900009302", "pass02");
		System.setProperty("app.server", "http://127.0.0.1:1");
		View other = userPage();
		idle(2000);
		assertEquals("暂无记录", text(other, R.id.malasong_5_textview));
	}
}
