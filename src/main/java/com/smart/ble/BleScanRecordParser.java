package com.smart.ble;

/**
 * Reads the advertisement (scan record) of a band. The record is a run of AD structures: a length
 * byte, then a type byte and length - 1 data bytes; a zero length ends it. The band sends its
 * serial number as manufacturer specific data (type 0xFF): a 2-byte company id, then the serial.
 */
public class BleScanRecordParser {

	private static final int TYPE_MANUFACTURER_DATA = 0xFF;

	private static BleScanRecordParser parser = null;

	public static BleScanRecordParser getInstance() {
		if (parser == null) {
			parser = new BleScanRecordParser();
		}
		return parser;
	}

	/**
	 * Walks the AD structures of scanRecord. The serial is given as uppercase hex of the bytes after
	 * the company id, e.g. data 59 00 12 AB gives "12AB"; with no manufacturer data it stays null.
	 * A structure running past the end of the record is cut at the end.
	 */
	public ScanRecordResult parseRecord(byte[] scanRecord) {
		ScanRecordResult result = new ScanRecordResult();
		int offset = 0;
		while (offset < scanRecord.length) {
			int length = scanRecord[offset++] & 0xFF;
			if (length == 0 || offset >= scanRecord.length) {
				break;
			}
			int type = scanRecord[offset] & 0xFF;
			int end = Math.min(offset + length, scanRecord.length);
			if (type == TYPE_MANUFACTURER_DATA && end - offset > 3) {
				StringBuilder builder = new StringBuilder();
				for (int i = offset + 3; i < end; i++) {
					builder.append(String.format("%02X", scanRecord[i]));
				}
				result.sn = builder.toString();
			}
			offset = end;
		}
		return result;
	}

	public static class ScanRecordResult {

		private String sn = null;

		/** 设备sn，广播里没有时为null */
		public String getSn() {
			return sn;
		}
	}
}
