// Stand-in for the Baidu map SDK's MapStatusUpdateFactory: makes camera changes (centre, zoom, whole state, fit to bounds).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;

public class MapStatusUpdateFactory {
	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return new MapStatusUpdate(latLng, null, null);
	}

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(null, zoom, null);
	}

	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status.target, status.zoom, status.rotate);
	}

	/**
	 * Centres on the bounds, zoomed so the diagonal fits: level 3 shows about 2000 km and each level halves that
	 * (the map's 3..21 scale).
	 */
	public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
		double metres = Math.max(1, DistanceUtil.getDistance(bounds.southwest, bounds.northeast));
		float zoom = (float) Math.max(3, Math.min(21, 3 + Math.log(2000000 / metres) / Math.log(2)));
		return new MapStatusUpdate(bounds.getCenter(), zoom, null);
	}
}
