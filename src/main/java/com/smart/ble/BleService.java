/*
 * Runs as a started, unbound Service that acts on intent actions sent by its static helpers. It
 * scans with the legacy LeScanCallback, and the isSearchOnly and isInDfuMode flags decide what a
 * found device causes. Search mode updates SmartDevice records, DFU mode broadcasts the first
 * matching DFU device, and normal mode asks for a connection to devices SmartDevice marks for
 * auto-connect. Connecting and disconnecting are handed to the BleHelper singleton. A background
 * loop polls the Bluetooth switch every 2 s and restarts scanning when it turns on.
 */
package com.smart.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.smart.start.SmartDevice;
import com.smart.util.BroadcastUtil;
import com.smart.util.ILog;
import com.utils.lib.ss.common.ThreadPool;
import com.utils.lib.ss.common.ToastHelper;

import java.util.ArrayList;

public class BleService extends Service {

	/**
	 * Milliseconds a search or new connection lets the scan run before autoStopLescan stops it.
	 */
	private static final int DELAY_SECONDS = 10 * 1000;
	private BluetoothAdapter adapter = null;
	private MyLeScanCallback leScanCallback = null;
	public static final String ACTION_START = "actionStart";
	public static final String ACTION_STOP = "actionStop";
	public static final String ACTION_SEARCH_BLE = "actionSearchBle";
	public static final String ACTION_DISCONNECT = "actionDisconnect";
	public static final String START_NEW_CONNECT = "startNewConnect";
	public static final String ACTION_RECONNECT = "actionReconnect";
	public static final String ACTION_DFU = "actionDfu";
	private boolean isSearchOnly = false;
	private boolean isInDfuMode = false;
	/**
	 * Volatile because the polling thread reads it while onDestroy sets it on the main thread.
	 */
	private volatile boolean isDestroyed = false;

	/**
	 * MACs already handled in the current scan, so each device is processed once; startLeScan
	 * clears it.
	 */
	private ArrayList<String> macList = new ArrayList<String>();
	public static final String ACTION_STOP_SEARCH = "actionStopSearch";

	/**
	 * Starts true, so a first poll with Bluetooth off sends "bleClosed", while a first poll with
	 * it on sends nothing.
	 */
	private boolean isBleOpenNow = true;

	public static void start(Context context) {
		Intent intent = new Intent(context, BleService.class);
		intent.setAction(ACTION_START);
		context.startService(intent);
	}

	public static void startNewConnect(Context context, String mac) {
		Intent intent = new Intent(context, BleService.class);
		intent.setAction(START_NEW_CONNECT);
		intent.putExtra("mac", mac);
		context.startService(intent);
	}

	public static void stop(Context context) {
		Intent intent = new Intent(context, BleService.class);
		intent.setAction(ACTION_STOP);
		// Goes through stopService, so this ends in onDestroy rather than onStartCommand.
		context.stopService(intent);
	}

	public static void actionStopSearch(Context context) {
		Intent intent = new Intent(context, BleService.class);
		intent.setAction(ACTION_STOP_SEARCH);
		context.startService(intent);
	}

	public static void startSearchBle(Context context) {
		Intent intent = new Intent(context, BleService.class);
		intent.setAction(ACTION_SEARCH_BLE);
		context.startService(intent);
	}

	public static void actionDisconnect(Context context) {
		Intent intent = new Intent(context, BleService.class);
		intent.setAction(ACTION_DISCONNECT);
		context.startService(intent);
	}

	public static void actionReconnect(Context context) {
		Intent intent = new Intent(context, BleService.class);
		intent.setAction(ACTION_RECONNECT);
		context.startService(intent);
	}

