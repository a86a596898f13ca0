package com.smart.util;

import com.alibaba.fastjson.JSON;

/**
 * Serialises the upload beans (and lists of them) to JSON text, one key per getter.
 */
public class JSONHelper {

	public static String toJSON(Object object) {
		return JSON.toJSONString(object);
	}
}
