package com.smart.db;

import android.content.ContentValues;

/**
 * Builds ContentValues from parallel arrays of column names and values.
 */
public class DbValuesHelper {

	/**
	 * keys[i] gets values[i]: Integer, Long, Double and Float keep their number type, null stays
	 * NULL and anything else (Strings) is stored as its toString().
	 */
	public static ContentValues getUpdateValues(String[] keys, Object[] values) {
		ContentValues contentValues = new ContentValues();
		for (int i = 0; i < keys.length; i++) {
			Object value = values[i];
			String key = keys[i];
			if (value == null) {
				contentValues.putNull(key);
			} else if (value instanceof Integer) {
				contentValues.put(key, (Integer) value);
			} else if (value instanceof Long) {
				contentValues.put(key, (Long) value);
			} else if (value instanceof Double) {
				contentValues.put(key, (Double) value);
			} else if (value instanceof Float) {
				contentValues.put(key, (Float) value);
			} else {
				contentValues.put(key, value.toString());
			}
		}
		return contentValues;
	}
}
