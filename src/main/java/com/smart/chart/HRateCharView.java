package com.smart.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.smart.sportdata.GraBaseView;
import com.smart.sportdata.SportHr;

import java.util.ArrayList;

/**
 * The heart rate of a run as a line over HrBgColorCharView's bands: x is the sample's running time
 * out of the total seconds, y the rate on the same scale of 259 over the full height.
 */
public class HRateCharView extends GraBaseView {

	private ArrayList<SportHr> hrList = new ArrayList<SportHr>();
	private int totalSeconds = 0;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public HRateCharView(Context context) {
		super(context);
	}

	public HRateCharView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HRateCharView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void freshViews(ArrayList<SportHr> hrList, int totalSeconds) {
		this.hrList = new ArrayList<SportHr>(hrList);
		this.totalSeconds = totalSeconds;
		invalidate();
	}

	@Override
	public void render(Canvas canvas) {
		int size = hrList.size();
		if (0 == size || totalSeconds <= 0) {
			return;
		}
		float width = getMeasuredWidth(), height = getMeasuredHeight();
		Path path = new Path();
		for (int i = 0; i < size; i++) {
			SportHr sportHr = hrList.get(i);
			float x = Math.min(width, (float) sportHr.getRunningTime() * width / totalSeconds);
			float y = height - sportHr.getHr() * height / 259f;
			if (0 == i) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		paint.setColor(getResources().getColor(com.pull.sdk.util.R.color.white));
		canvas.drawPath(path, paint);
	}
}
