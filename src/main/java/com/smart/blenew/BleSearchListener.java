package com.smart.blenew;

import android.bluetooth.BluetoothDevice;

/**
 * ble 搜索回调
 */

public class BleSearchListener {
	/**
	 * 搜索到数据
	 * 
	 * @param device
	 * @param rssi
	 * @param scanRecord
	 */
	public void onSearchResult(BluetoothDevice device, int rssi,
			byte[] scanRecord) {

	}
}
