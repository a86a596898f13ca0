/*
 * Connects the phone to one BLE wristband at a time and drives the session after connection,
 * through a lazily created singleton shared by the rest of the app. connect() closes any previous
 * GATT, opens a new one and clears its service cache. The shared gattCallback then runs discovery
 * and records the device, and setAll() queues the start-up commands on the main thread. The
 * callback reconnects only while devAddress still names the dropped device, so disConnect() clears
 * it first to stop that. Characteristic events go to GattCharacteristicHelper, and most public
 * methods pass the current gatt to GattHelper.
 */
package com.smart.ble;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.smart.application.IApplication;
import com.smart.start.SmartDevice;
import com.smart.util.BroadcastUtil;
import com.smart.util.ILog;
import com.smart.util.PrefUtil;
import com.utils.lib.ss.common.ToastHelper;

import java.lang.reflect.Method;
import java.util.UUID;

@SuppressLint("NewApi")
public class BleHelper {

	/**
	 * Request code passed to startActivityForResult by openBle(); the calling Activity sees the
	 * user's answer under this code.
	 */
	public static final int REQUEST_ENABLE_BT = 12;
	/**
	 * Longest pause, in milliseconds, before service discovery on a bonded device.
	 */
	private static final long MAX_TIME = 800L;

	private static BleHelper bleHelper = null;

	private BluetoothAdapter bluetoothAdapter = null;

	/**
	 * Consecutive automatic reconnect attempts, capped at 10 and reset to 0 once discovery starts
	 * on a new connection.
	 */
	private int autoConnectCount = 0;

	/**
	 * Address of the connected device, set only when discovery starts. The disconnect callback
	 * compares against it to decide on a reconnect.
	 */
	private String devAddress = null;

	private String devName = null;

	/**
	 * The one live GATT connection; close() nulls it, and every GattHelper command is issued
	 * against it.
	 */
	private BluetoothGatt gatt = null;

	/**
	 * Created on first call and shared afterwards; all BLE state here lives in this single object.
	 */
	public static BleHelper getInstance() {
		if (bleHelper == null) {
			bleHelper = new BleHelper();
		}
		return bleHelper;
	}

	/** 判断手机是否支持ble及蓝牙的开启状态 **/
	public boolean checkBleAvailable(Context context) {
		// With no BLE feature the user gets a toast and false; otherwise the answer is only
		// whether Bluetooth is on, and nothing asks to turn it on.
		if (!hasBleFeatures(context)) {
			ToastHelper.makeText(context, "不支持BLE");
			return false;
		} else {
			return isBleOpened(context);
		}
	}

	/** 判断手机是否支持ble **/
	private boolean hasBleFeatures(Context context) {
		if (context == null) {
			return false;
		}
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}

	/** 判断手机是否开启蓝牙 **/
	public boolean isBleOpened(Context context) {
		// Also caches the adapter in the field that connect() and BleService use later.
		bluetoothAdapter = getBlueToothAdapter(context);
		if (bluetoothAdapter == null) {
			return false;
		} else if (bluetoothAdapter.isEnabled()) {
			return true;
		} else {
			return false;
		}
	}

