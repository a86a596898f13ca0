package com.smart.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.baidu.mapapi.model.LatLng;
import com.smart.Host;
import com.smart.util.PrefUtil;

import org.junit.Test;

/** The app's own location at start (IApplication -> BaiduLocationHelper): network fixes give the place runs are filed under. */
public class BaiduLocationHelperTest extends Host {

	@Test
	public void aNetworkFixAfterStartIsKeptAndListeningGoesOnUntilAProvinceIsKnown() throws Exception {
		// the location client of an earlier test's application is ended, as IApplication.onTerminate does
		BaiduLocationHelper.getInstance().onDestory();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		idle(2100);
		waitFor("network listening", () -> !shadowOf(lm).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(30.27);
		l.setLongitude(120.15);
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(l);
		waitFor("the place kept", () -> !"x".equals(PrefUtil.instance().getPref("province", "x")));
		LatLng bd = BaiduUtils.localGps2BaiduGps(30.27, 120.15);
		assertEquals(bd.latitude, Double.parseDouble(PrefUtil.instance().getPref("latitude", "")), 1e-9);
		assertEquals(bd.longitude, Double.parseDouble(PrefUtil.instance().getPref("longitude", "")), 1e-9);
		// no geocoder here: the fix carries no province, so the helper keeps listening
		assertEquals("", PrefUtil.instance().getPref("province", "x"));
		assertFalse(shadowOf(lm).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());
	}
}
