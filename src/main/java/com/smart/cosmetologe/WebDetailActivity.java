/*
 * Shows a news article in a WebView and fetches the article's detail record from the server at the
 * same time. NetHelper replies come back to the main-looper handler as message codes 1 (detail)
 * and 2 (praise). The detail reply sets the praise count, share title and thumbnail, and supplies
 * the page URL when the intent gave none. Each finished page unblocks images and, when its URL
 * carries an id, requests that article's detail. Page scripts call openImage through the
 * "imagelistner" bridge, which posts code 0 to open the image previewer.
 */
package com.smart.cosmetologe;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.smart.base.BaseActivitiy;
import com.smart.emptyview.NetLossEmptyView;
import com.smart.share.ShareContent;
import com.smart.share.ShareHelper;
import com.smart.third.QqShare;
import com.smart.util.BmpUtil;
import com.smart.util.CommonUtil;
import com.smart.util.ILog;
import com.smart.util.JsonTool;
import com.smart.util.NetHelper;
import com.smart.util.PageEnter;
import com.smart.util.PrefUtil;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.CheckHelper;
import com.utils.lib.ss.net.NetStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * WebView activity
 */
@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class WebDetailActivity extends BaseActivitiy {
	/** web cache directory name */
	private static final String APP_CACAHE_DIRNAME = "webcache";;

	/** webview */
	private WebView webView = null;
	/** praise view */
	private TextView praiseTextView = null;

	/** news id */
	private String id = null;
	/** url */
	private String url = null;
	/** image */
	private String thumbImageUrl = null;
	/** whether a url is available */
	private boolean hasUrls = false;
	/** empty view when load fail */
	private NetLossEmptyView netLossEmptyView = null;

	/** handler */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes match those passed to sendRequest. Code 0 carries a bundle with position and
			// imgs from the JavaScript bridge, while codes 1 and 2 carry the raw server reply in
			// obj.
			switch (msg.what) {
			case 0:
				Bundle bundle = msg.getData();
				int position = bundle.getInt("position", 0);
				String[] imgs = bundle.getStringArray("imgs");
				previewImg(position, imgs);
				break;
			case 1:
				// A null obj becomes the text "null", which fails JSON parsing and is swallowed in
				// parseDetail.
				String result = String.valueOf(msg.obj);
				ILog.e(result);
				parseDetail(result);
				break;
			case 2:
				String praiseResult = String.valueOf(msg.obj);
				ILog.e(praiseResult);
				parsePraise(praiseResult);
			default:
				break;
			}
		}
	};

	/** listener */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_textview:
				WebDetailActivity.this.onBackPressed();
				break;
			case R.id.praise_textview:
				praise();
				break;
			case R.id.share_textview:
				// Built from the current id, url and title. thumbImageUrl may already have been
				// replaced by the detail reply's image. One fetched bitmap serves as both
				// shareThumb and serverThumb.
				ShareContent.ShareParam shareParam = new ShareContent.ShareParam();
				shareParam.shareType = 1;
				shareParam.shareId = id;
				shareParam.imageUrl = CommonUtil.comfirmHttpUrl(thumbImageUrl);
				shareParam.shareUrl = url;
				shareParam.shareTitle = shareTitle;
				Bitmap bmp = BmpUtil.getNetBmp(shareParam.imageUrl);
				shareParam.shareThumb = bmp;
				shareParam.serverThumb = bmp;
				ShareHelper.getInstance().share(context, shareParam);
				break;
			default:
				break;
			}
		}
	};

	/** detail data */
	private HashMap<String, String> dataMap = new HashMap<String, String>();

	/** share title */
	private String shareTitle = null;
	/** praise count */
	private int praiseCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the base onCreate so that later findViewById calls in the init
		// overrides find their views.
		setContentView(R.layout.web_detail_activity_view);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initTitle() {

	}

	@Override
	protected void getIntentData() {
		id = getIntent().getStringExtra("id");
		url = getIntent().getStringExtra("url");
		thumbImageUrl = getIntent().getStringExtra("thumbImageUrl");
		// When the intent has no url, hasUrls stays false and freshBottomData later loads the url
		// from the detail reply.
		hasUrls = !CheckHelper.isNullOrEmpty(url);
		if (hasUrls) {
			// For example, url "h/n" becomes "h/n?uid=U&mac=M&version=V" with the stored values
			// filled in.
			url += "?uid=" + PrefUtil.getUid() + "&mac=" + PrefUtil.getMac()
					+ "&version=" + PrefUtil.getVersionName();
		}
		// The reply arrives on the handler as code 1, which routes it to parseDetail.
		getDetail();
	}

	@Override
	protected void initViews() {
		webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// The bridge is added only on API 17 and later, where methods marked
			// @JavascriptInterface are the ones exposed to page scripts.
			webView.addJavascriptInterface(new JavascriptInterface(),
					"imagelistner");
		}
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		// 图片在页面加载完成后再加载
		webView.getSettings().setBlockNetworkImage(true);

		// onPageFinished in webViewClient lifts the image block set above, so page text appears
		// before images download.
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(chromeClient);

		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// 设置是否开启DOM存储 API权限
		settings.setDomStorageEnabled(true);
		// 设置是否开启应用数据库API权限
		settings.setDatabaseEnabled(true);

		// This one directory serves as both the database path and the application cache path.
		String dir = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
		// 设置数据库路径
		settings.setDatabasePath(dir);
		// 设置Application Caches 缓存目录 API
		settings.setAppCachePath(dir);
		// 开启 Application Caches 功能
		settings.setAppCacheEnabled(true);

		// With no intent url nothing loads here; the page waits for the detail reply.
		if (hasUrls) {
			webView.loadUrl(CommonUtil.comfirmHttpUrl(url));
		}

		// view
		praiseTextView = (TextView) findViewById(R.id.praise_textview);

		// The empty view appears only if the device is offline when views are set up.
		showNetLossEmptyView();
	}

	/**
	 * reload url when networks opens!
	 */
	private void loadUrl() {
		// Reloads both the page and the detail data after connectivity returns.
		if (hasUrls) {
			webView.loadUrl(CommonUtil.comfirmHttpUrl(url));
		}
		getDetail();
	}

	/**
	 * show empty view
	 */
	private void showNetLossEmptyView() {
		if (!NetStatus.checkNetWorkStatus(context)) {
			if (netLossEmptyView == null) {
				netLossEmptyView = (NetLossEmptyView) findViewById(R.id.net_loss_emptyview);
				netLossEmptyView
						.setReloadClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The network is re-checked on each tap; while still offline, the
								// view stays visible and nothing is requested.
								if (NetStatus.checkNetWorkStatus(context)) {
									netLossEmptyView.setVisibility(View.GONE);
									loadUrl();
								}
							}
						});
			}
			netLossEmptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initListener() {

		ArrayList<Integer> viewIdList = new ArrayList<Integer>();
		viewIdList.add(R.id.back_textview);
		viewIdList.add(R.id.praise_textview);
		viewIdList.add(R.id.share_textview);

		for (Integer viewId : viewIdList) {
			// All three views share one listener that switches on the view id.
			findViewById(viewId).setOnClickListener(listener);
		}
	}

	/**
	 * 获取数据详情
	 */
	private void getDetail() {
		HashMap<String, String> map = new HashMap<String, String>();
		// id may still be null if the intent had none and no page URL has supplied one yet.
		map.put("nid", id);
		NetHelper.getInstance().sendRequest(context, map, handler, 1,
				new String[] { "http://api1.newsapp.example/index.php/news/news/getDetail" });
	}

	/**
	 * 数据解析
	 */
	private void parseDetail(String json) {
		// Only result 1 replaces dataMap. Other results and malformed JSON leave the previous data
		// and UI untouched.
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (!jsonObject.isNull("result")) {
				int result = jsonObject.getInt("result");
				if (1 == result) {
					HashMap<String, String> map = JsonTool
							.parseJsonObjectOnlyString(jsonObject);
					// Clearing first keeps keys from an earlier article, requested again through
					// jumpUrl, from lingering.
					dataMap.clear();
					dataMap.putAll(map);
					freshBottomData();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新底部数据
	 */
	private void freshBottomData() {
		if (!dataMap.isEmpty()) {

			if (dataMap.containsKey("title")) {
				String title = dataMap.get("title");
				shareTitle = title;
				if (title.length() > 5) {
					String shortTitle = title.substring(0, 5) + "...";
				}
			}

			dataMap.containsKey("browse_count");

			if (dataMap.containsKey("praise_count")) {
				String praiseStr = dataMap.get("praise_count");
				praiseTextView.setText("(" + praiseStr + ")");
				// For example, "12" shows "(12)" and sets praiseCount to 12. A non-digit value is
				// still displayed, but praiseCount keeps its old value.
				if (!TextUtils.isEmpty(praiseStr) && TextUtils.isDigitsOnly(praiseStr)) {
					try {
						praiseCount = Integer.valueOf(praiseStr);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}

			dataMap.containsKey("share_count");

			if (dataMap.containsKey("image")) {
				thumbImageUrl = dataMap.get("image");
			}

			// A detail url is used only when no page has been set yet, so later detail replies
			// triggered by jumpUrl never replace the loaded page.
			if (dataMap.containsKey("url")) {
				String urlTemp = dataMap.get("url");
				if (!hasUrls) {
					url = CommonUtil.comfirmHttpUrl(urlTemp);
					webView.loadUrl(url);
					hasUrls = true;
				}
			}

			// Refreshes the praise icon for the current id after each accepted detail reply.
			chgPraiseStatus(id);

			ILog.e(dataMap.toString());
		}
	}

	/**
	 * 图片预览 img url
	 */
	private void previewImg(int position, String... img) {
		int length = img.length;
		// An empty image list opens nothing.
		if (length != 0) {
			PageEnter.getInstance().toPreImge(context, Arrays.asList(img),
					position, false);
		}
	}

	/** javascript interface for image clicks */
	public class JavascriptInterface {
		/**
		 * 图片预览
		 */
		@android.webkit.JavascriptInterface
		public void openImage(int position, String... img) {
			// Bridge calls run off the main thread, so the preview is handed to the main-looper
			// handler. A position outside img throws before any message is posted.
			String imageUrl = img[position];
			// Images whose URL contains "show=0" are not previewed.
			if (null != imageUrl && !imageUrl.contains("show=0")) {
				Message msg = new Message();
				msg.what = 0;
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				bundle.putStringArray("imgs", img);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}
	}

	/** chrome client */
	WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	};

	/** client */
	WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			webView.getSettings().setBlockNetworkImage(false);
			// Every finished page is checked for an article id.
			jumpUrl(url);
			ILog.e("url:: " + " " + url);
		}
	};

	/**
	 * 跳转到详情页面
	 * 
	 * @param url
	 *            跳转url
	 */
	private void jumpUrl(String url) {
		// Only URLs containing "id=" and no "&" are used. "h/p?id=42" yields id "42", while
		// "h/p?id=42&x=1" is ignored. The intent URL built in getIntentData always contains "&",
		// so it never triggers a request here.
		if (!CheckHelper.isNullOrEmpty(url) && url.contains("id=")
				&& !url.contains("&")) {
			String tempId = url.substring(url.lastIndexOf("id=") + 3);

			if (!CheckHelper.isNullOrEmpty(tempId)) {
				id = tempId;
				ILog.e("id: " + " " + tempId);

				// 获取新的详情
				getDetail();
			}
		}
	}

	/**
	 * 赞请求
	 */
	private void praise() {
		// Sends the current id and user id; the reply returns on the handler as code 2.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("nid", id);// id
		params.put("uid", PrefUtil.getUid());// uid

		// 发送请求
		NetHelper.getInstance().sendRequest(context, params, handler, 2,
				new String[] { "http://api1.newsapp.example/index.php/news/news/praise" });
	}

	/**
	 * 赞请求数据解析
	 */
	private void parsePraise(String praiseResult) {
		try {
			JSONObject jsonObject = new JSONObject(praiseResult);
			if (!jsonObject.isNull("result")) {
				int result = jsonObject.getInt("result");
				// 赞成功
				if (1 == result) {
					// Result 1 records the praise and shows praiseCount + 1 from the last parsed
					// count, so 12 displays "(13)". Result -30 only records it.
					PraiseDbHelper.add(id);
					praiseTextView.setText("(" + (praiseCount + 1) + ")");
				} else if (-30 == result) {
					// 已经赞过了
					PraiseDbHelper.add(id);
				}
				// Runs for every parsed result, so the icon follows PraiseDbHelper after any
				// reply.
				chgPraiseStatus(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 改变赞按钮的状态
	 */
	private void chgPraiseStatus(String nid) {
		boolean success = PraiseDbHelper.hasPraise(nid);

		// like_a_selector is used when PraiseDbHelper reports the id as praised, and like_a_p
		// otherwise.
		int imageId = success ? R.drawable.like_a_selector : R.drawable.like_a_p;

		Drawable drawable = getResources().getDrawable(imageId);
		/// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		// setCompoundDrawables draws using the drawable's own bounds, unlike the
		// WithIntrinsicBounds variant, which is why the bounds are set above.
		praiseTextView.setCompoundDrawables(drawable, null, null, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result goes to QqShare first so a QQ share started from this screen can finish.
		QqShare.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back steps through the WebView's page history before leaving the activity.
		if ((null != webView) && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
