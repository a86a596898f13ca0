/*
 * Tests the firmware upgrade: a band reporting firmware 1.0.1 makes the app download the new image
 * and open the upgrade screen, and tapping upgrade sends the band a command, after which it drops
 * and a second Band with another address plays the restarted bootloader. upgradeScreen and
 * restartInDfuMode must run in that order, and a test installs its GATT interceptor on the
 * bootloader band between them. In the full test the interceptor wraps the app's own callback,
 * forwarding every callback to it and answering the writes as a bootloader; the other test gives
 * the bootloader no service and expects the upgrade to end with an error.
 */
package com.smart.dfu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Intent;
import android.os.Environment;

import com.smart.Host;
import com.smart.ble.Band;
import com.smart.main.MainActivity;
import com.welreza.lvdong.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Firmware upgrade: the band reports an old firmware, the app fetches the new one from the server and opens the upgrade
 * screen; on upgrade the band restarts in its DFU mode (legacy DFU bootloader, played here) and takes the image.
 */
public class DfuTest extends Host {

	/**
	 * The running band and the address it comes back under after restarting for the upgrade.
	 */
	static final String MAC = "C0:11:22:33:74:01", DFU_MAC = "C0:11:22:33:74:02";
	static final UUID DFU = UUID.fromString("00001530-1212-efde-1523-785feabcd123");
	static final UUID CONTROL = UUID.fromString("00001531-1212-efde-1523-785feabcd123");
	static final UUID PACKET = UUID.fromString("00001532-1212-efde-1523-785feabcd123");

	private Band band;

	@After
	public void release() {
		if (band != null) band.release();
	}

	/** Signs in with the band connected, reporting firmware 1.0.1; returns the upgrade screen the app opens. */
	private DfuUpgradeActivity upgradeScreen(String phone) throws Exception {
		signIn(phone, "pw1234");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage, where the file goes
		// The band is remembered before the main screen starts, so the app looks for it on launch.
		band.remember();
		launch(MainActivity.class);
		idle(1500);
		band.runServices();
		waitFor("scan", band::scanned);
		band.advertise();
		band.runServices();
		band.accept();
		// A one-element array, since the lambda can only set a captured local through it; each
		// pass of the wait drains one started intent and keeps the upgrade screen's.
		Intent[] upgrade = new Intent[1];
		waitFor("upgrade screen", () -> {
			Intent next = nextStarted();
			if (next != null && DfuUpgradeActivity.class.getName().equals(next.getComponent().getClassName())) upgrade[0] = next;
			return upgrade[0] != null;
		});
		return launch(DfuUpgradeActivity.class, upgrade[0]);
	}

	/** Taps upgrade: the band gets the DFU command, restarts as dfu, which the app finds and hands to DfuService. */
	private void restartInDfuMode(DfuUpgradeActivity screen, Band dfu) throws Exception {
		screen.findViewById(R.id.upgrade_textview).performClick();
		// The upgrade tap must write exactly these bytes to the running band's connection before
		// anything else happens.
		assertArrayEquals(new byte[] { 4, (byte) 0xFE, 0x3E, (byte) 0x9A, 0x16, (byte) 0x84 }, shadowOf(band.gatt()).getLatestWrittenBytes());
		band.drop();
		// The band drops its connection and 8 s of looper time pass before the app's scan is
		// answered again.
		idle(8000);
		band.runServices();
		// The bootloader band advertises on every pass, because the app's scan may not be running
		// yet at the first one; finding it starts the upgrade service.
		waitFor("dfu band found", () -> {
			dfu.advertise();
			return shadowOf(app).peekNextStartedService() != null;
		});
		dfu.runServices();
	}

