/*
 * Screen for picking a target distance on a horizontal wheel of values 1 to 100, starting at 3.
 * Each wheel change posts the selected value to a main-looper Handler, which writes it into the
 * distance TextView. The activity registers itself in ActivityStack group 2 when it is created,
 * and the next-step button calls clear on that same group.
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

public class SetRunningDistanceActivity extends BaseActivitiy {

	private static final int DEFAULT_DISTANCE = 3; // 默认距离

	private TextView distanceTextView = null;

	/**
	 * Message what 0 carries the picked value as obj; it goes through String to an Integer before
	 * it is displayed.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Integer distance = Integer.valueOf(String.valueOf(msg.obj));
				distanceTextView.setText(distance + "");
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate runs, so the views already exist for anything
		// the base class looks up during that call.
		setContentView(R.layout.set_running_distance_activity_view);
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().add(2, this);
	}

	@Override
	protected void initViews() {
		distanceTextView =(TextView)findViewById(R.id.distance_textview);
		distanceTextView.setText("" + DEFAULT_DISTANCE);

		HorizontalWheelView wheelView = (HorizontalWheelView) findViewById(R.id.horizontal_wheelview);
		
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 1; i < 101; i++) {
			list.add(i);
		}
		BaseWheelViewAdapter adapter = new BaseWheelViewAdapter(context, list);
		wheelView.setViewAdapter(adapter);
		// Index 2 of the 1..100 list is the value 3, which matches DEFAULT_DISTANCE shown in the
		// text view, so the two must change together.
		wheelView.setCurrentItem(2);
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
			// Ignores wheel indexes past the end of the list, e.g. index 100 when the list holds
			// 100 values.
			if (newValue < list.size()) {
				handler.obtainMessage(0, list.get(newValue)).sendToTarget();
			}
		}
		
	}
	
	@Override
	protected void initTitle() {
		CommonTitleView commonTitleView = (CommonTitleView) findViewById(R.id.title_view);
		commonTitleView.setRightBtnVisibility(View.GONE);
		commonTitleView.setCenterTitleText(R.string.distance_running);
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
