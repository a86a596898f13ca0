/*
 * Drives the login screen through its phone and password fields against the test server: a wrong
 * password, a correct one, an unknown phone handed on to registration, an unreachable server, and
 * a password reset by SMS code. A uid of "0" means no signed-in user here, so the tests that need
 * an account create it with signIn and then clear the uid before using the screen. Results between
 * activities are passed by hand with receiveResult.
 */
package com.smart.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.smart.Host;
import com.smart.main.MainActivity;
import com.smart.util.PrefUtil;
import com.welreza.lvdong.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** Signing in with phone and password, its refusals, the offer to register an unknown phone, and finding a lost password. */
public class LoginTest extends Host {

	/**
	 * Each call launches a fresh login screen, so earlier typing does not carry over.
	 */
	private LoginActivity login(String phone, String pwd) {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.tel_edittext, phone);
		type(login, R.id.pwd_edittext, pwd);
		login.findViewById(R.id.login_tv).performClick();
		return login;
	}

	/**
	 * Polls instead of asserting at once, since the error text can appear after the tap returns.
	 */
	private void error(Activity a, String text) throws InterruptedException {
		waitFor(text, () -> text.equals(text(a, R.id.error_textview)));
	}

	@Test
	public void signInStoresTheUserAndWrongPasswordIsTold() throws Exception {
		signIn("13988007121", "secret1");
		String uid = PrefUtil.getUid();
		PrefUtil.instance().setPref("uid", "0");
		error(login("13988007121", "secret9"), "手机号或密码错误");
		// A refused sign-in starts no activity and leaves the cleared uid at "0".
		assertEquals(null, nextStarted());
		assertEquals("0", PrefUtil.getUid());

		login("13988007121", "secret1");
		started(MainActivity.class);
		// the account is stored just after the user, on the request's thread
		waitFor("account stored", () -> "13988007121".equals(PrefUtil.instance().getPref("normalLoginAccount")));
		assertEquals(uid, PrefUtil.getUid());
	}

	@Test
	public void unknownPhoneIsOfferedRegistrationWithThatPhone() throws Exception {
		login("13988007122", "secret1");
		Intent offer = started(UnRegisteredActivity.class);
		UnRegisteredActivity un = launch(UnRegisteredActivity.class, offer);
		assertEquals("手机号13988007122还没有注册，是否立即注册？", text(un, R.id.tel_textview));
		un.findViewById(R.id.register_tv).performClick();
		RegisterActivity reg = launch(RegisterActivity.class, started(RegisterActivity.class));
		assertEquals("13988007122", ((EditText) reg.findViewById(R.id.tel_edittext)).getText().toString());
	}

	@Test
	public void serverOutOfReachIsTold() throws Exception {
		// Port 1 on the loopback address has nothing listening, so the request fails to connect.
		System.setProperty("app.server", "http://127.0.0.1:1");
		error(login("13988007123", "secret1"), "网络异常，请检查网络后重试");
	}

	@Test
	public void findPasswordWithTheSmsCodeThenSignInWithTheNewOne() throws Exception {
		signIn("13988007124", "secret1");
		PrefUtil.instance().setPref("uid", "0");
		LoginActivity login = launch(LoginActivity.class);
		login.findViewById(R.id.froget_pwd_tv).performClick();
		Intent request = started(FindPwdActivity.class);
		FindPwdActivity find = launch(FindPwdActivity.class, request);
		type(find, R.id.tel_edittext, "13988007125");
		find.findViewById(R.id.get_verify_code_textview).performClick();
		waitFor("unknown phone", () -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));

		type(find, R.id.tel_edittext, "13988007124");
		find.findViewById(R.id.get_verify_code_textview).performClick();
		waitFor("code sent", () -> "验证码已发送到你的手机，请注意查收！".equals(ShadowToast.getTextOfLatestToast()));
		String code = AppServer.lastCode("13988007124");
		type(find, R.id.pwd_edittext, "newpass1");
		// A code that is surely wrong but still four digits: one more than the real code, wrapped
		// at 10000, so 9999 becomes 0000 and 0420 becomes 0421.
		type(find, R.id.vcode_edittext, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
		find.findViewById(R.id.complete_textview).performClick();
		waitFor("wrong code", () -> "验证码不对".equals(ShadowToast.getTextOfLatestToast()));

		type(find, R.id.vcode_edittext, code);
		find.findViewById(R.id.complete_textview).performClick();
		waitFor("password reset", () -> find.isFinishing());
		// Robolectric does not deliver activity results by itself, so the finished reset screen's
		// result is handed to the login screen, which fills its phone field from it.
		shadowOf(login).receiveResult(request, shadowOf(find).getResultCode(), shadowOf(find).getResultIntent());
		assertEquals("13988007124", ((EditText) login.findViewById(R.id.tel_edittext)).getText().toString());

		type(login, R.id.pwd_edittext, "newpass1");
		login.findViewById(R.id.login_tv).performClick();
		started(MainActivity.class);
	}
}
