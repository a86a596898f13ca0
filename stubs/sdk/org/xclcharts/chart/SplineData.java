// Stand-in for XCL-Charts' SplineData: one series of a SplineChart (key, points, line colour, dot radius).
package org.xclcharts.chart;

import java.util.List;

public class SplineData {
	final String key;
	final List<PointD> points;
	final int color;
	float dotRadius = 5;

	public SplineData(String key, List<PointD> points, int color) {
		this.key = key;
		this.points = points;
		this.color = color;
	}

	/** 0 draws the line without point dots (and without their labels). */
	public void setDotRadius(int radius) {
		dotRadius = radius;
	}
}
