package com.smart.sportdata;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the chart views: each draws itself in render. It draws on its own software layer, so
 * what a chart erases (e.g. CircleView's hole) shows what lies beneath the view.
 */
public abstract class GraBaseView extends View {

	protected Context context = null;

	public GraBaseView(Context context) {
		this(context, null);
	}

	public GraBaseView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GraBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public abstract void render(Canvas canvas);

	@Override
	protected void onDraw(Canvas canvas) {
		render(canvas);
	}
}
