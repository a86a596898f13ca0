/*
 * Gives the distance between two latitude/longitude points as text. getDistance computes it
 * directly with the haversine formula. The Google-named methods use the platform's
 * Location.distanceBetween through a private helper, which returns null when any coordinate is
 * exactly zero. Callers then turn that helper's kilometre string into metres or kilometres for
 * display, or a large default for sorting.
 */
package com.smart.util;

import android.annotation.SuppressLint;
import android.location.Location;

import java.math.BigDecimal;
import java.util.Locale;

public class GPSDistanceUtil {

	private static final double EARTH_RADIUS = 6378.137;
	public static final Double ZERO_POINT = Double.parseDouble("0");
	public static final String EMPTY_LOCTION_TIP = "位置不详";

	/**
	 * 通过经纬度获取距离
	 * 
	 * @param lat1
	 * @param lng1
	 * @param lat2
	 * @param lng2
	 * @return 距离
	 */
	@SuppressLint("DefaultLocale")
	public static String getDistance(double lat1, double lng1, double lat2,
			double lng2) {
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		// Haversine central angle in radians; multiplying by the radius in kilometres and by 1000
		// gives metres.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS * 1000;
		// Rounds the metres to four decimals, then divides by 1000 to get kilometres.
		s = Math.round(s * 10000) / 10000.0;
		s = s / 1000;

		// 为了规范小数点后边两位
		String result = String.format("%.2f", s);

		return String.valueOf(result);
	}

	private static double rad(double d) {
		return d / 180.0 * Math.PI;
	}

	@SuppressLint("DefaultLocale")
	private static String getDistanceByGoogle(double lat1, double lon1,
			double lat2, double lon2) {

		float distance = 0;
		double distanceTransform = 0;
		String result = null;

		// 如果两个经纬度为空 直接返回
		if (ZERO_POINT == lat1 || ZERO_POINT == lon1 || ZERO_POINT == lat2
				|| ZERO_POINT == lon2) {
			return result;
		}

		float[] results = new float[1];

		Location.distanceBetween(lat1, lon1, lat2, lon2, results);
		distance = results[0];
		distanceTransform = distance / 1000.0;
		// Locale.US keeps a dot as the decimal mark, so Double.parseDouble and BigDecimal can read
		// the text back.
		result = String.format(Locale.US, "%.2f", distanceTransform);

		return result;
	}

	public static String calculateDistanceByGoogle(double fristLati,
			double firstLongi, double secondLati, double secondLongi) {
		String distanceValue = "";
		String result = EMPTY_LOCTION_TIP;
		distanceValue = getDistanceByGoogle(fristLati, firstLongi, secondLati,
				secondLongi);
		if (distanceValue == null) {
			result = EMPTY_LOCTION_TIP;
		} else {
			Double distance = Double.parseDouble(distanceValue);
			// Below 1 km the value becomes whole metres, cut down: "0.35" gives "350m". From 1 km
			// up it is rounded half-up to whole kilometres: "2.50" gives "3km".
			if (distance < 1) {
				distance = distance * 1000;
				result = distance.intValue() + "m";
			} else {
				
				BigDecimal bigDecimal = new BigDecimal(distanceValue).setScale(0, BigDecimal.ROUND_HALF_UP);
				result = bigDecimal + "km";
			}
		}
		return result;
	}
	
	public static String calculateSortDistanceByGoogle(double fristLati,
			double firstLongi, double secondLati, double secondLongi){
		String distanceValue = "";
		// When a coordinate is zero the result is "9999999" instead of a kilometre string.
		String result = "9999999";
		distanceValue = getDistanceByGoogle(fristLati, firstLongi, secondLati,
				secondLongi);
		if (distanceValue != null) {
			result = distanceValue;
		}
		return result;
	
	}
}
