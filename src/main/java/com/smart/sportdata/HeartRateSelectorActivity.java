/*
 * Shows a heart-rate goal screen with three tappable layouts. onCreate registers the activity with
 * ActivityStack under key 2. Any click on those layouts calls ActivityStack.clear(2) without
 * recording which one was chosen. A touch listener dims the pressed layout while the finger is
 * down.
 */
package com.smart.sportdata;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.smart.base.BaseActivitiy;
import com.smart.base.CommonTitleView;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.ActivityStack;

import java.util.ArrayList;

/**
 * 心率目标选择界面
 */
@SuppressLint("ClickableViewAccessibility")
public class HeartRateSelectorActivity extends BaseActivitiy {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initTitle and initListener call findViewById, which needs the layout set. Setting it
		// before super.onCreate keeps that true if the base class calls them during its onCreate.
		setContentView(R.layout.heart_rate_selector_activity_view);
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().add(2,this);
	}

	@Override
	protected void initTitle() {
		CommonTitleView titleView = (CommonTitleView) findViewById(R.id.title_view);
		titleView.setRightBtnVisibility(View.GONE);
		titleView.setCenterTitleText("");
		titleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
			@Override
			public void onLeftBtnClick() {
				finish();
			}
		});
	}

	@Override
	protected void initListener() {
		ArrayList<Integer> idList = new ArrayList<Integer>();
		idList.add(R.id.a_layout);
		idList.add(R.id.b_layout);
		idList.add(R.id.c_layout);
		for (Integer viewId : idList) {
			findViewById(viewId).setOnClickListener(listener);
			findViewById(viewId).setOnTouchListener(touchListener);
		}
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int vid = v.getId();
			switch (vid) {
				// There are no case labels, so all three layouts take this same branch.
				default:
					ActivityStack.getInstance().clear(2);
					break;
			}
		}
	};

	View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(MotionEvent.ACTION_DOWN == event.getAction()){
				v.setAlpha(0.7f);
			}else if(MotionEvent.ACTION_UP == event.getAction()
					|| MotionEvent.ACTION_CANCEL == event.getAction()){
				v.setAlpha(1.0f);
			}
			// Returning false leaves the event unconsumed, so the click listener still fires after
			// the alpha change.
			return false;
		}
	};
}
