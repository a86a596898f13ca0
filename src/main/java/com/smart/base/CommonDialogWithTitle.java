/*
 * Shows a dialog with a title, content text and left and right buttons, sized and placed by its
 * layout resource. onCreate sets the layout and looks up the views, so each setter needs the
 * dialog to have been created first. The caller supplies the button texts, colors and click
 * listeners. No click here dismisses the dialog by itself. setSingleBtnOnClickListener hides the
 * left button and divider and puts the listener on the right button.
 */
package com.smart.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welreza.lvdong.R;

public class CommonDialogWithTitle extends Dialog {

	private CustomFontTextView titleTextView = null;
	
	private CustomFontTextView contentTextView = null;

	private CustomFontTextView leftTextView = null;

	private CustomFontTextView rightTextView = null;

	private TextView vLineTextView = null;

	public CommonDialogWithTitle(Context context) {
		super(context, R.style.CyDialog);
	}
	
	public CommonDialogWithTitle(Context context, int theme) {
		super(context, theme);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Unlike CommonDialog, no explicit width or touch-outside cancelling is set here, so both
		// are left to the layout and the dialog defaults.
		setContentView(R.layout.common_dialog_with_title_view);

		initViews();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		titleTextView = (CustomFontTextView) findViewById(R.id.title_textview);
		contentTextView = (CustomFontTextView) findViewById(R.id.content_textview);
		leftTextView = (CustomFontTextView) findViewById(R.id.left_textview);
		rightTextView = (CustomFontTextView) findViewById(R.id.right_textview);
		vLineTextView = (TextView) findViewById(R.id.v_line_textview);
	}

	public void setTitleText(String title) {
		titleTextView.setText(title);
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
	
	/**
	 * color is a packed ARGB value, not a color resource id, as TextView.setTextColor(int)
	 * expects.
	 */
	public void setLeftBtnTextColor(int color) {
		leftTextView.setTextColor(color);
	}

	public void setRightBtnTextColor(int color) {
		rightTextView.setTextColor(color);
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
	 * Hides the left button and the divider; the right button is the one kept.
	 */
	public void setSingleClickBtn() {
		leftTextView.setVisibility(View.GONE);
		vLineTextView.setVisibility(View.GONE);
	}
	
	public void setSingleBtnText(String text) {
		rightTextView.setText(text);
	}
	
	/**
	 * Same pattern as CommonDialog: one call gives single-button mode and the click handler.
	 */
	public void setSingleBtnOnClickListener(android.view.View.OnClickListener onClickListener) {
		setSingleClickBtn();
		rightTextView.setOnClickListener(onClickListener);
	} 
}
