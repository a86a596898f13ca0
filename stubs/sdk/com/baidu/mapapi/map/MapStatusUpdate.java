// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of the camera state; fields left null are kept.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
	private final LatLng target;
	private final Float zoom;
	private final Float rotate;

	MapStatusUpdate(LatLng target, Float zoom, Float rotate) {
		this.target = target;
		this.zoom = zoom;
		this.rotate = rotate;
	}

	MapStatus applyTo(MapStatus status) {
		MapStatus.Builder b = new MapStatus.Builder(status);
		if (target != null) {
			b.target(target);
		}
		if (zoom != null) {
			b.zoom(zoom);
		}
		if (rotate != null) {
			b.rotate(rotate);
		}
		return b.build();
	}
}
