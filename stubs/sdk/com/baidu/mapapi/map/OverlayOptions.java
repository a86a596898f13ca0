// Stand-in for the Baidu map SDK's OverlayOptions: the common base of the overlay descriptions handed to BaiduMap.addOverlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	/** Makes the overlay that BaiduMap keeps for these options. */
	Overlay create() {
		return new Overlay(this);
	}
}
