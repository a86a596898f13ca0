// Stand-in for the Baidu location SDK's LocationClientOption: which source, coordinate type, address detail and interval
// a LocationClient uses.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String addrType = "";
	String coorType = "gcj02";
	int scanSpan;

	/** true: GPS fixes as well as network ones; false: network fixes only. */
	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** "all" adds the address (province, city, street) to each fix. */
	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	/** "bd09ll" delivers the map's BD-09 coordinates; any other type the device's own. */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Milliseconds between fixes. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
