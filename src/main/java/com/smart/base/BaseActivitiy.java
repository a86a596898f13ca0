package com.smart.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.smart.util.BroadcastUtil;

import java.util.ArrayList;

/**
 * Base of the app's screens. Subclasses set their layout before calling super.onCreate, which then
 * runs getIntentData, initTitle, initViews and initListener in that order and registers for the
 * broadcast actions of addBroadCastAction until onDestroy. A swipe to the right that starts at
 * the left edge closes the screen unless needScrollToFinish returns false.
 */
public class BaseActivitiy extends Activity {

	/** This activity, ready from construction on. */
	protected Context context = this;

	/** When this screen was created, in epoch seconds. */
	protected long enterTime = 0;

	private BroadcastReceiver receiver = null;

	private float downX = 0;
	private float downY = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enterTime = System.currentTimeMillis() / 1000;
		getIntentData();
		initTitle();
		initViews();
		initListener();
		receiver = BroadcastUtil.registerReceiver(context, addBroadCastAction(), new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				onBroadCastReceive(context, intent);
			}
		});
	}

	/** Reads the extras of the starting intent. Runs first in onCreate. */
	protected void getIntentData() {
	}

	/** Sets up the title bar. */
	protected void initTitle() {
	}

	/** Looks up and fills the views of the layout. */
	protected void initViews() {
	}

	/** Attaches the click and other listeners. Runs last in onCreate. */
	protected void initListener() {
	}

	/** Actions this screen receives in onBroadCastReceive while it exists; none by default. */
	protected ArrayList<String> addBroadCastAction() {
		return new ArrayList<String>();
	}

	/** Called on the main thread for each broadcast of addBroadCastAction. */
	protected void onBroadCastReceive(Context context, Intent intent) {
	}

	/** Whether the edge swipe closes this screen at all. */
	protected boolean needScrollToFinish() {
		return true;
	}

	/** True: the swipe calls finish(); false: it goes through onBackPressed(), which may refuse. */
	protected boolean finishByXMove() {
		return true;
	}

	/**
	 * The swipe must start in the left fifth of the window and move right by a third of its
	 * width, more sideways than up or down.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (needScrollToFinish()) {
			int width = getWindow().getDecorView().getWidth();
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				downX = ev.getX();
				downY = ev.getY();
			} else if (ev.getAction() == MotionEvent.ACTION_UP && downX < width / 5) {
				float dx = ev.getX() - downX;
				if (dx > width / 3 && dx > 2 * Math.abs(ev.getY() - downY)) {
					if (finishByXMove()) {
						finish();
					} else {
						onBackPressed();
					}
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}
}
