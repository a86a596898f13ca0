/*
 * Singleton that runs a LocationClient on its own looper thread to capture one network-based fix
 * into preferences. Each fix goes to the optional BaiduLocationListener, and network fixes also go
 * to getLocation, which stores longitude, latitude, province and city. Once a non-empty province
 * is stored, getLocation sets initSuccess and calls onDestory. onDestory stops the client and
 * quits the saved looper, which lets the thread finish.
 */
package com.smart.baidu;

import android.content.Context;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.smart.util.ILog;
import com.smart.util.PrefUtil;
import com.utils.lib.ss.common.CheckHelper;

public class BaiduLocationHelper {
	private static BaiduLocationHelper baiduLocationHelper = null;
	private LocationClient locationClient = null;
	private LocationListern locationListern = null;
	private boolean initSuccess = false;
	private boolean isGetLocation = false;
	private Looper locationLooper = null;

	private BaiduLocationListener baiduLocationListener = null;

	public static BaiduLocationHelper getInstance() {
		if (baiduLocationHelper == null) {
			baiduLocationHelper = new BaiduLocationHelper();
		}
		return baiduLocationHelper;
	}

	/**
	 * Runs on a new thread that prepares its own Looper. Looper.loop() keeps that thread
	 * busy until onDestory quits the looper.
	 */
	public void initLocation(final Context context) {
		// initSuccess turns true only after a fix with a province, so every call before that
		// starts a thread. Inside the thread, the null check skips creating a client while one
		// exists.
		if (!initSuccess) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					Looper.prepare();
					if (locationClient == null) {
						locationLooper = Looper.myLooper();
						locationClient = new LocationClient(context);
						locationListern = new LocationListern();
						locationClient.registerLocationListener(locationListern);
						LocationClientOption option = new LocationClientOption();
						option.setOpenGps(true); // 打开gps
						option.setAddrType("all");
						option.setCoorType("bd09ll"); // 设置坐标类型
						// Asks for a fix every 5000 ms until onDestory stops the client.
						option.setScanSpan(5000);
						locationClient.setLocOption(option);
						locationClient.start();
						Looper.loop();
					}
				}
			}).start();
		}
	}

	public void onDestory() {
		initSuccess = false;
		if (locationClient != null) {
			if (locationListern != null) {
				locationClient.unRegisterLocationListener(locationListern);
			}
			locationClient.stop();
			locationClient = null;
		}
		if (locationLooper != null) {
			locationLooper.quit();
			locationLooper = null;
		}
	}

	private void onLocationReceive(BDLocation location) {
		if (baiduLocationListener != null) {
			baiduLocationListener.onReceiveLocation(location);
		}
	}

	private void getLocation(BDLocation location) {
		// Writes happen on each network fix until a province is found; after that isGetLocation
		// blocks further writes.
		if (!isGetLocation) {
			PrefUtil.instance().setPref("longitude", String.valueOf(location.getLongitude()));
			PrefUtil.instance().setPref("latitude", String.valueOf(location.getLatitude()));
			String provice = location.getProvince();
			if (CheckHelper.isNullOrEmpty(provice)) {
				provice = "";
			} else if (provice.contains("省")) {
				provice = provice.replaceAll("省", "");
			}
			String city = location.getCity();
			if (CheckHelper.isNullOrEmpty(city)) {
				city = "";
			} else if (city.contains("市")) {
				city = city.replaceAll("市", "");
			}
			PrefUtil.instance().setPref("province", provice);
			PrefUtil.instance().setPref("city", city);
			ILog.e(provice + "  :  " + city);
			// An empty province keeps the client polling for the next fix. The city may still be
			// empty when success is set.
			if (!CheckHelper.isNullOrEmpty(provice)) {
				isGetLocation = true;
				initSuccess = true;
				onDestory();
			}
		}
	}

	class LocationListern implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				onLocationReceive(location);
				int locType = location.getLocType();
				switch (locType) {
				// Only network-type fixes are saved. Other types still reach the external listener
				// above.
				case BDLocation.TypeNetWorkLocation: // 当使用网络定位时候调用下面的接口
					getLocation(location);
					break;
				}
			}
		}
	}

	public void setBaiduLocationListener(BaiduLocationListener baiduLocationListener) {
		this.baiduLocationListener = baiduLocationListener;
	}

	/**
	 * A plain class with an empty method, so callers override only what they need.
	 * setBaiduLocationListener holds one at a time.
	 */
	public static class BaiduLocationListener {
		public void onReceiveLocation(BDLocation location) {

		}
	}
}
