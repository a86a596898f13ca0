/*
 * Draws a one-day step chart on a canvas. The x axis spans the 1440 minutes of a day and the y
 * axis runs from 0 to 2000 steps, above a translucent 48 dp band that carries the hour labels.
 * render recomputes the pixel scales from the measured size on each pass, then draws the band,
 * axis labels, guide lines and one 4 px bar per Step. drawBoottom sets rect.top, the top of the
 * band, and the later steps position everything from that value, so it must run before them.
 * addData replaces the data and requests a redraw.
 */
package com.smart.sportdata;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.pull.sdk.util.R;
import com.smart.step.Step;
import com.smart.util.DateUtil;
import com.utils.lib.ss.common.MathUtil;
import com.utils.lib.ss.info.DeviceInfo;

import java.util.ArrayList;

/**
 * 步数图表
 */
public class StepsCharView extends GraBaseView {
	/**
	 * Pixels per minute horizontally and pixels per step vertically, both set by init before each
	 * render.
	 */
	double xInternal = 0.0;
	double yInternal = 0.0;
	Paint paint  = new Paint();
	/**
	 * Shared with the later drawing methods; after drawBoottom its top is the baseline for the
	 * bars and labels.
	 */
	Rect rect = new Rect();
	ArrayList<Step> stepList = new ArrayList<Step>();
	public StepsCharView(Context context) {
		super(context);
	}
	public StepsCharView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public StepsCharView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public void render(Canvas canvas) {
		init();
		drawBg(canvas);
		drawBoottom(canvas);
		drawText(canvas);
		showVerticalLine(canvas);
		drawableGridLine(canvas);
		drawSteps(canvas);
	}
	private void init(){
		int usefulWidth = getMeasuredWidth() - DeviceInfo.dip2px(context, 35);
		// The width left after a 35 dp margin is spread over 60 * 24 minutes; e.g. 1440 px of
		// usable width gives 1.0 px per minute.
		xInternal = MathUtil.divide(usefulWidth, 60 * 24.0, 3);
		int usefulHeight = getMeasuredHeight() - DeviceInfo.dip2px(context, 48);
		// The height above the 48 dp band is spread over 2000 steps; e.g. 400 px gives 0.2 px per
		// step, so 1000 steps draw 200 px tall.
		yInternal = MathUtil.divide(usefulHeight, 2000.0, 3);
	}
	private void drawBoottom(Canvas canvas){
		paint.setColor(context.getResources().getColor(R.color.c13));
		paint.setStyle(Paint.Style.FILL);
		paint.setAlpha(150);
		rect.left = 0;
		rect.top  = getMeasuredHeight() - DeviceInfo.dip2px(context, 48);
		rect.right = getMeasuredWidth();
		rect.bottom = getMeasuredHeight();
		canvas.drawRect(rect, paint);
	}
	private void drawText(Canvas canvas){
		
		ArrayList<String> list = new ArrayList<String>();
		// Keeps every fourth hour from 0 to 24, giving seven labels: 0, 4, 8, 12, 16, 20, 24.
		for(int i = 0; i < 25;i++){
			if(0 == i % 4){
				list.add(i+"");
			}
		}
		
		setHorizontalText(canvas, list);
		
		ArrayList<String> vlist = new ArrayList<String>();
		vlist.add("0");
		vlist.add("1000");
		vlist.add("2000");
		setVerticallText(canvas, vlist);
	}
	public void setHorizontalText(Canvas canvas,ArrayList<String> list) {
		int size = list.size();
		if (0 != size) {
			paint.setColor(context.getResources().getColor(R.color.c14));
			paint.setStyle(Paint.Style.FILL);
			paint.setAlpha(255);
			paint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,context.getResources().getDisplayMetrics()));  
			
			int eachWidth = getMeasuredWidth() - DeviceInfo.dip2px(context, 10);
			// Labels are spaced evenly over the width minus 10 dp and shifted 15 dp right, with
			// their baseline 31 dp into the bottom band.
			int iner = eachWidth/size;
			for(int i = 0; i < size;i++){
				String text = list.get(i);
				int start = i * iner + DeviceInfo.dip2px(context, 15);
				canvas.drawText(text, start,rect.top + DeviceInfo.dip2px(context, 31), paint);
			}
		}
	}
	public void setVerticallText(Canvas canvas,ArrayList<String> list) {
		int size = list.size();
		if (0 != size) {
			paint.setColor(context.getResources().getColor(R.color.c14));
			paint.setStyle(Paint.Style.FILL);
			paint.setAlpha(255);
			paint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,context.getResources().getDisplayMetrics()));  
			
			int eachHeight = getMeasuredHeight() - DeviceInfo.dip2px(context, 48);
			// The spacing divides the chart height into size - 1 gaps so the last label sits at
			// the top; with three labels, 1000 lands halfway up.
			int iner = eachHeight/(size - 1);
			for(int i = 0; i < size;i++){
				String text = list.get(i);
				int start = i * iner;
				// The 0 label is skipped, since the band's top edge already marks zero.
				if(0 != i){
					canvas.drawText(text, 0,getMeasuredHeight() - start - DeviceInfo.dip2px(context, 34), paint);
				}
				
			}
			
			
		}
	}
	private void showVerticalLine(Canvas canvas){
		
	}
	private void drawSteps(Canvas canvas){
		paint.setColor(context.getResources().getColor(R.color.c14));
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		int startY = rect.top;
	int size = stepList.size();
		for(int i = 0; i < size;i++){
			Step step = stepList.get(i);
			int minutes = DateUtil.time2Minutes(step.getStartTime());
			int steps = step.getCount();
			
			Rect r = new Rect();
			// The x position is the minute value from DateUtil.time2Minutes scaled by xInternal.
			r.left = MathUtil.double2Integer(MathUtil.multiply(minutes, xInternal));
			r.right = r.left + 4;
			r.bottom = startY;
			// Each bar rises from the band top by steps times yInternal; e.g. 500 steps at 0.2 px
			// per step give a top 100 px above the band.
			r.top = MathUtil.double2Integer(MathUtil.subtract(startY,MathUtil.multiply(steps, yInternal)));
			canvas.drawRect(r, paint);
		}
	}
	
	public void addData(ArrayList<Step> list) {
		this.stepList.clear();
		this.stepList.addAll(list);
		invalidate();
	}
	private void drawableGridLine(Canvas canvas) {
		paint.setAlpha(120);
		int col = 10;
		// This local spacing is one eleventh of the chart height and shadows the field of the same
		// name.
		int yInternal = rect.top /11;
		float startX = DeviceInfo.dip2px(context, 34);
		float stopX =  getMeasuredWidth();
		
		float startY = 0;
		float stopY = 0;
		// 画横线
		for (int i = 0; i <= col; i++) {
			// Only the last pass draws. rect.top - 11 * spacing lands near the top edge, off from
			// 0 only by the integer-division remainder; e.g. rect.top 400 gives a spacing of 36
			// and a line at y 4.
			if( i == col){
				startY = rect.top - i * yInternal - yInternal;
				stopY = startY;
				canvas.drawLine(startX, startY, stopX, stopY, paint);
			}
		}
		
		// 中间横线
		startY = rect.top / 2;
		stopY = startY;
		// The second line sits at half the chart height, near the 1000 label.
		canvas.drawLine(startX, startY, stopX, stopY, paint);
	}

	private void drawBg(Canvas canvas) {
		canvas.drawColor(context.getResources().getColor(R.color.transparent));
	}
	
}
