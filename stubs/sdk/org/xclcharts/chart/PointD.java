// Stand-in for XCL-Charts' PointD: one (x, y) data point of a series.
package org.xclcharts.chart;

public class PointD {
	public double x;
	public double y;

	public PointD(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
