package com.smart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring of max ticks, one per unit, starting at the top and going clockwise. Ticks within the
 * ring's angle are drawn in the circle colour, the others faintly. setMax starts a full ring (360
 * degrees); CircleAngleAnimation turns the angle.
 */
public class CircleProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int circleColor = Color.WHITE;
	private int max = 60;
	private float angle = 360;

	public CircleProgressBar(Context context) {
		this(context, null);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
	}

	public void setCricleColor(int color) {
		circleColor = color;
		invalidate();
	}

	public void setMax(int max) {
		this.max = max;
		angle = 360;
		invalidate();
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy) - paint.getStrokeWidth();
		float length = radius / 8;
		paint.setColor(circleColor);
		for (int i = 0; i < max; i++) {
			float tickAngle = 360f * i / max;
			paint.setAlpha(tickAngle < angle ? 255 : 60);
			canvas.save();
			canvas.rotate(tickAngle, cx, cy);
			canvas.drawLine(cx, cy - radius, cx, cy - radius + length, paint);
			canvas.restore();
		}
	}
}
