/*
 * Holds a fixed list of ten sample points, built once when the class loads. latlngToString turns
 * the first two into the "longitude,latitude;" path format that BaiduUtils uses as its fallback
 * trail. getSimulateLatlngs returns the shared list itself, so a change by any caller is seen by
 * every later one.
 */
package com.smart.baidu;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public class SimulateHelp {

	private static ArrayList<LatLng> list = new ArrayList<LatLng>();
	static {
		list.add(new LatLng(Double.valueOf("22.550461"), Double.valueOf("114.045408")));
		list.add(new LatLng(Double.valueOf("22.550462"), Double.valueOf("114.045409")));
		list.add(new LatLng(Double.valueOf("22.550463"), Double.valueOf("114.045410")));
		list.add(new LatLng(Double.valueOf("22.610461"), Double.valueOf("114.075408")));
		list.add(new LatLng(Double.valueOf("22.630461"), Double.valueOf("114.005408")));
		list.add(new LatLng(Double.valueOf("22.650461"), Double.valueOf("113.995408")));
		list.add(new LatLng(Double.valueOf("22.670461"), Double.valueOf("114.105408")));
		list.add(new LatLng(Double.valueOf("22.690461"), Double.valueOf("113.975408")));
		list.add(new LatLng(Double.valueOf("22.710461"), Double.valueOf("113.965408")));
		list.add(new LatLng(Double.valueOf("22.730461"), Double.valueOf("114.135408")));
	}

	public static ArrayList<LatLng> getSimulateLatlngs() {
		return list;
	}
	
	public static String latlngToString(){
		StringBuilder builder=new StringBuilder();
		// For the first two points this gives "114.045408,22.550461;114.045409,22.550462;", ending
		// with a separator.
		for (int i = 0; i <2; i++) {
			LatLng latLng = list.get(i);
			builder.append(latLng.longitude).append(",").append(latLng.latitude).append(";");
		}
		return builder.toString();
	}
}
