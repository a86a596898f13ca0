/*
 * Paints a heart-rate zone background as three full-width bands stacked from the bottom: up to the
 * goal minimum, from the minimum to the maximum, and above the maximum. The goal pair comes from
 * HeartRate.getGoalHr for the current mode and is rescaled to pixels on every render. setHrMode
 * switches the mode and requests a redraw.
 */
package com.smart.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.smart.sportdata.GraBaseView;
import com.smart.sportdata.HeartRate;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.MathUtil;

public class HrBgColorCharView extends GraBaseView {
	private int width = 0;
	private int height = 0;
	private int hrMode = 10;
	double y_space = 0;

	public HrBgColorCharView(Context context) {
		super(context);
	}
	public HrBgColorCharView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public HrBgColorCharView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void render(Canvas canvas) {
		init();
		drawBgColor(canvas);
	}

	private void init() {
		width = getMeasuredWidth();
		height = getMeasuredHeight();
		// Pixels per heart-rate unit, with the whole height spanning 259 units.
		y_space = MathUtil.divide(height, 259);
	}
	
	private void drawBgColor(Canvas canvas) {
		int[] defHr = HeartRate.getGoalHr(hrMode);
		int min_hr = defHr[0];
		int max_hr = defHr[1];
		int green_left = 0;
		int green_right = width;
		Paint paint = new Paint();
		paint.setColor(context.getResources().getColor(R.color.gree));
		paint.setStyle(Paint.Style.FILL);
		// Band heights are measured up from the bottom edge; for example, height 518 gives y_space
		// 2, so a minimum of 100 puts the first band's top at 518 - 200 = 318.
		double gree_height = MathUtil.multiply(min_hr, y_space);
		float green_top = (float) MathUtil.subtract(height, gree_height);
		float green_bottom = height;
		canvas.drawRect(green_left, green_top, green_right, green_bottom, paint);

		paint.setColor(context.getResources().getColor(com.pull.sdk.util.R.color.c4));
		// The second band starts where the first ends; a maximum of 150 puts its top at 518 - 300
		// = 218, and the third band fills from 0 down to that point.
		double yellow_height = MathUtil.multiply(max_hr, y_space);
		float yello_top = (float) MathUtil.subtract(height, yellow_height);
		float yello_bottom = green_top;
		canvas.drawRect(green_left, yello_top, green_right, yello_bottom, paint);

		float red_left = 0;
		float red_right = green_right;
		paint.setColor(context.getResources().getColor(com.pull.sdk.util.R.color.c2));
		float red_top = 0;
		float red_bottom = yello_top;
		canvas.drawRect(red_left, red_top, red_right, red_bottom, paint);
	}

	public void setHrMode(int hrMode) {
		this.hrMode = hrMode;
		invalidate();
	}
}
