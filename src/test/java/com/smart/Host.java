package com.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.smart.user.UserInfo;
import com.smart.util.Constant;
import com.smart.util.NetHelper;
import com.smart.util.PrefUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/**
 * Base of the job tests: the app under Robolectric, talking to the server stand-in (stubs/server) started in-process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {

	private static String server;
	protected Application app;

	@Before
	public void startHost() throws Exception {
		if (server == null) server = AppServer.start(0);
		System.setProperty("app.server", server);
		app = RuntimeEnvironment.getApplication();
		// The app keeps its preferences in a static singleton: each test starts from this test's own (empty) ones.
		Field prefs = PrefUtil.class.getDeclaredField("instance");
		prefs.setAccessible(true);
		prefs.set(null, null);
	}

	/** Runs the main looper for ms, letting the app's worker threads post back meanwhile. */
	protected void idle(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(5);
		}
	}

	/** Runs the main looper until cond holds; fails after 10 s. */
	protected void waitFor(String what, BooleanSupplier cond) throws InterruptedException {
		boolean met = false;
		for (int i = 0; i < 500 && !(met = cond.getAsBoolean()); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		assertTrue("timed out waiting for " + what, met);
	}

	protected <T extends Activity> T launch(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The next activity the app started (from any context), or null. */
	protected Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** Waits for the app to start an activity and checks that it is the expected one. */
	protected Intent started(Class<?> expected) throws InterruptedException {
		Intent[] next = { null };
		waitFor(expected.getSimpleName(), () -> next[0] != null || (next[0] = nextStarted()) != null);
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static String text(Dialog d, int id) {
		return text(d.getWindow().getDecorView(), id);
	}

	/**
	 * A signed-in user: registered on the server through the app's NetHelper with the verify code the server sent, then
	 * stored by the app's own UserInfo.updateUserInfo, as the register screen does (logged in if already registered).
	 */
	protected void signIn(String phone, String password) throws Exception {
		HashMap<String, String> params = new HashMap<>();
		params.put("telphone", phone);
		params.put("type", "1");
		NetHelper.getInstance().sendRequest(params, "http://api1.vendor.example/index.php/user/user/getVCode");
		params = new HashMap<>();
		params.put("username", phone);
		params.put("password", password);
		params.put("vcode", AppServer.lastCode(phone));
		String reply = NetHelper.getInstance().sendRequest(params, Constant.RIGISTER_URLS);
		if (new JSONObject(reply).getInt("result") != 1) { // registered by an earlier test: log in
			params.remove("vcode");
			reply = NetHelper.getInstance().sendRequest(params, Constant.LOGIN_URLS);
		}
		UserInfo.updateUserInfo(reply);
	}
}
