package com.smart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.welreza.lvdong.R;

/**
 * A ring showing progress out of max: a faint full ring, and over it an arc of progress / max of
 * the circle, clockwise from the top.
 */
public class RoundProgressBar extends View {

	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** The full ring under the arc (c1, faint) and the arc (c1). */
	protected int ringColor, arcColor;
	private final RectF oval = new RectF();
	private int max = 100;
	private int progress = 0;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
		arcColor = getResources().getColor(R.color.c1);
		ringColor = (arcColor & 0x00FFFFFF) | (60 << 24);
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, max));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float inset = paint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		oval.set(inset, inset, size - inset, size - inset);
		oval.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
		paint.setColor(ringColor);
		canvas.drawOval(oval, paint);
		if (max > 0 && progress > 0) {
			paint.setColor(arcColor);
			canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
		}
	}
}
