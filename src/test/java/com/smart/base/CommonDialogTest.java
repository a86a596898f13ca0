/*
 * Turns both location providers off, asks GpsHelper to check GPS on a bare activity and expects
 * the latest dialog to be the prompt. The test reads its two button labels, clicks the right one,
 * then checks that the dialog closed and that the activity started the location-settings screen.
 */
package com.smart.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

import com.smart.Host;
import com.smart.util.GpsHelper;
import com.welreza.lvdong.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The GPS prompt: a CommonDialog with the app's fonts and layout, whose right button opens the location settings. */
public class CommonDialogTest extends Host {

	@Test
	public void gpsOffShowsThePromptAndOpenLeadsToSettings() throws Exception {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Both providers are off, so location counts as off whichever provider the check reads.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		GpsHelper.getInstance().checkGpsOpened(activity, true);
		// The prompt was just shown, so the latest dialog is that prompt.
		Dialog dialog = ShadowDialog.getLatestDialog();
		CustomFontTextView open = dialog.findViewById(R.id.right_textview);
		assertEquals("打开", open.getText().toString());
		assertEquals("取消", ((CustomFontTextView) dialog.findViewById(R.id.left_textview)).getText().toString());

		open.performClick();
		assertFalse(dialog.isShowing());
		// Read from this activity's shadow, since the prompt starts the settings screen from the
		// activity it was given.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}
}
