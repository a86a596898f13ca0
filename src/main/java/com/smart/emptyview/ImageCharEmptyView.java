package com.smart.emptyview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Empty-state view with only an image and a text: ImageCharAndBtnEmptyView with its button
 * hidden.
 */
public class ImageCharEmptyView extends ImageCharAndBtnEmptyView {

	public ImageCharEmptyView(Context context) {
		super(context);
	}

	public ImageCharEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageCharEmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void init() {
		super.init();
		setBtnVisible(View.GONE);
		endLoadingView();
	}
}
