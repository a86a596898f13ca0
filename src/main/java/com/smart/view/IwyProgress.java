/*
 * Keeps one Dialog in a lazily created shared instance. showProgress first dismisses any dialog
 * still showing, then builds a vertical layout of a spinner and an optional white message, and
 * shows it in an untitled dialog. dismissProgress closes it and clears the reference, so repeated
 * calls do nothing.
 */
package com.smart.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The progress dialog shown while a request runs: a spinner, with the message under it when one
 * is given. There is one at a time; showing a new one closes the one showing.
 */
public class IwyProgress {

	private static IwyProgress iwyProgress = null;
	private Dialog dialog = null;

	public static IwyProgress getInstance() {
		if (iwyProgress == null) {
			iwyProgress = new IwyProgress();
		}
		return iwyProgress;
	}

	public void showProgress(Context context, String message) {
		dismissProgress();
		// 16 dp in pixels; at density 2 this gives 32 px of padding, with the message set 16 px
		// under the spinner.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundColor(0xCC000000);
		layout.addView(new ProgressBar(context));
		if (!TextUtils.isEmpty(message)) {
			TextView textView = new TextView(context);
			textView.setText(message);
			textView.setTextColor(Color.WHITE);
			textView.setPadding(0, padding / 2, 0, 0);
			layout.addView(textView);
		}
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background leaves only the layout's translucent black box visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public void dismissProgress() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Cleared even when the dialog is no longer showing, so a dialog closed some other way is
		// not kept.
		dialog = null;
	}
}
