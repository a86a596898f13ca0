/*
 * Lets the user pick a target distance in kilometres on a horizontal wheel, then runs a
 * four-second spoken countdown and reports the distance and heart-rate mode to a
 * ViewOnclickListener. initViews loads a placeholder 20..30 list and posts delayedInit 500 ms
 * later. delayedInit swaps in the real 1..100 list, attaches the wheel listener and builds the
 * timer. Each wheel change stores newIndex and sends message 0 to the main-thread handler, which
 * turns the index into DEFAULT_KM and updates timeTextView. The first next-step press starts the
 * countdown and the second cancels it and closes the activity. The mode label shows either the
 * mode picked in SportModeActivity or the connection state from setBleStatus.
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

import com.smart.base.BaseRelativeLayout;
import com.smart.base.CustomFontTextView;
import com.smart.sport.HrMode;
import com.smart.sport.ITextView;
import com.smart.util.SoundHelper;
import com.smart.wheelview.H1WheelView;
import com.smart.wheelview.HorizontalWheelView;
import com.smart.wheelview.OnWheelChangedListener;
import com.smart.wheelview.adapter.H2WheelViewAdapter;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.ToastHelper;
import com.utils.lib.ss.info.DeviceInfo;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class CenterSetDistanceView extends BaseRelativeLayout {

	public CenterSetDistanceView(Context context) {
		super(context);
		// init() is called after super() returns, so this class's field initializers, such as list
		// and handler, have already run.
		init();
	}

	public CenterSetDistanceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CenterSetDistanceView(Context context, AttributeSet attrs,int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@Override
	protected void init() {
		super.init();
	}

	/**
	 * Chosen distance in km, read by the next-step check and by the timer's onFinish. The value 5
	 * matches wheel index 4 of the 1..100 list.
	 */
	private int DEFAULT_KM = 5;
	
	private H1WheelView wheelView = null;
	private H2WheelViewAdapter adapter = null;
	private ArrayList<Integer> list = new ArrayList<Integer>();
	private ITextView timeTextView = null;
	private CustomFontTextView numTextView = null;
	private boolean hasClicked = false;
	private CountDownTimer countTimer = null;
	/**
	 * Passed to HrMode.getModeText, sent to SportModeActivity and reported through onStart. It is
	 * replaced by the r_mode result.
	 */
	public int hrMode = 2;
	
	@Override
	protected void initViews() {
		LayoutInflater.from(context).inflate(R.layout.center_set_distance_view, this);
		
		CustomFontTextView hrTextView = (CustomFontTextView) findViewById(R.id.hr_textview);
		hrTextView.setText(HrMode.getModeText(hrMode));
		
		wheelView = (H1WheelView) findViewById(R.id.horizontal_wheelview);
		// Placeholder values 20..30 (11 items). Index 4 shows 24 only until delayedInit replaces
		// the list.
		for(int i=0+20;i<31;i++){
			list.add(i);
		}
		adapter = new H2WheelViewAdapter(context, list);
		wheelView.setViewAdapter(adapter);
		wheelView.setCurrentItem(4);
		wheelView.setVisibleItems(10);
		// Until this runs, timeTextView and countTimer are null and no change listener is
		// attached, so wheel moves are ignored and next-step returns early.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				delayedInit();
			}
		}, 500);
		
	}

	@Override
	protected void initTitle() {
		CustomFontTextView statusBarTextView = (CustomFontTextView) findViewById(R.id.status_bar_textview);
		int height = DeviceInfo.getStatusBarHeight(context);
		if( height != 0 ){
			ViewGroup.LayoutParams statusParams = statusBarTextView.getLayoutParams();
			statusParams.height = height;
			statusBarTextView.setLayoutParams(statusParams);
		}
	}
	
	private void delayedInit(){
		timeTextView  = (ITextView) findViewById(R.id.time_textview);
		timeTextView.setText(DEFAULT_KM+"");
		numTextView = (CustomFontTextView) findViewById(R.id.num_textview);
		// Refills the same list the handler indexes, so wheel index i means i+1 km. For example,
		// index 4 gives 5, which agrees with DEFAULT_KM.
		list.clear();
		for(int i = 0+1;i<100+1;i++){
			list.add(i);
		}
		
		adapter = new H2WheelViewAdapter(context, list);
		wheelView.setViewAdapter(adapter);
		wheelView.setCurrentItem(4);
		wheelView.setVisibleItems(20);
		wheelView.addChangingListener(new WheelListener());
		
		// millisUntilFinished/1000 truncates, so 2999 ms shows 2. Each tick also plays a sound.
		// onFinish reports the distance current at that moment.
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
					viewOnclickListener.onStart(DEFAULT_KM,hrMode);
				}
			}
		};
		
	}
	
	class WheelListener implements OnWheelChangedListener{

		@Override
		public void onChanged(HorizontalWheelView wheel, int oldValue,
				int newValue) {
			// Only the index is kept here. The handler maps it to a value on the main thread.
			newIndex = newValue;
			handler.sendEmptyMessage(0);
		}
		
	}
	
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nextstep_textview:
				if( DEFAULT_KM < 1 ){
					ToastHelper.makeText(context, "设定距离不能小于1KM");
					return;
				}
				// The second press cancels and closes the host, so context must be an Activity.
				// hasClicked is set only after countTimer was found non-null.
				if( hasClicked ){
					countTimer.cancel();
					((Activity)context).finish();
					return;
				}
				if( countTimer == null ){
					return;
				}
				hasClicked = true;
				// Hides the picker and shows the countdown number. The button is restyled as a
				// cancel button.
				findViewById(R.id.title_layout).setVisibility(View.GONE);
				findViewById(R.id.center_layout).setVisibility(View.GONE);
				findViewById(R.id.num_textview).setVisibility(View.VISIBLE);
				((CustomFontTextView)v).setText("取消");
				((CustomFontTextView)v).setBackgroundResource(R.drawable.c1_corner_transport_retangle_selector);
				countTimer.start();
				break;
			case R.id.left_textview:
				((Activity)context).finish();
				break;
			case R.id.hr_textview:
				// Request code 10 must match the case in onActivityResult.
				Intent intent = new Intent(context,SportModeActivity.class);
				intent.putExtra("hrMode", hrMode);
				((Activity)context).startActivityForResult(intent, 10);
				break;
			}
		}
	};
	
	@Override
	protected void onDetachedFromWindow() {
		// Stops onFinish from calling onStart after the view has left the window.
		if(countTimer != null){
			countTimer.cancel();
		}
		super.onDetachedFromWindow();
	}
	@Override
	protected void initListener() {
		ArrayList<Integer> refList = new ArrayList<Integer>();
		// top_layout has no case in the switch, so its clicks do nothing.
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
				// newIndex starts at 24. The guard skips any index past the end of the current
				// list.
				if( newIndex < list.size() ){
					int value = list.get(newIndex);
					timeTextView.setText(value+"");
					DEFAULT_KM = value;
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
				// Falls back to mode 2 when the result carries no r_mode.
				int r_mode = data.getIntExtra("r_mode",2);
				hrMode = r_mode;
				CustomFontTextView hrTextView = (CustomFontTextView) findViewById(R.id.hr_textview);
				hrTextView.setText(HrMode.getModeText(r_mode));
				// Once a mode is chosen, setBleStatus no longer overwrites the label.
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
		// lstSatus starts at 0, so a first call with 0 changes nothing. Any nonzero status counts
		// as connected.
		if( !hasChoiced && lstSatus != status ){
			lstSatus = status;
			String statusText = status == 0 ? "设备未连接" : "设备已连接";
			CustomFontTextView hrTextView = (CustomFontTextView) findViewById(R.id.hr_textview);
			hrTextView.setText(statusText);
		}
	}
	
	int newIndex = 24;
	
	ViewOnclickListener viewOnclickListener = null;
	
	public void setViewOnclickListener(ViewOnclickListener viewOnclickListener){
		this.viewOnclickListener = viewOnclickListener;
	}
	
	/**
	 * A plain class with an empty onStart. Callers subclass it and override onStart to receive the
	 * distance and mode when the countdown ends.
	 */
	public static class ViewOnclickListener{
		public void onStart(int distance,int hrMode){
			
		}
	}
	
}
