/*
 * Reads the channel id, app version name and local MAC address and writes them to preferences
 * under TD_CHANNEL_ID, VERSION_NAME and mac, overwriting the old values on every call.
 */
package com.smart.data;

import android.content.Context;

import com.smart.util.PrefUtil;
import com.smart.util.ResUtil;
import com.utils.lib.ss.common.PkgHelper;
import com.utils.lib.ss.info.DeviceInfo;

/**
 * 初始化基本信息
 */
public class BasicData {

	public static void initBasic(Context context) {
		PrefUtil prefUtil = PrefUtil.instance();
		String channelId = ResUtil.getChannelId(context);
		String version = PkgHelper.getVersionName(context);
		String mac = DeviceInfo.getLocalMacAddress(context);

		prefUtil.setPref("TD_CHANNEL_ID", channelId);
		prefUtil.setPref("VERSION_NAME", version);
		prefUtil.setPref("mac", mac);
	}

}
