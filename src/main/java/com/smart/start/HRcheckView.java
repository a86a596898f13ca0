/*
 * Shows a heart-rate check panel inside a host activity, driven by broadcast actions from the
 * device connection. Readings update the numeric display and feed a rolling five-value chart.
 * freshViews schedules a check 8 seconds later that switches to the unchecked layout unless
 * streaming data has arrived by then. Two flags shared by the receiver and the click handlers
 * record whether the device is connected and whether a streamed reading arrived. The complete and
 * delayed buttons open InfoTipActivity and finish the host, so the view's context must be an
 * Activity.
 */
package com.smart.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.smart.base.BaseRelativeLayout;
import com.smart.chart.AreaChartSmooth1View;
import com.smart.sport.CircleView;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class HRcheckView extends BaseRelativeLayout {

	private TextView hrTipTextView = null;
	private TextView hrTextView = null;
	private TextView hrCheckingTextView = null;
	private TextView completeTextView = null;
	private AreaChartSmooth1View chartView = null;
	private CircleView circleView = null;

	/**
	 * Set to true only by the streaming-data action and cleared on disconnect; the plain
	 * freshHeartRate action never sets it.
	 */
	private boolean isHrNormalReceive = false;
	/**
	 * Set to true on connect or streaming data and cleared on disconnect. reCheckHr uses it to
	 * choose between retrying and closing.
	 */
	private boolean isConnectting = false;

	public HRcheckView(Context context) {
		super(context);
		init();
	}

	public HRcheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HRcheckView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	protected void init() {
		super.init();
	}

	protected void initViews() {
		LayoutInflater.from(context).inflate(R.layout.hr_check_view, this);
		hrTipTextView = (TextView) findViewById(R.id.hr_tip_textview);
		hrTextView = (TextView) findViewById(R.id.hr_textview);
		hrCheckingTextView = (TextView) findViewById(R.id.hr_checking_textview);
		completeTextView = (TextView) findViewById(R.id.complete_textview);
		chartView = (AreaChartSmooth1View) findViewById(R.id.chart_view);
		circleView = (CircleView) findViewById(R.id.paintView);
		circleView.setBgColor(getResources().getColor(
				com.pull.sdk.util.R.color.white));
	}

	protected void initListener() {
		ArrayList<Integer> idList = new ArrayList<Integer>();
		idList.add(R.id.complete_textview);
		idList.add(R.id.re_chek_textview);
		idList.add(R.id.chek_delayed_textview);
		for (Integer id : idList) {
			findViewById(id).setOnClickListener(listener);
		}
	}

	OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.re_chek_textview:
				reCheckHr();
				break;
			case R.id.complete_textview:
			case R.id.chek_delayed_textview:
				// The cast requires that this view sits in an Activity context.
				context.startActivity(new Intent(context, InfoTipActivity.class));
				((Activity) context).finish();
				break;
			}
		}
	};

	/**
	 * Message 0 is the delayed 8-second check posted by freshViews.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				checkHrRight();
				break;
			default:
				break;
			}
		}
	};

	public void freshViews() {
		// Each call queues one more delayed check and leaves earlier pending ones in the queue.
		handler.sendEmptyMessageDelayed(0, 8 * 1000);
	}

	private void checkHrRight() {
		// If a streamed reading arrived within the window, the panel is left as it is.
		if (!isHrNormalReceive) {
			hrCheckingTextView.setVisibility(View.GONE);
			findViewById(R.id.complete_textview).setVisibility(View.GONE);
			findViewById(R.id.unchecked_layout).setVisibility(View.VISIBLE);
		}
	}

	private void reCheckHr() {
		// A disconnected device closes the host activity. Otherwise the 8-second window restarts
		// and the checking views return.
		if (!isConnectting) {
			ToastHelper.makeText(context, "设备已断开连接，需要重新激活");
			((Activity) context).finish();
		} else {
			freshViews();
			hrCheckingTextView.setVisibility(View.VISIBLE);
			findViewById(R.id.complete_textview).setVisibility(View.VISIBLE);
			findViewById(R.id.unchecked_layout).setVisibility(View.GONE);
		}
	}

	/**
	 * Rolling window of recent readings; the whole list is passed to the chart after each update.
	 */
	List<Double> list2 = new ArrayList<Double>();

	private void freshHeartRate(int heartRate) {
		// Holds at most five values. With [a,b,c,d,e] present, adding f drops a and gives
		// [b,c,d,e,f].
		if (list2.size() > 4) {
			list2.remove(0);
		}
		// The string round-trip converts the int to a Double, so 72 becomes 72.0.
		list2.add(Double.valueOf(heartRate + ""));
		chartView.addDataSets(list2);
	}

	private void onBleDisconnect() {
		hrTipTextView.setText("设备已断开连接");
		hrCheckingTextView.setVisibility(View.GONE);
		hrTextView.setText("");
		// Five zeros replace the whole window, so the chart drops to a flat line at zero.
		for (int i = 0; i < 5; i++) {
			freshHeartRate(0);
		}
	}

	@Override
	protected ArrayList<String> addBroadCastAction() {
		ArrayList<String> list = new ArrayList<String>();
		list.add("freshHeartRate");
		list.add("bleStateConnected");// 设备连接成功
		list.add("bleStateDisconnected");
		list.add("freshStreammingData");
		return list;
	}

	@Override
	protected void onBroadCastReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("freshHeartRate".equals(action)) {
			hrCheckingTextView.setVisibility(View.GONE);
			hrTipTextView.setText("您的当前心率为:");
			// A missing extra gives 0, which is then shown and charted.
			int heartRate = intent.getIntExtra("heartRate", 0);
			hrTextView.setText(heartRate + "");
			completeTextView.setEnabled(true);
			completeTextView
					.setBackgroundResource(R.drawable.c1_c10_corner_retangle_selector);
			freshHeartRate(heartRate);
		} else if ("bleStateConnected".equals(action)) {
			// 设备连接成功
			hrTipTextView.setText("配对成功");
			hrCheckingTextView.setVisibility(View.VISIBLE);
			isConnectting = true;
		} else if ("bleStateDisconnected".equals(action)) {
			onBleDisconnect();
			isHrNormalReceive = false;
			isConnectting = false;
		} else if ("freshStreammingData".equals(action)) {
			hrCheckingTextView.setVisibility(View.GONE);
			hrTipTextView.setText("您的当前心率为:");
			// Only a two-element array is used, with the first element as the heart rate; arrays
			// of any other length are ignored.
			int[] data = intent.getIntArrayExtra("stremmingData");
			if (data.length == 2) {
				int heartRate = data[0];
				hrTextView.setText(heartRate + "");
				completeTextView.setEnabled(true);
				completeTextView.setVisibility(View.VISIBLE);
				completeTextView
						.setBackgroundResource(R.drawable.c1_c10_corner_retangle_selector);
				findViewById(R.id.unchecked_layout).setVisibility(View.GONE);
				freshHeartRate(heartRate);
				// This is the only path that marks a normal reading, so checkHrRight keeps the
				// checking view only after streaming data.
				isHrNormalReceive = true;
				isConnectting = true;
			}
		}
	}
}
