package com.smart.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;

import com.smart.Host;
import com.smart.cosmetologe.WebDetailActivity;
import com.smart.data.SysConfig;
import com.smart.util.NetHelper;
import com.welreza.lvdong.R;
import com.welreza.lvdong.wxapi.WXEntryActivity;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing a news page to WeChat, Weibo and QQ through the share dialog; each share is reported to the server. */
public class ShareTest extends Host {

	/** The news item's share count on the server, read as the news page reads its detail. */
	private static int shares(String id) {
		HashMap<String, String> params = new HashMap<>();
		params.put("nid", id);
		try {
			String detail = NetHelper.getInstance().sendRequest(params, "http://api1.newsapp.example/index.php/news/news/getDetail");
			return new JSONObject(detail).getInt("share_count");
		} catch (Exception e) {
			return -1;
		}
	}

	/** Taps the share target at position in a new share dialog of the page. */
	private static void shareTo(WebDetailActivity page, int position) {
		page.findViewById(R.id.share_textview).performClick();
		ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
		GridView targets = dialog.findViewById(R.id.share_gridview);
		assertEquals(4, targets.getCount());
		targets.performItemClick(targets.getChildAt(position), position, position);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void shareANewsPageToWeChatWeiboAndQq() throws Exception {
		signIn("13900006631", "share123");
		int before = shares("2");
		WebDetailActivity page = launch(WebDetailActivity.class, new Intent(app, WebDetailActivity.class).putExtra("id", "2"));
		WebView web = page.findViewById(R.id.webview);
		waitFor("detail", () -> shadowOf(web).getLastLoadedUrl() != null);

		// before the share texts have arrived the dialog shares nothing and asks to check the content
		page.findViewById(R.id.share_textview).performClick();
		GridView none = ShadowDialog.getLatestDialog().findViewById(R.id.share_gridview);
		none.performItemClick(none.getChildAt(0), 0, 0);
		assertEquals("请检查分享内容", ShadowToast.getTextOfLatestToast());
		SysConfig.init(); // as the app's start does: the share texts among others
		waitFor("share texts", () -> ShareContent.getLstUpdateTime() > 0);

		shareTo(page, 2);
		Intent wechat = nextStarted();
		assertEquals(WXEntryActivity.class.getName(), wechat.getComponent().getClassName());
		launch(WXEntryActivity.class, wechat);
		assertEquals("微信分享成功", ShadowToast.getTextOfLatestToast());
		waitFor("reported", () -> shares("2") == before + 1);

		shareTo(page, 0);
		waitFor("weibo", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		shareTo(page, 1);
		waitFor("all reported", () -> shares("2") == before + 3);

		// the text is the server's template for news, filled with the page's title and address
		ShareContent content = new ShareContent();
		content.initShareContent(new ShareContent.ShareParam().setShareType(1).setShareTitle("T").setShareUrl("http://x.example/n"));
		assertEquals("推荐一篇好文《T》 http://x.example/n", content.getContent());
		assertEquals("http://x.example/n", content.getTargetUrl());
	}
}
