/*
 * Shows a live heart-rate number and chart, and lets the test start only once a reading has
 * arrived. Broadcast actions declared in addBroadCastAction arrive in onBroadCastReceive, which
 * stores the first element of the "stremmingData" int array in heartRate and posts a message to a
 * main-looper handler. The handler redraws the chart and number, and on the first reading it
 * enables the start button; a disconnect disables it again. The start button opens
 * XinFeiTestNotiActivity.
 */
package com.smart.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.smart.base.BaseActivitiy;
import com.smart.base.CommonTitleView;
import com.smart.chart.AreaChartSmooth1View;
import com.welreza.lvdong.R;

import java.util.ArrayList;
import java.util.List;

public class XinFeiTestHeartRateActivity extends BaseActivitiy {

	private TextView topTextView = null;
	private TextView errorTipTextView = null;
	private AreaChartSmooth1View chartView = null;
	private TextView hrTextView = null;
	
	/**
	 * The layout is set before calling super, so findViewById in the init methods below already
	 * has views to find.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.xinfie_test_heart_rate_activity_view);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initViews() {
		topTextView = (TextView) findViewById(R.id.top_textview);
		errorTipTextView = (TextView) findViewById(R.id.error_tip_textview);
		chartView = (AreaChartSmooth1View)findViewById(R.id.chart_view);
		hrTextView = (TextView) findViewById(R.id.hr_textview);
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
				XinFeiTestHeartRateActivity.this.finish();
			}
		});
	}

	@Override
	protected void initListener() {
		ArrayList<Integer> idList = new ArrayList<Integer>();
		idList.add(R.id.start_textview);
		for (Integer id : idList) {
			findViewById(id).setOnClickListener(listener);
		}
	}
	
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			// Opens the notice screen; whether this button is clickable is controlled by the
			// handler.
			case R.id.start_textview:
				Intent intent = new Intent(context, XinFeiTestNotiActivity.class);
				startActivity(intent);
				break;
			}
		}
	};
	
	/**
	 * Guards the one-time switch to the detected state; it is reset on disconnect so the next
	 * reading enables the start button again.
	 */
	boolean hasDetected = false;
	
	/**
	 * Keeps a sliding window of at most five readings: with five stored, the oldest is dropped
	 * before the new one is appended, e.g. [60..64] plus 65 becomes [61..65]. The whole list is
	 * handed to the chart on each call.
	 */
	private void freshHeartRate(int diaplayHr) {
		if (list2.size() > 4) {
			list2.remove(0);
		}
		list2.add(Double.valueOf(diaplayHr + ""));
		chartView.addDataSets(list2);
	}
	
	/**
	 * Applies updates on the main thread; heartRate is read when the message is handled, so the
	 * latest stored value is shown. Message 1, sent on connect, matches no case.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				freshHeartRate(heartRate);
				hrTextView.setText(heartRate + "");
				if (!hasDetected) {
					hasDetected = true;
					topTextView.setText("很棒，已检测到您的心率");
					errorTipTextView.setVisibility(View.GONE);
					((TextView)findViewById(R.id.start_textview)).setEnabled(true);
					((TextView)findViewById(R.id.start_textview)).setBackgroundResource(R.drawable.c1_c9_corner_retangle_selector);
				}
				break;
				
			// On disconnect, the waiting text and error tip return and the start button is
			// disabled with its inactive background.
			case 2:
				hasDetected = false;
				topTextView.setText(R.string.right_device_tip);
				errorTipTextView.setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.start_textview)).setEnabled(false);
				((TextView)findViewById(R.id.start_textview)).setBackgroundResource(R.drawable.c9_corner_retangle_selector);
				break;
			}
		};
	};
	
	@Override
	protected ArrayList<String> addBroadCastAction() {
		ArrayList<String> list = new ArrayList<String>();
		list.add("freshHeartRate");
		list.add("freshStreammingData");
		list.add("bleStateConnected");
		list.add("bleStateDisconnected");
		return list;
	}
	
	private List<Double> list2 = new ArrayList<Double>();
	private int heartRate = 0;
	
	@Override
	protected void onBroadCastReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("freshHeartRate".equals(action)
				|| "freshStreammingData".equals(action)) {
			// Both heart-rate actions carry the same extra; only index 0 is used as the rate.
			int[] streammingData = intent.getIntArrayExtra("stremmingData");
			heartRate = streammingData[0];
			
			handler.sendEmptyMessage(0);
		} else if ("bleStateConnected".equals(action)) {
			handler.sendEmptyMessage(1);
		} else if ("bleStateDisconnected".equals(action)) {
			handler.sendEmptyMessage(2);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
