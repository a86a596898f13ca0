package com.smart.dfu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.welreza.lvdong.R;

/**
 * 固件升级进度圈: a grey ring with an orange arc of progress / max over it, clockwise from the top.
 */
public class DfuUpgradeProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int max = 100;
	private int progress = 0;

	public DfuUpgradeProgressBar(Context context) {
		this(context, null);
	}

	public DfuUpgradeProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	/** Kept within 0..max. Called from the main thread. */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, max));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight()) - paint.getStrokeWidth();
		oval.set(0, 0, size, size);
		oval.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
		paint.setColor(getResources().getColor(R.color.line_color));
		canvas.drawOval(oval, paint);
		if (max > 0 && progress > 0) {
			paint.setColor(getResources().getColor(R.color.c3));
			canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
		}
	}
}
