package com.smart.blenew;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * 蓝牙状态工具类: gives the phone's Bluetooth adapter to the search.
 */
public class BleStatusHelper {

	private static BleStatusHelper bleStatusHelper = null;

	private BluetoothAdapter bluetoothAdapter = null;

	public static BleStatusHelper getInstance() {
		if (bleStatusHelper == null) {
			bleStatusHelper = new BleStatusHelper();
		}
		return bleStatusHelper;
	}

	/**
	 * The adapter from the BluetoothManager, cached once found. Null when the phone has no
	 * Bluetooth or context is null and none was cached.
	 */
	public BluetoothAdapter getBlueToothAdapter(Context context) {
		if (bluetoothAdapter == null && context != null) {
			BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager != null) {
				bluetoothAdapter = bluetoothManager.getAdapter();
			}
		}
		return bluetoothAdapter;
	}
}
