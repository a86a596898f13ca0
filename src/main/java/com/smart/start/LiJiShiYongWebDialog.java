/*
 * Full-screen dialog that shows a purchase web page. Its content is inflated in onCreate, which
 * Dialog.show runs on the first show, so freshView calls show before loading the URL into the
 * WebView found there. The URL comes from the "buyUrl" preference with a built-in fallback. The
 * overridden show sets position and animation before display and stretches the window to the full
 * screen size afterwards.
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
import com.smart.util.PrefUtil;
import com.welreza.lvdong.R;

/**
 * 立即使用网页
 */
@SuppressLint("InflateParams")
public class LiJiShiYongWebDialog extends BaseDialog{

	/**
	 * Kept for inflating the layout and reading resources and display metrics.
	 */
	private Context context = null;
	private WebView webView= null;

	public LiJiShiYongWebDialog(Context context) {
		super(context, R.style.photo_dialog);
		this.context = context;

	}

	public LiJiShiYongWebDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}



	public LiJiShiYongWebDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT);
		// Width is set to the screen's pixel width instead of MATCH_PARENT.
		lp.width = context.getResources().getDisplayMetrics().widthPixels;

		View view = LayoutInflater.from(context).inflate(R.layout.liji_shiyong_web_dialog_view, null);
		setContentView(view,lp);

		initTitle();
        initViews();

	}



    private void initTitle() {

        CommonTitleView commonTitleView = (CommonTitleView) findViewById(R.id.title_view);
		commonTitleView.setRightBtnVisibility(View.GONE);
		// Title reads "buy now"; the left button dismisses the dialog.
		commonTitleView.setCenterTitleText("立即购买");
        commonTitleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {

            @Override
            public void onLeftBtnClick() {
                dismiss();
            }
        });

    }


   private void initViews() {
	   // Assigned only when onCreate runs, so webView stays null until the dialog has been shown
	   // once.
	   webView= (WebView) findViewById(R.id.webview);
   }


	public void freshView() {

		// Showing first ensures onCreate has run and webView is set before loadUrl.
		show();

		// 初始化购买链接
		String url = PrefUtil.instance().getPref("buyUrl",
				"http://www.shop.example/product.html");
		// Loads the stored purchase link, or the fallback when none is saved.
		webView.loadUrl(url);
	}


	@Override
	public void show() {

		Window window = getWindow();
		// Gravity and animation are applied before super.show so they take effect for the opening.
		window.setGravity(Gravity.CENTER);//此处可以设置dialog显示的位置

		window.setWindowAnimations(R.style.share_style); //添加动画

		super.show();

		// Once the window is shown, its attributes are set to the display's full pixel width and
		// height, so the dialog covers the screen.
		WindowManager.LayoutParams lp = window.getAttributes();

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		lp.width = dm.widthPixels;
		lp.height = dm.heightPixels;
		window.setAttributes(lp);

	}






}
