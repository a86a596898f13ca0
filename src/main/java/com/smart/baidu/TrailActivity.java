/*
 * Activity that shows a MapView, turns on the my-location layer and feeds it fixes from a
 * LocationClient that polls every second. The first fix recenters the map; later fixes only move
 * the location marker. addOverLay draws a generated ten-point polyline with numbered markers,
 * circles at both ends and a tap handler that opens an info window. The lifecycle methods pass
 * pause, resume and destroy on to the MapView, and onDestroy stops the client before the view is
 * released.
 */
package com.smart.baidu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.smart.base.BaseActivitiy;
import com.smart.util.ILog;
import com.welreza.lvdong.R;

import java.math.BigDecimal;
import java.util.ArrayList;

@SuppressLint("InflateParams")
public class TrailActivity extends BaseActivitiy {

	private MapView mapView = null;
	private BaiduMap baiduMap = null;
	private LocationClient locationClient = null;
	boolean isFirstLoc = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.trail_activity_view);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		mapView = (MapView) findViewById(R.id.mapview);
		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true);
		startLocationClient();
	}

	private void startLocationClient() {
		locationClient = new LocationClient(context);
		locationClient.registerLocationListener(new MyLocationListenner());// 注册定位监听接口
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setAddrType("all");
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Polls every 1000 ms and reports bd09ll, the coordinate type this map draws in.
		option.setScanSpan(1000);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	private void addOverLay(LatLng ll) {
		double latitude = ll.latitude;
		double longitude = ll.longitude;
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		for (int i = 0; i < 10; i++) {
			// Point i moves i*0.02 degrees north, so point 2 is 0.04 north of the start.
			// BigDecimal.valueOf adds the printed decimal values rather than summing the doubles
			// directly.
			double latude = BigDecimal.valueOf(latitude).add(BigDecimal.valueOf(Double.valueOf(i * 0.02 + ""))).doubleValue();
			double lgitude = 0;
			// Longitude moves east by i*0.01 when i is 0, 3, 6 or 9 and west otherwise, which
			// makes a zigzag. Point 4, for example, ends 0.04 west and 0.08 north of the start.
			if (i % 3 == 0) {
				lgitude = BigDecimal.valueOf(longitude).add(BigDecimal.valueOf(Double.valueOf(i * 0.01 + ""))).doubleValue();
			} else {
				lgitude = BigDecimal.valueOf(longitude).subtract(BigDecimal.valueOf(Double.valueOf(i * 0.01 + ""))).doubleValue();
			}
			LatLng latLng = new LatLng(latude, lgitude);
			points.add(latLng);
			ILog.e("---------LatLng-------:: " + latLng.latitude + "   :   " + latLng.longitude);
		}
		OverlayOptions ooPolyline = new PolylineOptions().width(4).color(0xAAFF0000).points(points);
		baiduMap.addOverlay(ooPolyline);
		for (int i = 0; i < points.size(); i++) {
			// Only the first and last points get 600 m circles; every point, those two included,
			// gets a numbered marker.
			if (i == 0 || i == points.size() - 1) {
				LatLng latLng = points.get(i);
				OverlayOptions ooCircle = new CircleOptions().fillColor(0xAAFF0000).center(latLng).stroke(new Stroke(5, 0xAA000000)).radius(600);
				baiduMap.addOverlay(ooCircle);
			}
			addMarker(points.get(i), i);
		}
		// Point 0 equals the given location, because i = 0 adds nothing to it.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(points.get(0));
		baiduMap.animateMapStatus(u);
	}

	private void addMarker(LatLng llA, int i) {
		View view = LayoutInflater.from(context).inflate(R.layout.circle_marker_view, null);
		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(i + "");
		BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(view);
		// zIndex holds the point number so the click handler can read it back with getZIndex.
		OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA).zIndex(i).draggable(true);
		baiduMap.addOverlay(ooA);
		// Every marker installs the same handler. It reads the number from the tapped marker, not
		// from i.
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				int index = marker.getZIndex();
				View view = LayoutInflater.from(context).inflate(R.layout.info_window_view_view, null);
				TextView textView = (TextView) view.findViewById(R.id.textview);
				textView.setText(index + "");
				// The window sits 50 pixels above the marker position. Returning true marks the
				// tap as handled.
				mInfoWindow = new InfoWindow(view, marker.getPosition(), -50);
				baiduMap.showInfoWindow(mInfoWindow);
				ILog.e("------------onMarkerClick------------::  " + index);
				return true;
			}
		});
	}

	private InfoWindow mInfoWindow;

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Location updates stop before the map is destroyed. mapView is then nulled, so a late
		// callback returns early at the check in MyLocationListenner.
		locationClient.stop();
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		super.onDestroy();
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mapView == null) {
				return;
			}
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
			// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			baiduMap.setMyLocationData(locData);
			// Only the first fix moves the camera, to the received location.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				baiduMap.animateMapStatus(u);
			}
		}
	}
}
