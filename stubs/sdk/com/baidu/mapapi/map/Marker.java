// Stand-in for the Baidu map SDK's Marker: the marker overlay BaiduMap.addOverlay returns for MarkerOptions.
package com.baidu.mapapi.map;

import android.graphics.RectF;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	LatLng position;
	/** Where the icon was last drawn, for taps. */
	final RectF drawnRect = new RectF();

	Marker(MarkerOptions options) {
		super(options);
		position = options.position;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		if (map != null) {
			map.refresh();
		}
	}

	public int getZIndex() {
		return ((MarkerOptions) options).zIndex;
	}
}
