/*
 * Handles GATT callbacks and dispatches on the characteristic UUID. Heart-rate and streaming
 * notifications are decoded and rebroadcast, and the streaming heart rate is first smoothed by
 * ExceptHrHandle and then passed to HrExceptionCheck. Burst notifications are turned into hex and
 * handed to BleDataRecorder. On reads, the battery level and firmware version are stored per MAC
 * in SmartDevice and announced by broadcasts. The firmware read also triggers the "checkDfuUpdate"
 * and "updateBleInfo" broadcasts.
 */
package com.smart.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.text.TextUtils;

import com.smart.application.IApplication;
import com.smart.msgcenter.MsgSimulate;
import com.smart.start.SmartDevice;
import com.smart.util.BroadcastUtil;
import com.smart.util.HexConver;
import com.smart.util.ILog;
import com.smart.util.PrefUtil;

import java.util.UUID;

public class GattCharacteristicHelper {

	private static GattCharacteristicHelper gattCharacteristicHelper = null;

	public static GattCharacteristicHelper getInstance() {
		if (gattCharacteristicHelper == null) {
			gattCharacteristicHelper = new GattCharacteristicHelper();
		}
		return gattCharacteristicHelper;
	}

	int count = 0;

	public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

		// Any exception from decoding or broadcasting is caught here and printed, so a malformed
		// packet is dropped without escaping the callback.
		try {
			UUID CHARACTERISTIC_UUID = characteristic.getUuid();
			if (UUIDs.HEART_RATE_CHARACT_UUID.equals(CHARACTERISTIC_UUID)) {
				int format = -1;
				// Bit 0 of the first byte chooses the width of the heart-rate value, which starts
				// at offset 1. For example, a flags byte of 0x01 means a 16-bit value and 0x00
				// means an 8-bit value.
				if ((characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0) & 0x01) != 0) {
					format = BluetoothGattCharacteristic.FORMAT_UINT16;
					ILog.d("Heart rate format UINT16.");
				} else {
					format = BluetoothGattCharacteristic.FORMAT_UINT8;
					ILog.d("Heart rate format UINT8.");
				}
				int heartRate = characteristic.getIntValue(format, 1);

				Intent intent = new Intent();
				intent.putExtra("heartRate", heartRate);
				intent.setAction("freshHeartRate");
				IApplication.getInstance().sendBroadcast(intent);

				ILog.e("Ble", "--:: 其他设备心率：  " + heartRate);
			} else if (UUIDs.BURST_DATA_UUID.equals(CHARACTERISTIC_UUID)) {
				// Each byte becomes two uppercase hex digits, so {0x0A, 0xFF} is recorded as
				// "0AFF".
				byte[] data = characteristic.getValue();
				StringBuilder builder = new StringBuilder();
				for (byte x : data) {
					builder.append(String.format("%02X", x));
				}
				BleDataRecorder.getInstance().recordBurstData(builder.toString());
				return;
			} else if (UUIDs.MESSAGE_RESPONSE_UUID.equals(CHARACTERISTIC_UUID)) {
				byte[] data = characteristic.getValue();
				StringBuilder builder = new StringBuilder();
				for (byte x : data) {
					builder.append(String.format("%02X", x));
				}

			} else if (UUIDs.STEAMING_DATA_UUID.equals(CHARACTERISTIC_UUID)) {
				byte[] data = characteristic.getValue();
				// Only 4-byte packets are handled, with the heart rate at offset 1 and the step
				// value at offset 2. Packets of any other length are ignored.
				if (data.length == 4) {// data=[hr.step];
					int hr = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1);
					int step = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);

					// Smoothing happens before both the broadcast and HrExceptionCheck, so both
					// see the same adjusted value.
					hr = ExceptHrHandle.getInstance().getHr(hr);

					int[] stremmingData = { hr, step };
					Intent intent = new Intent("freshStreammingData");
					intent.putExtra("stremmingData", stremmingData);

					BluetoothDevice device = gatt.getDevice();
					if (device != null) {
						String name = device.getName();
						if (!TextUtils.isEmpty(name)) {
							// The name extra is added only when the device reports a non-empty
							// name.
							intent.putExtra("name", name);
						}
					}

					IApplication.getInstance().sendBroadcast(intent);
					HrExceptionCheck.getInstance().onReceiveHr(hr);

					ILog.e("Ble", "--:: 心率：  " + hr + "  计步： " + step);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public UUID onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		UUID CHARACTERISTIC_UUID = characteristic.getUuid();
		byte[] data = characteristic.getValue();
		if (UUIDs.Battery_LEVEL_UUID.equals(CHARACTERISTIC_UUID)) {

			// The hex string is parsed as one number, so the bytes read as big-endian. For
			// example, {0x4B} becomes "4B", which is 75.
			int result = Integer.valueOf(byteArray2Hex(data), 16);
			BluetoothDevice device = gatt.getDevice();
			String mac = device.getAddress();
			SmartDevice.updateBatteryLevel(mac, result);
			// A level below 50 also raises a low-battery message that carries the device name.
			if (result < 50) {
				// 设备电量不足
				MsgSimulate.getInstance().onBleBatteryLow(device.getName());
			}

			Intent intent = new Intent();
			intent.setAction("batteryLevel");
			intent.putExtra("value", result);
			intent.putExtra("name", device.getName());
			IApplication.getInstance().sendBroadcast(intent);
		} else if (UUIDs.FIRMWARE_VERSION_CHARACTER_UUID.equals(CHARACTERISTIC_UUID)) {

			// The raw bytes are turned into hex, and HexConver.hexStr2Str turns that hex into the
			// stored version string. The same string is saved under the "firmwareversion"
			// preference.
			String firmwareversion = byteArray2Hex(data);
			String version = new String(firmwareversion.getBytes());

			String strVersion = HexConver.hexStr2Str(version);

			BluetoothDevice device = gatt.getDevice();
			String mac = device.getAddress();
			SmartDevice.updateFirmwareVersion(mac, strVersion);
			BroadcastUtil.sendBroadcast("checkDfuUpdate", mac);
			BroadcastUtil.sendBroadcast("updateBleInfo");
			
			PrefUtil.instance().setPref("firmwareversion", strVersion);
		}
		// The UUID is returned so that the caller can tell which characteristic the value came
		// from.
		return CHARACTERISTIC_UUID;
	}

	public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		if (status == BluetoothGatt.GATT_SUCCESS) {
			byte[] data = characteristic.getValue();
			String code = byteArray2Hex(data);
			"04FE3E9A1684".equals(code);
		}
	}

	/**
	 * Writes each byte as two uppercase hex digits, so {0x04, (byte)0xFE} gives "04FE".
	 */
	private String byteArray2Hex(byte[] data) {
		StringBuilder builder = new StringBuilder();
		for (byte x : data) {
			builder.append(String.format("%02X", x));
		}
		return builder.toString();
	}

}
