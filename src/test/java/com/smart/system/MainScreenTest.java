/*
 * Covers the main screen's menu and double back exit, sign-outs forced by pushed account messages,
 * the alarm alert, the app state APPService reports to the server, and the push service restart on
 * a connectivity change. A security manager installed before each test turns System.exit into a
 * SecurityException, so a test can catch the exit and check what happened just before it; it is
 * removed after each test.
 */
package com.smart.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ViewFlipper;

import com.smart.Host;
import com.smart.clock.AlarmAlert;
import com.smart.clock.CallAlarm;
import com.smart.main.MainActivity;
import com.smart.notification.DialogBridgeActivity;
import com.smart.push.IPushService;
import com.smart.start.StartAppActivity;
import com.smart.statistics.APPService;
import com.smart.util.PrefUtil;
import com.welreza.lvdong.R;

import java.security.Permission;
import java.util.Collections;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/**
 * The main screen (its menu, back twice to exit, the broadcasts it acts on), the alarm screen, and the app's state:
 * foreground and home noticed by APPService and reported by SystemBroadcastReceiver, push restarted when a network comes.
 */
public class MainScreenTest extends Host {

	/** The app ends itself with System.exit: here that throws instead, so the test sees it. */
	@Before
	public void catchExit() {
		// Allows every permission check so the rest of the run is unaffected, and throws only on
		// exit.
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(Permission perm) {}
			@Override public void checkPermission(Permission perm, Object context) {}
			@Override public void checkExit(int status) { throw new SecurityException("exit"); }
		});
	}

	@After
	public void allowExit() {
		System.setSecurityManager(null);
	}

	@Test
	public void menuSwitchesPagesAndBackTwiceExits() throws Exception {
		signIn("13900003401", "pw123456");
		MainActivity main = launch(MainActivity.class);
		GridView menu = main.findViewById(R.id.main_gridview);
		ViewFlipper pages = main.findViewById(R.id.main_viewflipper);
		// The flipper pages carry ids 333, 555 and 111 for menu items 0, 1 and 2.
		assertEquals(555, pages.getCurrentView().getId()); // the sport page, the menu's middle item
		int[] pageIds = { 333, 555, 111 };
		// Visits the items in the order 0, 2, 1 so each switch lands on a different page and the
		// loop ends back on the middle one.
		for (int i : new int[] { 0, 2, 1 }) {
			menu.performItemClick(menu.getChildAt(i), i, i);
			assertEquals(pageIds[i], pages.getCurrentView().getId());
		}

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		try {
			// The second back press ends the app through System.exit, which the security manager
			// turns into this exception; by then the screen is finishing and APPService has been
			// stopped.
			main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail("no exit");
		} catch (SecurityException exit) {
			assertTrue(main.isFinishing());
			assertEquals(APPService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		}
	}

	/** Reads the text of the dialog shown last and closes it with its button. */
	private static String closeDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.right_textview).performClick();
		// The text is read after the click, through the dialog that was just closed.
		return text(dialog, R.id.content_textview);
	}

	/** Shows a pushed account message as DialogBridgeActivity does and closes it. */
	private void closeDialogOf(String systype) {
		HashMap<String, String> msg = new HashMap<>();
		msg.put("systype", systype);
		msg.put("content", "请重新登录");
		// The message map goes in as a Serializable extra under "msg".
		launch(DialogBridgeActivity.class, new Intent(app, DialogBridgeActivity.class).putExtra("msg", msg));
		assertEquals("请重新登录", closeDialog());
	}

	@Test
	public void frozenAccountOrDeviceSignsOut() throws Exception {
		signIn("13900003402", "pw123456");
		String uid = PrefUtil.getUid();
		MainActivity main = launch(MainActivity.class);
		closeDialogOf("freezeAccount");
		idle(100);
		assertEquals("0", PrefUtil.getUid());
		assertTrue(main.isFinishing());
		assertEquals(StartAppActivity.class.getName(), nextStarted().getComponent().getClassName());

		// The uid is put back so the device case starts again from a signed-in user.
		PrefUtil.instance().setPref("uid", uid);
		launch(MainActivity.class);
		closeDialogOf("freezeDevice");
		// For a frozen device the exit happens while idling, not in the click, so the exception is
		// caught around the idle; the uid is already cleared when it comes.
		try {
			idle(100);
			fail("no exit");
		} catch (SecurityException exit) {
			assertEquals("0", PrefUtil.getUid());
		}
	}

	@Test
	public void alarmShowsItsAlertUntilClosed() throws Exception {
		// Sending to CallAlarm by its class reaches that receiver directly, with the alarm text as
		// the content extra.
		app.sendBroadcast(new Intent(app, CallAlarm.class).putExtra("content", "该去跑步了"));
		idle(100);
		Intent alert = nextStarted();
		assertEquals(AlarmAlert.class.getName(), alert.getComponent().getClassName());
		AlarmAlert activity = launch(AlarmAlert.class, alert);
		assertEquals("该去跑步了", closeDialog());
		idle(100);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void foregroundAndHomeAreReported() throws Exception {
		signIn("13900003301", "pw123456");
		String uid = PrefUtil.getUid();
		ServiceController<APPService> service = Robolectric.buildService(APPService.class).create();
		waitFor("foreground", () -> String.valueOf(AppServer.lastState(uid)).startsWith("foreground@"));
		// An app process marked as cached is what APPService must take as the app gone to the home
		// screen.
		RunningAppProcessInfo process = new RunningAppProcessInfo(app.getPackageName(), 1, null);
		process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
		waitFor("home", () -> String.valueOf(AppServer.lastState(uid)).startsWith("home@"));
		// The service is destroyed so it does not outlive the test.
		service.destroy();
	}

	@Test
	public void networkComingBackRestartsPush() throws Exception {
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		// With no active network the connectivity broadcast must start no service.
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle(100);
		assertNull(shadowOf(app).getNextStartedService());
		// A connected Wi-Fi network makes the same broadcast start IPushService.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle(100);
		assertEquals(IPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
