package com.smart.view;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/**
 * Turns a CircleProgressBar's angle evenly from where it stands to newAngle over the duration, so
 * a full ring run down to 0 keeps time with a countdown of the same length.
 */
public class CircleAngleAnimation extends Animation {

	private final CircleProgressBar circle;
	private final float oldAngle;
	private final float newAngle;

	public CircleAngleAnimation(CircleProgressBar circle, int newAngle) {
		this.circle = circle;
		this.oldAngle = circle.getAngle();
		this.newAngle = newAngle;
		setInterpolator(new LinearInterpolator());
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		circle.setAngle(oldAngle + (newAngle - oldAngle) * interpolatedTime);
	}
}
