/*
 * Fixed numbers used as defaults, plus one string constant.
 */
package com.smart.util;

public class DefaultValue {
	public static final String BUY_URL = "http://www.vendor.example/product.html";
	public static final double WEIGHT = 50.0;
	public static final int AGE = 25;
	public static final int SHANG_XIONG_WEI = 88;
	public static final int XIA_XIONG_WEI = 75;
	public static final int TUN_WEI = 86;
	public static final int YAO_WEI = 60;
	public static final int HEIGHT = 160;
	public static final double STEP_LENGTH = 0.8;
}
