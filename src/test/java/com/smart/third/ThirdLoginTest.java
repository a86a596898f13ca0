/*
 * Signs in from the start page's QQ, WeChat and Weibo icons and follows where each lands. The
 * "third.user" system property picks the profile the sign-in answers with; it is cleared after
 * each test. startedIntent and started wait for the next screen the app opens, and the tests
 * compare its class, the stored uid and the stored third-party ids. A first sign-in goes through
 * InfoTipActivity, and a repeat with the same profile goes straight to MainActivity.
 */
package com.smart.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.widget.EditText;

import com.smart.Host;
import com.smart.main.MainActivity;
import com.smart.start.AgeSelectorActivity;
import com.smart.start.ConfirmInfoActivity;
import com.smart.start.InfoTipActivity;
import com.smart.start.StartAppActivity;
import com.smart.thirdinfo.ThirdInfo;
import com.smart.user.UserInfo;
import com.smart.user.UserNetHelper;
import com.smart.util.PrefUtil;
import com.welreza.lvdong.R;
import com.welreza.lvdong.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Sign-in with QQ, WeChat and Weibo from the start page's icons, through the SDK stand-ins and the server. */
public class ThirdLoginTest extends Host {

	@After
	public void defaultThirdUser() {
		System.clearProperty("third.user");
	}

	/**
	 * The class name of the next started screen, waited for by startedIntent.
	 */
	private String started() throws InterruptedException {
		return startedIntent().getComponent().getClassName();
	}

	private Intent startedIntent() throws InterruptedException {
		Intent[] next = { null };
		// next[0] keeps the first intent found, so further rounds of the condition don't pull
		// another one off the queue.
		waitFor("a new screen", () -> next[0] != null || (next[0] = nextStarted()) != null);
		return next[0];
	}

	@Test
	public void qqNewUserCompletesProfileAndSignsInAgainAsOldUser() throws Exception {
		System.setProperty("third.user", "profqq");
		StartAppActivity start = launch(StartAppActivity.class);
		start.findViewById(R.id.qq_imageview).performClick();
		assertEquals(InfoTipActivity.class.getName(), started());
		waitFor("user stored", () -> UserInfo.getUserInfo().getQqThirdId() != null);
		// Kept so that the second QQ sign-in can be shown to reach the same account.
		String uid = PrefUtil.getUid();

		ConfirmInfoActivity confirm = launch(ConfirmInfoActivity.class);
		EditText nick = confirm.findViewById(R.id.nickname_edittext);
		waitFor("QQ nickname shown", () -> "profqq_qq".equals(nick.getText().toString()));
		// Overwrites the QQ nickname; the assert after updateThirdSdkUserInfo shows the typed name
		// survives that refresh.
		nick.setText("晨跑者");
		confirm.findViewById(R.id.nextstep_textview).performClick();
		assertEquals(AgeSelectorActivity.class.getName(), started());
		assertEquals("晨跑者", UserInfo.getUserInfo().getNickName());
		UserNetHelper.updateThirdSdkUserInfo(); // as MainActivity does when it opens
		idle(500);
		assertEquals("the typed nickname stays on the server", "晨跑者", UserInfo.getUserInfo().getNickName());

		// The same QQ profile again: an existing user goes straight to MainActivity with the uid
		// stored earlier.
		start.findViewById(R.id.qq_imageview).performClick();
		assertEquals(MainActivity.class.getName(), started());
		assertEquals(uid, PrefUtil.getUid());
	}

	@Test
	public void weChatAndWeiboSignInMakeTheirOwnAccounts() throws Exception {
		System.setProperty("third.user", "profwx");
		StartAppActivity start = launch(StartAppActivity.class);
		start.findViewById(R.id.webchat_imageview).performClick();
		Intent wx = startedIntent();
		assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
		launch(WXEntryActivity.class, wx);
		assertEquals(InfoTipActivity.class.getName(), started());
		waitFor("WeChat profile kept", () -> ThirdInfo.getThirdInfo() != null && "profwx_wx".equals(ThirdInfo.getThirdInfo().getNickName()));
		waitFor("user stored", () -> UserInfo.getUserInfo().getWeixinThirdId() != null);
		// The stored WeChat open id is the one the account records as its WeChat third id.
		assertEquals(PrefUtil.instance().getPref("wxOpenId"), UserInfo.getUserInfo().getWeixinThirdId());
		String wxUid = PrefUtil.getUid();

		start.findViewById(R.id.sina_imageview).performClick();
		assertEquals(InfoTipActivity.class.getName(), started());
		waitFor("Weibo user stored", () -> UserInfo.getUserInfo().getWeiboThirdId() != null);
		// Weibo sign-in with the same property makes another account, so the uid changes, and
		// ThirdInfo now holds the Weibo profile.
		assertNotEquals(wxUid, PrefUtil.getUid());
		assertEquals("profwx_weibo", ThirdInfo.getThirdInfo().getNickName());
	}

	@Test
	public void serverOutOfReachIsToldAndNoOneSignsIn() throws Exception {
		// Port 1 on loopback has nothing listening, so the request fails and the network toast
		// follows.
		System.setProperty("app.server", "http://127.0.0.1:1");
		launch(StartAppActivity.class).findViewById(R.id.qq_imageview).performClick();
		waitFor("network toast", () -> "请检查网络是否连接正确".equals(ShadowToast.getTextOfLatestToast()));
		// No screen was started at all.
		assertEquals(null, nextStarted());
	}
}
