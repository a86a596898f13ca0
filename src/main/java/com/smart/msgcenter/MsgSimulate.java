/*
 * Builds a low-battery notice naming a device and saves it through MsgDbHelper, which keeps one
 * such notice per device.
 */
package com.smart.msgcenter;

import android.text.TextUtils;

/**
 * 消息仿真数据
 */
public class MsgSimulate {

	public static MsgSimulate msgSimulate = null;

	public static MsgSimulate getInstance() {
		if (msgSimulate == null) {
			msgSimulate = new MsgSimulate();
		}
		return msgSimulate;
	}

	public void onBleBatteryLow(String bleName) {
		// A null name becomes empty, so the notice never shows "null".
		if(TextUtils.isEmpty(bleName)){
			bleName = "";
		}
		String message = "您的智能设备" + bleName + "的电量低于50%，请及时充电。";
		MsgDbHelper.save("bleBatteryLow", message, bleName);
	}
}
