/*
 * Checks that launching the signed-in main screen starts the floating window service and that the
 * service, once run with the intent it was started with, adds a one-pixel, non-focusable window of
 * phone type to its window manager.
 */
package com.smart.floatview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.smart.Host;
import com.smart.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The sport home page starts the floating window service, which puts its one-pixel window over other apps. */
public class FloatServiceTest extends Host {

	@Test
	public void theSportHomePageStartsTheFloatingWindow() throws Exception {
		signIn("13977007401", "123456");
		launch(MainActivity.class);
		Intent started = null;
		// Drains every started service intent and keeps the last one aimed at FloatService; the
		// loop ends on the first null.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			if (FloatService.class.getName().equals(i.getComponent().getClassName())) started = i;
		}
		// The service is built with its real start intent, so startCommand sees what the main
		// screen sent.
		FloatService service = Robolectric.buildService(FloatService.class, started).create().startCommand(0, 1).get();
		ShadowWindowManagerImpl wm = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
		WindowManager.LayoutParams floating = null;
		for (View v : wm.getViews()) {
			WindowManager.LayoutParams p = (WindowManager.LayoutParams) v.getLayoutParams();
			// Only the window of phone type is the floating one; any others added through the same
			// manager are passed over.
			if (p.type == WindowManager.LayoutParams.TYPE_PHONE) floating = p;
		}
		assertEquals(1, floating.width);
		assertEquals(1, floating.height);
		// The mask keeps only the not-focusable flag, so other flags set on the window do not
		// matter.
		assertEquals(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, floating.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}
}
