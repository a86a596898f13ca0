/*
 * Remembers a band as bound, opens the device list and checks its row before any connection, then
 * follows the row click into the device's info page. From there it connects, lets the band accept
 * and checks battery and firmware. It then confirms unbinding and expects the page to close and
 * the link to end.
 */
package com.smart.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.smart.Host;
import com.smart.system.DeviceInfoActivity;
import com.smart.system.MyDeviceActivity;
import com.welreza.lvdong.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** My devices: the bound band with its battery, its info page connecting it, and unbinding it. */
public class MyDeviceTest extends Host {

	static final String MAC = "C0:11:22:33:73:01";

	private Band band;

	@After
	public void release() {
		// Lets the band go after each test, even a failed one, so no link stays open for the next
		// test.
		if (band != null) band.release();
	}

	@Test
	public void connectAndUnbindTheBand() throws Exception {
		signIn("13900007301", "pw1234");
		band = new Band(app, MAC, "LD Smart 7301", "7301", "1.0.3");
		band.remember();
		// The controller is kept so the list page's lifecycle can be replayed once the band is
		// connected.
		ActivityController<MyDeviceActivity> mine = Robolectric.buildActivity(MyDeviceActivity.class).setup();
		ListView list = mine.get().findViewById(R.id.listview);
		// Builds row 0 straight from the adapter, with no layout pass.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("LD Smart 7301", text(row, R.id.name_textview));
		assertEquals("未连接", text(row, R.id.battery_textview));
		list.performItemClick(row, 0, 0);
		// The row click only records the start; the info page is then built by hand from this
		// intent.
		Intent info = nextStarted();
		assertEquals(MAC, info.getStringExtra("mac"));

		DeviceInfoActivity page = launch(DeviceInfoActivity.class, info);
		assertEquals("7301", text(page.getWindow().getDecorView(), R.id.sn_textview));
		page.findViewById(R.id.connect_textview).performClick();
		// The connect click starts the app's Bluetooth service, which must run before the band can
		// accept a link.
		band.runServices();
		band.accept();
		idle(3000); // battery read at 0.8 s, firmware at 2.4 s
		assertEquals(View.VISIBLE, page.findViewById(R.id.dissconnect_layout).getVisibility());
		assertEquals("80%", text(page.getWindow().getDecorView(), R.id.battery_textview));
		assertEquals("1.0.3", text(page.getWindow().getDecorView(), R.id.firwall_version_textview));
		// Takes the list page through stop and resume so its row is rebuilt now that the battery
		// is known.
		mine.pause().stop().restart().start().resume();
		row = list.getAdapter().getView(0, null, list);
		assertEquals("电量 80%", text(row, R.id.battery_textview));

		// unbind, confirmed: the band is let go and the page closes
		page.findViewById(R.id.unbind_textview).performClick();
		// The left button confirms the unbinding here.
		ShadowDialog.getLatestDialog().findViewById(R.id.left_textview).performClick();
		assertTrue(page.isFinishing());
		band.runServices();
		assertFalse(shadowOf(band.gatt()).isConnected());
		// Still a single link, so unbinding did not open a new connection.
		assertEquals(1, shadowOf(band.device).getBluetoothGatts().size());
	}
}
