/*
 * Signs a user out through the settings screen's confirm dialog and checks where the app goes
 * next, which depends on the stored login type: a phone account returns to the start screen, while
 * a QQ account gets the restart screen that offers QQ again and signs the same account back in.
 * The server's record of the user's last state must show the logout.
 */
package com.smart.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.smart.Host;
import com.smart.main.MainActivity;
import com.smart.start.InfoTipActivity;
import com.smart.start.ReStartAppActivity;
import com.smart.start.StartAppActivity;
import com.smart.util.PrefUtil;
import com.welreza.lvdong.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;

/** Logging out from the settings: the server is told, the user is cleared, and signing in again starts from the right screen. */
public class LogoutTest extends Host {

	/**
	 * Confirms with the dialog's left button, the one labelled with the logout text, and returns
	 * the settings screen so callers can check that it closes.
	 */
	private SettingActivity logOut() {
		SettingActivity setting = launch(SettingActivity.class);
		setting.findViewById(R.id.logout_textview).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("退出登录", text(confirm, R.id.left_textview));
		confirm.findViewById(R.id.left_textview).performClick();
		return setting;
	}

	@Test
	public void phoneUserLogsOutToTheStartScreen() throws Exception {
		signIn("13988007202", "secret1");
		PrefUtil.instance().setIntPref("loginType", 4);
		String uid = PrefUtil.getUid();
		SettingActivity setting = logOut();
		started(StartAppActivity.class);
		assertTrue(PrefUtil.isUidEmpty());
		assertTrue(setting.isFinishing());
		// The server is told after the screen changes, so its stored state is polled.
		waitFor("logout told", () -> String.valueOf(AppServer.lastState(uid)).startsWith("logout@"));
	}

	@Test
	public void qqUserLogsOutAndSignsInAgainFromTheRestartScreen() throws Exception {
		System.setProperty("third.user", "acctqq");
		PrefUtil.instance().setPref("uid", "0");
		launch(StartAppActivity.class).findViewById(R.id.qq_imageview).performClick();
		started(InfoTipActivity.class);
		waitFor("QQ user stored", () -> !PrefUtil.isUidEmpty());
		String uid = PrefUtil.getUid();

		logOut();
		ReStartAppActivity restart = launch(ReStartAppActivity.class, started(ReStartAppActivity.class));
		assertTrue(PrefUtil.isUidEmpty());
		assertEquals("您上次使用QQ登录，是否继续使用？", text(restart, R.id.tip_textview));
		restart.findViewById(R.id.start_app_tv).performClick();
		started(MainActivity.class);
		waitFor("same account", () -> uid.equals(PrefUtil.getUid()));
	}
}
