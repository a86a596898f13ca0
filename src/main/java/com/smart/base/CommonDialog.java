/*
 * Shows a dialog with a content text and left and right buttons, sized to the screen width minus
 * 40dp and capped at 1080 px. onCreate inflates the layout and looks up the views, so the setters
 * work only after the dialog has been created. Button clicks go straight to the listeners the
 * caller passes in, and nothing here dismisses the dialog on a click. Single-button mode hides the
 * left button and the divider.
 */
package com.smart.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welreza.lvdong.R;
import com.utils.lib.ss.info.DeviceInfo;

@SuppressLint("InflateParams")
public class CommonDialog extends BaseDialog {

	private CustomFontTextView contentTextView = null;

	private CustomFontTextView leftTextView = null;

	private CustomFontTextView rightTextView = null;

	private TextView vLineTextView = null;

	public CommonDialog(Context context) {
		super(context, R.style.CyDialog);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// Example: on a 1440 px screen where 40dp converts to 120 px, the width is 1320 and is
		// then capped to 1080. On a 720 px screen where 40dp is 80 px, it stays 640.
		int width = DeviceInfo.getScreenWith(context) - DeviceInfo.dip2px(context, 40);
		if (width > 1080) {
			width = 1080;
		}
		params.width = width;

		View view = LayoutInflater.from(context).inflate(
				R.layout.common_dialog_view, null);
		setContentView(view, params);

		setCanceledOnTouchOutside(true);

		initViews();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		contentTextView = (CustomFontTextView) findViewById(R.id.content_textview);
		leftTextView = (CustomFontTextView) findViewById(R.id.left_textview);
		rightTextView = (CustomFontTextView) findViewById(R.id.right_textview);
		vLineTextView = (TextView) findViewById(R.id.v_line_textview);
	}

	public void setContent(String content) {
		contentTextView.setText(content);
	}
	
	public void setLeftBtnText(String text) {
		leftTextView.setText(text);
	}

	public void setRightBtnText(String text) {
		rightTextView.setText(text);
	}

	public void setLeftBtnOnClickListener(android.view.View.OnClickListener onClickListener) {
		leftTextView.setOnClickListener(onClickListener);
	} 
	
	public void setRightBtnOnClickListener(android.view.View.OnClickListener onClickListener) {
		rightTextView.setOnClickListener(onClickListener);
	} 
	
	public void setOnDialogDissMissListener(DialogInterface.OnDismissListener onDismissListener) {
		setOnDismissListener(onDismissListener);
	}
	
	/**
	 * Hides the left button and the vertical divider, leaving the right button as the single
	 * button.
	 */
	public void setSingleClickBtn() {
		leftTextView.setVisibility(View.GONE);
		vLineTextView.setVisibility(View.GONE);
	}
	
	/**
	 * The single button is the right button, so this does the same as setRightBtnText.
	 */
	public void setSingleBtnText(String text) {
		rightTextView.setText(text);
	}
	
	public void setSingleBtnOnClickListener(android.view.View.OnClickListener onClickListener) {
		// Switches to single-button mode first, so the caller needs only this one call to get a
		// one-button dialog.
		setSingleClickBtn();
		rightTextView.setOnClickListener(onClickListener);
	} 
}
