/*
 * Fetches server configuration, with each request queued as its own thread-pool task, so every
 * method returns at once. init starts the share-config and common-config requests; getNewsNav is
 * called separately after login. Results go to NewsNav, ShareContent or preferences. Any exception
 * is printed and that request is dropped.
 */
package com.smart.data;

import android.text.TextUtils;

import com.smart.cosmetologe.NewsNav;
import com.smart.share.ShareContent;
import com.smart.util.Constant;
import com.smart.util.ILog;
import com.smart.util.NetHelper;
import com.smart.util.PrefUtil;
import com.utils.lib.ss.common.ThreadPool;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SysConfig {

	public static void init(){
		getShareContent();
		getCommonConfig();
	}
	
	public static void getNewsNav() {
		ThreadPool.add(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String,String> map = new HashMap<String, String>();
					String result = NetHelper.getInstance().sendRequest(map, Constant.NEWS_NAVS);
					JSONObject object = new JSONObject(result);
					// Navigation is saved only when result is present and equals 1 and a json
					// array is present; any other reply is ignored.
					if(!object.isNull("result") && (1 == object.getInt("result"))){
						if(!object.isNull("json")){
							ILog.e("getNewsNav:: "+ result);
							JSONArray array = object.getJSONArray("json");
							NewsNav.save(array);
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private static void getShareContent() {
		ThreadPool.add(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String,String> map = new HashMap<String, String>();
					map.put("uid", PrefUtil.getUid());
					// Sends the time from ShareContent.getLstUpdateTime; the reply must parse as a
					// bare JSON array, otherwise the exception skips the save.
					map.put("update", ShareContent.getLstUpdateTime() + "");
					String result = NetHelper.getInstance().sendRequest(map, "http://api1.app.example/index.php/pbl/share/getShareConfig");
					JSONArray array = new JSONArray(result);
					ShareContent.save(array);
					ILog.e("---分享配置文件:: " + result);
				} catch (Exception e) {
					e.printStackTrace();
					ILog.e("----------分享配置文件-------Exception----------------");
				}
			}
		});
	}

	private static void getCommonConfig() {
		ThreadPool.add(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String,String> map = new HashMap<String, String>();
					String result = NetHelper.getInstance().sendRequest(map, "http://api1.app.example/index.php/system/appconfig/conf");
					ILog.e("---getCommonConfig---: " + result);
					JSONObject json = new JSONObject(result);
					String buyUrl = null;
					
					if(!json.isNull("buy")){
						buyUrl = json.getString("buy");
					}
					
					// A missing, null or empty buy value falls back to the default product page,
					// so a buyUrl is written whenever the reply parses as a JSON object.
					if(TextUtils.isEmpty(buyUrl)){
						buyUrl = "http://www.app.example/product.html";
					}
					
					PrefUtil.instance().setPref("buyUrl",buyUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
}
