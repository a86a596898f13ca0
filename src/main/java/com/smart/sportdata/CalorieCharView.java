/*
 * Draws a bar chart of Step counts over one day, with time on the x axis and count on the y axis.
 * render runs its steps in a fixed order: init computes the pixel size of one minute and one count
 * unit from the measured size. drawBoottom then sets the shared rect, whose top edge is the
 * baseline that the labels, grid lines and bars all read. Data comes in through addData, which
 * replaces the list and triggers a redraw. A single Paint is reused and reconfigured by each
 * drawing step.
 */
package com.smart.sportdata;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.pull.sdk.util.R;
import com.smart.step.Step;
import com.smart.util.DateUtil;
import com.utils.lib.ss.common.MathUtil;
import com.utils.lib.ss.info.DeviceInfo;

import java.util.ArrayList;

public class CalorieCharView extends GraBaseView {

	/** 并不代表真实的长度, 只是描述每个相邻格子的距离 */
	double xInternal = 0d; // 横轴

	/** 并不代表真实的长度, 只是描述每个相邻格子的距离 */
	double yInternal = 0d; // 纵轴

	/**
	 * Shared by all drawing steps, so each one sets the color, style and alpha it needs before
	 * drawing.
	 */
	Paint paint = new Paint();
	/**
	 * Filled by drawBoottom; its top is the chart baseline that later steps rely on.
	 */
	Rect rect = new Rect(); // 底色区域
	ArrayList<Step> stepList = new ArrayList<Step>();

	public CalorieCharView(Context context) {
		super(context);
	}

	public CalorieCharView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CalorieCharView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void render(Canvas canvas) {
		// init and drawBoottom must run before drawSteps, which reads xInternal, yInternal and
		// rect.top.
		init();
		drawBg(canvas);
		drawBoottom(canvas);
		drawText(canvas);
		showVerticalLine(canvas);
		drawableGridLine(canvas);
		drawSteps(canvas);
	}

	/**
	 * 在绘制前的一些初始化工作
	 */
	private void init() {
		// Spreads 1440 minutes over the width minus a 35dp margin: 1440 px of usable width gives
		// 1.0 px per minute.
		final int measureWidth = getMeasuredWidth() - DeviceInfo.dip2px(context, 35.0F);
		final double MINUTES_OF_DAY = 1440.0;
		xInternal = MathUtil.divide(measureWidth, MINUTES_OF_DAY, 3); // 这里传入的3,代表保留小数点后面的位数

		final int measureHeight = getMeasuredHeight() - DeviceInfo.dip2px(context, 48.0F);
		// The y scale covers 0 to 60, matching the 0, 30 and 60 axis labels.
		final double stepsCount = 60.0;
		yInternal = MathUtil.divide(measureHeight, stepsCount, 3);
	}

	/**
	 * 绘制底部区域
	 */
	private void drawBoottom(Canvas canvas) {
		paint.setColor(context.getResources().getColor(R.color.c13));
		paint.setStyle(Paint.Style.FILL);
		paint.setAlpha(150);

		rect.left = 0;
		// The band spans the bottom 48dp of the view, and its top is the baseline that later steps
		// read.
		rect.top = getMeasuredHeight() - DeviceInfo.dip2px(context, 48.0F);
		rect.right = getMeasuredWidth();
		rect.bottom = getMeasuredHeight();
		canvas.drawRect(rect, paint);
	}

	private void drawText(Canvas canvas) {
		ArrayList<String> list = new ArrayList<String>();
		
		// 0点到24点
		for(int i = 0; i < 25; i++) {
			// Keeps every fourth hour from 0 to 24, giving seven labels: 0, 4, 8, 12, 16, 20, 24.
			if((i % 4) == 0) {
				list.add(i+"");
			}
		}

		setHorizontalText(canvas, list);

		list = new ArrayList<String>();
		list.add("0");
		list.add("30");
		list.add("60");
		setVerticallText(canvas, list);
	}

