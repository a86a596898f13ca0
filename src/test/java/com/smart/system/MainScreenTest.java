package com.smart.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.smart.Host;
import com.smart.clock.AlarmAlert;
import com.smart.clock.CallAlarm;
import com.smart.main.MainActivity;
import com.smart.notification.DialogBridgeActivity;
import com.smart.start.StartAppActivity;
import com.smart.statistics.APPService;
import com.smart.util.PrefUtil;
import com.welreza.lvdong.R;

import java.security.Permission;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen: its menu, back twice to exit, the broadcasts it acts on; and the alarm screen. */
public class MainScreenTest extends Host {

	/** The app ends itself with System.exit: here that throws instead, so the test sees it. */
	@Before
	public void catchExit() {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
	}

	@After
	public void allowExit() {
		System.setSecurityManager(null);
	}

	private void tap(GridView grid, int position) {
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	@Test
	public void menuSwitchesPagesAndBackTwiceExits() throws Exception {
		signIn("13900003401", "pw123456");
		MainActivity main = launch(MainActivity.class);
		GridView menu = main.findViewById(R.id.main_gridview);
		ViewFlipper pages = main.findViewById(R.id.main_viewflipper);
		assertEquals(555, pages.getCurrentView().getId());
		tap(menu, 0);
		assertEquals(333, pages.getCurrentView().getId());
		tap(menu, 2);
		assertEquals(111, pages.getCurrentView().getId());
		tap(menu, 1);
		assertEquals(555, pages.getCurrentView().getId());

		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		try {
			main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			fail("no exit");
		} catch (SecurityException exit) {
			assertTrue(main.isFinishing());
			assertEquals(APPService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		}
	}

	/** Shows a pushed account message as DialogBridgeActivity does and closes it with its button. */
	private void closeDialogOf(String systype) {
		HashMap<String, String> msg = new HashMap<>();
		msg.put("systype", systype);
		msg.put("content", "请重新登录");
		launch(DialogBridgeActivity.class, new Intent(app, DialogBridgeActivity.class).putExtra("msg", msg));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("请重新登录", ((TextView) dialog.findViewById(R.id.content_textview)).getText().toString());
		dialog.findViewById(R.id.right_textview).performClick();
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

		PrefUtil.instance().setPref("uid", uid);
		launch(MainActivity.class);
		closeDialogOf("freezeDevice");
		try {
			idle(100);
			fail("no exit");
		} catch (SecurityException exit) {
			assertEquals("0", PrefUtil.getUid());
		}
	}

	@Test
	public void alarmShowsItsAlertUntilClosed() throws Exception {
		app.sendBroadcast(new Intent(app, CallAlarm.class).putExtra("content", "该去跑步了"));
		idle(100);
		Intent alert = nextStarted();
		assertEquals(AlarmAlert.class.getName(), alert.getComponent().getClassName());
		AlarmAlert activity = launch(AlarmAlert.class, alert);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("该去跑步了", ((TextView) dialog.findViewById(R.id.content_textview)).getText().toString());
		dialog.findViewById(R.id.right_textview).performClick();
		idle(100);
		assertTrue(activity.isFinishing());
	}
}
