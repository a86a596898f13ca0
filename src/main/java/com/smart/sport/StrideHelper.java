/*
 * Syncs stride calibration data with the server on background threads from ThreadPool, and
 * supplies a built-in default stride per pitch. Sending serialises the locally stored strides for
 * the current uid. Fetching stores the server's user strides and then its standard strides through
 * SportsStride. Both network tasks swallow or print their exceptions, so callers get neither a
 * result nor an error.
 */
package com.smart.sport;

import com.alibaba.fastjson.JSON;
import com.smart.application.IApplication;
import com.smart.util.ILog;
import com.smart.util.JSONHelper;
import com.smart.util.NetHelper2;
import com.smart.util.PrefUtil;
import com.utils.lib.ss.common.ThreadPool;
import com.utils.lib.ss.net.NetStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @desc 处理来自服务器和发给服务器的数据
 */
public class StrideHelper {

	/**
	 * 向后台发送步幅校准信息
	 */
	public static void sendStrideToServer(){
		ThreadPool.add(new Runnable() {

			@Override
			public void run() {
				try {
					// The upload is skipped when there is no network, and this method makes no
					// later retry.
					if(NetStatus.checkNetWorkStatus(IApplication.getInstance())){
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("uid", PrefUtil.getUid());
						ArrayList<SportsStride> sportsStrides = SportsStride.getSportsStrides();
						String json = JSONHelper.toJSON(sportsStrides);
						params.put("strides", json);

						String sendStrideToServerResult = NetHelper2.getInstance().sendRequest(params, "http://api.example/index.php/sport/sports/addUpdateStride");
						ILog.e("--sendStrideToServerResult--: "+sendStrideToServerResult);
					}
				} catch (Exception e) {
				}
			}
		});

	}

	/**
	 * 从服务器获取步幅信息并保存到本地，本地没有的频次用标准步幅补充
	 */
	public static void getStrideFromServer() {
		ThreadPool.add(new Runnable() {

			@Override
			public void run() {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("uid", PrefUtil.getUid());

					// Fetching has no network check; a failed request or an unparseable reply ends
					// in the catch block, and local data stays as it is.
					String getStrideResult = NetHelper2.getInstance().sendRequest(params, "http://api.example/index.php/sport/sports/getSportsStrides");

					JSONObject jsonObject = new JSONObject(getStrideResult);
					int responseCode = jsonObject.getInt("responseCode");

					// Data is stored only when responseCode is 200 and result is 1. The user's
					// strides are saved before the standard list is applied, so the standard
					// entries are applied on top of data that already holds the server's user
					// values.
					if(200==responseCode){
						int result = jsonObject.getInt("result");

						switch (result) {
						case 1:
							JSONArray jsonArray = jsonObject.getJSONArray("strides");
							List<SportsStride> sportsStrides = JSON.parseArray(jsonArray.toString(), SportsStride.class);
							SportsStride.save(sportsStrides);
							JSONArray standardJsonArray = jsonObject.getJSONArray("standard");
							List<SportsStride> standardStrides = JSON.parseArray(standardJsonArray.toString(), SportsStride.class);
							SportsStride.updateStandard(standardStrides);
							break;
						default:
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * @desc 获取频次对应的默认步幅
	 */
	public static double getDefValue(int pitch){
		switch (pitch) {
		case 78:
			return 0.79;

		case 93:
			return 0.81;

		case 99:
		case 105:
		case 110:
		case 153:
			return 0.86;

		case 106:
			return 0.91;

		case 107:
			return 0.8;

		case 108:
			return 0.78;

		case 109:
			return 0.78;

		case 111:
			return 0.81;

		case 112:
			return 0.82;

		case 114:
			return 0.8;

		case 115:
			return 0.79;

		case 116:
			return 0.89;

		case 117:
			return 0.83;

		case 118:
			return 0.8;

		case 144:
			return 1.02;

		case 147:
			return 0.79;

		case 148:
			return 0.79;

		case 149:
			return 0.81;

		case 150:
			return 0.82;

		case 151:
			return 0.92;

		case 152:
			return 0.81;

		case 154:
			return 0.8;

		case 155:
			return 0.84;

		case 157:
			return 0.9;

		case 158:
			return 0.89;

		default:
			return 0.80;
		}
	}

}
