/*
 * Routes the launch screen under different stored preferences and reads which activity it starts
 * after its delay: no user and no login type, a stored login type of 1, and a stored phone account
 * with its password.
 */
package com.smart.start;

import static org.junit.Assert.assertEquals;

import com.smart.Host;
import com.smart.main.MainActivity;
import com.smart.util.PrefUtil;

import org.junit.Test;

/** The launch screen's routing: a fresh install, a stored third-party login type, and a stored user signed in again. */
public class LaunchRoutingTest extends Host {

	private String routed() throws InterruptedException {
		launch(LaunchActivity.class);
		idle(1200);
		return nextStarted().getComponent().getClassName();
	}

	@Test
	public void routesByStoredUserAndLoginType() throws Exception {
		PrefUtil pref = PrefUtil.instance();
		pref.setPref("uid", "0");
		pref.removePref("loginType");
		assertEquals(StartAppActivity.class.getName(), routed());

		pref.setIntPref("loginType", 1);
		assertEquals(ReStartAppActivity.class.getName(), routed());
	}

	@Test
	public void storedUserGoesToMainAndIsSignedInAgain() throws Exception {
		signIn("13988007101", "secret1");
		String uid = PrefUtil.getUid();
		PrefUtil pref = PrefUtil.instance();
		pref.setIntPref("loginType", 4);
		pref.setPref("normalLoginAccount", "13988007101");
		pref.setPref("loginPasswd", "secret1");
		// A uid unlike the real one, so the wait below passes only once signing in again with the
		// stored account and password has replaced it.
		pref.setPref("uid", "99999");
		assertEquals(MainActivity.class.getName(), routed());
		waitFor("user signed in again", () -> uid.equals(PrefUtil.getUid()));
	}
}
