package com.smart.util;

import java.nio.charset.StandardCharsets;

/**
 * Hex text back to the text it encodes.
 */
public class HexConver {

	/** "312E30" gives "1.0": each two hex digits are one UTF-8 byte. */
	public static String hexStr2Str(String hexStr) {
		return new String(ConvertHelper.hexToBytes(hexStr), StandardCharsets.UTF_8);
	}
}
