package com.smart.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

/**
 * Shows one page of a ViewFlipper, adding it as a full-size child the first time.
 */
public class ViewFlipperHelper {

	private static ViewFlipperHelper viewFlipperHelper = null;

	public static ViewFlipperHelper getInstance() {
		if (viewFlipperHelper == null) {
			viewFlipperHelper = new ViewFlipperHelper();
		}
		return viewFlipperHelper;
	}

	/** Already added pages are reused, so they keep their state. */
	public void setDisplayView(ViewFlipper viewFlipper, View view) {
		int index = viewFlipper.indexOfChild(view);
		if (index < 0) {
			viewFlipper.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			index = viewFlipper.getChildCount() - 1;
		}
		viewFlipper.setDisplayedChild(index);
	}
}
