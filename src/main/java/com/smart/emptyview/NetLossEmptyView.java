/*
 * An empty-state view for a lost network connection. Its layout is inflated into itself through
 * the base class's init step. The caller supplies the click handler for the reload control. The
 * top view gets a no-op click listener so taps on it are consumed.
 */
package com.smart.emptyview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.smart.base.BaseRelativeLayout;
import com.smart.base.CustomFontTextView;
import com.welreza.lvdong.R;

public class NetLossEmptyView extends BaseRelativeLayout {

	private CustomFontTextView reloadTextView = null;
	public NetLossEmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	public NetLossEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public NetLossEmptyView(Context context) {
		super(context);
		init();
	}

	@Override
	protected void init() {
		super.init();
	}
	@Override
	protected void initViews() {
		LayoutInflater.from(context).inflate(R.layout.net_loss_empty_view, this);
		reloadTextView = (CustomFontTextView)findViewById(R.id.reload_textview);
		// swallow clicks so they do not reach views underneath
		findViewById(R.id.top_view).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	/**
	 * reloadTextView is null until initViews has run, so call this only after construction has
	 * finished.
	 */
	public void setReloadClickListener(OnClickListener listener) {
		reloadTextView.setOnClickListener(listener);
	}

}
