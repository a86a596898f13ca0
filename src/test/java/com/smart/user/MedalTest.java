/*
 * Uploads a first run for a new account, then checks the medal announcement and the medal page:
 * MainActivity starts a DialogBridgeActivity whose dialog names the medal, and the medal grid
 * shows its first item earned with a date and its second item not earned.
 */
package com.smart.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;

import com.smart.Host;
import com.smart.main.MainActivity;
import com.smart.notification.DialogBridgeActivity;
import com.welreza.lvdong.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Medals a run earned on the server: announced after sign-in, listed earned on the medal page, detailed in its dialog. */
public class MedalTest extends Host {

	@Test
	public void aMedalEarnedByARunIsAnnouncedAndListed() throws Exception {
		signIn("13900008401", "pw123456");
		// A 1500 m run of 600 s, uploaded as the app uploads runs, earns the first-run medal on
		// the server.
		UserPageTest.runOnServer("84010001", 1500, 600);
		launch(MainActivity.class);
		Intent[] bridge = { null };
		// Other intents MainActivity starts are taken and dropped until the DialogBridgeActivity
		// one turns up.
		waitFor("medal announced", () -> {
			Intent i = nextStarted();
			if (i != null && DialogBridgeActivity.class.getName().equals(i.getComponent().getClassName())) bridge[0] = i;
			return bridge[0] != null;
		});
		launch(DialogBridgeActivity.class, bridge[0]);
		assertEquals("恭喜你完成第一次跑步，获得「初次起跑」勋章！", text(ShadowDialog.getLatestDialog(), R.id.describ_textview));

		GridView grid = launch(MedalActivity.class).findViewById(R.id.gridview);
		// More than two medals, so items 0 and 1 both exist; item 0 is the earned one, item 1 is
		// not.
		assertTrue(grid.getCount() > 2);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Dialog earned = ShadowDialog.getLatestDialog();
		assertEquals("初次起跑", text(earned, R.id.name_textview));
		assertTrue(text(earned, R.id.status_textview).endsWith(" 获得"));
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals("未获得", text(ShadowDialog.getLatestDialog(), R.id.status_textview));
	}
}
