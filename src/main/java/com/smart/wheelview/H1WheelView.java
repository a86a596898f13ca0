package com.smart.wheelview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The horizontal wheel of the run setting screens: its items fade out over a quarter of the width
 * at both ends.
 */
public class H1WheelView extends HorizontalWheelView {

	public H1WheelView(Context context) {
		this(context, null);
	}

	public H1WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalFadingEdgeEnabled(true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setFadingEdgeLength(w / 4);
	}

	@Override
	protected float getLeftFadingEdgeStrength() {
		return 1f;
	}

	@Override
	protected float getRightFadingEdgeStrength() {
		return 1f;
	}
}
