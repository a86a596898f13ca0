/*
 * Drives the settings screen and the screens it opens, with a signed-in account in Robolectric,
 * and checks what each shows, stores or starts. The entry test clicks each row and compares the
 * next started intent, then follows the update dialog to the install intent. The device and
 * message tests seed stored state first (a bonded band, a push message) and then read it back
 * through the screens. The feedback test fills the static Pictures.paths before registering the
 * provider, because each query reads that field. The find and tap helpers reach views inside the
 * picker and preview dialogs, which have no ids to look up.
 */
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
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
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
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen and what it leads to: its entries, the version check with its download, the device screen, the
 * message settings, and feedback with photos picked from the device's pictures.
 */
public class SettingScreensTest extends Host {

	@Test
	public void entriesOpenTheirScreensAndNewVersionDownloads() throws Exception {
		signIn("13900003101", "pw123456");
		// Basic data and a mounted storage state are set before the activity launches, so the
		// screen and the later download see them from the start.
		BasicData.initBasic(app);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SettingActivity activity = launch(SettingActivity.class);
		assertEquals("当前 1.0", text(activity, R.id.app_version_textview));
		// rows and screens are parallel arrays: the i-th row must open the i-th activity, so both
		// need the same order and length, and the loop runs over rows.length.
		int[] rows = { R.id.user_icon_layout, R.id.self_test_layout, R.id.my_device_layout, R.id.account_set_layout,
				R.id.msg_set_layout, R.id.suggestion_layout };
		Class<?>[] screens = { EditUserInfoActivity.class, SelfTestActivity.class, DevListActivity.class, AccountSetActivity.class,
				MsgSettingActivity.class, SuggestionActivity.class };
		for (int i = 0; i < rows.length; i++) {
			activity.findViewById(rows[i]).performClick();
			// Each row is checked right after its own click, so the screen it started is compared
			// with the screen listed at the same index.
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}

		// The phone row sits on the account screen, so a separate AccountSetActivity is launched
		// to click it, and TelSetActivity is then launched by itself to read its tip.
		launch(AccountSetActivity.class).findViewById(R.id.tel_layout).performClick();
		assertEquals(TelSetActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("更换手机号", text(launch(TelSetActivity.class), R.id.tel_tip_textview));

		activity.findViewById(R.id.app_version_layout).performClick();
		// The dialog appears only once the version check answers, so the test waits for a latest
		// dialog instead of asserting at once.
		waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("1. 新增训练计划\n2. 优化心率显示\n3. 修复已知问题", text(dialog, R.id.content_textview));
		// The right button accepts the update; the install intent that follows carries the APK
		// MIME type and the path of the downloaded file.
		dialog.findViewById(R.id.right_textview).performClick();
		waitFor("download", () -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = nextStarted();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(22, new File(install.getData().getPath()).length()); // the server's app-1.2.0.apk
	}

	@Test
	public void deviceInfoShowsTheBandAndUnbindsIt() throws Exception {
		signIn("13900003103", "pw123456");
		String mac = "C0:11:22:33:44:55";
		// Seeds the device record under this mac with serial, name and state 2, then a battery
		// level of 77, before the screen opens, so it reads "SN0042" and "77%" from storage.
		SmartDevice.update(mac, new String[] { "mac", "name", "sn", "state" }, new Object[] { mac, "HR-Band", "SN0042", 2 });
		SmartDevice.updateBatteryLevel(mac, 77);
		// The "mac" extra chooses which stored device the screen shows.
		DeviceInfoActivity activity = launch(DeviceInfoActivity.class, new Intent(app, DeviceInfoActivity.class).putExtra("mac", mac));
		assertEquals("SN0042", text(activity, R.id.sn_textview));
		assertEquals("77%", text(activity, R.id.battery_textview));

		activity.findViewById(R.id.unbind_textview).performClick();
		// The left button of the confirm dialog performs the unbind; afterwards the bond is gone
		// and the screen finishes.
		ShadowDialog.getLatestDialog().findViewById(R.id.left_textview).performClick();
		assertFalse(SmartDevice.hasBond(mac));
		assertTrue(activity.isFinishing());
	}

	/**
	 * Pushes a newPlan message and returns the notification posted last, the final entry of the
	 * shadow manager's list; if none was posted, get(-1) throws IndexOutOfBoundsException.
	 */
	private Notification pushPlan() {
		PushMsgHelper.getInstance().handlePushMsg(app, true, "{'systype':'newPlan','operate_id':'1','content':'新计划'}", false);
		List<Notification> all = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
		return all.get(all.size() - 1);
	}

	@Test
	public void messageSettingsAreStoredAndHonoured() throws Exception {
		signIn("13900003102", "pw123456");
		Notification n = pushPlan();
		// With default settings the notification has the sound flag in its defaults and a
		// vibration pattern that starts at 500.
		assertNotEquals(0, n.defaults & Notification.DEFAULT_SOUND);
		assertEquals(500, n.vibrate[0]);

		MsgSettingActivity activity = launch(MsgSettingActivity.class);
		// One click on each switch turns it off; the stored "sound" value becomes 0, against a
		// lookup default of 1.
		activity.findViewById(R.id.sound_btn).performClick();
		activity.findViewById(R.id.viberate_btn).performClick();
		assertEquals(0, PrefUtil.instance().getIntPref("sound", 1));
		// The second push follows the stored settings: no sound flag and no vibration pattern at
		// all.
		n = pushPlan();
		assertEquals(0, n.defaults & Notification.DEFAULT_SOUND);
		assertNull(n.vibrate);

		// A fresh screen reads the stored setting back, so the sound switch is drawn with
		// switch_off.
		ImageView sound = launch(MsgSettingActivity.class).findViewById(R.id.sound_btn);
		assertEquals(R.drawable.switch_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
	}

	/** The device's pictures as MediaStore lists them: three in the folder "Camera". */
	public static class Pictures extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance itself; it must be filled
		 * before the first query, or the loop hits null.
		 */
		static String[] paths;

		@Override
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// Ignores the uri, selection and order. Every row is a path plus the folder "Camera",
			// so the caller must ask for exactly two columns in that order, or addRow throws
			// IllegalArgumentException.
			MatrixCursor c = new MatrixCursor(columns);
			for (String p : paths) c.addRow(new Object[] { p, "Camera" });
			return c;
		}

		/**
		 * Only query is needed; the other operations answer null or 0 and change nothing.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String where, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	/**
	 * Depth-first, parent before children: returns the first view of the class whose text starts
	 * with the prefix, or any such view when text is null. A non-null text casts to TextView, so
	 * it must only be used with TextView classes.
	 */
	private static <T extends View> T find(View v, Class<T> cls, String text) {
		if (cls.isInstance(v) && (text == null || ((TextView) v).getText().toString().startsWith(text))) return cls.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), cls, text);
			if (t != null) return t;
		}
		return null;
	}

	private static void tap(AdapterView<?> view, int position) {
		// The position doubles as the id, and getChildAt counts laid-out children, which matches
		// the adapter position only while the list starts at its first item.
		view.performItemClick(view.getChildAt(position), position, position);
	}

	@Test
	public void photosAreUploadedAsFeedback() throws Exception {
		signIn("13900003201", "pw123456");
		Pictures.paths = new String[3];
		for (int i = 0; i < 3; i++) {
			// Three small files, each with different bytes {1, 2, i}, so each is a distinct
			// picture.
			Pictures.paths[i] = Files.write(new File(app.getCacheDir(), "p" + i + ".png").toPath(), new byte[] { 1, 2, (byte) i }).toString();
		}
		// Registers Pictures under the "media" authority, the one MediaStore queries go to, so the
		// picker lists the three paths.
		Robolectric.setupContentProvider(Pictures.class, "media");
		SuggestionActivity activity = launch(SuggestionActivity.class);
		// Submitting with no text and no photo only shows the prompt toast and sends nothing.
		activity.findViewById(R.id.base_title_right_btn).performClick();
		assertEquals("请输入反馈的内容或是上传相应的图片", ShadowToast.getTextOfLatestToast());

		GridView grid = activity.findViewById(R.id.gridview);
		tap(grid, 0);
		View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// Picks the second entry of the picker's list, then the first and third photos of its
		// grid; the done label then reads 2 of a limit of 8.
		tap(find(picker, ListView.class, null), 1);
		GridView photos = find(picker, GridView.class, null);
		tap(photos, 0);
		tap(photos, 2);
		find(picker, TextView.class, "完成(2/8)").performClick();
		idle(100);
		// Three cells: the two chosen photos plus one further cell.
		assertEquals(3, grid.getAdapter().getCount());

		tap(grid, 1);
		Dialog preview = ShadowDialog.getLatestDialog();
		// The preview of the second cell reads "2/2", the second of two photos; deleting it leaves
		// one photo and the further cell, 2 in all.
		assertEquals("2/2", find(preview.getWindow().getDecorView(), TextView.class, "2/").getText().toString());
		find(preview.getWindow().getDecorView(), TextView.class, "删除").performClick();
		idle(100);
		assertEquals(2, grid.getAdapter().getCount());

		// a photo alone is feedback enough; the server takes it only when the picture arrived
		activity.findViewById(R.id.base_title_right_btn).performClick();
		waitFor("reply", () -> activity.isFinishing());
		assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
	}
}
