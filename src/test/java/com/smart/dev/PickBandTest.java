/*
 * Plays a band with the Band helper to test finding and pairing it in two places: the sign-up step
 * that searches, lists found devices in a dialog and then shows the live heart rate, and the
 * device list that searches on open and connects the picked row. Each search is answered only
 * after the test has waited for the app's scan, and a first search without advertising checks the
 * empty result. Both tests end by reading the stored SmartDevice for the band's serial and state,
 * and the band is released after each test.
 */
package com.smart.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.smart.Host;
import com.smart.ble.Band;
import com.smart.start.EnabledDeviceStep2;
import com.smart.start.InfoTipActivity;
import com.smart.start.SmartDevice;
import com.welreza.lvdong.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Finding and picking a band: at sign-up (search animation, device list dialog, heart-rate check) and in the device list. */
public class PickBandTest extends Host {

	/**
	 * The band played in the current test, released after it so a later test starts without it.
	 */
	private Band band;

	@After
	public void release() {
		if (band != null) band.release();
	}

	@Test
	public void signUpSearchFindsPicksAndChecksTheBand() throws Exception {
		signIn("13900007101", "pw1234");
		band = new Band(app, "C0:11:22:33:71:01", "LD Smart 7101", "12AB7101", "1.0.3");
		EnabledDeviceStep2 step = launch(EnabledDeviceStep2.class);
		View screen = step.getWindow().getDecorView();
		step.findViewById(R.id.start_textview).performClick();
		band.runServices();
		waitFor("search", band::scanned);
		// The band has not advertised, so after 10.5 s of looper time the search has run out and
		// shows its failure text with the re-search button.
		idle(10500); // the band is not near: nothing found
		assertEquals("未发现设备", text(screen, R.id.center_circle_textview));
		assertEquals(View.VISIBLE, step.findViewById(R.id.bottom_layout).getVisibility());

		step.findViewById(R.id.re_search_textview).performClick();
		band.runServices();
		waitFor("search", band::scanned);
		// Advertising only after the scan has started is what lets the search find the band this
		// time.
		band.advertise();
		idle(10500);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView others = dialog.findViewById(R.id.others_listview);
		View row = others.getAdapter().getView(0, null, others);
		assertEquals("LD Smart 7101", text(row, R.id.name_textview));
		// Picking the row must close the dialog before the band's services and connection are
		// answered.
		others.performItemClick(row, 0, 0);
		assertFalse(dialog.isShowing());
		band.runServices();
		band.accept();
		idle(500);
		assertEquals("配对成功", text(screen, R.id.hr_tip_textview));
		// Forty readings of 72 at once give the smoothing enough readings to settle, so the shown
		// rate ends between 72 and 74.
		for (int i = 0; i < 40; i++) band.stream(72, 3); // the app smooths jumps from the last reading it kept
		idle(200);
		assertEquals("您的当前心率为:", text(screen, R.id.hr_tip_textview));
		assertTrue(text(screen, R.id.hr_textview).matches("7[2-4]"));
		SmartDevice stored = SmartDevice.getSmartDevice("C0:11:22:33:71:01");
		assertEquals("12AB7101", stored.getSn());
		// State 2 is what the store holds for this band once it is paired and connected.
		assertEquals(2, stored.getState());
		step.findViewById(R.id.complete_textview).performClick();
		assertEquals(InfoTipActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void deviceListShowsTheFoundBandAndConnectsThePickedOne() throws Exception {
		signIn("13900007102", "pw1234");
		band = new Band(app, "C0:11:22:33:71:02", "LD Smart 7102", "7102", "1.0.3");
		DevListActivity list = launch(DevListActivity.class);
		waitFor("search", band::scanned);
		// 4.2 s without advertising lets the device list's search end empty and show its empty
		// view.
		idle(4200); // the band is not near yet: nothing found
		ListView listView = list.findViewById(android.R.id.list);
		View empty = listView.getEmptyView();
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("未搜索到律动智芯蓝牙设备", text(empty, R.id.empty_txtview));
		empty.findViewById(R.id.empty_click_textview).performClick();
		waitFor("search again", band::scanned);
		band.advertise();
		idle(200);
		assertEquals(View.GONE, empty.getVisibility());
		// The band's row sits between the two pull hints, so it is read at position 1.
		assertEquals(3, listView.getCount()); // pull hint, the band, pull hint
		View row = listView.getAdapter().getView(1, null, listView);
		assertEquals("LD Smart 7102", text(row, R.id.name_textview));
		listView.performItemClick(row, 1, 1);
		band.accept();
		idle(1500);
		assertEquals("设备连接成功", ShadowToast.getTextOfLatestToast());
		assertTrue(list.isFinishing());
		SmartDevice stored = SmartDevice.getSmartDevice("C0:11:22:33:71:02");
		assertEquals("7102", stored.getSn());
		assertEquals(2, stored.getState());
		// The battery level of 80 is the one the played band reports on connection, read back from
		// the store.
		assertEquals(80, stored.getBattery());
		assertEquals("C0:11:22:33:71:02", SmartDevice.getLstMac());
	}
}
