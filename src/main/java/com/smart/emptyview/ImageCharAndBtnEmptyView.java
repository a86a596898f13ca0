/*
 * A RelativeLayout for empty states that inflates a layout holding an image, a message, an action
 * button and a separate loading pane into itself. Each constructor stores the context and runs
 * init, which looks up the child views once, so every setter below can be called right after
 * construction. Text, image, button visibility and the button's click listener are forwarded to
 * those children, and the two loading methods swap which pane is visible.
 */
package com.smart.emptyview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.smart.base.CustomFontTextView;
import com.welreza.lvdong.R;

public class ImageCharAndBtnEmptyView extends RelativeLayout {

	protected Context context = null;
	protected ImageView imageView = null;
	protected CustomFontTextView textView = null;
	protected CustomFontTextView btnTextView = null;
	
	protected LinearLayout contentLayout = null;
	protected LinearLayout loadingLayout = null;

	
	public ImageCharAndBtnEmptyView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	public ImageCharAndBtnEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public ImageCharAndBtnEmptyView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/**
	 * Overridable hook; a subclass that overrides it must call super.init(), since initViews is
	 * private and the view fields stay null without it.
	 */
	protected void init(){
		initViews();
	}
	private void initViews(){
		// Inflating with this as root and attaching returns this layout itself, so
		// setClickable(false) applies to the empty view, not to a child.
		LayoutInflater.from(context).inflate(R.layout.image_char_and_btn_empty_view, this).setClickable(false);
		imageView = (ImageView)findViewById(R.id.empty_imageview);
		textView = (CustomFontTextView)findViewById(R.id.empty_txtview);
		btnTextView = (CustomFontTextView)findViewById(R.id.empty_click_textview);
		
		contentLayout = (LinearLayout)findViewById(R.id.content_layout);
		loadingLayout = (LinearLayout)findViewById(R.id.loading_layout);
	}
	
	/**
	 * @param text the text to set
	 */
	public void setText(String text) {
		textView.setText(text);
	}
	
	public void setText(int resid){
		textView.setText(resid);
	}
	public void setBtnText(String text) {
		btnTextView.setText(text);
	}
	public void setBtnText(int resid){
		btnTextView.setText(resid);
	}
	/**
	 * @param visibility the button visibility to set
	 */
	public void setBtnVisible(int visibility) {
		btnTextView.setVisibility(visibility);
	}
	/**
	 * @param resId the image resource to set
	 */
	public void setImage(int resId) {
		imageView.setImageResource(resId);
	}
	
	public void setBtnClickListener(OnClickListener onClickListener) {
		btnTextView.setOnClickListener(onClickListener);
	}
	
	/**
	 * Hides the content pane entirely (GONE) and shows the loading pane; endLoadingView reverses
	 * both, so exactly one pane is visible after either call.
	 */
	public void startLoadingView(){
		contentLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
	}
	
	public void endLoadingView(){
		contentLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
	}
}
