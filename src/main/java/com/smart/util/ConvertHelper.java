package com.smart.util;

/**
 * Hex text to bytes for the commands written to the device.
 */
public class ConvertHelper {

	/** "0403A2" gives {0x04, 0x03, 0xA2}; two hex digits per byte, either case. */
	public static byte[] hexToBytes(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
