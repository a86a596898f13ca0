package com.smart.dfu;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.smart.view.RoundProgressBar;
import com.welreza.lvdong.R;

/**
 * 固件升级进度圈: a thicker grey ring with a round-ended orange arc of progress / max over it.
 */
public class DfuUpgradeProgressBar extends RoundProgressBar {

	public DfuUpgradeProgressBar(Context context) {
		this(context, null);
	}

	public DfuUpgradeProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
		ringColor = getResources().getColor(R.color.line_color);
		arcColor = getResources().getColor(R.color.c3);
	}
}
