/*
 * Drives the news page through the main screen's menu with Robolectric and the test server,
 * checking its tabs, its list and the banner's dots, paging, the news detail screen with praise,
 * the empty views when the server or the network is gone, and the date headers of the recommend
 * adapter. openNews must run after sign-in and launch, because it waits for the three stored navs
 * before it taps the menu. The tab pages are read back out of the ViewPager by index, so the same
 * helper serves the first tab and any tab opened later.
 */
package com.smart.cosmetologe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.smart.Host;
import com.smart.main.MainActivity;
import com.welreza.lvdong.R;

import java.net.ServerSocket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** News: the tabbed page of the main screen's menu, a tab's list with banner and paging, a news page and praise. */
public class NewsTest extends Host {

	/** The news page, opened from the menu once the navs are stored; the list of its tab page. */
	private ListView openNews(MainActivity main, int page) throws Exception {
		// The menu item only leads to a filled page once the nav tabs are stored, so the wait for
		// the three stored navs comes before the tap.
		waitFor("navs stored", () -> NewsNavDbHelper.getNewsNavs().size() == 3);
		GridView menu = main.findViewById(R.id.main_gridview);
		// Position 2 of the menu grid is the news entry; the child view, position and id passed
		// all point at that same item.
		menu.performItemClick(menu.getChildAt(2), 2, 2);
		idle(100);
		View news = ((ViewFlipper) main.findViewById(R.id.main_viewflipper)).getCurrentView();
		assertTrue(news instanceof CosmetologyView);
		// Each tab is a page of the ViewPager, and page is the child index, so 0 is the first tab
		// and 1 the second once it has been opened.
		return ((ViewGroup) ((ViewPager) news.findViewById(R.id.pager)).getChildAt(page)).findViewById(android.R.id.list);
	}

	private static int praises(WebDetailActivity page) {
		String text = text(page, R.id.praise_textview);
		// Only text of the form "(n)" counts: "(7)" gives 7 once every non-digit is stripped, and
		// anything else, such as text not yet loaded, gives -1, so waits on a count never match
		// too early.
		return text.matches("\\(\\d+\\)") ? Integer.parseInt(text.replaceAll("\\D", "")) : -1;
	}

