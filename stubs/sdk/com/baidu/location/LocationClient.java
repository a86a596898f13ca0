// Stand-in for the Baidu location SDK's LocationClient: hands on to Android's LocationManager (the network provider, and
// the GPS one too when GPS is opened), converts each android.location.Location into a BDLocation (BD-09 when the option
// asks for "bd09ll", address from the Geocoder when it asks for "all") and delivers it to the registered listeners on
// the looper of the thread that called start() (the main looper if it has none).
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
	private final Context context;
	private final LocationManager manager;
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private LocationListener updates;

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
		manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (updates != null) {
			return;
		}
		updates = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				BDLocation bd = toBDLocation(location);
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(bd);
				}
			}
		};
		Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
		if (option.openGps) {
			manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.scanSpan, 0f, updates, looper);
		}
		manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, option.scanSpan, 0f, updates, looper);
	}

	public void stop() {
		if (updates != null) {
			manager.removeUpdates(updates);
			updates = null;
		}
	}

	private BDLocation toBDLocation(Location location) {
		BDLocation bd = new BDLocation();
		LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
		if ("bd09ll".equals(option.coorType)) {
			latLng = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(latLng).convert();
		}
		bd.latitude = latLng.latitude;
		bd.longitude = latLng.longitude;
		bd.speed = location.getSpeed() * 3.6f;
		bd.radius = location.getAccuracy();
		bd.locType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
		if ("all".equals(option.addrType) && Geocoder.isPresent()) {
			try {
				List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					Address a = found.get(0);
					bd.province = a.getAdminArea();
					bd.city = a.getLocality();
					bd.street = a.getThoroughfare();
					bd.addrStr = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bd;
	}
}
