/*
 * Holds one Bluetooth device's details for lists and screens, and also serves as a static front
 * for the device database. The static methods forward their arguments unchanged to BleDbHelper,
 * except getLstMac, which reads BleRecordDbHelper, and isNeedAutoConnect, which compares a MAC
 * with that last-connected one. Instances are compared and hashed by MAC address alone, so two
 * objects with different names or states but the same MAC are equal.
 */
package com.smart.start;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.smart.ble.BleRecordDbHelper;
import com.smart.system.BleDbHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 智能设备
 */
public class SmartDevice {

	/** MAC地址 */
	private String mac = null;
	/** 设备类型 */
	private String image = null;
	/** 设备名称 */
	private String name = null;
	/** 设备电量 */
	private int battery = 0;
	/** 上次操作时间 */
	private long lastTime = 0;
	/** 状态 new */
	private int state = 0;
	/** 信号强度  */
	private int rssi = 0;
	/** 搜索标识 */
	private int searchFlag = 0;
	/** sn */
	private String sn = null;
	/** 固件版本 */
	private String firmwareVersion = null;
	/** 蓝牙界面，row的分组 */
	private int group = 0;

	public SmartDevice() {
		super();
	}

	public SmartDevice(String mac, String image, String name, int battery) {
		super();
		this.mac = mac;
		this.image = image;
		this.name = name;
		this.battery = battery;
	}

	/**
	 * Copies only the name and the address; battery, state, rssi and the other fields keep their
	 * defaults of 0 or null.
	 */
	public static SmartDevice fromBlueToothDevice(BluetoothDevice device) {
		SmartDevice smartDevice = new SmartDevice();
		smartDevice.setName(device.getName());
		smartDevice.setMac(device.getAddress());
		return smartDevice;
	}


	public static void update(String mac, String[] keys, Object[] new_values) {
		BleDbHelper.update(mac, keys, new_values);
	}

	public static void saveOnConnected(String mac, String name) {
		BleDbHelper.saveOnConnected(mac, name);
	}

	public static void saveOnDisConnect(String mac, String name) {
		BleDbHelper.saveOnDisConnect(mac, name);
	}

	public static void onDisconnect() {
		BleDbHelper.onDisconnect();
	}


	public static String getLstDevName() {
		return BleDbHelper.getLstDevName();
	}
	
	public static void onAppLanuch() {
		BleDbHelper.onAppLanuch();
	}
	
	public static void updateBatteryLevel(String mac, int batteryLevel) {
		BleDbHelper.updateBatteryLevel(mac,batteryLevel);
	}
	
	public static void updateFirmwareVersion(String mac, String firmwareVersion) {
		BleDbHelper.updateFirmwareVersion(mac,firmwareVersion);
	}
	
	public static void restState(String mac, int state) {
		BleDbHelper.restState(mac,state);
	}
	
	public static ArrayList<SmartDevice> getDevices() {
		return BleDbHelper.getDevices();
	}
	
	public static ArrayList<SmartDevice> getMyDevices() {
		return BleDbHelper.getMyDevices();
	}
	
	public static SmartDevice getSmartDevice(String mac) {
		return BleDbHelper.getSmartDevice(mac);
	}
	
	public static void deletDevice(String mac) {
		BleDbHelper.deletDevice(mac);
	}
	
	public static boolean hasBond(String mac) {
		return BleDbHelper.hasBond(mac);
	}
	
	public static String getLstMac() {
		return BleRecordDbHelper.getLstConnectMac();
	}
	
	/**
	 * Returns false when no last MAC is stored (null or empty); otherwise it is true only for an
	 * exact, case-sensitive string match, so cMac must be non-null once a last MAC exists.
	 */
	public static boolean isNeedAutoConnect(String cMac) { //上次连接的设备
		String lstMac = getLstMac();
		return TextUtils.isEmpty(lstMac)? false:(cMac.equals(lstMac));
	}
	
	public static void resetAllStateBeforeSearch() {//搜索前重置状态
		BleDbHelper.resetAllStateBeforeSearch();
	}
	
	public static HashMap<String, Integer> getStateMap() {//所有状态的map
		return BleDbHelper.getStateMap();
	}
	
	public static String getSn(String mac) {//sn
		return BleDbHelper.getSn(mac);
	}
	
	public static String getLstSn() {//上次连接设备的sn
		return BleDbHelper.getLstSn();
	}
	
	/** MAC地址 */
	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	/** 设备类型 */
	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/** 设备名称 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** 设备电量 */
	public int getBattery() {
		return battery;
	}

	public void setBattery(int battery) {
		this.battery = battery;
	}

	/** 上次操作时间 */
	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	/** 状态 new */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/** 信号强度 */
	public int getRssi() {
		return rssi;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	/** 搜索标识 */
	public int getSearchFlag() {
		return searchFlag;
	}

	public void setSearchFlag(int searchFlag) {
		this.searchFlag = searchFlag;
	}
	
	/** sn */
	public String getSn() {
		return  sn;
	}
	
	public void setSn(String sn) {
		this.sn = sn;
	}
	
	/** 固件版本 */
	public String getFirmwareVersion() {
		return  firmwareVersion;
	}
	
	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public int getGroup() {
		return group;
	}

	public void setGroup(int group) {
		this.group = group;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		SmartDevice oo;
		if (o instanceof SmartDevice) {
			oo = (SmartDevice) o;
			// The other object's mac must be non-null here; a device built with the no-argument
			// constructor and never given setMac throws NullPointerException when passed in.
			result = oo.mac.equals(mac);
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Derived only from mac, matching equals, so equal addresses always give equal hashes; mac
		// must be non-null here as well.
		return mac.hashCode() * 956 + 123;
	}
}
