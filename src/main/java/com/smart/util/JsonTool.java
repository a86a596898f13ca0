package com.smart.util;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Conversions between flat JSON objects and String maps.
 */
public class JsonTool {

	/** Every key of the object with its value as text; nested objects and arrays as their JSON. */
	public static HashMap<String, String> parseJsonObjectOnlyString(JSONObject jsonObject) {
		HashMap<String, String> map = new HashMap<String, String>();
		Iterator<String> keys = jsonObject.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, jsonObject.optString(key));
		}
		return map;
	}

	public static JSONObject map2JsonObject(Map<String, String> map) {
		return new JSONObject(map);
	}
}
