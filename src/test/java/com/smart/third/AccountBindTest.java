/*
 * Binds third-party accounts and a phone number to a signed-in account through the account
 * settings screen. The "third.user" system property names the third-party profile the sign-in
 * answers with, and bound names appear as that name plus "_wx" or "_weibo". The property is
 * cleared after each test so that later tests get the default. Results arrive as toasts and text
 * changes, so each step waits on them through the toast helper or waitFor.
 */
package com.smart.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.smart.Host;
import com.smart.system.AccountSetActivity;
import com.smart.system.TelSetActivity;
import com.smart.user.UserInfo;
import com.welreza.lvdong.R;
import com.welreza.lvdong.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** Account settings: binding QQ, WeChat and Weibo to the signed-in account, and a phone through the verify code dialog. */
public class AccountBindTest extends Host {

	@After
	public void defaultThirdUser() {
		System.clearProperty("third.user");
	}

	/**
	 * Waits until the latest toast is exactly this text.
	 */
	private void toast(String text) throws InterruptedException {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void bindsQqWeChatAndWeiboAndShowsThem() throws Exception {
		System.setProperty("third.user", "profbind");
		signIn("13900008101", "pw123456");
		AccountSetActivity set = launch(AccountSetActivity.class);
		TextView qq = set.findViewById(R.id.qq_textview), wx = set.findViewById(R.id.webchat_textview),
				weibo = set.findViewById(R.id.sina_textview);

		qq.performClick();
		toast("绑定成功");
		// A bound QQ row is disabled and shows "已绑定".
		waitFor("QQ shown bound", () -> !qq.isEnabled());
		assertEquals("已绑定", qq.getText().toString());

		wx.performClick();
		Intent[] entry = { null };
		// Keeps the first non-null intent in entry[0], so later rounds of the condition don't pull
		// another intent off the queue.
		waitFor("WeChat answers", () -> (entry[0] = entry[0] != null ? entry[0] : nextStarted()) != null);
		// Launching WXEntryActivity with that intent delivers the WeChat answer that completes the
		// binding.
		launch(WXEntryActivity.class, entry[0]);
		waitFor("WeChat shown bound", () -> "profbind_wx".equals(wx.getText().toString()));

		weibo.performClick();
		waitFor("Weibo shown bound", () -> "profbind_weibo".equals(weibo.getText().toString()));
		assertFalse(weibo.isEnabled());
		assertEquals("profbind_weibo", UserInfo.getUserInfo().getWeibo());
	}

	@Test
	public void aQqAccountBoundElsewhereIsRefused() throws Exception {
		System.setProperty("third.user", "profbind2");
		// Both accounts use the same "profbind2" profile: the first binds it, the second is
		// refused and keeps a null QQ id.
		signIn("13900008102", "pw123456");
		launch(AccountSetActivity.class).findViewById(R.id.qq_textview).performClick();
		toast("绑定成功");
		signIn("13900008103", "pw123456");
		TextView qq = launch(AccountSetActivity.class).findViewById(R.id.qq_textview);
		qq.performClick();
		toast("账号已被绑定");
		assertEquals(null, UserInfo.getUserInfo().getQqThirdId());
	}

	@Test
	public void bindsAPhoneWithTheVerifyCodeAndRefusesATakenOne() throws Exception {
		signIn("13900008105", "pw123456");
		// 13900008105 signs in first so that it exists as a registered account, and 13900008104 is
		// the account that then tries to take it.
		signIn("13900008104", "pw123456");
		AccountSetActivity set = launch(AccountSetActivity.class);
		set.findViewById(R.id.tel_layout).performClick();
		TelSetActivity tel = launch(TelSetActivity.class, nextStarted());
		assertEquals("更换手机号", text(tel, R.id.tel_tip_textview));
		tel.findViewById(R.id.tel_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView phone = dialog.findViewById(R.id.tel_edittext), code = dialog.findViewById(R.id.vcode_edittext);

		phone.setText("13900008105");
		dialog.findViewById(R.id.get_verify_code_textview).performClick();
		// The registered number gets a refusal toast at the code request, and completing with any
		// code then fails.
		toast("该手机号未注册");
		code.setText("1234");
		dialog.findViewById(R.id.complete_textview).performClick();
		toast("操作失败");

		phone.setText("13900008106");
		dialog.findViewById(R.id.get_verify_code_textview).performClick();
		toast("验证码已发送到你的手机，请注意查收！");
		String sent = AppServer.lastCode("13900008106");
		// A wrong code that is always four digits and never equal to the sent one: sent + 1 modulo
		// 10000, zero-padded; "0123" gives "0124", "9999" gives "0000".
		code.setText(String.format("%04d", (Integer.parseInt(sent) + 1) % 10000));
		dialog.findViewById(R.id.complete_textview).performClick();
		toast("操作失败");
		code.setText(sent);
		dialog.findViewById(R.id.complete_textview).performClick();
		toast("操作成功");
		// The account screen shows the new number masked: first three digits, four stars, a space
		// and the last four.
		waitFor("new phone shown", () -> "139**** 8106".equals(text(set, R.id.tel_textview)));
	}
}
