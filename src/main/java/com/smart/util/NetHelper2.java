/*
 * Applies the same parameter encoding as NetHelper, but on BaseHttpImp2 and with its own lazily
 * created instance. Caller fields and device and app fields become one JSON object, which is
 * AES-encoded under the single key "data".
 */
package com.smart.util;

import com.utils.lib.ss.common.AES;
import com.utils.lib.ss.info.DeviceInfo;
import com.utils.lib.ss.net.BaseHttpImp2;

import java.util.HashMap;

public class NetHelper2 extends BaseHttpImp2
{
	private static NetHelper2 netHelper = null;

	public static NetHelper2 getInstance()
	{
		if (netHelper == null)
		{
			netHelper = new NetHelper2();
		}

		return netHelper;
	}

	@Override
	public HashMap<String, String> specialHandleParams(HashMap<String, String> params)
	{
		if (params != null)
		{
			// These are added before serializing so they are encoded too; a caller key with the
			// same name is overwritten.
			params.putAll(getCommonParams());
			String jsonString = JsonTool.map2JsonObject(params).toString();
			params.clear();
			params.put("data", AES.encode(jsonString));
		}
		return params;
	}
	
	private HashMap<String, String> getCommonParams()
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appId", PrefUtil.getChannelId());
		params.put("platform", "2");
		params.put("mac", PrefUtil.getMac());
		// Whole seconds since the epoch, e.g. 1234567 ms becomes "1234".
		params.put("rtime", System.currentTimeMillis() / 1000 + "");
		params.put("version", PrefUtil.getVersionName());
		params.put("osversion", DeviceInfo.getSystemVersion());
		params.put("brand", DeviceInfo.getBrand());
		params.put("model", DeviceInfo.getModel());
		return params;
	}
	
}
