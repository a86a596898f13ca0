package com.smart.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.smart.util.BroadcastUtil;

import java.util.ArrayList;

/**
 * Base of the app's composite views. Subclasses call init() from their constructors, which runs
 * initViews, initTitle and initListener in that order. While attached to a window the view
 * receives the broadcast actions of addBroadCastAction in onBroadCastReceive.
 */
public class BaseRelativeLayout extends RelativeLayout {

	protected Context context = null;

	private BroadcastReceiver receiver = null;

	public BaseRelativeLayout(Context context) {
		super(context);
		this.context = context;
	}

	public BaseRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	protected void init() {
		initViews();
		initTitle();
		initListener();
	}

	/** Inflates the content into this view and looks up its children. */
	protected void initViews() {
	}

	/** Sets up a title bar or status bar spacer; runs after initViews. */
	protected void initTitle() {
	}

	/** Attaches listeners; runs last. */
	protected void initListener() {
	}

	/** Actions received while attached; none by default. */
	protected ArrayList<String> addBroadCastAction() {
		return new ArrayList<String>();
	}

	/** Called on the main thread for each broadcast of addBroadCastAction. */
	protected void onBroadCastReceive(Context context, Intent intent) {
	}

	/** The hosting activity forwards its results here for the views that started an activity. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (receiver == null) {
			receiver = BroadcastUtil.registerReceiver(context, addBroadCastAction(), new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					onBroadCastReceive(context, intent);
				}
			});
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDetachedFromWindow();
	}
}