	@Test
	public void upgradeReaches100AndCompletes() throws Exception {
		Band dfu = new Band(app, DFU_MAC, "LD Smart DFU", "7401");
		band = new Band(app, MAC, "LD Smart 7401", "7401", "1.0.1");
		DfuUpgradeActivity screen = upgradeScreen("13900007401");
		assertEquals("优化心率采集，降低功耗", text(screen, R.id.notice_textview));
		// The image the app downloaded, read from the path in the upgrade intent, is what the
		// bootloader must end up holding byte for byte.
		byte[] image = Files.readAllBytes(new File(screen.getIntent().getStringExtra("dfuFilePath")).toPath());
		// Builds the bootloader's service with its control and packet characteristics on the
		// second band; the control one is fetched back from the same service.
		BluetoothGattCharacteristic packet = dfu.service(DFU, 0x1C, CONTROL, PACKET);
		BluetoothGattCharacteristic control = packet.getService().getCharacteristic(CONTROL);
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		// the bootloader: answers start, receipts every 10 packets, the whole image, validation; resets on activate
		shadowOf(dfu.device).setGattConnectionInterceptor(gatt -> {
			shadowOf(gatt).addDiscoverableService(packet.getService());
			// The app's callback is kept, the connection is announced while it is still installed,
			// and only then is the wrapper below put in its place.
			BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
			shadowOf(gatt).notifyConnection(DFU_MAC);
			shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
				// Counts packet writes from -1, so the first write is not image data and the data
				// writes that follow are numbered 1, 2, 3, ...
				int packets = -1;

				void answer(BluetoothGatt g, int... v) {
					// Fills the control value with the given bytes and hands it to the app as a
					// notification, which is how each answer of the bootloader reaches it.
					control.setValue(new byte[v.length]);
					for (int i = 0; i < v.length; i++) control.getValue()[i] = (byte) v[i];
					app.onCharacteristicChanged(g, control);
				}

				@Override
				public void onServicesDiscovered(BluetoothGatt g, int status) {
					app.onServicesDiscovered(g, status);
				}

				@Override
				public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
					app.onDescriptorWrite(g, d, status);
				}

				@Override
				public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
					byte[] v = c.getValue();
					// A control write whose first byte is 5 is answered with a disconnection,
					// status 0 and state 0, instead of a write callback.
					if (c == control && v[0] == 5) {
						app.onConnectionStateChange(g, 0, 0);
						return;
					}
					app.onCharacteristicWrite(g, c, status);
					if (c == control) {
						// A control write starting with 4 is answered with 0x10, 4, 1 once the app
						// has seen its write confirmed.
						if (v[0] == 4) answer(g, 0x10, 4, 1);
					} else if (packets++ < 0) {
						answer(g, 0x10, 1, 1);
					} else {
						got.write(v, 0, v.length);
						// After every tenth data write, at packets 10, 20, ..., the app gets a
						// receipt carrying the received size.
						if (packets % 10 == 0) answer(g, 0x11, got.size(), 0, 0, 0);
						// Once the stored bytes reach the image's length the last answer is sent;
						// a stream longer than the image never matches this.
						if (got.size() == image.length) answer(g, 0x10, 3, 1);
					}
				}
			});
		});
		restartInDfuMode(screen, dfu);
		waitFor("upgrade done", screen::isFinishing);
		assertEquals("已完成100%", text(screen, R.id.progress_textview));
		assertArrayEquals(image, got.toByteArray());
	}

	@Test
	public void bandWithoutDfuServiceEndsInError() throws Exception {
		Band dfu = new Band(app, DFU_MAC, "LD Smart DFU", "7401");
		band = new Band(app, MAC, "LD Smart 7401", "7401", "1.0.1");
		DfuUpgradeActivity screen = upgradeScreen("13900007402");
		// The bootloader here connects but offers no services, so the upgrade cannot find its
		// service and must end with the error toast.
		shadowOf(dfu.device).setGattConnectionInterceptor(gatt -> shadowOf(gatt).notifyConnection(DFU_MAC));
		restartInDfuMode(screen, dfu);
		waitFor("upgrade ends", screen::isFinishing);
		assertEquals("固件升级出现异常，退出升级", ShadowToast.getTextOfLatestToast());
	}
}
