// Stand-in for the Baidu map SDK's BaiduMap: keeps the camera state, the overlays, the info window and the my-location data,
// and has its MapView draw them. Overlays may be added from any thread.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {
	private final MapView view;
	final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	private MapStatus status = new MapStatus.Builder().build();
	boolean myLocationEnabled;
	MyLocationData myLocationData;
	InfoWindow infoWindow;
	OnMarkerClickListener markerClickListener;
	OnMapTouchListener touchListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create();
		overlay.map = this;
		overlays.add(overlay);
		refresh();
		return overlay;
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		for (Overlay overlay : overlays) {
			overlay.map = null;
		}
		overlays.clear();
		infoWindow = null;
		refresh();
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.applyTo(status);
		refresh();
	}

	/** The stand-in does not animate: the new state applies at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		refresh();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		refresh();
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
		refresh();
	}

	public void hideInfoWindow() {
		infoWindow = null;
		refresh();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		touchListener = listener;
	}

	/** Draws the map view into a bitmap and hands it to the callback on the main thread. */
	public void snapshot(final SnapshotReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSnapshotReady(view.snapshot());
			}
		});
	}

	void refresh() {
		view.postInvalidate();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap bitmap);
	}
}
