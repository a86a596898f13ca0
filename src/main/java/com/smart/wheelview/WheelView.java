package com.smart.wheelview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The upright wheel: items run from top to bottom, each 1/visibleItems of the height, and the item
 * at the vertical centre is the current one.
 */
public class WheelView extends HorizontalWheelView {

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean isVertical() {
		return true;
	}
}
