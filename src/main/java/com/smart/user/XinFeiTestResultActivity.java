/*
 * Runs three back-to-back one-minute heart-rate phases and then scores the result. Each phase
 * starts its own ring animation and a 60-second CountDownTimer. Its onTick sets progressIndex to
 * the phase number, and its onFinish shows that minute's average and starts the next phase.
 * Meanwhile, "freshStreammingData" broadcasts add the current rate to hrArray under progressIndex
 * and bump that phase's counter. After the third minute the rings are hidden and the result layout
 * slides in with a score image from calculateResult; a disconnect shows a dialog that closes the
 * screen.
 */
package com.smart.user;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smart.base.BaseActivitiy;
import com.smart.base.CommonDialog;
import com.smart.base.CommonTitleView;
import com.smart.third.UniversalImageLoadTool;
import com.smart.util.PrefUtil;
import com.smart.view.CircleAngleAnimation;
import com.smart.view.CircleProgressBar;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.MathUtil;
import com.utils.lib.ss.info.DeviceInfo;

import java.util.ArrayList;

public class XinFeiTestResultActivity extends BaseActivitiy {

	private TextView count1TextView = null;
	private TextView count2TextView = null;
	private TextView count3TextView = null;
	/**
	 * Holds whichever phase timer is current; each phase replaces it, so onDestroy cancels the
	 * running one.
	 */
	private CountDownTimer countDownTimer = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.xinfei_test_result_activity_view);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void getIntentData() {
		
	}
	
	@Override
	protected void initViews() {
		// Besides finding views, this starts phase one right away, so the test begins as soon as
		// the screen opens.
		count1TextView = (TextView) findViewById(R.id.count1_textviw);
		count2TextView = (TextView) findViewById(R.id.count2_textviw);
		count3TextView = (TextView) findViewById(R.id.count3_textviw);
		
		//开始第一个1分钟的计时
		CircleProgressBar progressBar1 = (CircleProgressBar)findViewById(R.id.round1_progressbar);
		progressBar1.setCricleColor(getResources().getColor(com.pull.sdk.util.R.color.white));
		progressBar1.setMax(60);
		
		CircleAngleAnimation angleAnimation = new CircleAngleAnimation(progressBar1, 0);
		angleAnimation.setDuration(60*1000);
		progressBar1.startAnimation(angleAnimation);
		
		countDownTimer = new CountDownTimer(60*1000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				long seconds= millisUntilFinished /1000;
				count1TextView.setText(""+seconds);
				
				// progressIndex switches to the phase number on that phase's first tick; readings
				// that arrive before it are filed under the previous index (0 before the very
				// first tick).
				progressIndex = 1;
			}
			
			@Override
			public void onFinish() {
				count1TextView.setText(""+0);
				// The average is the phase sum divided by its count using integer division, e.g.
				// readings 70 and 73 give 143 / 2 = 71; with no readings it stays 0.
				int hr = 0;
				if (oneCount != 0) {
					hr = hrArray.get(1)/oneCount;
				}
				
				((TextView)findViewById(R.id.first_textview)).setText("第一分钟的平均心率为 " + hr);
				handler.sendEmptyMessage(0);
				
				onFirstCountFinished();
			}
		}.start();
		
		freshResultView();
	}
	
	@Override
	protected void initTitle() {
		final CommonTitleView commonTitleView = (CommonTitleView)findViewById(R.id.title_view);
		commonTitleView.setTitleBackgroundColor(getResources().getColor(com.pull.sdk.util.R.color.c1));
		commonTitleView.setCenterTitleText(R.string.xin_fei_test_result);
		commonTitleView.setRightBtnVisibility(View.GONE);
		commonTitleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
			@Override
			public void onLeftBtnClick() {
				XinFeiTestResultActivity.this.finish();
			}
		});
	}

	@Override
	protected void initListener() {
		ArrayList<Integer> idList = new ArrayList<Integer>();
		idList.add(R.id.re_valuate_textview);
		for (Integer id : idList) {
			findViewById(id).setOnClickListener(listener);
		}
	}
	
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			// Finishing returns to the screen below this one on the back stack.
			case R.id.re_valuate_textview:
				finish();
				break;
			}
		}
	};
	
	/**
	 * Phase currently collecting readings: 0 before the first tick, then 1 to 3. The counters
	 * below hold the number of readings per phase and serve as the divisors for the averages.
	 */
	private int progressIndex = 0;
	private int oneCount = 0;
	private int twoCount = 0;
	private int threeCount = 0;
	
	/**
	 * Starts phase two the same way as phase one, on its own ring and counter, and reveals its
	 * average line.
	 */
	private void onFirstCountFinished() {
		CircleProgressBar progressBar2 = (CircleProgressBar)findViewById(R.id.round2_progressbar);
		progressBar2.setCricleColor(getResources().getColor(com.pull.sdk.util.R.color.white));
		progressBar2.setMax(60);
		CircleAngleAnimation angleAnimation = new CircleAngleAnimation(progressBar2, 0);
		angleAnimation.setDuration(60*1000);
		progressBar2.startAnimation(angleAnimation);
		findViewById(R.id.second_textview).setVisibility(View.VISIBLE);
		
		countDownTimer = new CountDownTimer(60*1000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				long seconds= millisUntilFinished /1000;
				count2TextView.setText(""+seconds);
				progressIndex = 2;
			}
			
			@Override
			public void onFinish() {
				count2TextView.setText(""+0);
				
				int hr = 0;
				if (twoCount != 0) {
					hr = hrArray.get(2)/twoCount;
				}
				
				((TextView)findViewById(R.id.second_textview)).setText("第二分钟的平均心率为 " + hr);
				
				onSecondCountFinished();
			}
		}.start();
	}
	
	/**
	 * Phase three; its onFinish leads to the result display instead of another phase.
	 */
	private void onSecondCountFinished() {
		CircleProgressBar progressBar3 = (CircleProgressBar)findViewById(R.id.round3_progressbar);
		progressBar3.setCricleColor(getResources().getColor(com.pull.sdk.util.R.color.white));
		progressBar3.setMax(60);
		
		CircleAngleAnimation angleAnimation = new CircleAngleAnimation(progressBar3, 0);
		angleAnimation.setDuration(60*1000);
		progressBar3.startAnimation(angleAnimation);
		findViewById(R.id.third_textview).setVisibility(View.VISIBLE);
		
		countDownTimer = new CountDownTimer(60*1000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				long seconds= millisUntilFinished /1000;
				count3TextView.setText(""+seconds);
				progressIndex = 3;
			}
			
			@Override
			public void onFinish() {
				count3TextView.setText(""+0);
				
				int hr = 0;
				if (threeCount != 0) {
					hr = hrArray.get(3)/threeCount;
				}
				((TextView)findViewById(R.id.third_textview)).setText("第三分钟的平均心率为 " + hr);
				
				onThirdCountFinished();
			}
		}.start();
	}
	
	/**
	 * Cancels only the timer in the field, which belongs to the current phase; earlier ones have
	 * already finished.
	 */
	@Override
	protected void onDestroy() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}
	
	private void onThirdCountFinished() {
		findViewById(R.id.circle_bar_layout).setVisibility(View.INVISIBLE);
		
		showAnimation();
	}
	
	/**
	 * Shows the result layout and slides it from 242dp above its place down to 0 over 600 ms,
	 * speeding up; the re-evaluate button appears only when the slide ends. The listener is
	 * attached after start() but still receives the end, since the animation finishes on later
	 * frames.
	 */
	private void showAnimation() {
		LinearLayout resultLayout = (LinearLayout) findViewById(R.id.result_layout);
		resultLayout.setVisibility(View.VISIBLE);
		
		final int scoreLevel = calculateResult();
		ImageView scoreImageView = ((ImageView)findViewById(R.id.score_imageview));
		scoreImageView.setImageResource(getScoreLevelImg(scoreLevel));
		int dis = DeviceInfo.dip2px(context, 0);
		int oDis = DeviceInfo.dip2px(context, 242);
		ObjectAnimator animator = ObjectAnimator.ofFloat(resultLayout, View.TRANSLATION_Y, -oDis, dis);
		animator.setDuration(600);
		animator.setInterpolator(new AccelerateInterpolator());
		animator.start();
		
		animator.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {}
			
			@Override
			public void onAnimationRepeat(Animator animation) {}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				findViewById(R.id.re_valuate_textview).setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {}
		});
	}
	
	/**
	 * Fills in the user's avatar and nickname from saved preferences; it is called once from
	 * initViews.
	 */
	private void freshResultView() {
		ImageView iconImageView = (ImageView) findViewById(R.id.user_icon_imageview);
		UniversalImageLoadTool.disPlay(PrefUtil.getImage(), iconImageView, R.drawable.def_loading_circle_image, 360);
		
		((TextView)findViewById(R.id.name_textview)).setText(PrefUtil.getNickName());
	}
	
	/**
	 * Running sum of heart rates per phase, keyed by progressIndex; a missing key reads as 0.
	 */
	private SparseIntArray hrArray = new SparseIntArray();
	private int heartRate = 0;
	
	/**
	 * Adds heartRate to the phase's running sum. Both branches give the same result because an
	 * absent key reads as 0; e.g. readings 70 then 73 store 70 and then 143.
	 */
	private void addHr(int progressIndex){
		if (hrArray.get(progressIndex) == 0) {
			hrArray.put(progressIndex, heartRate);
		}else{
			int hr = hrArray.get(progressIndex);
			hrArray.put(progressIndex, heartRate + hr);
		}
	}
	
	/**
	 * Files one reading. The sum goes under progressIndex even when that is 0, but only phases 1
	 * to 3 have counters, so readings before the first tick never enter an average.
	 */
	private void onReceiveHr() {
		addHr(progressIndex);
		if (1 == progressIndex) {
			oneCount++;
		} else if (2 == progressIndex) {
			twoCount++;
		} else if (3 == progressIndex) {
			threeCount++;
		}
	}
	
	/**
	 * @return 1~5
	 */
	private int calculateResult(){
		int score = 3;
		
		// allCount is the sum of the three minutes' average heart rates.
		int allCount = (oneCount == 0 ? 0 : hrArray.get(1) / oneCount) + (twoCount == 0 ? 0 : hrArray.get(2) / twoCount)
				+ (threeCount == 0 ? 0 : hrArray.get(3) / threeCount);
		int x = 18000;
		// e.g. averages summing to 250 give divide(18000, 250) = 72.0, and 300 give 60.0.
		double endValue = MathUtil.divide(x, allCount);
		
		// Thresholds fall from 70.3 through 62.5 (100/1.6) and 53.3 to 48.6, and the score comes
		// from the first one endValue exceeds. For example, 72.0 exceeds 70.3 and scores 5, 60.0
		// first exceeds 53.3 and scores 3, and anything not above 48.6 scores 1.
		double level1 = 70.3D;
		double level2 = 100/1.6D;
		double level3 = 53.3D;
		double level4 = 48.6D;
		//比较结果：大于0 被除数大   等于0 相等  小于0 被除数小   
		if (1 == MathUtil.compareTo(endValue, level1)) {
			score = 5;
		}else if (1 == MathUtil.compareTo(endValue, level2)) {
			score = 4;
		}else if (1 == MathUtil.compareTo(endValue, level3)) {
			score = 3;
		}else if (1 == MathUtil.compareTo(endValue, level4)) {
			score = 2;
		}else{
			score = 1;
		}
		
		return score;
	}
	
	/**
	 * Maps scores 1 to 5 to the matching image; any other value falls back to the level-1 image.
	 */
	private int getScoreLevelImg(int scoreLevel) {
		int imgId = R.drawable.score_level_1;
		if (1 == scoreLevel) {
			return imgId;
		} else if (2 == scoreLevel) {
			imgId = R.drawable.score_level_2;
		} else if (3 == scoreLevel) {
			imgId = R.drawable.score_level_3;
		} else if (4 == scoreLevel) {
			imgId = R.drawable.score_level_4;
		} else if (5 == scoreLevel) {
			imgId = R.drawable.score_level_5;
		}
		
		return imgId;
	}
	
	/**
	 * The dialog cannot be dismissed by touching outside it; its only button finishes the screen,
	 * and onDestroy then cancels the running phase timer.
	 */
	private void onBleDisConnect() {
		CommonDialog dialog = new CommonDialog(context);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContent("设备已断开连接，将停止测试");
		dialog.setSingleBtnText("确定");
		dialog.setSingleBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			}
		};
	};
	
	@Override
	protected ArrayList<String> addBroadCastAction() {
		ArrayList<String> list = new ArrayList<String>();
		list.add("freshStreammingData");
		list.add("bleStateConnected");
		list.add("bleStateDisconnected");
		return list;
	}
	
	@Override
	protected void onBroadCastReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Only the streaming action carries readings here; the rate is element 0 of the
		// "stremmingData" array.
		if ("freshStreammingData".equals(action)) {
			int[] streammingData = intent.getIntArrayExtra("stremmingData");
			heartRate = streammingData[0];
			onReceiveHr();
		} else if ("bleStateConnected".equals(action)) {
			
		} else if ("bleStateDisconnected".equals(action)) {
			onBleDisConnect();
		}
	}
	
}
