/*
 * Shows three summary figures of a finished workout (duration, distance and calories) in text
 * views from an inflated layout, and can mark duration or distance with a red star icon. Each
 * constructor runs the base init(). The text-view fields are bound in initViews, so the setters
 * and star methods rely on construction having finished first.
 */
package com.smart.sport;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.smart.base.BaseRelativeLayout;
import com.smart.base.CustomFontTextView;
import com.smart.util.DateUtil;
import com.smart.util.Number2Text;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.MathUtil;

/**
 * @desc 运动总结页面 里程 消耗 时间布局
 */
public class SportDetailParam1LayoutView extends BaseRelativeLayout {

	private CustomFontTextView durationTextView = null;
	private CustomFontTextView distanceTextView = null;
	private CustomFontTextView calorieTextView = null;

	public SportDetailParam1LayoutView(Context context) {
		super(context);
		init();
	}

	public SportDetailParam1LayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SportDetailParam1LayoutView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Inflates the layout straight into this view and keeps references to the three value views;
	 * the casts assume the layout declares those ids as CustomFontTextView.
	 */
	@Override
	protected void initViews() {
		LayoutInflater le = LayoutInflater.from(context);
		le.inflate(R.layout.running_record_params_view, this);
		durationTextView = (CustomFontTextView) findViewById(R.id.sport_time_textview);
		distanceTextView = (CustomFontTextView) findViewById(R.id.sport_distance_textview);
		calorieTextView = (CustomFontTextView) findViewById(R.id.consume_textview);
	}

	public void setDuration(int duration){
		durationTextView.setText(DateUtil.secondConvert2Hour(duration));
	}

	/**
	 * The meter value goes through MathUtil.meter2Km before the check, so only a converted result
	 * of exactly 0 shows "--" instead of a number.
	 */
	public void setDistance(double distance){
		distance = MathUtil.meter2Km(distance);
		if(0 == distance){
			distanceTextView.setText("--");
		}else{
			distanceTextView.setText(Number2Text.double2Text(distance));
		}
	}

	/**
	 * Zero calories display "--"; any other value, including a negative one, is formatted by
	 * Number2Text.double2Text.
	 */
	public void setCalorie(double calorie){
		if(0 == calorie){
			calorieTextView.setText("--");
		}else{
			calorieTextView.setText(Number2Text.double2Text(calorie));
		}
	}

	/**
	 * @see 显示红星
	 */
	public void setDurationStar(){
		addReadStarFlag(durationTextView);
	}

	/**
	 * @see 显示红星
	 */
	public void setDistanceStar(){
		addReadStarFlag(distanceTextView);
	}

	/**
	 * @see 为textview添加红星符号
	 * @param textView
	 */
	private void addReadStarFlag(CustomFontTextView textView){
		Drawable drawable = getResources().getDrawable(R.drawable.red_star);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		textView.setCompoundDrawables(drawable, null, null, null);
	}

}
