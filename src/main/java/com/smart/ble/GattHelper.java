/*
 * Starts GATT operations on a connected device. It enables notifications by writing the notify
 * descriptor, reads the battery and firmware characteristics, and writes fixed hex commands to
 * MESSAGE_UUID in the DATA_UUID service. Every operation only starts a request; the results arrive
 * later through the GATT callbacks. Burst-data fetching is throttled to once every 1800 seconds,
 * using a timestamp kept in the shared singleton and in preferences.
 */
package com.smart.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.text.TextUtils;

import com.smart.util.ConvertHelper;
import com.smart.util.PrefUtil;

import java.util.UUID;

public class GattHelper {

	private static GattHelper gattHelper = null;
	/**
	 * Holds seconds, not milliseconds, and is loaded from preferences when the singleton is built,
	 * so the throttle carries over between runs.
	 */
	private long lstReadTime = PrefUtil.instance().getLongPref("lstTimeReadDevData");

	public static GattHelper getInstance() {
		if (gattHelper == null) {
			gattHelper = new GattHelper();
		}
		return gattHelper;
	}

	public void notityStreamingData(BluetoothGatt gatt, Handler handler) {
		notifyCharacteristic(gatt, UUIDs.DATA_UUID, UUIDs.STEAMING_DATA_UUID);
	}

	public void notifyHRateData(BluetoothGatt gatt) {
		notifyCharacteristic(gatt, UUIDs.HEART_RATE_SERVICE_UUID, UUIDs.HEART_RATE_CHARACT_UUID);
	}

	public void notifyMessageResponse(BluetoothGatt gatt) {
		notifyCharacteristic(gatt, UUIDs.DATA_UUID, UUIDs.MESSAGE_RESPONSE_UUID);
	}

	public void notifyBurstData(final BluetoothGatt gatt, Handler handler) {
		long nowTime = System.currentTimeMillis() / 1000;
		// 15*60*2 is 1800 seconds. Example: if the last read was at 1000 and now is 2500, the gap
		// is 1500, so nothing is sent.
		if ((nowTime - lstReadTime) >= (15 * 60 * 2)) {
			// 30min
			lstReadTime = nowTime;
			PrefUtil.instance().setLongPref("lstTimeReadDevData", lstReadTime);
			notifyCharacteristic(gatt, UUIDs.DATA_UUID, UUIDs.BURST_DATA_UUID);
			// After 1000 ms, the recorder cache is cleared and the fetch command is written. This
			// keeps the command write separate from the descriptor write that was just issued.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					BleDataRecorder.getInstance().clearCache();
					writeCommandForFetchStoredData(gatt);
				}
			}, 1000);
		}
	}

	private void writeCommandForFetchStoredData(BluetoothGatt gatt) {
		String hexCommand = "0403A27469FE";
		writeDataToCharacteristic(gatt, hexCommand);
	}

	public void writeCommandForResetStoredData(BluetoothGatt gatt) {
		String hexCommand = "0402A27469FE";
		writeDataToCharacteristic(gatt, hexCommand);
	}

	public boolean writeCommandForDFU(BluetoothGatt gatt) {
		String hexCommand = "04FE3E9A1684";
		return writeDataToCharacteristic(gatt, hexCommand);
	}

	public void resetSystem(BluetoothGatt gatt) {
		String hexCommand = "04E1A27469FE";
		writeDataToCharacteristic(gatt, hexCommand);
	}
	
	
	/**
	 * 设置震动
	 * @param gatt
	 * @param index 震动模式
	 */
	public void setViberateMode(BluetoothGatt gatt,int index){
		String hexCommand=null;
		// Indexes 1 to 5 set the mode byte to 00 through 04, the byte after "A27469FE". Any other
		// index leaves the command null, and nothing is written.
		switch (index) {
		case 1:
			hexCommand="0C09A27469FE0000000000000000";
			break;
		case 2:
			hexCommand="0C09A27469FE0100000000000000";
			break;
		case 3:
			hexCommand="0C09A27469FE0200000000000000";
			break;
		case 4:
			hexCommand="0C09A27469FE0300000000000000";
			break;
		case 5:
			hexCommand="0C09A27469FE0400000000000000";
			break;
		default:
			break;
		}
		if(!TextUtils.isEmpty(hexCommand)){
			writeDataToCharacteristic(gatt, hexCommand);
		}
	}
	

	public void setExercise(BluetoothGatt gatt, int maxHr, int minHr) {

		String maxHrHex = Integer.toHexString(maxHr);
		String minHrHex = Integer.toHexString(minHr);
		// Integer.toHexString adds no padding, so each value takes exactly two hex digits only
		// when it is between 16 and 255. Example: maxHr 180 and minHr 120 give a command ending in
		// "b478".
		String hexCommand = "0B07A27469FE02b4000000" + maxHrHex + minHrHex;
		writeDataToCharacteristic(gatt, hexCommand);

	}

	public void readFirmwareVersion(BluetoothGatt gatt) {
		readCharacteristic(gatt, UUIDs.SYSTEM_INFO_SERVICE_UUID, UUIDs.FIRMWARE_VERSION_CHARACTER_UUID);
	}

	public boolean readBatteryLevel(BluetoothGatt gatt) {
		return readCharacteristic(gatt, UUIDs.BATTERY_SERVICE_UUID, UUIDs.Battery_LEVEL_UUID);
	}

	/**
	 * Returns false when gatt, the service or the characteristic is missing, or when an exception
	 * occurs. Otherwise it returns what writeCharacteristic returns, which only says whether the
	 * write was started.
	 */
	private boolean writeDataToCharacteristic(BluetoothGatt gatt, String hexCommand) {
		boolean result = false;
		if (gatt != null) {
			try {
				BluetoothGattService gattService = gatt.getService(UUIDs.DATA_UUID);
				if (gattService != null) {
					BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(UUIDs.MESSAGE_UUID);
					if (characteristic != null) {
						characteristic.setValue(ConvertHelper.hexToBytes(hexCommand));
						result = gatt.writeCharacteristic(characteristic);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private void notifyCharacteristic(BluetoothGatt gatt, UUID serviceUUID, UUID characteristicUUID) {
		if (gatt != null) {
			try {
				BluetoothGattService gattService = gatt.getService(serviceUUID);
				if (gattService != null) {
					BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(characteristicUUID);
					if (characteristic != null) {
						// Notifications are enabled locally first, then the notify descriptor is
						// written so the device starts sending. If that descriptor is missing, the
						// resulting exception is caught below.
						gatt.setCharacteristicNotification(characteristic, true);
						BluetoothGattDescriptor descriptor = characteristic
								.getDescriptor(UUIDs.NOTIFY_UUID);
						descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
						gatt.writeDescriptor(descriptor);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only starts the read. The value arrives later through the GATT read callback.
	 */
	private boolean readCharacteristic(BluetoothGatt gatt, UUID serviceUUID, UUID characteristicUUID) {
		boolean result = false;
		if (gatt != null) {
			try {
				BluetoothGattService gattService = gatt.getService(serviceUUID);
				if (gattService != null) {
					BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(characteristicUUID);
					if (characteristic != null) {
						result = gatt.readCharacteristic(characteristic);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
