// Stand-in for XCL-Charts' XChart: the base of a chart drawn by the app's chart view; it holds the drawing range, the
// plot padding in pixels and the border setting. The stand-in chart is neither scaled nor panned by gestures.
package org.xclcharts.renderer;

import android.graphics.Canvas;

public abstract class XChart {
	protected float width, height;
	protected float paddingLeft, paddingTop, paddingRight, paddingBottom;
	protected boolean showBorder = true;

	public void setChartRange(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public void setPadding(float left, float top, float right, float bottom) {
		paddingLeft = left;
		paddingTop = top;
		paddingRight = right;
		paddingBottom = bottom;
	}

	public void hideBorder() {
		showBorder = false;
	}

	public void disableScale() {
	}

	public void disablePanMode() {
	}

	public abstract void render(Canvas canvas);
}
