// Stand-in for the Baidu map SDK's Overlay: an overlay shown on the map, made from the options it was added with.
package com.baidu.mapapi.map;

public class Overlay {
	final OverlayOptions options;
	BaiduMap map;

	Overlay(OverlayOptions options) {
		this.options = options;
	}
}