	/** 开启蓝牙设备 **/
	public void openBle(Context context) {
		Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		// Only an Activity can start the system prompt for a result, so any other context makes
		// this a no-op.
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		}
	}

	/** 获取BluetoothAdapter **/
	@SuppressWarnings("deprecation")
	public BluetoothAdapter getBlueToothAdapter(Context context) {
		// The first non-null adapter is cached. A null context returns whatever is cached, which
		// may still be null.
		if (bluetoothAdapter == null && null != context) {
			BluetoothManager bluetoothManager = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
			bluetoothAdapter = bluetoothManager.getAdapter();
		}
		return bluetoothAdapter;
	}

	/***
	 * 连接设备
	 * 
	 * @param address
	 */

	@SuppressWarnings("deprecation")
	public BluetoothGatt connect(Context context, String address) {

		// The adapter is fetched lazily, because connect can be reached from the callback before
		// isBleOpened has run.
		if (bluetoothAdapter == null) {
			bluetoothAdapter = getBlueToothAdapter(context);
		}

		BluetoothGatt gattTmp = null;
		BluetoothDevice remoteDevice = bluetoothAdapter.getRemoteDevice(address);
		if (remoteDevice == null) {
			try {
				Thread.sleep(500);
				connect(context, address);
				ILog.e("------------Can't-find-remote-device-------------------------");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			gattTmp = connect(context, remoteDevice);
		}

		return gattTmp;
	}

	/**
	 * Closes the old GATT first so that only one connection object is ever held, then connects
	 * directly (autoConnect false) with the shared gattCallback. The cache refresh runs whether or
	 * not connectGatt returned a connection.
	 */
	private BluetoothGatt connect(Context context, BluetoothDevice remoteDevice) {
		try {
			close();
		}
		catch (Exception e1) {
			e1.printStackTrace();
		}

		gatt = remoteDevice.connectGatt(context, false, gattCallback);
		if (gatt == null) {
			try {
				Thread.sleep(500);
				connect(context, remoteDevice.getAddress());
				ILog.e("------------Can't-find-remote-device-------0------------------");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		refreshDeviceCache(gatt);
		return gatt;
	}

	/**
	 * Calls the hidden BluetoothGatt.refresh() by reflection to drop the cached service table, so
	 * the next discovery reads the services from the device. It returns false for a null gatt, a
	 * missing method or any failure.
	 */
	private boolean refreshDeviceCache(BluetoothGatt gatt) {
		boolean isOk = false;
		if (gatt != null) {
			BluetoothGatt localBluetoothGatt = gatt;
			try {
				Method localMethod = localBluetoothGatt.getClass().getMethod("refresh");
				if (localMethod != null) {
					isOk = (Boolean) localMethod.invoke(localBluetoothGatt);
				}
			} catch (Exception e) {
				ILog.e("An exception occured while refreshing device");
			}
		}
		return isOk;
	}

	boolean disConnectByHande = false;

	/***
	 * 断开当前连接
	 */
	public void disConnect(boolean isHandle) {
		try {
			// With no connection the disconnected broadcast is still sent, so listeners update
			// their state either way.
			if (gatt == null) {
				BroadcastUtil.sendBroadcast("bleStateDisconnected");
				return;
			}
			// Clearing the address before gatt.disconnect() makes the reconnect check in
			// onConnectionStateChange fail, so a deliberate disconnect is not undone. The GATT
			// stays open until close().
			if (devAddress != null) {
				devAddress = null;
			}
			if (devName != null) {
				devName = null;
			}

			disConnectByHande = isHandle;
			gatt.disconnect();

			BroadcastUtil.sendBroadcast("bleStateDisconnected");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭当前连接
	 */
	public void close() {
		try {
			if (gatt != null) {
				gatt.close();
				gatt = null;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取当前连接设备地址
	 */
	public String getDevAddress() {
		return devAddress;
	}

	/**
	 * 获取当前连接设备名称
	 */
	public String getDevName() {
		// Falls back to the last stored device name when nothing is connected or the device
		// reported no name.
		return TextUtils.isEmpty(devName) ? SmartDevice.getLstDevName() : devName;
	}

	/**
	 * Main-thread handler; every delayed command below runs on the UI thread, not on the Binder
	 * thread of the GATT callback.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				// Bonded devices get up to MAX_TIME (800 ms) of pause before discovery starts.
				if (gatt.getDevice().getBondState() == BluetoothDevice.BOND_BONDED) {
					try {
						synchronized (this) {
							wait(MAX_TIME);
						}
					}
					catch (Exception e) {
					}
				}

				boolean discoverServices = gatt.discoverServices();
				// The device is recorded as connected only when discovery actually starts. It is
				// saved to SmartDevice, the per-user record table and preferences.
				if (!discoverServices) {
					ILog.e("--------------discoverServices---not--already--start-------------------");
				} else {

					// 这里连接成功了
					disConnectByHande = true;

					final BluetoothDevice device = gatt.getDevice();
					devAddress = device.getAddress();

					devName = device.getName();

					SmartDevice.saveOnConnected(devAddress, devName);
					BleRecordDbHelper.addRecord(devAddress);
					PrefUtil.instance().setPref("deviceName", devName);

					HrExceptionCheck.getInstance().onConnected();
					autoConnectCount = 0;
					ILog.e("---------------连接成功----------------------: " + devName);
				}
			} else if (newState == BluetoothProfile.STATE_CONNECTING) {
				ILog.e("---------------正在连接------------------------");
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// 这里断开连接
				final BluetoothDevice device = gatt.getDevice();
				final String mac = device.getAddress();
				final String deviceName = device.getName();
				SmartDevice.saveOnDisConnect(mac, deviceName);
				HrExceptionCheck.getInstance().onDisconnect();
				ILog.e("-----------断开连接----------: " + mac + " -- " + deviceName + "  crrent: " + devAddress);
				// Example: if devAddress is the dropped mac and autoConnectCount is 3, connect is
				// called again and the count becomes 4. After 10 attempts with no successful
				// discovery in between, no more are made.
				boolean needReconnect = !TextUtils.isEmpty(devAddress) && devAddress.equals(mac) ? true : false;
				if (needReconnect) {
					if (autoConnectCount < 10) {
						connect(IApplication.getInstance(), mac);
						autoConnectCount++;
						ILog.e("---------------断开重连-----START-----------------: " + deviceName);
					}
				}
			}
		};

		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			super.onCharacteristicChanged(gatt, characteristic);
			GattCharacteristicHelper.getInstance().onCharacteristicChanged(gatt, characteristic);
		};

		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			super.onCharacteristicWrite(gatt, characteristic, status);
			GattCharacteristicHelper.getInstance().onCharacteristicWrite(gatt, characteristic, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			super.onCharacteristicRead(gatt, characteristic, status);
			UUID uuid = GattCharacteristicHelper.getInstance().onCharacteristicRead(gatt, characteristic, status);
			// Each battery read schedules the next one 5 s later, so the first read in setAll
			// starts a polling loop that lasts as long as reads come back with the battery UUID.
			if (UUIDs.Battery_LEVEL_UUID.equals(uuid)) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						readBatteryLevel();
					}
				}, 5 * 1000);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			super.onServicesDiscovered(gatt, status);
			ILog.e("---------------onServicesDiscovered------------------------");
			onServicesDiscovereds(gatt, status);
		}
	};

	/**
	 * Runs once discovery completes; the status is not checked before the start-up commands are
	 * queued.
	 */
	private void onServicesDiscovereds(BluetoothGatt gatt, int status) {
		ILog.e("---------------onServicesDiscovered------------------------: " + gatt.getServices().size());
		setAll();
	}

	/**
	 * Spaces the start-up GATT requests 800 ms apart so each is issued after the previous one has
	 * had time to finish. Streaming notifications start at once, the battery read at 800 ms, the
	 * message notifications at 1600, the firmware read at 2400, vibrate modes 4 and 5 at 5600 and
	 * 6400, and the exercise limits at 7200.
	 */
	private void setAll() {

		notityStreamingData();

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				readBatteryLevel();
			}
		}, 800);

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				notifyMessageResponse();
			}
		}, 1600);

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				readFirmwareVersion();
			}
		}, 2400);

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				setViberateMode();
			}
		}, 3200);

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				setViberateMode();
			}
		}, 4000);

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				setViberateMode();
			}
		}, 4800);

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Reads the field at run time, so the command goes to whatever connection is
				// current when the delay expires.
				GattHelper.getInstance().setViberateMode(BleHelper.this.gatt, 4);
			}
		}, 5600);

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				GattHelper.getInstance().setViberateMode(BleHelper.this.gatt, 5);
			}
		}, 6400);

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Passed to GattHelper as the maximum 170 and minimum 142, in setExercise's
				// argument order.
				setExercise(170, 142);
			}
		}, 7200);

	}

	private void setViberateMode() {

	}

	/** 获取实时数据 **/
	public void notityStreamingData() {
		GattHelper.getInstance().notityStreamingData(gatt, handler);
	}

	/** 实时查询心率 **/
	public void notifyHRateData() {
		GattHelper.getInstance().notifyHRateData(gatt);
	}

	/** 开启Message接口 **/
	private void notifyMessageResponse() {
		GattHelper.getInstance().notifyMessageResponse(gatt);
	}

	/** 获取历史数据 **/
	public void notifyBurstData() {
		GattHelper.getInstance().notifyBurstData(gatt, handler);
	}

	/** 写命令重置存储在手环中的数据 **/
	public void writeCommandForResetStoredData() {
		GattHelper.getInstance().writeCommandForResetStoredData(gatt);
	}

	/** DFUM升级 **/
	public boolean writeDFUM() {
		return GattHelper.getInstance().writeCommandForDFU(gatt);
	}

	/** 读取固件版本号 **/
	public void readFirmwareVersion() {
		GattHelper.getInstance().readFirmwareVersion(gatt);
	}

	/** 设置震动功能 **/
	public void setVibrate() {
		GattHelper.getInstance().setViberateMode(gatt, 4);
	}

	/** 读取电池电量 **/
	public boolean readBatteryLevel() {
		return GattHelper.getInstance().readBatteryLevel(gatt);
	}

	/** reset system **/
	public void resetSystem() {
		GattHelper.getInstance().resetSystem(gatt);
	}

	public void setExercise(int maxHr, int minHr) {
		GattHelper.getInstance().setExercise(gatt, maxHr, minHr);
	}

}
