package com.smart.step;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.smart.util.ILog;

/**
 * Listens to the phone's GPS for the life of the app and keeps its fixes in GpsDbHelper, so the
 * counted walks get a start and end position.
 */
public class LocalGpsHelp implements LocationListener {

	/** At most one fix a minute, and only after moving 20 m. */
	private static final long MIN_TIME = 60 * 1000;
	private static final float MIN_DISTANCE = 20;
	private static LocalGpsHelp instance = null;
	private boolean started = false;

	public static synchronized LocalGpsHelp getInstance() {
		if (null == instance) {
			instance = new LocalGpsHelp();
		}
		return instance;
	}

	public void startGps(Context context) {
		if (started) {
			return;
		}
		LocationManager manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		try {
			manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, MIN_DISTANCE, this, Looper.getMainLooper());
			started = true;
			Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (null != last) {
				onLocationChanged(last);
			}
		} catch (Exception e) {
			// no location permission granted, or no GPS on this device
			ILog.e("--LocalGpsHelp--: " + e);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		GpsDbHelper.add(location.getTime() / 1000, location.getLatitude(), location.getLongitude());
	}
}
