// Stand-in for XCL-Charts' XEnum: the chart option enums the app uses.
package org.xclcharts.renderer;

public class XEnum {
	/** How a spline series joins its points (straight segments when none is set). */
	public enum CrurveLineStyle {
		BEZIERCURVE
	}
}
