/*
 * Compound view that shows the user's total distance, time and calories, read from UserInfo.
 * initViews inflates the layout, finds the three text views and posts a message that the
 * main-looper handler turns into a setData call 1200 ms later. setData also runs on the
 * refreshUserInfo and freshSportRecord broadcasts, and it reads UserInfo afresh each time.
 */
package com.smart.sportdata;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.smart.base.BaseRelativeLayout;
import com.smart.base.CustomFontDigitTextView;
import com.smart.user.UserInfo;
import com.smart.util.DateUtil;
import com.smart.util.Number2Text;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.MathUtil;

import java.util.ArrayList;

/**
 * 运动数据页面中运动记录中运动参数
 * 
 */
public class SportRecordParamLayoutView extends BaseRelativeLayout {
	
	private CustomFontDigitTextView totalDistanceTextView = null;
	private CustomFontDigitTextView totalTimeTextView = null;
	private CustomFontDigitTextView totalCalorieTextView = null;

	public SportRecordParamLayoutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public SportRecordParamLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public SportRecordParamLayoutView(Context context) {
		super(context);
		init();
	}
	
	@Override
	protected void init() {
		super.init();
	}

	@Override
	protected void initViews() {
		LayoutInflater.from(context).inflate(R.layout.sport_record_param_layout_view, this);
		totalDistanceTextView = (CustomFontDigitTextView) findViewById(R.id.total_distance_textview);
		totalTimeTextView = (CustomFontDigitTextView) findViewById(R.id.total_time_textview);
		totalCalorieTextView = (CustomFontDigitTextView) findViewById(R.id.total_calorie_textview);
		// setData runs after this delay, so the text views found above are already set.
		handler.sendEmptyMessageDelayed(0, 1200);
	}
	
	Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				setData();
				break;
			}
		}
	};
	
	/**
	 * Distance is converted from metres to km and calories are rounded to two decimals before
	 * display; any total equal to zero shows "--", for example 0 metres or 0 seconds.
	 */
	public void setData(){
		UserInfo userInfo = UserInfo.getUserInfo();
		double totalDistance = userInfo.getSport_distance();
		totalDistance = MathUtil.meter2Km(totalDistance);
		int totalTimeSecond = userInfo.getSport_duration();
		double totalCalorie = (MathUtil.double2Scale(userInfo.getSport_kcal(), 2));
		
		if(0.0 == totalDistance){
			totalDistanceTextView.setText("--");
		}else{
			totalDistanceTextView.setText(Number2Text.double2Text(totalDistance));
		}
		if(totalTimeSecond == 0){
			totalTimeTextView.setText("--");
		}else{
			// The seconds are formatted by DateUtil.secondConvert2Hour.
			totalTimeTextView.setText(DateUtil.secondConvert2Hour(totalTimeSecond));
		}
		if(0.0 == totalCalorie){
			totalCalorieTextView.setText("--");
		}else{
			totalCalorieTextView.setText(Number2Text.double2Text(totalCalorie));
		}
	}
	
	@Override
	protected ArrayList<String> addBroadCastAction() {
		ArrayList<String> list = new ArrayList<String>();
		list.add("refreshUserInfo");
		list.add("freshSportRecord");
		return list;
	}

	@Override
	protected void onBroadCastReceive(Context context, Intent intent) {
		String b_action = intent.getAction();
		if("refreshUserInfo".equals(b_action)){
			setData();
		}else if("freshSportRecord".equals(b_action)){
			setData();
		}
	}
}
