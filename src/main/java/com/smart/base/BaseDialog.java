package com.smart.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.smart.util.BroadcastUtil;

import java.util.ArrayList;

/**
 * Base of the app's dialogs. While shown (onStart to onStop) it receives the broadcast actions of
 * addBroadCastAction in onBroadCastReceive.
 */
public class BaseDialog extends Dialog {

	protected Context context = null;

	private BroadcastReceiver receiver = null;

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public BaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	@Override
	protected void onStart() {
		super.onStart();
		receiver = BroadcastUtil.registerReceiver(context, addBroadCastAction(), new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				onBroadCastReceive(context, intent);
			}
		});
	}

	@Override
	protected void onStop() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
		super.onStop();
	}

	/** Actions received while shown; none by default. */
	protected ArrayList<String> addBroadCastAction() {
		return new ArrayList<String>();
	}

	/** Called on the main thread for each broadcast of addBroadCastAction. */
	protected void onBroadCastReceive(Context context, Intent intent) {
	}
}
