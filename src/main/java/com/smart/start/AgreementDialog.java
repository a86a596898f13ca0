/*
 * Full-screen dialog that shows the privacy agreement page in a WebView. onCreate, which runs on
 * the first show, inflates the layout at screen width and finds the WebView and the title.
 * freshView shows the dialog and then loads a fixed page URL, and the title's left button
 * dismisses it.
 */
package com.smart.start;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.smart.base.BaseDialog;
import com.smart.base.CommonTitleView;
import com.welreza.lvdong.R;

/**
 * 通用软件许可及服务协议
 */
@SuppressLint("InflateParams")
public class AgreementDialog extends BaseDialog {

	/**
	 * Kept for inflating the layout and reading the screen size.
	 */
	private Context context  = null;
	private WebView webView  = null;

	public AgreementDialog(Context context) {
		super(context, R.style.photo_dialog);
		this.context = context;
	}

	public AgreementDialog(Context context,int theme) {
		super(context, theme);
		this.context = context;
	}

	@SuppressWarnings("deprecation")
	public AgreementDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		params.width = context.getResources().getDisplayMetrics().widthPixels;
		View view = LayoutInflater.from(context).inflate(R.layout.agreement_dialog_view,null);
		this.setContentView(view, params);
		initViews();
		initTitle();
	}

	private void initViews() {
		webView = (WebView)findViewById(R.id.webview);
	}

	protected void initTitle() {
		CommonTitleView commonTitleView = (CommonTitleView) findViewById(R.id.title_view);
		commonTitleView.setCenterTitleText("隐私协议");
		commonTitleView.setRightBtnVisibility(View.GONE);
		commonTitleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
			@Override
			public void onLeftBtnClick() {
				AgreementDialog.this.dismiss();
			}
		});
	}


	/**
	 * The type argument is not used; every call loads the same page.
	 */
	public void freshView(int type) {
		// Showing first runs onCreate on the first call, which assigns webView before loadUrl uses
		// it.
		this.show();
		String url = "http://cdn.vendor.example/html/license/10001.html";
		webView.loadUrl(url);
	}

	@Override
	public void show() {
		// Gravity and animation are set before super.show so the opening uses them.
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.share_style);
		super.show();
		// The size is applied after super.show, stretching the window to the full screen width and
		// height.
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		layoutParams.width = dm.widthPixels;
		layoutParams.height = dm.heightPixels;
		window.setAttributes(layoutParams);
	}
}
