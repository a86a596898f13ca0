/*
 * Screen for picking a target time in minutes on a horizontal wheel of values 1 to 300, starting
 * at 25. Wheel changes go through a main-looper Handler that shows the value in the text view and
 * stores it in DEFAULT_MINUTES. The activity joins ActivityStack group 2 when it is created, and
 * the next-step button calls clear on that group.
 */
package com.smart.sportdata;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.smart.base.BaseActivitiy;
import com.smart.base.CommonTitleView;
import com.smart.wheelview.HorizontalWheelView;
import com.smart.wheelview.OnWheelChangedListener;
import com.smart.wheelview.adapter.BaseWheelViewAdapter;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.ActivityStack;

import java.util.ArrayList;

public class SetRunningTimeActivity extends BaseActivitiy {

	/**
	 * Not final: it starts as the 25-minute default and is overwritten with each value the wheel
	 * posts, so after any change it holds the current selection.
	 */
	private int DEFAULT_MINUTES = 25; // 默认时间分钟
	
	private TextView minutesTextView = null;

	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Integer minutes = Integer.valueOf(String.valueOf(msg.obj));
				minutesTextView.setText(minutes + "");
				DEFAULT_MINUTES = minutes;
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.set_running_time_activity_view);
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().add(2, this);
	}

	@Override
	protected void initViews() {
		// Reuses the distance_textview id from the layout to show the minutes.
		minutesTextView =(TextView)findViewById(R.id.distance_textview);
		minutesTextView.setText(DEFAULT_MINUTES+"");

		HorizontalWheelView wheelView = (HorizontalWheelView) findViewById(R.id.horizontal_wheelview);
		
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 1; i < 301; i++) {
			list.add(i);
		}
		BaseWheelViewAdapter adapter = new BaseWheelViewAdapter(context, list);
		wheelView.setViewAdapter(adapter);
		// Index 24 of the 1..300 list is the value 25, so the wheel starts on DEFAULT_MINUTES;
		// change both together.
		wheelView.setCurrentItem(24);
		wheelView.setVisibleItems(20);
		wheelView.addChangingListener(new WheelListener(list));
	}

	class WheelListener implements OnWheelChangedListener {
		ArrayList<Integer> list = null;
		
		public WheelListener(ArrayList<Integer> list) {
			this.list = list;
		}
		
		@Override
		public void onChanged(HorizontalWheelView wheel, int oldValue,
				int newValue) {
			// Skips indexes at or past the list size, e.g. index 300, before posting message 0
			// with the picked minute count.
			if (newValue < list.size()) {
				handler.obtainMessage(0, list.get(newValue)).sendToTarget();
			}
		}
		
	}
	
	@Override
	protected void initTitle() {
		CommonTitleView commonTitleView = (CommonTitleView) findViewById(R.id.title_view);
		commonTitleView.setRightBtnVisibility(View.GONE);
		commonTitleView.setCenterTitleText(R.string.time_running);
		commonTitleView
				.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
					@Override
					public void onLeftBtnClick() {
						finish();
					}
				});
	}

	@Override
	protected void initListener() {
		ArrayList<Integer> viewIdList = new ArrayList<Integer>();
		viewIdList.add(R.id.nextstep_textview);
		for (Integer viewId : viewIdList) {
			findViewById(viewId).setOnClickListener(listener);
		}
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nextstep_textview:
				ActivityStack.getInstance().clear(2);
				break;
			default:
				break;
			}
		}
	};

}
