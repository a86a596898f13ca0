/*
 * Fetches messages sent while the app was offline and passes each to PushMsgHelper as if it had
 * just been pushed. getOfflineMSg queues a runnable on ThreadPool. The runnable posts the uid, the
 * last message time from LstTimeDbHelper, type "0" and the channel id to the offline URL, then
 * parses the reply. Items from the "system", "app" and "user" arrays are handled in that order,
 * each after a half-second wait, all on the worker thread.
 */
package com.smart.msgcenter;

import com.smart.application.IApplication;
import com.smart.data.LstTimeDbHelper;
import com.smart.push.PushMsgHelper;
import com.smart.util.Constant;
import com.smart.util.ILog;
import com.smart.util.NetHelper;
import com.smart.util.PrefUtil;
import com.smart.util.ResUtil;
import com.utils.lib.ss.common.ThreadPool;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfflineMsg {

	private static OfflineMsg offlineMsg = null;

	public static OfflineMsg getInstance() {
		if (offlineMsg == null) {
			offlineMsg = new OfflineMsg();
		}
		return offlineMsg;
	}

	public void getOfflineMSg() {
		// Returns at once; the request and parsing run on a pool thread.
		ThreadPool.add(new OfflineMsgRunnable());
	}

	class OfflineMsgRunnable implements Runnable {

		@Override
		public void run() {
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uid", PrefUtil.getUid());
				map.put("uptime", LstTimeDbHelper.getLstMsgTime());
				map.put("type", "0");
				map.put("app_id", ResUtil.getChannelId(IApplication.getInstance()));
				ILog.e("---离线参数---:" + map.toString());
				String sendRequest = NetHelper.getInstance().sendRequest(map, Constant.OFFLINE_MSG_URL_URLS);
				ILog.e(sendRequest);
				parseOfflineMsg(sendRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void parseOfflineMsg(String json) throws Exception {
		JSONObject dataObject = new JSONObject(json);
		int result = dataObject.getInt("result");
		// A result other than 1 discards the whole reply, and a missing or null array is skipped.
		if (1 == result) {
			ArrayList<JSONObject> strList = new ArrayList<JSONObject>();
			if (!dataObject.isNull("system")) {
				JSONArray contentArray = dataObject.getJSONArray("system");
				int length = contentArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject content = contentArray.getJSONObject(i);
					strList.add(content);
				}
			}
			if (!dataObject.isNull("app")) {
				JSONArray contentArray = dataObject.getJSONArray("app");
				int length = contentArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject content = contentArray.getJSONObject(i);
					strList.add(content);
				}
			}
			if (!dataObject.isNull("user")) {
				JSONArray contentArray = dataObject.getJSONArray("user");
				int length = contentArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject content = contentArray.getJSONObject(i);
					strList.add(content);
				}
			}

			int size = strList.size();
			if (size != 0) {
				for (int i = 0; i < size; i++) {
					JSONObject msg = strList.get(i);
					try {
						// Each message waits 500 ms first, so 10 messages take at least 5 seconds.
						// An interrupt is swallowed and the loop goes on.
						Thread.sleep(500);
					} catch (Exception e) {
					}
					PushMsgHelper.getInstance().handlePushMsg(IApplication.getInstance(), true, msg.toString(), true);
				}
			}

		}
	}

}