	@Test
	public void tabsListBannerPagingAndOpeningANews() throws Exception {
		signIn("13900006621", "news123");
		MainActivity main = launch(MainActivity.class);
		ListView all = openNews(main, 0);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
		assertEquals("推荐", ((TextView) tabs.getChildAt(0)).getText());
		assertEquals(4, tabs.getChildCount());
		GridView dots = main.findViewById(R.id.item_dot_gridview);
		// Five news rows plus the three extra rows make 8, so the list counts as loaded only at
		// that exact size.
		waitFor("all news", () -> all.getAdapter().getCount() == 5 + 3); // + pull hint, banner, pull-up footer
		assertEquals(3, dots.getAdapter().getCount());

		// pulling up at the end asks for the next page: nothing more, the banner stays as it was
		all.setSelection(all.getCount() - 2);
		idle(200);
		// A drag by hand on the list's parent: down at y 300, moves to 250 and 100, up at 0, each
		// event 20 ms after the last, which is an upward pull of 300 pixels at x 100.
		int[] ys = { 300, 250, 100, 0 };
		int[] moves = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++)
			((View) all.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, i * 20, moves[i], 100, ys[i], 0));
		idle(1500);
		// The server has no second page, so the count is still 5 + 3 after the pull, and the
		// banner's three dots are untouched.
		assertEquals(5 + 3, all.getAdapter().getCount());
		assertEquals(3, dots.getAdapter().getCount());

		tabs.getChildAt(1).performClick();
		// The second tab's list is only built once its tab was clicked, so it is looked up after
		// the click, as page 1 of the pager.
		ListView running = openNews(main, 1);
		waitFor("the running tab's news", () -> running.getAdapter().getCount() == 2 + 3);

		// Position 2 lands on a news row past the two leading extra rows; its id 5 and its address
		// ending /page/news5 must travel in the intent.
		all.performItemClick(null, 2, 2);
		Intent next = nextStarted();
		assertEquals(WebDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("5", next.getStringExtra("id"));
		assertTrue(next.getStringExtra("url").endsWith("/page/news5"));

		// the fitness page holds the same list
		assertTrue(new FitnessView(main).findViewById(R.id.sticky_list) != null);
	}

	@Test
	public void aBannerOpensItsNewsToPraiseOnce() throws Exception {
		signIn("13900006622", "news123");
		MainActivity main = launch(MainActivity.class);
		ListView all = openNews(main, 0);
		waitFor("banner", () -> all.getAdapter().getCount() == 5 + 3);
		ViewPager banner = main.findViewById(R.id.view_pager);
		// The pager's children are not kept in page order, so the page in view is the child whose
		// left edge lies nearest the pager's scroll position.
		View current = banner.getChildAt(0); // the page in view
		for (int i = 0; i < banner.getChildCount(); i++)
			if (Math.abs(banner.getChildAt(i).getLeft() - banner.getScrollX()) < Math.abs(current.getLeft() - banner.getScrollX()))
				current = banner.getChildAt(i);
		current.performClick();
		Intent shown = nextStarted();
		String id = shown.getStringExtra("id");
		WebDetailActivity page = launch(WebDetailActivity.class, shown);
		// the banner gives only the news id: the page's address comes with the detail
		WebView web = page.findViewById(R.id.webview);
		waitFor("detail", () -> shadowOf(web).getLastLoadedUrl() != null);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/page/news" + id));
		// The count before praising, read once the detail has loaded, so the waits below test a
		// rise of exactly one.
		int before = praises(page);

		page.findViewById(R.id.praise_textview).performClick();
		waitFor("praised", () -> praises(page) == before + 1);
		assertTrue(PraiseDbHelper.hasPraise(id));
		// A second tap on an already praised news must not count again: after 1.5 s the count is
		// still before + 1.
		page.findViewById(R.id.praise_textview).performClick();
		idle(1500);
		assertEquals(before + 1, praises(page));
		// A fresh screen with the id alone proves the count of before + 1 is the server's, not
		// only the one shown on the first screen.
		WebDetailActivity again = launch(WebDetailActivity.class, new Intent(app, WebDetailActivity.class).putExtra("id", id));
		waitFor("server's count", () -> praises(again) == before + 1);
	}

	@Test
	public void netLossShowsTheEmptyViews() throws Exception {
		signIn("13900006623", "news123");
		MainActivity main = launch(MainActivity.class);
		// The navs are fetched before the server address is redirected, so the tabs exist and only
		// the list request fails.
		waitFor("navs stored", () -> NewsNavDbHelper.getNewsNavs().size() == 3);
		// The port is bound and freed again at once, so nothing listens there and every request to
		// it is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("app.server", "http://127.0.0.1:" + closed.getLocalPort());
		}
		ListView all = openNews(main, 0);
		waitFor("net error", () -> "请检查网络是否正常连接".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(all.getEmptyView().isShown());
		assertEquals("没有发现新的内容", text(all.getEmptyView(), R.id.empty_txtview));

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// A null active network stands for no connection, which the detail screen shows as its
		// net-loss view; the saved info is put back before reload.
		shadowOf(cm).setActiveNetworkInfo(null);
		WebDetailActivity page = launch(WebDetailActivity.class, new Intent(app, WebDetailActivity.class).putExtra("id", "1"));
		View netLoss = page.findViewById(R.id.net_loss_emptyview);
		assertTrue(netLoss.isShown());
		shadowOf(cm).setActiveNetworkInfo(network);
		page.findViewById(R.id.reload_textview).performClick();
		assertEquals(View.GONE, netLoss.getVisibility());
	}

	@Test
	public void todaysNewsHaveAHeaderEarlierOnesNone() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		// ctime is in seconds: one news now and one 86400 × 40 = 3,456,000 seconds (40 days)
		// earlier, which must have no header text.
		JSONArray items = new JSONArray().put(new JSONObject().put("ctime", String.valueOf(now)))
				.put(new JSONObject().put("ctime", String.valueOf(now - 86400 * 40)));
		RecommendAdapter adapter = new RecommendAdapter(app, News.parseFromJsonArray(items));
		TextView today = adapter.getHeaderView(0, null, null).findViewById(R.id.textview);
		assertEquals("今天", today.getText().toString());
		assertEquals(View.GONE, adapter.getHeaderView(1, null, null).findViewById(R.id.textview).getVisibility());
	}
}
