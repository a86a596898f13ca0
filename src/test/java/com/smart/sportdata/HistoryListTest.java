/*
 * Checks the record list page by page, with the data coming from the server after freshInstall or
 * from the phone when the server address is unreachable. pullUp simulates a drag at the list's
 * end. rows counts adapter items without the two pull hints. Each test signs in a different user,
 * so the server's records do not mix between tests.
 */
package com.smart.sportdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.smart.emptyview.ImageCharAndBtnEmptyView;
import com.smart.emptyview.NetLossEmptyView;
import com.smart.sport.SportDetailActivity;
import com.welreza.lvdong.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The sport record list: the server's pages on a fresh install, its end, no records, and no network. */
public class HistoryListTest extends HistoryHost {

	/** Drags the list's frame up by 200 px, as a user pulling up at the list's end. */
	private void pullUp(SportRecordActivity activity) throws Exception {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// The selection is moved near the end so that the drag counts as a pull-up at the list's
		// bottom.
		list.setSelection(list.getCount() - 2);
		idle(200);
		View frame = activity.findViewById(R.id.sticky_list);
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 280, then ten moves of 20 px bring it to y 80 before lifting.
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 280, 0));
		for (int i = 1; i <= 10; i++)
			frame.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 280 - i * 20, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 80, 0));
	}

	private int rows(SportRecordActivity activity) {
		return ((ListView) activity.findViewById(android.R.id.list)).getAdapter().getCount() - 2; // pull hints
	}

	@Test
	public void freshInstallPagesTheServersRecords() throws Exception {
		signIn("13900009101", "pass01");
		// This starts a day back, and the runs are one hour apart, so uuids[0] is the newest.
		long now = System.currentTimeMillis() / 1000 - 86400;
		String[] uuids = new String[12];
		for (int i = 0; i < 12; i++)
			uuids[i] = run(now - 3600 * i, 200, 600);
		upload(uuids);
		freshInstall("13900009101", "pass01");

		SportRecordActivity activity = launch(SportRecordActivity.class);
		// The server pages by 10: the first page shows 10 rows and the second shows the remaining
		// 2.
		waitFor("the first page", () -> rows(activity) == 10);
		pullUp(activity);
		waitFor("the second page", () -> rows(activity) == 12);
		pullUp(activity);
		idle(500);
		// A third pull finds nothing more, and only a toast is shown.
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

		// the newest first; its details are not on this phone yet, so the detail page fetches them
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// Child 1 is the first record row; the newest is uuids[0].
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent next = nextStarted();
		assertEquals(SportDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(uuids[0], next.getStringExtra("uuid"));
	}

	@Test
	public void noRecordsThenNoNetwork() throws Exception {
		signIn("13900009102", "pass02");
		SportRecordActivity empty = launch(SportRecordActivity.class);
		waitFor("the empty view", () -> empty.findViewById(R.id.sticky_list) != null
				&& ((ListView) empty.findViewById(android.R.id.list)).getEmptyView() instanceof ImageCharAndBtnEmptyView);
		// With no records, the list's empty view is the image-and-button view, and it is shown.
		assertEquals(View.VISIBLE, ((ListView) empty.findViewById(android.R.id.list)).getEmptyView().getVisibility());

		run(System.currentTimeMillis() / 1000 - 3600, 900, 2600); // kept on the phone only
		String online = System.getProperty("app.server");
		// Port 1 on the loopback address refuses connections, so every request fails as with no
		// network.
		System.setProperty("app.server", "http://127.0.0.1:1");
		SportRecordActivity offline = launch(SportRecordActivity.class);
		waitFor("the network error", () -> app.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
		// Only the run kept on the phone is listed.
		assertEquals(1, rows(offline));
		idle(1300);
		TextView distance = (TextView) offline.findViewById(R.id.total_distance_textview);
		// 2600 m shows as 2.6 km.
		assertEquals("2.6", distance.getText().toString());

		// reloading with the network back takes the network-loss view away
		System.setProperty("app.server", online);
		offline.findViewById(R.id.reload_textview).performClick();
		ListView list = (ListView) offline.findViewById(android.R.id.list);
		waitFor("the no-records view", () -> list.getEmptyView() instanceof ImageCharAndBtnEmptyView);
		ViewGroup frame = (ViewGroup) offline.findViewById(R.id.sticky_list);
		// No network-loss view is left among the frame's children after the reload.
		for (int i = 0; i < frame.getChildCount(); i++)
			assertFalse(frame.getChildAt(i) instanceof NetLossEmptyView);
	}

	@Test
	public void aRunSavedDaysAfterItStartedIsNotToday() throws Exception {
		signIn("13900009103", "pass03");
		// The run starts two days back; its row must show a date, not "今天".
		run(System.currentTimeMillis() / 1000 - 2 * 86400, 200, 600);
		// Offline, the row comes only from the phone's own record.
		System.setProperty("app.server", "http://127.0.0.1:1");
		SportRecordActivity offline = launch(SportRecordActivity.class);
		waitFor("the run", () -> rows(offline) == 1);
		idle(300);
		String row = texts(((ListView) offline.findViewById(android.R.id.list)).getChildAt(1));
		assertFalse(row, row.contains("今天"));
	}
}
