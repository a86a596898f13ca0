/*
 * Drives the shop page's pay links by calling its WebViewClient directly with links taken from the
 * page's HTML, which is fetched with HttpHelper. The Alipay and WeChat paid flags decide the
 * answer and are reset after each test. Unpaid answers give toasts and leave the home page loaded.
 * A "paySuccess" broadcast alone opens a result page that still shows the order unpaid, and only a
 * paid WeChat answer leads to a success page.
 */
package com.smart.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gameruinon.alipay.AliPayEntrance;
import com.smart.Host;
import com.smart.shop.ShoppingActivity;
import com.smart.util.BroadcastUtil;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.utils.lib.ss.net.HttpHelper;
import com.welreza.lvdong.R;
import com.welreza.lvdong.wxapi.WXPayEntryActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The shop page's pay links through the Alipay and WeChat stand-ins: unpaid is told to the user, paid shows the result page. */
public class ShopTest extends Host {

	@After
	public void unpaid() {
		// Resets both paid flags so that the next test starts unpaid.
		AliPayEntrance.setPaidForTest(false);
		WXAPIFactory.setPaidForTest(false);
	}

	private static String link(String page, String kind) {
		// Finds the first href whose path ends in pay/<kind> followed by a data query; kind goes
		// into the pattern as is, so it must hold no regex characters.
		Matcher m = Pattern.compile("href=\"([^\"]*pay/" + kind + "\\?data=[^\"]*)\"").matcher(page);
		assertTrue(kind + " link on the page", m.find());
		return m.group(1);
	}

	@Test
	public void unpaidIsToldAndOnlyAPaidAnswerShowsTheResult() throws Exception {
		signIn("13900008501", "pw123456");
		WebView web = launch(ShoppingActivity.class).findViewById(R.id.webview);
		String home = shadowOf(web).getLastLoadedUrl();
		// The page is fetched over HTTP, because the shadow WebView renders nothing the test could
		// read links from.
		String page = HttpHelper.sendRequest(new String[] { home }, null);
		WebViewClient client = shadowOf(web).getWebViewClient();

		// Calls the client as a tap on the link would, without loading anything into the WebView.
		client.shouldOverrideUrlLoading(web, link(page, "alipay"));
		waitFor("Alipay unpaid told", () -> "支付宝支付失败".equals(ShadowToast.getTextOfLatestToast()));
		client.shouldOverrideUrlLoading(web, link(page, "weixinPay"));
		Intent pay = nextStarted();
		assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
		launch(WXPayEntryActivity.class, pay);
		assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
		idle(200);
		// A cancelled WeChat payment leaves the home page loaded.
		assertEquals(home, shadowOf(web).getLastLoadedUrl());
		// a success told by no payment service: the result page shows the order unpaid
		BroadcastUtil.sendBroadcast("paySuccess");
		waitFor("result page", () -> shadowOf(web).getLastLoadedUrl().contains("pay/payResult"));
		String forged = shadowOf(web).getLastLoadedUrl();
		// The result page the broadcast opened reports the item "运动腰包" as not yet paid.
		assertTrue(HttpHelper.sendRequest(new String[] { forged }, null).contains("运动腰包 尚未支付"));

		WXAPIFactory.setPaidForTest(true);
		client.shouldOverrideUrlLoading(web, link(page, "weixinPay"));
		launch(WXPayEntryActivity.class, nextStarted());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		idle(200);
		String result = shadowOf(web).getLastLoadedUrl();
		// The paid result page's URL carries result=1 and ends with pay_type=2, the type this
		// WeChat path puts there.
		assertTrue(result, result.contains("result=1") && result.endsWith("pay_type=2"));
		assertTrue(HttpHelper.sendRequest(new String[] { result }, null).contains("运动腰包 支付成功"));
	}
}
