/*
 * Static helpers that convert coordinates into the map SDK's system with its CoordinateConverter.
 * They build static map image URLs for a single point or a polyline trail, and choose a zoom level
 * from the distance between a trail's end points. The URL builders turn dp sizes into pixels
 * through IApplication's context, so they need IApplication.onCreate to have run. The trail
 * builder uses SimulateHelp's sample path when the given path is empty or has fewer than two
 * points.
 */
package com.smart.baidu;

import android.location.Location;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.smart.application.IApplication;
import com.utils.lib.ss.info.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class BaiduUtils {

	private static final String BAIDU_STATIC_IMAGE_URL = "http://api.map.baidu.com/staticimage?";

	/**
	 * 将手机本地获取的GPS转换成百度api地图可用的gps
	 * 
	 * @param sourceLatLng
	 * @return
	 */
	public static LatLng localGps2BaiduGps(LatLng sourceLatLng) {
		// Treats the input as raw device GPS. The COMMON variant below is for coordinates from
		// other sources.
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.GPS);
		converter.coord(sourceLatLng);
		LatLng desLatLng = converter.convert();
		return desLatLng;
	}

	/**
	 * 将手机本地获取的GPS转换成百度api地图可用的gps
	 * 
	 * @param sourceLocation
	 * @return
	 */
	public static LatLng localGps2BaiduGps(Location sourceLocation) {
		LatLng sourceLatLng = new LatLng(sourceLocation.getLatitude(), sourceLocation.getLongitude());
		return localGps2BaiduGps(sourceLatLng);
	}

	/**
	 * 将手机本地获取的GPS转换成百度api地图可用的gps
	 * 
	 * @param latitude
	 * @param longitude
	 * @return
	 */

	public static LatLng localGps2BaiduGps(double latitude, double longitude) {
		LatLng sourceLatLng = new LatLng(latitude, longitude);
		return localGps2BaiduGps(sourceLatLng);
	}

	/**
	 * 将百度以外的GPS转换成百度api地图可用的gps
	 * 
	 * @param sourceLatLng
	 * @return
	 */
	public static LatLng otherGps2BaiduGps(LatLng sourceLatLng) {
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.COMMON);
		converter.coord(sourceLatLng);
		LatLng desLatLng = converter.convert();
		return desLatLng;
	}

	/**
	 * 将百度以外的GPS转换成百度api地图可用的gps
	 * 
	 * @param sourceLatLngList
	 * @return
	 */
	public static ArrayList<LatLng> otherGps2BaiduGps(List<LatLng> sourceLatLngList) {
		// An empty source gives an empty list. Input order is kept, with one converted point per
		// input.
		ArrayList<LatLng> latLngList = new ArrayList<LatLng>();
		int size = sourceLatLngList.size();
		if (size != 0) {
			for (int i = 0; i < size; i++) {
				LatLng sourceLatLng = sourceLatLngList.get(i);
				LatLng convertLatLng = otherGps2BaiduGps(sourceLatLng);
				latLngList.add(convertLatLng);
			}
		}
		return latLngList;
	}

	/**
	 * 获取百度自带api的静态图片 必须使用百度gps，否则定位不准
	 * 
	 * @param gps
	 *            "纬度,经度"
	 * @return
	 */
	public static String getBaiduStaticeGpsImagePath(String gps) {
		// The input is "latitude,longitude" and the URL's center takes "longitude,latitude", so
		// the halves are swapped: "22.5,114.0" becomes "114.0,22.5". With no comma, indexOf
		// returns -1 and substring throws.
		int index = gps.indexOf(",");
		String latitude = gps.substring(0, index);
		String longitude = gps.substring(index + 1);
		gps = longitude + "," + latitude;
		// A 150 by 100 dp image, turned into pixels for the current screen.
		int width = DeviceInfo.dip2px(IApplication.getInstance(), 150);
		int height = DeviceInfo.dip2px(IApplication.getInstance(), 100);
		String staticbaiduGpsImagePath = BAIDU_STATIC_IMAGE_URL + "center=" + gps + "&width=" + width + "&height=" + height + "&markers=%D6%D0%B9%D8%B4%E5&zoom=15";
		return staticbaiduGpsImagePath;
	}

	/**
	 * 获取百度api的静态轨迹图
	 * 
	 * @param width
	 * @param height
	 * @param gpsPath
	 *            "116.403874,39.914888;116.403874,39.914888"百度gps
	 * @return
	 */
	public static String getBaiduStaticGpsTrailImagePath(int width, int height, String gpsPath) {
		String mockPath = SimulateHelp.latlngToString();
		if (TextUtils.isEmpty(gpsPath)) {
			gpsPath = mockPath;
		}
		// Points are separated by ";" and each is "longitude,latitude". The fallback string ends
		// in ";", but split drops the trailing empty piece, which leaves two points.
		String[] paths = gpsPath.split(";");
		if (paths.length < 2) {
			gpsPath = mockPath;
			paths = gpsPath.split(";");
		}
		// Picks the middle point: index 2 for five points, index 1 (the last) for two.
		String center = paths[paths.length / 2];
		int zoom = getZoom(paths);
		String url = BAIDU_STATIC_IMAGE_URL + "width=" + DeviceInfo.dip2px(IApplication.getInstance(), width) + "&height=" + DeviceInfo.dip2px(IApplication.getInstance(), height) + "&zoom=" + zoom + "&pathStyles=0xff0000,5,1" + "&paths=" + gpsPath + "&center=" + center;
		return url;
	}

	private static int getZoom(String[] paths) {
		int i;
		if (paths.length < 2) {
			i = 11;
		} else {
			String[] fStrings = paths[0].split(",");
			String[] lStrings = paths[paths.length - 1].split(",");
			// Index 1 is the latitude, because entries are "longitude,latitude" and LatLng takes
			// latitude first.
			LatLng first = new LatLng(Double.valueOf(fStrings[1]), Double.valueOf(fStrings[0]));
			LatLng last = new LatLng(Double.valueOf(lStrings[1]), Double.valueOf(lStrings[0]));
			i = getZoom(first, last);
		}
		return i;
	}

	/**
	 * Uses only the straight-line meters between the two points. For example, 150000 m gives 8,
	 * 10000 m gives 12, 3000 m gives 14 and 300 m gives 17.
	 */
	public static int getZoom(LatLng startLatLng, LatLng endLatLng) {
		int i = 10;
		double distance = DistanceUtil.getDistance(startLatLng, endLatLng);
		if (distance >= 200000) {
			i = 6;
		} else if (distance >= 100000) {
			i = 8;
		} else if (distance >= 50000) {
			i = 9;
		} else if (distance >= 20000) {
			i = 10;
		} else if (distance >= 13000) {
			i = 11;
		} else if (distance >= 8000) {
			i = 12;
		} else if (distance >= 5000) {
			i = 13;
		} else if (distance >= 2500) {
			i = 14;
		} else if (distance >= 1200) {
			i = 15;
		} else if (distance >= 500) {
			i = 16;
		} else {
			i = 17;
		}
		return i;
	}

}
