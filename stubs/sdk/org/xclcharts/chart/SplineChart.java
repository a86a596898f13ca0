// Stand-in for XCL-Charts' SplineChart: draws each series as a line (bezier-smoothed when asked) over a plot with a
// value axis from 0 to its max in steps (labelled at each step), category slots along x (labelled), optional grid lines,
// and point dots labelled with their value through the dot label formatter.
package org.xclcharts.chart;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.renderer.XChart;
import org.xclcharts.renderer.XEnum;

import java.util.ArrayList;
import java.util.List;

public class SplineChart extends XChart {
	private final Axis dataAxis = new Axis(), categoryAxis = new Axis();
	private final PlotGrid plotGrid = new PlotGrid();
	private List<String> categories = new ArrayList<String>();
	private List<SplineData> dataSource = new ArrayList<SplineData>();
	private double categoryMin, categoryMax = 100;
	private IFormatterTextCallBack dotLabelFormatter;
	private XEnum.CrurveLineStyle lineStyle;
	private final float density = Resources.getSystem().getDisplayMetrics().density;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public void setCategories(List<String> categories) {
		this.categories = categories;
	}

	public void setDataSource(List<SplineData> dataSource) {
		this.dataSource = dataSource;
	}

	public Axis getDataAxis() {
		return dataAxis;
	}

	public Axis getCategoryAxis() {
		return categoryAxis;
	}

	public PlotGrid getPlotGrid() {
		return plotGrid;
	}

	public void setCategoryAxisMax(double max) {
		categoryMax = max;
	}

	public void setCategoryAxisMin(double min) {
		categoryMin = min;
	}

	public void setDotLabelFormatter(IFormatterTextCallBack formatter) {
		dotLabelFormatter = formatter;
	}

	/** The stand-in draws no touch cross-hair. */
	public void hideDyLine() {
	}

	public void setCrurveLineStyle(XEnum.CrurveLineStyle style) {
		lineStyle = style;
	}

	@Override
	public void render(Canvas canvas) {
		float l = paddingLeft, t = paddingTop, r = width - paddingRight, b = height - paddingBottom;
		float tick = 4 * density;
		paint.setTextSize(11 * density);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFF888888);
		paint.setStrokeWidth(1);
		double max = dataAxis.max > 0 ? dataAxis.max : 100, step = dataAxis.steps > 0 ? dataAxis.steps : max / 5;
		for (double v = 0; v <= max + step / 1000; v += step) {
			float y = (float) (b - v / max * (b - t));
			if (plotGrid.horizontal) {
				canvas.drawLine(l, y, r, y, plotGrid.horizontalPaint);
			}
			if (dataAxis.tickMarks) {
				canvas.drawLine(l - tick, y, l, y, paint);
			}
			paint.setTextAlign(Paint.Align.LEFT);
			float ty = y - 2 * density; // above its line, or below it where there is no room above
			canvas.drawText(text(v), l + 2 * density, ty - paint.getTextSize() < 0 ? y + paint.getTextSize() : ty, paint);
		}
		int n = categories.size();
		for (int i = 0; i < n; i++) {
			float x = n > 1 ? l + i * (r - l) / (n - 1) : l;
			if (plotGrid.vertical) {
				canvas.drawLine(x, t, x, b, plotGrid.verticalPaint);
			}
			if (categoryAxis.tickMarks) {
				canvas.drawLine(x, b, x, b + tick, paint);
			}
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(categories.get(i), x, Math.min(height, b + paint.getTextSize() + tick), paint);
		}
		if (showBorder) {
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(l, t, r, b, paint);
		}
		for (SplineData series : dataSource) {
			Path path = new Path();
			float px = 0, py = 0;
			for (int i = 0; i < series.points.size(); i++) {
				PointD p = series.points.get(i);
				float x = (float) (l + (p.x - categoryMin) / (categoryMax - categoryMin) * (r - l));
				float y = (float) (b - p.y / max * (b - t));
				if (i == 0) {
					path.moveTo(x, y);
				} else if (lineStyle == XEnum.CrurveLineStyle.BEZIERCURVE) {
					path.cubicTo((px + x) / 2, py, (px + x) / 2, y, x, y);
				} else {
					path.lineTo(x, y);
				}
				px = x;
				py = y;
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2 * density);
			paint.setColor(series.color);
			canvas.drawPath(path, paint);
			if (series.dotRadius > 0) {
				paint.setStyle(Paint.Style.FILL);
				paint.setTextAlign(Paint.Align.CENTER);
				for (PointD p : series.points) {
					float x = (float) (l + (p.x - categoryMin) / (categoryMax - categoryMin) * (r - l));
					float y = (float) (b - p.y / max * (b - t));
					canvas.drawCircle(x, y, series.dotRadius, paint);
					String label = text(p.y);
					canvas.drawText(dotLabelFormatter != null ? dotLabelFormatter.textFormatter(label) : label, x, y - series.dotRadius - 2 * density, paint);
				}
			}
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(1);
		}
	}

	private static String text(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
	}

	/** A chart axis: value range and steps (value axis) and whether tick marks are drawn. */
	public static class Axis {
		double max, steps;
		boolean tickMarks = true;

		public void setAxisMax(double max) {
			this.max = max;
		}

		public void setAxisSteps(double steps) {
			this.steps = steps;
		}

		public void hideTickMarks() {
			tickMarks = false;
		}
	}

	/** The plot's grid lines and their paints. */
	public static class PlotGrid {
		boolean horizontal, vertical;
		final Paint horizontalPaint = new Paint(), verticalPaint = new Paint();

		public void showHorizontalLines() {
			horizontal = true;
		}

		public void showVerticalLines() {
			vertical = true;
		}

		public Paint getHorizontalLinePaint() {
			return horizontalPaint;
		}

		public Paint getVerticalLinePaint() {
			return verticalPaint;
		}
	}
}
