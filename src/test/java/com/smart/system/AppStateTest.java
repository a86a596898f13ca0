package com.smart.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.smart.Host;
import com.smart.push.IPushService;
import com.smart.statistics.APPService;
import com.smart.util.PrefUtil;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.AppServer;

/** App state: APPService notices foreground and home, SystemBroadcastReceiver reports them; a network coming back restarts push. */
public class AppStateTest extends Host {

	@Test
	public void foregroundAndHomeAreReported() throws Exception {
		signIn("13900003301", "pw123456");
		String uid = PrefUtil.getUid();
		ServiceController<APPService> service = Robolectric.buildService(APPService.class).create();
		waitFor("foreground", () -> String.valueOf(AppServer.lastState(uid)).startsWith("foreground@"));
		RunningAppProcessInfo process = new RunningAppProcessInfo(app.getPackageName(), 1, null);
		process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
		waitFor("home", () -> String.valueOf(AppServer.lastState(uid)).startsWith("home@"));
		service.destroy();
	}

	@Test
	public void networkComingBackRestartsPush() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle(100);
		assertNull(shadowOf(app).getNextStartedService());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle(100);
		assertEquals(IPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
