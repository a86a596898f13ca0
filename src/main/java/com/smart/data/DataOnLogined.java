/*
 * Starts the data requests that follow a login. It fetches news navigation, third-party user info,
 * server sport data, the user's medals and offline messages. It then resends sport data that
 * failed to send, starts the sport record check and starts the push service.
 */
package com.smart.data;

import com.alibaba.fastjson.JSON;
import com.smart.application.IApplication;
import com.smart.msgcenter.OfflineMsg;
import com.smart.push.IPushService;
import com.smart.sport.SportDataChecker;
import com.smart.sport_data_to_server.IDataNetHelper;
import com.smart.user.Medal;
import com.smart.user.MedalDbHelper;
import com.smart.user.UserNetHelper;
import com.smart.util.NetHelper;
import com.smart.util.PrefUtil;
import com.utils.lib.ss.common.ThreadPool;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录后的数据操作
 */
public class DataOnLogined {

	/**
	 * 获取相关的网络数据
	 */
	public static void getData() {
		SysConfig.getNewsNav();
		UserNetHelper.updateThirdSdkUserInfo();
		IDataNetHelper.getInstance().getDataFromServer();
		getMedals();
		OfflineMsg.getInstance().getOfflineMSg();
		// 未成功发送的运动数据，登录的时候再发一次
		IDataNetHelper.getInstance().checkUnSuccessfullSendSportData();
		// 运动记录的数据检查
		SportDataChecker.getInstance().startCheck();
		//开启PushService
		IPushService.actionStart(IApplication.getInstance());
	}

	/**
	 * Runs on the thread pool and sends the uid to the medal endpoint. When the reply has an info
	 * array, it is parsed into the full medal list. The optional my array becomes a map from
	 * medal_id to ctime, e.g. [{medal_id:"5",ctime:1500}] gives {"5"=1500}, and both are passed to
	 * MedalDbHelper.save. Without info nothing is saved; any network or parse error is printed and
	 * dropped.
	 */
	private static void getMedals() {
		ThreadPool.add(new Runnable() {

			@Override
			public void run() {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("uid", PrefUtil.getUid());
					String result = NetHelper.getInstance().sendRequest(params, "http://api1.app.example/index.php/pbl/userMedal/getMyMedal");
					JSONObject obj = new JSONObject(result);
					if (!obj.isNull("info")) {
						// 全部勋章
						JSONArray jsonArray = obj.getJSONArray("info");
						List<Medal> allList = JSON.parseArray(jsonArray.toString(), Medal.class);
						// 已获得的勋章
						HashMap<String, Long> myMap = new HashMap<String, Long>();
						if (!obj.isNull("my")) {
							JSONArray array = obj.getJSONArray("my");
							int size = array.length();
							for (int i = 0; i < size; i++) {
								JSONObject myObj = array.getJSONObject(i);
								myMap.put(myObj.getString("medal_id"), myObj.getLong("ctime"));
							}
						}
						MedalDbHelper.save(allList, myMap);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

}
