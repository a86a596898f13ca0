package com.smart.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.smart.sportdata.GraBaseView;
import com.smart.sportdata.MinStep;

import java.util.ArrayList;

/**
 * Steps per minute of a run as bars: one per minute, placed by its minute out of the total
 * seconds, from 0 at the bottom to 220 (the highest cadence the run records) at the top, between
 * the view's left and right padding.
 */
public class StepFreqCharView extends GraBaseView {

	private static final float MAX_STEPS = 220f;
	private ArrayList<MinStep> minSteps = new ArrayList<MinStep>();
	private int totalSeconds = 0;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public StepFreqCharView(Context context) {
		super(context);
	}

	public StepFreqCharView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StepFreqCharView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void freshViews(ArrayList<MinStep> minSteps, int totalSeconds) {
		this.minSteps = new ArrayList<MinStep>(minSteps);
		this.totalSeconds = totalSeconds;
		invalidate();
	}

	@Override
	public void render(Canvas canvas) {
		if (minSteps.isEmpty() || totalSeconds <= 0) {
			return;
		}
		float left = getPaddingLeft(), width = getMeasuredWidth() - getPaddingRight() - left;
		float height = getMeasuredHeight();
		float minuteWidth = width * 60 / totalSeconds;
		float gap = minuteWidth > 3 ? 1 : 0;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(com.pull.sdk.util.R.color.c1));
		for (MinStep minStep : minSteps) {
			float x = left + minStep.getMinSeq() * minuteWidth;
			if (x >= left + width) {
				continue;
			}
			float top = height - Math.min(minStep.getSteps(), MAX_STEPS) * height / MAX_STEPS;
			canvas.drawRect(x, top, Math.min(x + minuteWidth - gap, left + width), height, paint);
		}
	}
}
