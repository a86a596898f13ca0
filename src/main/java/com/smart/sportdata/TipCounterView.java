/*
 * Runs a short countdown overlay. start launches a 4 s timer with 1 s ticks that shows the seconds
 * left and plays a sound on each tick, then calls the registered ViewOnclickListener's onStart
 * when it finishes. Tapping cancel stops the timer and finishes the hosting Activity, and
 * detaching the view cancels any running timer.
 */
package com.smart.sportdata;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.smart.base.BaseRelativeLayout;
import com.smart.util.SoundHelper;
import com.welreza.lvdong.R;

import java.util.ArrayList;

/**
 * 倒计时提示控件
 */
public class TipCounterView extends BaseRelativeLayout {
	private CountDownTimer countTimer = null;

	private TextView numTextView = null;
	View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_textview:
				// This relies on start having run and on the view's context being an Activity,
				// since the timer is cancelled and the context is cast.
				countTimer.cancel();
				((Activity) context).finish();
				break;
			default:
				break;
			}
		}
	};
	public TipCounterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	public TipCounterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public TipCounterView(Context context) {
		super(context);
		init();
	}
	@Override
	protected void init() {
		super.init();
	}
	@Override
	protected void initViews() {
		LayoutInflater.from(context).inflate(R.layout.tip_counter_view, this);
		numTextView = (TextView) findViewById(R.id.num_textview);
	}
	public void start(){
		countTimer = new CountDownTimer(4000,1000){
			public void onTick(long millisUntilFinished) {
				// Whole seconds left, rounded down; a tick just under 4000 ms shows 3.
				long ls = millisUntilFinished/1000;
				numTextView.setText(ls +"");
				SoundHelper.play(context);
			}
			public void onFinish() {
				if(viewOnclickListener != null){
					viewOnclickListener.onStart();
				}
			}
		}.start();
	}
	@Override
	protected void onDetachedFromWindow() {
		// Stops pending ticks from updating the text or playing sounds once the view has left the
		// window.
		if(countTimer != null){
			countTimer.cancel();
		}
		super.onDetachedFromWindow();
	}
	@Override
	protected void initListener() {
		ArrayList<Integer> idList = new ArrayList<Integer>();
		// Clicks on the top layout reach the listener's default branch and do nothing.
		idList.add(R.id.tip_top_layout);
		idList.add(R.id.cancel_textview);
		for(Integer id : idList){
			findViewById(id).setOnClickListener(listener);
		}
	}
	ViewOnclickListener viewOnclickListener = null;
	
	public void setViewOnclickListener(ViewOnclickListener viewOnclickListener) {
		this.viewOnclickListener = viewOnclickListener;
	}
	/**
	 * Callers subclass this and override onStart; onFinish skips the call when no listener is set.
	 */
	public static class ViewOnclickListener{
		public void onStart(){
			
		}
	}
	
}
