/*
 * Runs one shared Bluetooth LE scan that stops itself after ten seconds and reports each newly
 * seen device once to the registered listener. startSearch fetches the adapter lazily, cancels any
 * earlier search, clears the seen list and starts scanning on a pool thread, which then queues the
 * timed stop on the main-thread handler. stopSearch drops every pending handler message before
 * stopping, so a manual stop also cancels that timer.
 */
package com.smart.blenew;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.smart.application.IApplication;
import com.smart.util.ILog;
import com.utils.lib.ss.common.ThreadPool;

import java.util.ArrayList;

/**
 * ble搜索工具类
 */

public class BleSearchHelper {
	private final static int SCAN_PERIOD = 10 * 1000; // 超时扫描 单位是ms
	private static BleSearchHelper bleSearchHelper = null;// 实例
	private BluetoothAdapter bluetoothAdapter = null;
	private BleSearchListener bleSearchListener = null;
	private ArrayList<BluetoothDevice> devList = new ArrayList<BluetoothDevice>();
	private boolean scanning = false;// 扫描标记

	public static BleSearchHelper getInstance() {
		if (bleSearchHelper == null) {
			bleSearchHelper = new BleSearchHelper();
		}
		return bleSearchHelper;
	}

	final Handler handler = new Handler(Looper.getMainLooper()) {

	};

	public void startSearch() {
		if (!scanning) {
			if (bluetoothAdapter == null) {
				bluetoothAdapter = BleStatusHelper.getInstance()
						.getBlueToothAdapter(IApplication.getInstance());
			}
			// Scanning is false at this point, so this call only removes any leftover timeout and
			// skips the adapter.
			stopSearch();// 处理掉已经存在的搜索
			devList.clear();
			scanning = true;
			ThreadPool.add(new Runnable() {

				@Override
				public void run() {
					bluetoothAdapter.startLeScan(leScanCallback);
					// The ten-second timeout is queued only after startLeScan returns on the pool
					// thread.
					autoStopSearch();
				}
			});
		}
	}

	// 超时自动关闭搜索
	private void autoStopSearch() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				scanning = false;
				bluetoothAdapter.stopLeScan(leScanCallback);
			}
		}, SCAN_PERIOD);
	}

	public void stopSearch() {
		handler.removeCallbacksAndMessages(null);
		if (scanning && bluetoothAdapter != null) {
			scanning = false;
			bluetoothAdapter.stopLeScan(leScanCallback);
		}
	}

	private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			// Devices are matched against those seen since the last startSearch, so later
			// advertisements from the same device are dropped and the listener gets only the first
			// rssi and scan record.
			if (!devList.contains(device)) {
				devList.add(device);
				ILog.e("--onLeScan--:: " + device.getName() + " : "
						+ device.getAddress());
				if (bleSearchListener != null) {
					bleSearchListener.onSearchResult(device, rssi, scanRecord);
				}
			}
		}
	};

	public void setBleSearchListener(BleSearchListener bleSearchListener) {
		this.bleSearchListener = bleSearchListener;
	}

}
