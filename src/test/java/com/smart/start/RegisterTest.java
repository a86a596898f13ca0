/*
 * Registers phone accounts through the registration screen with the code the test server records
 * for each phone, checks its refusals, and walks the profile steps that follow. The register
 * helper asks for a code, waits for the sent toast, then reads that code from AppServer before
 * filling the form, so the code must be requested before it is typed. After the profile steps the
 * test fetches the profile back from the server to see what was stored.
 */
package com.smart.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;

import com.smart.Host;
import com.smart.main.MainActivity;
import com.smart.user.UserInfo;
import com.smart.user.UserNetHelper;
import com.smart.util.PrefUtil;
import com.utils.lib.ss.common.DateHepler;
import com.welreza.lvdong.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** Registering with a phone and the server's SMS code, its refusals, and the profile steps that follow up to the main screen. */
public class RegisterTest extends Host {

	/**
	 * Toasts appear after server replies, so this polls the latest toast text instead of asserting
	 * at once.
	 */
	private void toast(String text) throws InterruptedException {
		waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Asks for the code, fills in phone, password and that code (or a wrong one) and taps register. */
	private RegisterActivity register(String phone, boolean rightCode) throws InterruptedException {
		RegisterActivity reg = launch(RegisterActivity.class);
		type(reg, R.id.tel_edittext, phone);
		reg.findViewById(R.id.get_verify_code_textview).performClick();
		toast("验证码已发送到你的手机，请注意查收！");
		type(reg, R.id.pwd_edittext, "secret1");
		String code = AppServer.lastCode(phone);
		// A wrong code is the right one plus one, wrapped at 10000 and padded to four digits, so
		// 0999 becomes 1000.
		type(reg, R.id.vcode_edittext, rightCode ? code : String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
		reg.findViewById(R.id.complete_textview).performClick();
		return reg;
	}

	@Test
	public void registerThenFillTheProfileStepByStep() throws Exception {
		// A login type of 2 is stored first so the check below shows that registering replaces it
		// with 4.
		PrefUtil.instance().setIntPref("loginType", 2); // as an earlier WeChat sign-in left it
		launch(StartAppActivity.class).findViewById(R.id.start_app_layout).performClick();
		started(RegisterActivity.class);
		register("13988007111", true);
		started(EnabledDeviceStep1.class);
		assertEquals("13988007111", UserInfo.getUserInfo().getPhone());
		assertEquals("a phone account", 4, PrefUtil.getLoginType());

		launch(EnabledDeviceStep1.class).findViewById(R.id.user_phone_layout).performClick();
		started(ConfirmInfoActivity.class);
		ConfirmInfoActivity confirm = launch(ConfirmInfoActivity.class);
		type(confirm, R.id.nickname_edittext, "晨跑者");
		confirm.findViewById(R.id.male_textview).performClick();
		confirm.findViewById(R.id.nextstep_textview).performClick();
		started(AgeSelectorActivity.class);
		// Each selector is left at its starting value, which is why the server later holds age 25,
		// height 160 and weight 50.
		launch(AgeSelectorActivity.class).findViewById(R.id.nextstep_textview).performClick();
		started(HeightSelectorActivity.class);
		launch(HeightSelectorActivity.class).findViewById(R.id.nextstep_textview).performClick();
		started(WeightSelectorActivity.class);
		launch(WeightSelectorActivity.class).findViewById(R.id.nextstep_textview).performClick();
		started(MainActivity.class);

		idle(300);
		UserNetHelper.getUserInfo(app);
		// The stored birthday is compared with age2Birthday(25), since the age step is kept as a
		// birthday.
		waitFor("profile from the server", () -> DateHepler.age2Birthday(25).equals(UserInfo.getUserInfo().getBirthday()));
		UserInfo u = UserInfo.getUserInfo();
		assertEquals("晨跑者", u.getNickName());
		assertEquals(1, u.getSex());
		assertEquals(160, u.getHeight());
		assertEquals(50.0, u.getWeight(), 0);
	}

	@Test
	public void refusalsOfThePhoneTheCodeAndTheAgreement() throws Exception {
		signIn("13988007112", "secret1");
		RegisterActivity reg = launch(RegisterActivity.class);
		// Ten digits, one short of the phone numbers used elsewhere, must be refused before any
		// code is sent.
		type(reg, R.id.tel_edittext, "1398800711");
		reg.findViewById(R.id.get_verify_code_textview).performClick();
		toast("请检查手机号格式是否正确");

		type(reg, R.id.tel_edittext, "13988007112");
		reg.findViewById(R.id.get_verify_code_textview).performClick();
		waitFor("registered tip", () -> ShadowDialog.getLatestDialog() instanceof RegisteredTipDialog);
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals("手机号13988007112已经注册，是否立即登录？", text(tip, R.id.content_textview));
		tip.findViewById(R.id.left_textview).performClick();
		assertEquals("13988007112", started(LoginActivity.class).getStringExtra("tel"));

		String uid = PrefUtil.getUid();
		// A refused code must leave the signed-in uid as it was.
		reg = register("13988007113", false);
		toast("验证码不存在");
		assertEquals(uid, PrefUtil.getUid());
		// After gougou_textview is tapped, the same form is refused with the agreement toast
		// instead.
		reg.findViewById(R.id.gougou_textview).performClick();
		reg.findViewById(R.id.complete_textview).performClick();
		toast("请选择同意律动服务条款和隐私政策");
	}

	@Test
	public void avatarFromTheCameraIsCroppedAndUploaded() throws Exception {
		signIn("13988007114", "secret1");
		ConfirmInfoActivity confirm = launch(ConfirmInfoActivity.class);
		type(confirm, R.id.nickname_edittext, "快跑者");
		confirm.findViewById(R.id.user_icon_imageview).performClick();
		Dialog choose = ShadowDialog.getLatestDialog();
		((ListView) choose.findViewById(R.id.item_listview)).performItemClick(null, 0, 0);
		Intent shoot = started(CameraUtilActivity.class);

		// on a phone whose one camera, at index 0, faces the user, a tap before it is open does nothing, and that one is opened
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, front);
		CameraUtilActivity camera = launch(CameraUtilActivity.class, shoot);
		View shutter = camera.findViewById(R.id.photo_take_btn);
		shutter.performClick();
		SurfaceView surface = camera.findViewById(R.id.surfaceview);
		// The fake surface holder never creates a surface itself, so its callbacks are called by
		// hand to let the screen open the camera.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(surface.getHolder());
		ShadowToast.reset();
		// Taps the shutter until any toast appears; toasts are reset first so an earlier one
		// cannot end the wait.
		waitFor("a shot", () -> { shutter.performClick(); return ShadowToast.getTextOfLatestToast() != null; });
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		// Removes the camera added above so it does not carry into other tests.
		ShadowCamera.clearCameraInfo();

		// Returning CameraUtilActivity's own result code makes the profile screen start a crop of
		// the shot saved as temp.jpg.
		shadowOf(confirm).receiveResult(shoot, CameraUtilActivity.RESULT_CODE, null);
		Intent crop = nextStarted();
		assertTrue(crop.getData().getPath().endsWith("/temp.jpg"));
		Bitmap shot = Bitmap.createBitmap(220, 220, Bitmap.Config.ARGB_8888);
		// The crop result carries the cropped image as a Bitmap under "data"; this 220 by 220 one
		// is what the profile then uploads.
		shadowOf(confirm).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", shot));
		confirm.findViewById(R.id.nextstep_textview).performClick();
		started(AgeSelectorActivity.class);

		UserNetHelper.getUserInfo(app);
		// String.valueOf turns a still-missing image into "null", so the wait keeps polling
		// instead of failing.
		waitFor("uploaded avatar", () -> String.valueOf(UserInfo.getUserInfo().getImage()).contains("/upload/"));
		assertEquals("快跑者", UserInfo.getUserInfo().getNickName());
	}
}
