package com.smart.ble;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.smart.blenew.BleSearchHelper;
import com.smart.blenew.BleStatusHelper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * A band for the tests, played with Robolectric's Bluetooth shadows on a phone with Bluetooth LE switched on: it
 * advertises its name and serial (manufacturer data) to the scans running, and on connection offers the given GATT
 * services; reads are answered with the values set, notifications are sent when the test says. The app's Bluetooth
 * and upgrade services it starts are run here, as the phone would run them.
 */
public class Band {

	public final BluetoothDevice device;
	final Application app;
	final Set<BluetoothAdapter> adapters = new LinkedHashSet<>();
	/** Scans left running by earlier tests' app instances: not this phone's. */
	final Set<BluetoothAdapter.LeScanCallback> earlier = new HashSet<>();
	final Map<UUID, BluetoothGattCharacteristic> chars = new HashMap<>();
	final List<BluetoothGattService> services = new ArrayList<>();
	final Map<Class<?>, ServiceController<? extends Service>> running = new HashMap<>();
	byte[] record;

	/** The band as sold: its data service, heart rate, battery at 80 and device information with firmware. */
	public Band(Application app, String mac, String name, String sn, String firmware) {
		this(app, mac, name, sn);
		service(UUIDs.DATA_UUID, 0x1A, UUIDs.MESSAGE_UUID, UUIDs.MESSAGE_RESPONSE_UUID, UUIDs.STEAMING_DATA_UUID, UUIDs.BURST_DATA_UUID);
		service(UUIDs.HEART_RATE_SERVICE_UUID, 0x10, UUIDs.HEART_RATE_CHARACT_UUID);
		service(UUIDs.BATTERY_SERVICE_UUID, 0x12, UUIDs.Battery_LEVEL_UUID).setValue(new byte[] { 80 });
		service(UUIDs.SYSTEM_INFO_SERVICE_UUID, 0x02, UUIDs.FIRMWARE_VERSION_CHARACTER_UUID).setValue(firmware.getBytes());
	}

	/** A band offering only the services added with service(). */
	public Band(Application app, String mac, String name, String sn) {
		this.app = app;
		// what an earlier test left in the app's singletons: its link and its search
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
		byte[] n = name.getBytes(StandardCharsets.UTF_8);
		out.write(new byte[] { 2, 1, 6, (byte) (n.length + 1), 9 }, 0, 5);
		out.write(n, 0, n.length);
		out.write(new byte[] { (byte) (sn.length() / 2 + 3), (byte) 0xFF, 0x59, 0 }, 0, 4);
		for (int i = 0; i < sn.length(); i += 2) {
			out.write(Integer.parseInt(sn.substring(i, i + 2), 16));
		}
		record = out.toByteArray();
		shadowOf(device).setGattConnectionInterceptor(gatt -> {
			for (BluetoothGattService svc : services) {
				shadowOf(gatt).addDiscoverableService(svc);
			}
		});
	}

	/** Adds a service whose characteristics have the given properties and a notification descriptor; returns the last. */
	public BluetoothGattCharacteristic service(UUID uuid, int properties, UUID... characteristics) {
		BluetoothGattService svc = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic ch = null;
		for (UUID c : characteristics) {
			ch = new BluetoothGattCharacteristic(c, properties, BluetoothGattCharacteristic.PERMISSION_READ);
			ch.addDescriptor(new BluetoothGattDescriptor(UUIDs.NOTIFY_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
			svc.addCharacteristic(ch);
			chars.put(c, ch);
		}
		services.add(svc);
		return ch;
	}

	private List<BluetoothAdapter.LeScanCallback> scans() {
		List<BluetoothAdapter.LeScanCallback> scans = new ArrayList<>();
		for (BluetoothAdapter adapter : adapters) {
			scans.addAll(shadowOf(adapter).getLeScanCallbacks());
		}
		scans.removeAll(earlier);
		return scans;
	}

	/** Sends one advertisement to every scan running on the phone. */
	public void advertise() {
		for (BluetoothAdapter.LeScanCallback cb : scans()) {
			cb.onLeScan(device, -60, record);
		}
	}

	public boolean scanned() {
		return !scans().isEmpty();
	}

	/** The app's latest link to the band, or null. */
	public BluetoothGatt gatt() {
		List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
		return gatts.isEmpty() ? null : gatts.get(gatts.size() - 1);
	}

	/** The band accepts the app's latest connection. */
	public void accept() {
		shadowOf(gatt()).notifyConnection(device.getAddress());
	}

	/** The link drops. */
	public void drop() {
		shadowOf(gatt()).notifyDisconnection(device.getAddress());
	}

	/** The band notifies characteristic c with value. */
	public void send(UUID c, int... value) {
		byte[] b = new byte[value.length];
		for (int i = 0; i < b.length; i++) b[i] = (byte) value[i];
		BluetoothGattCharacteristic ch = chars.get(c);
		ch.setValue(b);
		shadowOf(gatt()).getGattCallback().onCharacteristicChanged(gatt(), ch);
	}

	/** A live packet of the band's data service: heart rate and steps. */
	public void stream(int hr, int steps) {
		send(UUIDs.STEAMING_DATA_UUID, 0, hr, steps, 0);
	}

	/** The app lets the band go (its own disconnect), so no link outlives the test. */
	public void release() {
		BleHelper.getInstance().disConnect(true);
	}

	/** Runs the Bluetooth and upgrade services the app started since the last call (created once, then start commands). */
	@SuppressWarnings("unchecked")
	public void runServices() throws Exception {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (!intent.getComponent().getClassName().matches("com\\.smart\\.(ble|dfu)\\..*")) continue;
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			ServiceController<? extends Service> sc = running.get(cls);
			if (sc == null) running.put(cls, sc = Robolectric.buildService(cls, intent).create());
			sc.withIntent(intent).startCommand(0, 1);
		}
	}
}
