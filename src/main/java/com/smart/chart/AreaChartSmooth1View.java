/*
 * render turns each reading into a point, joins the points with cubic curves, then closes a copy
 * of that path down to the bottom corners. It draws the fill at alpha 80 and then the line at full
 * alpha with a 3 dp stroke.
 */
package com.smart.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.smart.sportdata.GraBaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * Heart-rate readings as a smooth curve with the area under it filled, the readings spread evenly
 * across the width and 0 at the bottom; the top is 200 or the highest reading above that.
 */
public class AreaChartSmooth1View extends GraBaseView {

	private List<Double> dataSets = new ArrayList<Double>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AreaChartSmooth1View(Context context) {
		super(context);
	}

	public AreaChartSmooth1View(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AreaChartSmooth1View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Copies the readings and redraws.
	 */
	public void addDataSets(List<Double> list) {
		dataSets = new ArrayList<Double>(list);
		invalidate();
	}

	@Override
	public void render(Canvas canvas) {
		int size = dataSets.size();
		if (0 == size) {
			return;
		}
		float width = getMeasuredWidth(), height = getMeasuredHeight();
		// Starting at 200 keeps a fixed scale for usual rates; a reading of 250 raises max to 250
		// so that it touches the top.
		double max = 200;
		for (Double value : dataSets) {
			max = Math.max(max, value);
		}
		float[] xs = new float[size], ys = new float[size];
		for (int i = 0; i < size; i++) {
			// Five readings across 400 px sit at x 0, 100, 200, 300 and 400; a single reading sits
			// at the centre.
			xs[i] = size > 1 ? i * width / (size - 1) : width / 2;
			ys[i] = (float) (height - dataSets.get(i) / max * height);
		}
		Path line = new Path();
		// A single reading starts at the left edge and is drawn out to the right edge below,
		// giving a flat line across the view.
		line.moveTo(size > 1 ? xs[0] : 0, ys[0]);
		for (int i = 1; i < size; i++) {
			float midX = (xs[i - 1] + xs[i]) / 2;
			// Both control points share the midpoint x and take the y of the segment's ends, so
			// the curve is flat at each reading and never goes outside the two readings' range.
			line.cubicTo(midX, ys[i - 1], midX, ys[i], xs[i], ys[i]);
		}
		if (1 == size) {
			line.lineTo(width, ys[0]);
		}
		// The line is copied before closing so the stroked path stays open along the bottom.
		Path area = new Path(line);
		area.lineTo(width, height);
		area.lineTo(0, height);
		area.close();
		int color = getResources().getColor(com.pull.sdk.util.R.color.c1);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		// setColor also sets the alpha, so the alpha has to be set after it.
		paint.setAlpha(80);
		canvas.drawPath(area, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
		paint.setAlpha(255);
		canvas.drawPath(line, paint);
	}
}