	public static void actionDFU(Context context) {
		Intent intent = new Intent(context, BleService.class);
		intent.setAction(ACTION_DFU);
		context.startService(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// 每2秒检查蓝牙开关状态的变化
		ThreadPool.add(new Runnable() {

			@Override
			public void run() {
				// The loop runs until the service is destroyed. An off-to-on transition sends ACTION_START,
				// which starts a fresh scan.
				while (!isDestroyed) {
					try {
						Thread.sleep(2000);
						boolean bleOpened = BleHelper.getInstance().isBleOpened(getApplicationContext());
						if (bleOpened) {
							// An off-to-on change sends ACTION_START, which starts a fresh scan.
							// On-to-off only broadcasts, and the loop keeps polling.
							if (!isBleOpenNow) {
								start(getApplicationContext());
								BroadcastUtil.sendBroadcast("bleOpened");
							}
							isBleOpenNow = true;
						} else {
							if (isBleOpenNow) {
								BroadcastUtil.sendBroadcast("bleClosed");
							}
							isBleOpenNow = false;
						}
					}
					catch (InterruptedException e) {
						return;
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Scans only if BLE is supported and switched on; otherwise the action does nothing apart from
	 * a toast when BLE is missing.
	 */
	private void onActionStart() {
		boolean bleAvailable = BleHelper.getInstance().checkBleAvailable(getApplicationContext());
		if (bleAvailable) {
			startLeScan();
		}
	}

	private void startLeScan() {
		macList.clear();
		// Cancels any pending auto-stop from an earlier scan so it cannot end this one early.
		handler.removeCallbacksAndMessages(null);
		adapter = BleHelper.getInstance().getBlueToothAdapter(getApplication());
		if (adapter == null) {
			adapter = BleHelper.getInstance().getBlueToothAdapter(getApplicationContext());
		}
		if (adapter != null) {
			// Unregisters the previous callback before a new one replaces it, so two scans never
			// report at once.
			stopLeScan();
			leScanCallback = new MyLeScanCallback();

			ThreadPool.add(new Runnable() {

				@Override
				public void run() {
					adapter.startLeScan(leScanCallback);
				}
			});

		}
	}

	class MyLeScanCallback implements BluetoothAdapter.LeScanCallback {

		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			final String mac = device.getAddress();
			final String name = device.getName();

			// Devices with no address or name are ignored and not added to macList, so they are
			// checked again if later seen with a name.
			if (TextUtils.isEmpty(mac) || TextUtils.isEmpty(name)) {
				return;
			}

			if (macList.contains(mac)) {
				return;
			} else {
				macList.add(mac);
			}

			if (isInDfuMode) {
				// Example: "LD_dfu" matches and stops the scan, while "LD01" is ignored in DFU
				// mode. Only names containing "LD" count in the other modes too.
				boolean equals = name.contains("LD") && (name.contains("DFU") || name.contains("dfu")) ? true : false;
				if (equals) {
					BroadcastUtil.sendBroadcast("foundDfuDevice", mac);
					stopLeScan();
				}
			} else {
				boolean isvalideDevice = name.contains("LD");
				if (isvalideDevice && isSearchOnly) {
					String sn = BleScanRecordParser.getInstance().parseRecord(scanRecord).getSn();
					SmartDevice.update(mac, new String[]{"mac", "name", "sn", "rssi", "searchFlag"}, new Object[]{mac, name, sn, rssi, 1});
				}
				if (isvalideDevice && !isSearchOnly) {
					boolean needAutoConnect = SmartDevice.isNeedAutoConnect(mac);
					if (needAutoConnect) {
						// Goes back through onStartCommand as START_NEW_CONNECT, which also
						// schedules the scan to stop 10 s later.
						startNewConnect(getApplication(), mac);
					}
				}
			}
		}
	}

	private void autoStopLescan() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				stopLeScan();
			}
		}, DELAY_SECONDS);
	}

	private void stopLeScan() {
		ILog.e("-------------stopLeScan--------------------:: " + 0);
		// Safe to call repeatedly; once the callback is nulled, further calls do nothing until a
		// new scan starts.
		if (adapter != null && leScanCallback != null) {
			adapter.stopLeScan(leScanCallback);
			leScanCallback = null;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}

		String action = intent.getAction();
		if (TextUtils.isEmpty(action)) {
			return super.onStartCommand(intent, flags, startId);
		}

		// Normal mode with no auto-stop, so the scan runs until another action or a found device
		// stops it.
		if (ACTION_START.endsWith(action)) {
			isSearchOnly = false;
			isInDfuMode = false;
			stopLeScan();
			onActionStart();
			ILog.e("-------------ACTION_START--------------------:: " + 0);

		} else if (START_NEW_CONNECT.equals(action)) {
			isSearchOnly = false;
			isInDfuMode = false;
			String mac = intent.getStringExtra("mac");
			// A null result only shows a toast; the scan still ends DELAY_SECONDS later.
			BluetoothGatt bleGatt = BleHelper.getInstance().connect(getApplicationContext(), mac);
			if (bleGatt == null) {
				ToastHelper.makeText(getApplicationContext(), "找不到相应的BLE设备");
			}
			autoStopLescan();

		} else if (ACTION_SEARCH_BLE.equals(action)) {
			isSearchOnly = true;
			isInDfuMode = false;
			stopLeScan();
			// Search clears the earlier search state, then scans for 10 s and records every "LD"
			// device it sees without connecting.
			SmartDevice.resetAllStateBeforeSearch();
			onActionStart();
			ILog.e("----------开始搜索蓝牙设备----------------");
			autoStopLescan();

		} else if (ACTION_DISCONNECT.equals(action)) {
			isSearchOnly = false;
			isInDfuMode = false;
			stopLeScan();
			BleHelper.getInstance().disConnect(true);
			ILog.e("----------断开蓝牙设备----------------");

		} else if (ACTION_DFU.equals(action)) {
			ILog.e("----------DFU----------------");
			isInDfuMode = true;
			isSearchOnly = false;
			// The scan is not stopped first and has no auto-stop; it ends only when a DFU device
			// is found.
			onActionStart();

		} else if (ACTION_RECONNECT.equals(action)) {
			isSearchOnly = false;
			isInDfuMode = false;
			stopLeScan();
			BleHelper.getInstance().disConnect(true);
			onActionStart();

		} else if (ACTION_STOP_SEARCH.equals(action)) {
			stopLeScan();
		}
		// 3 is Service.START_REDELIVER_INTENT: if the process is killed, the system restarts the
		// service and delivers the last intent again.
		return 3;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Setting the flag ends the polling loop within one 2 s sleep. The connection is then
		// disconnected without a reconnect and its GATT released.
		isDestroyed = true;
		stopLeScan();
		BleHelper.getInstance().disConnect(true);
		BleHelper.getInstance().close();
		ILog.e("----BLE_Service_Destory-----");
	}

	private Handler handler = new Handler(Looper.getMainLooper());
}
