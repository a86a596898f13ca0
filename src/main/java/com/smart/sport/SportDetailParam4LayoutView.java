/*
 * Shows cadence results of a workout: average and maximum step frequency, total steps and a
 * per-minute step-frequency chart with its end-time label. Values are plain integers written as
 * text. The chart and its end-time label both take the same total seconds, so they stay aligned.
 */
package com.smart.sport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.smart.base.BaseRelativeLayout;
import com.smart.base.CustomFontTextView;
import com.smart.chart.StepFreqCharView;
import com.smart.sportdata.MinStep;
import com.smart.util.DateUtil;
import com.welreza.lvdong.R;

import java.util.ArrayList;

/**
 * @desc 运动总结页面 平均频次 最大频次 跑步总步数
 */
public class SportDetailParam4LayoutView extends BaseRelativeLayout {

	private CustomFontTextView avgStepFreqTextView = null;
	private CustomFontTextView maxStepFreqTextView = null;
	private CustomFontTextView totalStepsTextView = null;

	private StepFreqCharView charView = null;
	private CustomFontTextView endTimeTextView = null;

	public SportDetailParam4LayoutView(Context context) {
		super(context);
		init();
	}

	public SportDetailParam4LayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SportDetailParam4LayoutView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	protected void init() {
		super.init();
	}

	@Override
	protected void initViews() {
		LayoutInflater le = LayoutInflater.from(context);
		le.inflate(R.layout.sport_detail_param_4_layout_view, this);
		avgStepFreqTextView = (CustomFontTextView) findViewById(R.id.average_steps_textview);
		maxStepFreqTextView = (CustomFontTextView) findViewById(R.id.max_steps_textview);
		totalStepsTextView = (CustomFontTextView) findViewById(R.id.total_steps_textview);
		charView = (StepFreqCharView) findViewById(R.id.steps_charview);
		endTimeTextView = (CustomFontTextView) findViewById(R.id.steps_end_time_textview);
	}

	/**
	 * Building a String first matters, because setText(int) would treat the number as a resource
	 * id instead of text.
	 */
	public void setAvgStepFreq(int avgPitch){
		avgStepFreqTextView.setText(new StringBuilder().append(avgPitch).toString());
	}

	public void setMaxStepFreq(int maxPitch){
		maxStepFreqTextView.setText(new StringBuilder().append(maxPitch).toString());
	}

	public void setTotalSteps(int totalSteps){
		totalStepsTextView.setText(new StringBuilder().append(totalSteps).toString());
	}

	/**
	 * Redraws the chart with the per-minute samples over totalSeconds, then writes the same
	 * duration as the end time; for example, 3920 seconds gives the 01:05:20 form noted in the
	 * heart-rate block.
	 */
	public void freshStepCharView(ArrayList<MinStep> minSteps, int totalSeconds){
		charView.freshViews(minSteps, totalSeconds);	//脚步频渲染布局
		endTimeTextView.setText(DateUtil.secondConvert2Hour(totalSeconds));	//结束时间
	}

}
