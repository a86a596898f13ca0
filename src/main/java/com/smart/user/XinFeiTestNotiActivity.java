/*
 * Guides the user through a timed measurement on two stacked layouts. Pressing start hides
 * t1_layout, shows t2_layout, looks up its views and runs a three-second countdown. When that
 * ends, a MAX_SECONDS countdown runs alongside a progress-ring animation and a frame animation,
 * and when it finishes it opens XinFeiTestResultActivity. Cancel and the end of the main countdown
 * both go through onCancel, which stops timers and animations and restores t1_layout. onDestroy
 * cancels both timers so that no callback touches views after the screen is gone.
 */
package com.smart.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.base.BaseActivitiy;
import com.smart.base.CommonTitleView;
import com.smart.util.DateUtil;
import com.smart.view.CircleAngleAnimation;
import com.smart.view.CircleProgressBar;
import com.welreza.lvdong.R;

import java.util.ArrayList;

public class XinFeiTestNotiActivity extends BaseActivitiy{

	private ImageView animImageView = null;
	private CountDownTimer countDownTimer = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.xinfie_test_noti_activity_view);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initViews() {
		animImageView = (ImageView) findViewById(R.id.anin_imagview);
	}
	
	@Override
	protected void initTitle() {
		final CommonTitleView commonTitleView = (CommonTitleView)findViewById(R.id.title_view);
		commonTitleView.setLeftBtnBackgroud(R.drawable.back_sel_reverse);
		commonTitleView.setTitleBackgroundColor(getResources().getColor(com.pull.sdk.util.R.color.transparent));
		commonTitleView.setCenterTitleText("");
		commonTitleView.setRightBtnVisibility(View.GONE);
		commonTitleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
			@Override
			public void onLeftBtnClick() {
				XinFeiTestNotiActivity.this.finish();
			}
		});
	}

	@Override
	protected void initListener() {
		ArrayList<Integer> idList = new ArrayList<Integer>();
		idList.add(R.id.start_textview);
		idList.add(R.id.cancel_textview);
		for (Integer id : idList) {
			findViewById(id).setOnClickListener(listener);
		}
	}
	
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.start_textview:
				findViewById(R.id.t1_layout).setVisibility(View.GONE);
				findViewById(R.id.t2_layout).setVisibility(View.VISIBLE);
				initT2View();
				break;
				
			case R.id.cancel_textview:
				onCancel();
				break;
			}
		}
	};
	
	private TextView countTextView = null;
	private TextView leftTimeTextView = null;
	private CircleProgressBar progressBar = null;	
	
	/**
	 * Looks up the t2 views only when start is pressed; until then these fields stay null, which
	 * is why onCancel checks them. The ring's max equals MAX_SECONDS, so a full sweep matches the
	 * main countdown.
	 */
	private void initT2View() {
		countTextView = (TextView)findViewById(R.id.count_textviw);
		leftTimeTextView = (TextView) findViewById(R.id.left_time_textviw);
		progressBar = (CircleProgressBar)findViewById(R.id.round_progressbar);
		progressBar.setCricleColor(getResources().getColor(com.pull.sdk.util.R.color.white));
		progressBar.setMax((int)MAX_SECONDS);
		
		intCountTimer();
	}
	
	/**
	 * Returns the screen to its pre-start state and can run at any point: before start (t2 fields
	 * still null), during the first countdown, or during the main one. countTextView is made
	 * visible again because the first countdown hides it when it ends.
	 */
	private void onCancel() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		
		findViewById(R.id.t1_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.t2_layout).setVisibility(View.GONE);
		
		if (leftTimeTextView != null) {
			leftTimeTextView.setVisibility(View.GONE);	
		}
		
		if (countTimer != null) {
			countTimer.cancel();	
		}
		
		if (angleAnimation != null) {
			angleAnimation.cancel();
			angleAnimation = null;
		}
		
		if (countTextView != null) {
			countTextView.setVisibility(View.VISIBLE);
		}
		
		animImageView.setVisibility(View.GONE);
		// The drawable is stopped and cleared only while it is running; a drawable that is not
		// running stays in the field.
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
			animationDrawable = null;
		}
		
		initHrData();
	}
	
	private void initHrData() {
		
	}
	
	private void intCountTimer() {
		// Runs for 3000 ms with one-second ticks; seconds come from integer division, so a tick at
		// 2999 ms shows 2 and one at 1999 ms shows 1.
		countDownTimer = new CountDownTimer(2000+1000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				long seconds= millisUntilFinished /1000;
				countTextView.setText(""+seconds);
			}
			
			@Override
			public void onFinish() {
				countTextView.setText(""+0);
				countTextView.setVisibility(View.GONE);
				
				onFirstCountTimerFinished();
			}
		}.start();
	}
	
	private CountDownTimer countTimer = null;
	private CircleAngleAnimation angleAnimation = null;
	
	private AnimationDrawable animationDrawable = null;
	/**
	 * Length of the main test in seconds; it sets the ring's max, the ring animation's duration
	 * and the main countdown, which keeps the three in step.
	 */
	private static final long MAX_SECONDS = 180;
	
	/**
	 * Starts the main phase. The frame animation is read back from the background just set, and
	 * the ring animation and the countdown both last MAX_SECONDS × 1000 ms, 180000 ms here.
	 */
	private void onFirstCountTimerFinished() {
		animImageView.setVisibility(View.VISIBLE);
		animImageView.setBackgroundResource(R.anim.xin_fei_test_animation_list);	
		animationDrawable = (AnimationDrawable) animImageView.getBackground();
		animationDrawable.start();
		
		leftTimeTextView.setVisibility(View.VISIBLE);
		
		angleAnimation = new CircleAngleAnimation(progressBar, 0);
		angleAnimation.setDuration(MAX_SECONDS*1000);
		progressBar.startAnimation(angleAnimation);
		
		//开始倒数计时
		countTimer = new CountDownTimer(MAX_SECONDS*1000, 1000) {	
			@Override
			public void onTick(long millisUntilFinished) {
				long seconds= millisUntilFinished /1000;
				leftTimeTextView.setText(DateUtil.secondConvert2Hour((int)seconds));
			}
			
			@Override
			public void onFinish() {
				// Opens the result screen first, then resets this one, so going back lands on the
				// start layout.
				toTestResultActivity();
				onCancel();
				
				// onCancel() clears the drawable once it has stopped it
				if (animationDrawable != null) {
					animationDrawable.stop();
				}
			}
		}.start();
	}
	
	private void toTestResultActivity() {
		Intent intent = new Intent(context, XinFeiTestResultActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		if (countTimer != null) {
			countTimer.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	protected ArrayList<String> addBroadCastAction() {
		return super.addBroadCastAction();
	}
	
	@Override
	protected void onBroadCastReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("freshStreammingData".equals(action) 
				|| "bleStateConnected"
				.equals(action) || "bleStateDisconnected".equals(action)) {
		}
	}
}
