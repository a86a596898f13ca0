package com.smart.ble;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothAdapter.LeScanCallback;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.smart.blenew.BleSearchHelper;
import com.smart.blenew.BleStatusHelper;
import com.smart.start.SmartDevice;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * A band played with Robolectric's Bluetooth shadows, on a phone with Bluetooth LE on: it advertises its name and
 * serial (manufacturer data) to the scans running, offers its GATT services on connection, answers reads with the
 * values set and notifies when told. The app's Bluetooth and upgrade services are run here as the phone would.
 */
public class Band {

	public final BluetoothDevice device;
	final Application app;
	final Set<BluetoothAdapter> adapters = new LinkedHashSet<>();
	/** scans left by earlier tests' app instances */
	final List<LeScanCallback> earlier = new ArrayList<>();
	final List<BluetoothGattService> services = new ArrayList<>();
	final Map<Class<?>, ServiceController<? extends Service>> running = new HashMap<>();
	final byte[] record;
	final String sn;

	/** The band as sold: its data service, battery at 80, device information with the firmware version. */
	public Band(Application app, String mac, String name, String sn, String firmware) {
		this(app, mac, name, sn);
		service(UUIDs.DATA_UUID, 0x1A, UUIDs.MESSAGE_UUID, UUIDs.MESSAGE_RESPONSE_UUID, UUIDs.STEAMING_DATA_UUID);
		service(UUIDs.BATTERY_SERVICE_UUID, 0x12, UUIDs.Battery_LEVEL_UUID).setValue(new byte[] { 80 });
		service(UUIDs.SYSTEM_INFO_SERVICE_UUID, 0x02, UUIDs.FIRMWARE_VERSION_CHARACTER_UUID).setValue(firmware.getBytes());
	}

	/** A band offering only the services added with service(). */
	public Band(Application app, String mac, String name, String sn) {
		this.app = app;
		this.sn = sn;
		// an earlier test's link and search, left in the app's singletons
		BleHelper.getInstance().close();
		BleSearchHelper.getInstance().stopSearch();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		// the app's two Bluetooth helpers each keep the adapter they met first
		adapters.add(BleHelper.getInstance().getBlueToothAdapter(app));
		adapters.add(BleStatusHelper.getInstance().getBlueToothAdapter(app));
		for (BluetoothAdapter adapter : adapters) {
			adapter.enable();
			earlier.addAll(shadowOf(adapter).getLeScanCallbacks());
		}
		device = adapters.iterator().next().getRemoteDevice(mac);
		shadowOf(device).setName(name);
		// flags; complete local name; manufacturer data: company 0x0059, then the serial
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] { 2, 1, 6, (byte) (name.length() + 1), 9 });
		out.writeBytes(name.getBytes());
		out.writeBytes(new byte[] { (byte) (sn.length() / 2 + 3), (byte) 0xFF, 0x59, 0 });
		for (int i = 0; i < sn.length(); i += 2) out.write(Integer.parseInt(sn.substring(i, i + 2), 16));
		record = out.toByteArray();
		shadowOf(device).setGattConnectionInterceptor(gatt -> {
			for (BluetoothGattService svc : services) shadowOf(gatt).addDiscoverableService(svc);
		});
	}

	/** Adds a service of characteristics with these properties, each able to notify; returns the last. */
	public BluetoothGattCharacteristic service(UUID uuid, int properties, UUID... characteristics) {
		BluetoothGattService svc = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		for (UUID c : characteristics) {
			svc.addCharacteristic(new BluetoothGattCharacteristic(c, properties, BluetoothGattCharacteristic.PERMISSION_READ));
			svc.getCharacteristic(c).addDescriptor(new BluetoothGattDescriptor(UUIDs.NOTIFY_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
		}
		services.add(svc);
		return svc.getCharacteristic(characteristics[characteristics.length - 1]);
	}

	private List<LeScanCallback> scans() {
		List<LeScanCallback> scans = new ArrayList<>();
		for (BluetoothAdapter adapter : adapters) scans.addAll(shadowOf(adapter).getLeScanCallbacks());
		scans.removeAll(earlier);
		return scans;
	}

	/** Picked and connected on an earlier day: the app's device table and its record of bands hold it. */
	public void remember() {
		String mac = device.getAddress();
		SmartDevice.update(mac, new String[] { "mac", "name", "sn", "state", "lastTime" }, new Object[] { mac, device.getName(), sn, 1, 1L });
		BleRecordDbHelper.addRecord(mac);
	}

	public boolean scanned() {
		return !scans().isEmpty();
	}

	/** One advertisement to every scan running. */
	public void advertise() {
		for (LeScanCallback scan : scans()) scan.onLeScan(device, -60, record);
	}

	/** The app's latest link to the band. */
	public BluetoothGatt gatt() {
		List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
		return gatts.get(gatts.size() - 1);
	}

	/** The band accepts the app's latest connection. */
	public void accept() {
		shadowOf(gatt()).notifyConnection(device.getAddress());
	}

	public void drop() {
		shadowOf(gatt()).notifyDisconnection(device.getAddress());
	}

	/** A live packet of the band's data service: heart rate and steps. */
	public void stream(int hr, int steps) {
		BluetoothGattCharacteristic ch = gatt().getService(UUIDs.DATA_UUID).getCharacteristic(UUIDs.STEAMING_DATA_UUID);
		ch.setValue(new byte[] { 0, (byte) hr, (byte) steps, 0 });
		shadowOf(gatt()).getGattCallback().onCharacteristicChanged(gatt(), ch);
	}

	/** The app lets the band go (its own disconnect), so no link outlives the test. */
	public void release() {
		BleHelper.getInstance().disConnect(true);
	}

	/** Runs the Bluetooth and upgrade services the app started since the last call (created once, then start commands). */
	@SuppressWarnings("unchecked")
	public void runServices() throws Exception {
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
			String cls = intent.getComponent().getClassName();
			if (!cls.matches("com\\.smart\\.(ble|dfu)\\..*")) continue;
			ServiceController<? extends Service> sc = running.get(Class.forName(cls));
			if (sc == null) running.put(Class.forName(cls), sc = Robolectric.buildService((Class<? extends Service>) Class.forName(cls), intent).create());
			sc.withIntent(intent).startCommand(0, 1);
		}
	}
}
