/*
 * Draws a battery gauge as one filled rectangle inside a small margin, with its width set by the
 * charge level. Each render re-reads the measured size before drawing. setBatteryLevel and
 * setBatteryDisabled only change the level or the shared paint colour and then request a redraw.
 */
package com.smart.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.pull.sdk.util.R;
import com.smart.sportdata.GraBaseView;
import com.utils.lib.ss.common.MathUtil;
import com.utils.lib.ss.info.DeviceInfo;

public class BatteryCharView extends GraBaseView {
	private int width = 0;
	private int height = 0;
	private int left_right_margin = 0;
	double x_space = 0;
	int batteryLevel = 100;
	Paint paint = new Paint();
	public BatteryCharView(Context context) {
		super(context);
		initPaint();
	}
	public BatteryCharView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}
	public BatteryCharView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	@Override
	public void render(Canvas canvas) {
		init();
		drawBgColor(canvas);
	}

	private void init() {
		left_right_margin =  DeviceInfo.dip2px(context, 2);
		width = getMeasuredWidth();
		height = getMeasuredHeight();
		// Pixels per percent: the width minus both 2 dp margins, split into 100 steps. For
		// example, a 204 px view where dip2px gives 4 yields (204 - 4) / 100 = 2.
		x_space = MathUtil.divide(width - DeviceInfo.dip2px(context, 4), 100);
	}

	private void initPaint(){
		paint.setColor(context.getResources().getColor(R.color.c9));
		paint.setStyle(Paint.Style.FILL);
	}

	private void drawBgColor(Canvas canvas) {
		// The bar starts (100 - level) steps past the left margin and ends at the right margin, so
		// it covers the right-hand level percent; level 30 gives left 70 * 2 + 2 = 142 and right
		// 202.
		float left = (float) MathUtil.add(MathUtil.multiply(getBatteryLevel(), x_space) , left_right_margin);
		float right = width - left_right_margin;
		float top = left_right_margin;
		float bottom = height - left_right_margin;
		canvas.drawRect(left, top, right, bottom, paint);
	}
	/**
	 * 设置电池电量
	 * @param batteryLevel
	 */
	public void setBatteryLevel(int batteryLevel) {
		// Clamping to 0..100 keeps the bar's left edge between the two margins.
		if(batteryLevel > 100) {
			batteryLevel = 100;
		}
		if(batteryLevel < 0) {
			batteryLevel = 0;
		}
		this.batteryLevel = batteryLevel;
		paint.setColor(context.getResources().getColor(R.color.white));
		invalidate();
	}

	public void setBatteryDisabled() {
		paint.setColor(context.getResources().getColor(R.color.c9));
		invalidate();
	}

	private int getBatteryLevel() {
		return 100 - batteryLevel;
	}
}
