/*
 * Lets the user pick a workout length in minutes on a horizontal wheel, then runs a four-second
 * countdown and hands the minutes and heart-rate mode to a ViewOnclickListener. initViews shows a
 * placeholder 20..30 list and schedules delayedInit 500 ms later. delayedInit loads 3..360
 * minutes, attaches the wheel listener and builds the timer. Wheel changes go through newIndex and
 * message 0 to the main-thread handler, which sets DEFAULT_MINUTES and shows it via
 * DateUtil.secondConvert2Hour. The next-step button toggles between starting the countdown and
 * closing the activity. The mode label is driven by the SportModeActivity result or by
 * setBleStatus.
 */
package com.smart.sportdata;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smart.base.BaseRelativeLayout;
import com.smart.base.CustomFontTextView;
import com.smart.sport.HrMode;
import com.smart.sport.ITextView;
import com.smart.util.DateUtil;
import com.smart.util.SoundHelper;
import com.smart.wheelview.H1WheelView;
import com.smart.wheelview.HorizontalWheelView;
import com.smart.wheelview.OnWheelChangedListener;
import com.smart.wheelview.adapter.H1WheelViewAdapter;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.ToastHelper;
import com.utils.lib.ss.info.DeviceInfo;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class CenterSetTimeView extends BaseRelativeLayout {

	public CenterSetTimeView(Context context) {
		super(context);
		// By the time init() runs, super() has returned and the field initializers, including list
		// and handler, are set.
		init();
	}

	
	
	public CenterSetTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}



	public CenterSetTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}



	@Override
	protected void init() {
		super.init();
	}

	/**
	 * Chosen duration in minutes. The value 30 matches wheel index 27 of the 3..360 list.
	 */
	private int DEFAULT_MINUTES = 30;
	
	private H1WheelView wheelView = null;
	private H1WheelViewAdapter adapter = null;
	private ArrayList<Integer> list = new ArrayList<Integer>();
	private ITextView timeTextView = null;
	private CustomFontTextView numTextView = null;
	private boolean hasClicked = false;
	private CountDownTimer countTimer = null;
	/**
	 * Shown through HrMode.getModeText, passed to SportModeActivity and reported by onStart. It is
	 * overwritten by the r_mode result.
	 */
	public int hrMode = 2;
	
	@Override
	protected void initViews() {
		LayoutInflater.from(context).inflate(R.layout.center_set_time_view, this);
		
		CustomFontTextView hrTextView = (CustomFontTextView) findViewById(R.id.hr_textview);
		hrTextView.setText(HrMode.getModeText(hrMode));
		
		wheelView = (H1WheelView) findViewById(R.id.horizontal_wheelview);
		// Temporary 20..30 list. Index 5 shows 25 only until delayedInit swaps the list.
		for(int i=0+20;i<31;i++){
			list.add(i);
		}
		adapter = new H1WheelViewAdapter(context, list);
		wheelView.setViewAdapter(adapter);
		wheelView.setCurrentItem(5);
		wheelView.setVisibleItems(10);
		// Before this fires, timeTextView and countTimer are null and wheel changes are not
		// listened to.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				delayedInit();
			}
		}, 500);
		
	}
	
	@Override
	protected void initTitle() {
		TextView statusBarTextView = (TextView) findViewById(R.id.status_bar_textview);
		int height = DeviceInfo.getStatusBarHeight(context);
		if( height != 0 ){
			ViewGroup.LayoutParams statusParams = statusBarTextView.getLayoutParams();
			statusParams.height = height;
			statusBarTextView.setLayoutParams(statusParams);
		}
	}
	
	private void delayedInit(){
		timeTextView  = (ITextView) findViewById(R.id.time_textview);
		// Minutes are converted to seconds first, so 30 becomes 1800.
		timeTextView.setText(DateUtil.secondConvert2Hour(DEFAULT_MINUTES*60));
		numTextView = (CustomFontTextView) findViewById(R.id.num_textview);
		list.clear();
		// Index i now means i+3 minutes (358 items). For example, index 27 gives 30, agreeing with
		// DEFAULT_MINUTES.
		for(int i = 0+3;i<360+1;i++){
			list.add(i);
		}
		
		adapter = new H1WheelViewAdapter(context, list);
		wheelView.setViewAdapter(adapter);
		wheelView.setCurrentItem(27);
		wheelView.setVisibleItems(20);
		wheelView.addChangingListener(new WheelListener());
		
		// Ticks show whole seconds left (3999 ms shows 3) and play a sound. onFinish reports the
		// minutes current when it fires.
		countTimer = new CountDownTimer(4000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				long num = millisUntilFinished/1000;
				numTextView.setText(num+"");
				SoundHelper.play(context);
			}
			
			@Override
			public void onFinish() {
				if( viewOnclickListener != null ){
					viewOnclickListener.onStart(DEFAULT_MINUTES,hrMode);
				}
			}
		};
		
	}
	
	class WheelListener implements OnWheelChangedListener{
		
		@Override
		public void onChanged(HorizontalWheelView wheel, int oldValue,
				int newValue) {
			// Stores the index only. The handler resolves it to minutes on the main thread.
			newIndex = newValue;
			handler.sendEmptyMessage(0);
		}
		
	}
	
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nextstep_textview:
				// Durations under 3 minutes are rejected with a toast and nothing else changes.
				if( DEFAULT_MINUTES < 3 ){
					ToastHelper.makeText(context,"设定时间不能小于3分钟");
					return;
				}
				// A second press cancels any countdown and closes the host, which requires an
				// Activity context.
				if( hasClicked ){
					if( countTimer != null ){
						countTimer.cancel();
					}
					((Activity)context).finish();
					return;
				}
				
				// hasClicked is set even while countTimer is still null. The layouts then swap
				// without a countdown, and the next press finishes the activity.
				hasClicked = true;
				findViewById(R.id.title_layout).setVisibility(View.GONE);
				findViewById(R.id.center_layout).setVisibility(View.GONE);
				findViewById(R.id.num_textview).setVisibility(View.VISIBLE);
				((TextView)v).setText("取消");
				((TextView)v).setBackgroundResource(R.drawable.c1_corner_transport_retangle_selector);
				if( countTimer != null ){
					countTimer.start();
				}
				break;
			case R.id.left_textview:
				((Activity)context).finish();
				break;
			case R.id.hr_textview:
				// Request code 10 is the one handled in onActivityResult.
				Intent intent = new Intent(context,SportModeActivity.class);
				intent.putExtra("hrMode", hrMode);
				((Activity)context).startActivityForResult(intent, 10);
				break;
			}
		}
	};
	
	@Override
	protected void onDetachedFromWindow() {
		// Cancelling here keeps onFinish from reporting after the view is detached.
		if(countTimer != null){
			countTimer.cancel();
		}
		super.onDetachedFromWindow();
	}
	@Override
	protected void initListener() {
		ArrayList<Integer> refList = new ArrayList<Integer>();
		// top_layout has no matching case, so clicking it has no effect.
		refList.add(R.id.top_layout);
		refList.add(R.id.left_textview);
		refList.add(R.id.hr_textview);
		
		refList.add(R.id.nextstep_textview);
		for( int id : refList ){
			findViewById(id).setOnClickListener(listener);
		}
	}
	
	Handler handler = new Handler(Looper.getMainLooper()){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Skips indexes outside the list. For example, index 57 gives 60 minutes,
				// displayed from 3600 seconds.
				if( newIndex < list.size() ){
					int value = list.get(newIndex);
					timeTextView.setText(DateUtil.secondConvert2Hour(value*60));
					DEFAULT_MINUTES = value;
				}
				break;
				
			default:
				break;
			}
		}
		
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 10:
			if( data != null ){
				// Mode 2 is used when the result has no r_mode extra.
				int r_mode = data.getIntExtra("r_mode",2);
				hrMode = r_mode;
				TextView hrTextView = (TextView) findViewById(R.id.hr_textview);
				hrTextView.setText(HrMode.getModeText(r_mode));
				// From now on setBleStatus leaves the label alone.
				hasChoiced = true;
			}
			break;
			
		default:
			break;
		}
		
	};
	
	boolean hasChoiced = false;
	int lstSatus = 0;
	public void setBleStatus(int status){
		// Updates only on a change of status and only before a mode is chosen. lstSatus starts at
		// 0, so an initial 0 is ignored.
		if( !hasChoiced && lstSatus != status ){
			lstSatus = status;
			String statusText = status == 0 ? "设备未连接" : "设备已连接";
			TextView hrTextView = (TextView) findViewById(R.id.hr_textview);
			hrTextView.setText(statusText);
		}
	}
	
	int newIndex = 24;
	
	ViewOnclickListener viewOnclickListener = null;
	
	public void setViewOnclickListener(ViewOnclickListener viewOnclickListener){
		this.viewOnclickListener = viewOnclickListener;
	}
	
	/**
	 * Its onStart is empty. Callers override it to get the chosen minutes and mode.
	 */
	public static class ViewOnclickListener{
		public void onStart(int time,int hrMode){
			
		}
	}
	
}
