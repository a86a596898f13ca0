/*
 * Encodes request parameters on top of BaseHttpImp: the overridden specialHandleParams merges
 * device and app fields into the caller's map, serializes it to JSON, AES-encodes it and leaves a
 * single "data" entry. One instance is created on the first getInstance call and then reused.
 */
package com.smart.util;

import com.utils.lib.ss.common.AES;
import com.utils.lib.ss.info.DeviceInfo;
import com.utils.lib.ss.net.BaseHttpImp;

import java.util.HashMap;

public class NetHelper extends BaseHttpImp
{
	private static NetHelper netHelper = null;

	public static NetHelper getInstance()
	{
		if (netHelper == null)
		{
			netHelper = new NetHelper();
		}

		return netHelper;
	}

	@Override
	public HashMap<String, String> specialHandleParams(HashMap<String, String> params)
	{
		if (params != null)
		{
			// Common fields win any key clash and end up inside the encoded payload.
			params.putAll(getCommonParams());
			String jsonString = JsonTool.map2JsonObject(params).toString();
			params.clear();
			// The same map object is returned, now holding only "data"; a null map is returned
			// untouched.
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
		params.put("rtime", System.currentTimeMillis() / 1000 + "");
		params.put("version", PrefUtil.getVersionName());
		params.put("osversion", DeviceInfo.getSystemVersion());
		params.put("brand", DeviceInfo.getBrand());
		params.put("model", DeviceInfo.getModel());
		return params;
	}
	
}