	public void setHorizontalText(Canvas canvas, ArrayList<String> list) {
		final int size = list.size();
		
		if(0 == size) {
			return;
		}

		paint.setColor(context.getResources().getColor(R.color.c14));
		paint.setStyle(Paint.Style.FILL);
		paint.setAlpha(255);
		int typedValue = TypedValue.COMPLEX_UNIT_SP;
		int simgleSize = (int) TypedValue.applyDimension(typedValue, 14,
				context.getResources().getDisplayMetrics());
		paint.setTextSize(simgleSize);

		// Spreads the labels evenly over the width minus 10dp, and each one is shifted right by
		// 15dp.
		int iner = (getMeasuredWidth() - DeviceInfo.dip2px(context, 10.0F)) / size;

		for (int i = 0; i < size; i++) {
			String text = list.get(i);
			int start = ((i * iner) + DeviceInfo.dip2px(context, 15.0F));
			canvas.drawText(text, start, rect.top + DeviceInfo.dip2px(context, 31.0F), paint);
		}
	}
	
	public void setVerticallText(Canvas canvas, ArrayList<String> list) {
		final int size = list.size();
		
		if(0 == size) {
			return;
		}

		paint.setColor(context.getResources().getColor(R.color.c14));
		paint.setStyle(Paint.Style.FILL);
		paint.setAlpha(255);
		int typedValue = TypedValue.COMPLEX_UNIT_SP;
		int simgleSize = (int) TypedValue.applyDimension(typedValue, 14, context.getResources().getDisplayMetrics());
		paint.setTextSize(simgleSize);

		// Spaces the labels evenly over the plot height: three labels give two gaps.
		int iner = (getMeasuredHeight() - DeviceInfo.dip2px(context, 48.0F)) / (size - 1);

		for (int i = 0; i < size; i++) {
			String text = list.get(i);
			final int start = i * iner;
			
			// The first label, "0", is skipped, so only the higher values are drawn.
			if(0 != i) {			
				canvas.drawText(text, 0, getMeasuredHeight() - start - DeviceInfo.dip2px(context, 34.0F), paint);
			}
		}
	}

	private void showVerticalLine(Canvas canvas) {

	}

	/**
	 * 画网格线
	 */
	private void drawableGridLine(Canvas canvas) {
		paint.setAlpha(120);
		final int count = 10;
		// Splits the area above the baseline into 11 parts.
		final int divide = rect.top / (count + 1);

		float startX = DeviceInfo.dip2px(context, 20.0F);
		final float stopX = getMeasuredWidth();
		float startY = 0;
		float stopY = 0;
		for (int i = 0; i <= count; i++) {
			if (i == count) {
				// Only the last pass draws, at rect.top − 11 × divide: with rect.top 550, divide
				// is 50 and the line lands at y 0.
				startY = rect.top - (i * divide) - divide;
				stopY = startY;
				canvas.drawLine(startX, startY, stopX, stopY, paint);
			}
		}

		// A second line marks half the height above the baseline.
		startY = (rect.top / 2);
		stopY = startY;
		canvas.drawLine(startX, startY, stopX, stopY, paint);
	}

	private void drawSteps(Canvas canvas) {
		paint.setColor(context.getResources().getColor(R.color.c14));
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		final int BOTTOM = rect.top;
		final int size = stepList.size();

		for (int i = 0; i < size; i++) {
			Step step = stepList.get(i);
			final int minute = DateUtil.time2Minutes(step.getStartTime());
			final int stepCount = step.getCount();
			Rect r = new Rect();
			// Each bar is 4 px wide at the x position of its start minute: minute 600 with
			// xInternal 1.0 starts at x 600.
			r.left = MathUtil.double2Integer(MathUtil.multiply(minute, xInternal));
			r.right = r.left + 4;
			r.bottom = BOTTOM;
			// The height grows with the count: count 30 with yInternal 5.0 rises 150 px above the
			// baseline.
			r.top = MathUtil.double2Integer(MathUtil.subtract(BOTTOM,
					MathUtil.multiply(stepCount, yInternal)));
			canvas.drawRect(r, paint);
		}
	}

	/**
	 * Copies the caller's list, so later changes to that list do not affect the chart until
	 * addData is called again.
	 */
	public void addData(ArrayList<Step> list) {
		stepList.clear();
		stepList.addAll(list);
		invalidate();
	}

	private void drawBg(Canvas canvas) {
		canvas.drawColor(context.getResources().getColor(R.color.transparent));
	}
}
