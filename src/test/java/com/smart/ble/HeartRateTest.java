package com.smart.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.view.View;

import com.smart.Host;
import com.smart.main.MainActivity;
import com.smart.sportdata.SportRecord;
import com.smart.util.ConvertHelper;
import com.welreza.lvdong.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The sport page with the band picked before: it connects on start, shows heart rate and battery, reconnects, warns on bad readings. */
public class HeartRateTest extends Host {

	static final String MAC = "C0:11:22:33:72:01";

	private boolean shown(View root, int id) {
		return root.findViewById(id).isShown();
	}

	private Band band;

	@After
	public void release() {
		if (band != null) band.release();
	}

	@Test
	public void sportPageFollowsTheBand() throws Exception {
		signIn("13900007201", "pw1234");
		band = new Band(app, MAC, "LD Smart 7201", "7201", "1.0.3");
		// picked and connected on an earlier day
		band.remember();
		MainActivity main = launch(MainActivity.class);
		View page = main.getWindow().getDecorView();
		assertEquals("连接Heart Rate Monitor(心率监视器)", text(page, R.id.ble_status_textview));
		idle(1500);
		band.runServices();
		waitFor("scan", band::scanned);
		band.advertise();
		band.runServices();
		band.accept();
		idle(1000);
		assertEquals("已连接 “LD Smart 7201”", text(page, R.id.ble_status_textview));
		assertEquals("电量80%", text(page, R.id.battery_level_textview));
		assertTrue(shown(page, R.id.hr_checking_in_textview));
		for (int i = 0; i < 40; i++) band.stream(72, 3); // the app smooths jumps from the last reading it kept
		idle(200);
		assertTrue(text(page, R.id.hr_data_textview).matches("7[2-4]"));

		// the link drops: the page says so and the app connects again at once
		band.drop();
		idle(200);
		assertTrue(shown(page, R.id.un_connected_tip_textview));
		assertEquals(2, shadowOf(band.device).getBluetoothGatts().size());
		band.accept();
		idle(200);
		assertEquals("已连接 “LD Smart 7201”", text(page, R.id.ble_status_textview));

		// worn loose, the band reads 0: after 40 bad readings the page says no heart rate is found
		for (int i = 0; i < 300; i++) band.stream(0, 0);
		waitFor("no heart rate", () -> shown(page, R.id.no_hr_detected_textview));
		page.findViewById(R.id.no_hr_detected_textview).performClick();
		idle(100);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View tips = dialog.getWindow().getDecorView();
		assertTrue(shown(tips, R.id.checking_in_textview));
		assertTrue(text(tips, R.id.tip_textview).startsWith("确保智能芯片拥有足够的电量"));
		// put right, the band's reading shows in the dialog, which then closes
		band.stream(75, 0);
		idle(200);
		assertTrue(shown(tips, R.id.hr_textview));
		assertFalse(text(tips, R.id.hr_textview).isEmpty());
		idle(1600);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void storedRecordsAreReadWhenTheTransferEnds() throws Exception {
		signIn("13900007209", "pw1234");
		// header: serial, a byte, battery, two bytes, seconds since power-on (0x0FF0, whose F and F meet across two
		// bytes); then one record: its offset, a byte, and 180 samples of heart rate 90 with 4 steps; then the end byte
		StringBuilder data = new StringBuilder("00001234" + "00" + "64" + "0000" + "00000FF0" + "F10000" + "00000000" + "00");
		for (int i = 0; i < 180; i++) data.append("5A04");
		data.append("FF");
		BluetoothGattCharacteristic burst = new BluetoothGattCharacteristic(UUIDs.BURST_DATA_UUID, 0, 0);
		for (int i = 0, n = 1; i < data.length(); i += 40, n++) { // a count byte, then up to 20 bytes a packet
			burst.setValue(ConvertHelper.hexToBytes(String.format("%02X", n) + data.substring(i, Math.min(i + 40, data.length()))));
			GattCharacteristicHelper.getInstance().onCharacteristicChanged(null, burst);
		}
		waitFor("the record saved", () -> SportRecord.getAllRecords().size() == 1);
	}
}
