/*
 * Shows heart-rate results of a workout: average and maximum rate, a percentage figure, a named
 * heart-rate zone and a heart-rate chart with its end-time label. setSportHrMode feeds one mode
 * value both to the colour-band chart and to the zone label, keeping the two consistent.
 * setHrCharView likewise passes the same total seconds to the chart and to the end-time text. All
 * views come from the layout inflated in initViews.
 */
package com.smart.sport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.smart.base.BaseRelativeLayout;
import com.smart.base.CustomFontTextView;
import com.smart.chart.HRateCharView;
import com.smart.chart.HrBgColorCharView;
import com.smart.sportdata.SportHr;
import com.smart.util.DateUtil;
import com.welreza.lvdong.R;

import java.util.ArrayList;

/**
 * @desc 运动总结页面 平均心率 最大心率 有氧燃脂率 心率分布色带烟囱图
 */
public class SportDetailParam3LayoutView extends BaseRelativeLayout {

	private CustomFontTextView avgHrTextView = null;
	private CustomFontTextView maxHrTextView = null;
	private CustomFontTextView percentTextView = null;

	private HrBgColorCharView bgCharView = null;
	private CustomFontTextView hrTypeTextView = null;
	private HRateCharView hrCharView = null;
	private CustomFontTextView endTimeTextView = null;

	public SportDetailParam3LayoutView(Context context) {
		super(context);
		init();
	}

	public SportDetailParam3LayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SportDetailParam3LayoutView(Context context, AttributeSet attrs,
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
		le.inflate(R.layout.sport_detail_param_3_layout_view, this);
		avgHrTextView = (CustomFontTextView) findViewById(R.id.average_heart_rate_textview);
		maxHrTextView = (CustomFontTextView) findViewById(R.id.max_heart_rate_textview);
		percentTextView = (CustomFontTextView) findViewById(R.id.youyang_ranzhilv_textview);
		bgCharView = (HrBgColorCharView) findViewById(R.id.hr_bg_color_charview);
		hrTypeTextView = (CustomFontTextView) findViewById(R.id.hr_type_textview);
		hrCharView = (HRateCharView) findViewById(R.id.hr_charview);
		endTimeTextView = (CustomFontTextView) findViewById(R.id.end_time_textview);
	}

	/**
	 * The int is turned into a String first because passing an int directly to setText would be
	 * read as a string resource id.
	 */
	public void setAvgHr(int avg_hr){
		avgHrTextView.setText(new StringBuilder().append(avg_hr).toString());
	}

	public void setMaxHr(int max_hr){
		maxHrTextView.setText(new StringBuilder().append(max_hr).toString());
	}

	/**
	 * Appends a percent sign, so 35 is shown as "35%".
	 */
	public void setAfbRate(int afb_rate){
		percentTextView.setText(new StringBuilder().append(afb_rate).append("%").toString());
	}

	public void setSportHrMode(int hrMode){
		bgCharView.setHrMode(hrMode);
		setHrType(hrMode);
	}

	/**
	 * Maps modes 1 to 5 to zone names. Mode 2 and every value outside 1 to 5 (for example 0 or 6)
	 * keep the initial label, so an unknown mode still shows a name.
	 */
	public void setHrType(int hr_type){
		String hr_type_text = "有氧燃脂";
		switch (hr_type) {
		case 1:
			hr_type_text = "轻松慢跑";
			break;
		case 2:
			hr_type_text = "有氧燃脂";
			break;
		case 3:
			hr_type_text = "耐力锻炼";
			break;
		case 4:
			hr_type_text = "无氧训练";
			break;
		case 5:
			hr_type_text = "极限训练";
			break;
		default:
			break;
		}

		hrTypeTextView.setText(hr_type_text);
	}

	/**
	 * The chart is redrawn with the samples and the run length, and the same seconds are formatted
	 * as the end time on the axis label.
	 */
	public void setHrCharView(ArrayList<SportHr> hrList, int totalSeconds){
		hrCharView.freshViews(hrList, totalSeconds);
		endTimeTextView.setText(DateUtil.secondConvert2Hour(totalSeconds));	//时间 01:05:20
	}

}
