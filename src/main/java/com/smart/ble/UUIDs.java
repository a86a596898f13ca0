package com.smart.ble;

import java.util.UUID;

/**
 * GATT UUIDs of the band: the standard heart rate, battery and device information services, and
 * the band's own data service that GattHelper writes commands to and subscribes on.
 */
public class UUIDs {

	/** Client characteristic configuration descriptor, written to turn notifications on. */
	public static final UUID NOTIFY_UUID = sig(0x2902);

	public static final UUID HEART_RATE_SERVICE_UUID = sig(0x180D);
	/** Heart rate measurement: flags byte, then the rate. */
	public static final UUID HEART_RATE_CHARACT_UUID = sig(0x2A37);

	public static final UUID BATTERY_SERVICE_UUID = sig(0x180F);
	public static final UUID Battery_LEVEL_UUID = sig(0x2A19);

	/** Device information service and its firmware revision string. */
	public static final UUID SYSTEM_INFO_SERVICE_UUID = sig(0x180A);
	public static final UUID FIRMWARE_VERSION_CHARACTER_UUID = sig(0x2A26);

	/*
	 * The band's own data service. The code names these UUIDs but holds no value for them, so the
	 * 128-bit base a5e6xxxx-e78f-4dff-b48d-1d671e937431 was chosen here; xxxx numbers the service
	 * (0001) and its characteristics.
	 */
	public static final UUID DATA_UUID = vendor(0x0001);
	/** Commands written by the app. */
	public static final UUID MESSAGE_UUID = vendor(0x0002);
	/** Notified replies to the commands. */
	public static final UUID MESSAGE_RESPONSE_UUID = vendor(0x0003);
	/** Notified live packets: heart rate and steps. */
	public static final UUID STEAMING_DATA_UUID = vendor(0x0004);
	/** Notified stored records, sent after the fetch command. */
	public static final UUID BURST_DATA_UUID = vendor(0x0005);

	/** A 16-bit assigned number in the Bluetooth base UUID. */
	private static UUID sig(int id) {
		return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", id));
	}

	private static UUID vendor(int id) {
		return UUID.fromString(String.format("a5e6%04x-e78f-4dff-b48d-1d671e937431", id));
	}
}
