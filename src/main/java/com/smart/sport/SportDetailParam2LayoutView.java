/*
 * Fills the second workout-summary block: fastest pace, average pace, average speed and a
 * per-kilometre list backed by KmTimeAdapter. Pace values arrive as whole seconds and are
 * formatted by CommonUtil.seconds2RunningPaceText. Speed is shown as a decimal, or as "--" when it
 * is zero. Views are bound in initViews, so the setters depend on construction having finished,
 * and any of the three figures can be flagged with a red star.
 */
package com.smart.sport;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.smart.base.BaseRelativeLayout;
import com.smart.base.CustomFontTextView;
import com.smart.sportdata.KmTime;
import com.smart.sportdata.KmTimeAdapter;
import com.smart.util.CommonUtil;
import com.smart.util.Number2Text;
import com.welreza.lvdong.R;

import java.util.ArrayList;

/**
 * @desc 运动总结页面 最快速度 平均配速 平均时速布局
 */
public class SportDetailParam2LayoutView extends BaseRelativeLayout {

	private CustomFontTextView highestPaceTextView = null;
	private CustomFontTextView avgPaceTextView = null;
	private CustomFontTextView avgSpeedTextView = null;
	private ListView listView = null;

	/**
	 * Backing list owned by this view and handed to the adapter; it is only ever appended to,
	 * never cleared.
	 */
	private ArrayList<KmTime> list = new ArrayList<KmTime>();
	private KmTimeAdapter adapter = null;

	public SportDetailParam2LayoutView(Context context) {
		super(context);
		init();
	}

	public SportDetailParam2LayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SportDetailParam2LayoutView(Context context, AttributeSet attrs,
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
		le.inflate(R.layout.sport_detail_param_2_layout_view, this);
		highestPaceTextView = (CustomFontTextView) findViewById(R.id.highest_running_pace_textview);
		avgPaceTextView = (CustomFontTextView) findViewById(R.id.average_running_pace_textview);
		avgSpeedTextView = (CustomFontTextView) findViewById(R.id.average_running_speed_textview);
		listView = (ListView) findViewById(R.id.listview);
	}

	public void setHighestPace(int fastPace){
		highestPaceTextView.setText(CommonUtil.seconds2RunningPaceText(fastPace));
	}

	public void setAvgPace(int avgPace){
		avgPaceTextView.setText(CommonUtil.seconds2RunningPaceText(avgPace));
	}

	public void setAvgSpeed(double avgSpeed){
		if(0 == avgSpeed){
			avgSpeedTextView.setText("--");
		}else{
			avgSpeedTextView.setText(Number2Text.double2Text(avgSpeed));
		}
	}

	/**
	 * Null or empty input leaves the list view untouched. Otherwise the rows are appended to the
	 * existing list, so a second call shows old and new rows together, and a fresh adapter
	 * replaces the previous one. The height is recomputed after setAdapter so the adapter's rows
	 * are in place when it is measured.
	 */
	public void setKmTimeList(ArrayList<KmTime> kmlist){
		if(null != kmlist && !kmlist.isEmpty()){
			list.addAll(kmlist);
			adapter = new KmTimeAdapter(context, list);
			listView.setAdapter(adapter);
			CommonUtil.setListViewHeightBasedOnChildren(listView);
		}
	}

	/**
	 * @see 显示红星
	 */
	public void setFastPaceStar(){
		addReadStarFlag(highestPaceTextView);
	}

	/**
	 * @see 显示红星
	 */
	public void setAvgPaceStar(){
		addReadStarFlag(avgPaceTextView);
	}

	/**
	 * @see 显示红星
	 */
	public void setAvgSpeedStar(){
		addReadStarFlag(avgSpeedTextView);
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
