// Stand-in for the Baidu location SDK's BDLocation: one fix as a LocationClient delivers it (coordinates in the
// requested type, speed in km/h, accuracy radius in metres, address when asked for).
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	double latitude, longitude;
	float speed, radius;
	int locType;
	String province, city, street, addrStr;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Speed in km/h. */
	public float getSpeed() {
		return speed;
	}

	/** Accuracy radius in metres. */
	public float getRadius() {
		return radius;
	}

	public int getLocType() {
		return locType;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getStreet() {
		return street;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
