package com.smart.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.Host;
import com.smart.data.BasicData;
import com.smart.dev.DevListActivity;
import com.smart.push.PushMsgHelper;
import com.smart.start.SmartDevice;
import com.smart.user.EditUserInfoActivity;
import com.smart.user.SelfTestActivity;
import com.smart.util.PrefUtil;
import com.welreza.lvdong.R;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The settings screen, its entries, the version check with its download, the device screen and the message settings. */
public class SettingScreensTest extends Host {

	@Test
	public void entriesOpenTheirScreensAndNewVersionDownloads() throws Exception {
		signIn("13900003101", "pw123456");
		BasicData.initBasic(app);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SettingActivity activity = launch(SettingActivity.class);
		assertEquals("当前 1.0", ((TextView) activity.findViewById(R.id.app_version_textview)).getText().toString());
		int[] rows = { R.id.user_icon_layout, R.id.self_test_layout, R.id.my_device_layout, R.id.account_set_layout,
				R.id.msg_set_layout, R.id.suggestion_layout };
		Class<?>[] screens = { EditUserInfoActivity.class, SelfTestActivity.class, DevListActivity.class, AccountSetActivity.class,
				MsgSettingActivity.class, SuggestionActivity.class };
		for (int i = 0; i < rows.length; i++) {
			activity.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}

		AccountSetActivity account = launch(AccountSetActivity.class);
		account.findViewById(R.id.tel_layout).performClick();
		assertEquals(TelSetActivity.class.getName(), nextStarted().getComponent().getClassName());
		TelSetActivity tel = launch(TelSetActivity.class);
		assertEquals("更换手机号", ((TextView) tel.findViewById(R.id.tel_tip_textview)).getText().toString());
		tel.findViewById(R.id.update_pwd_layout).performClick();
		assertEquals(UpdatePwdActivity.class.getName(), nextStarted().getComponent().getClassName());

		activity.findViewById(R.id.app_version_layout).performClick();
		waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("1. 新增训练计划\n2. 优化心率显示\n3. 修复已知问题", ((TextView) dialog.findViewById(R.id.content_textview)).getText().toString());
		dialog.findViewById(R.id.right_textview).performClick();
		waitFor("download", () -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = nextStarted();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("app-1.2.0.apk", apk.getName());
		assertEquals(22, apk.length());
	}

	@Test
	public void deviceInfoShowsTheBandAndUnbindsIt() throws Exception {
		signIn("13900003103", "pw123456");
		String mac = "C0:11:22:33:44:55";
		SmartDevice.update(mac, new String[] { "mac", "name", "sn", "state" }, new Object[] { mac, "HR-Band", "SN0042", 2 });
		SmartDevice.updateBatteryLevel(mac, 77);
		DeviceInfoActivity activity = launch(DeviceInfoActivity.class, new Intent(app, DeviceInfoActivity.class).putExtra("mac", mac));
		assertEquals("SN0042", ((TextView) activity.findViewById(R.id.sn_textview)).getText().toString());
		assertEquals("未知", ((TextView) activity.findViewById(R.id.firwall_version_textview)).getText().toString());
		assertEquals("77%", ((TextView) activity.findViewById(R.id.battery_textview)).getText().toString());
		app.sendBroadcast(new Intent("batteryLevel").putExtra("value", 40));
		idle(100);
		assertEquals("40%", ((TextView) activity.findViewById(R.id.battery_textview)).getText().toString());

		activity.findViewById(R.id.unbind_textview).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.left_textview).performClick();
		assertFalse(SmartDevice.hasBond(mac));
		assertTrue(activity.isFinishing());
	}

	private Notification pushPlan() {
		PushMsgHelper.getInstance().handlePushMsg(app, true, "{\"systype\":\"newPlan\",\"operate_id\":\"1\"}", false);
		List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		return all.get(all.size() - 1);
	}

	@Test
	public void messageSettingsAreStoredAndHonoured() throws Exception {
		signIn("13900003102", "pw123456");
		Notification n = pushPlan();
		assertNotEquals(0, n.defaults & Notification.DEFAULT_SOUND);
		assertEquals(500, n.vibrate[0]);

		MsgSettingActivity activity = launch(MsgSettingActivity.class);
		activity.findViewById(R.id.sound_btn).performClick();
		activity.findViewById(R.id.viberate_btn).performClick();
		assertEquals(0, PrefUtil.instance().getIntPref("sound", 1));
		n = pushPlan();
		assertEquals(0, n.defaults & Notification.DEFAULT_SOUND);
		assertNull(n.vibrate);

		activity = launch(MsgSettingActivity.class);
		ImageView sound = activity.findViewById(R.id.sound_btn);
		assertEquals(R.drawable.switch_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
		sound.performClick();
		assertEquals(1, PrefUtil.instance().getIntPref("sound", 1));
		assertEquals(R.drawable.switch_on, shadowOf(sound.getDrawable()).getCreatedFromResId());
	}
}
