package com.smart.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.welreza.lvdong.R;

/**
 * Title bar of the pages: a left button (a back arrow until changed), a centred title, a right
 * button (empty until given a text or background) and a progress bar that appears with
 * setProgress. Clicks on the buttons go to the OnTitleClickListener.
 */
public class CommonTitleView extends RelativeLayout {

	private CustomFontTextView leftBtn = null;
	private CustomFontTextView centerTextView = null;
	private CustomFontTextView rightBtn = null;
	private ProgressBar progressBar = null;

	private OnTitleClickListener onTitleClickListener = null;

	public CommonTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.base_title_bar, this);
		leftBtn = (CustomFontTextView) findViewById(R.id.base_title_left_btn);
		centerTextView = (CustomFontTextView) findViewById(R.id.base_title_center_text);
		rightBtn = (CustomFontTextView) findViewById(R.id.base_title_right_btn);
		progressBar = (ProgressBar) findViewById(R.id.base_title_progressbar);
		// A background from the layout file is kept.
		if (getBackground() == null) {
			setBackgroundResource(R.color.title_bg_color);
		}
		leftBtn.setBackgroundResource(R.drawable.back_sel);

		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onTitleClickListener == null) {
					return;
				}
				if (v == leftBtn) {
					onTitleClickListener.onLeftBtnClick();
				} else {
					onTitleClickListener.onRightBtnClick();
				}
			}
		};
		leftBtn.setOnClickListener(listener);
		rightBtn.setOnClickListener(listener);
	}

	public void setOnTitleClickListener(OnTitleClickListener onTitleClickListener) {
		this.onTitleClickListener = onTitleClickListener;
	}

	public void setCenterTitleText(String text) {
		centerTextView.setText(text);
	}

	public void setCenterTitleText(int resId) {
		centerTextView.setText(resId);
	}

	public void setCenterTitleTextColor(int color) {
		centerTextView.setTextColor(color);
	}

	public void setTitleBackgroundColor(int color) {
		setBackgroundColor(color);
	}

	public void setTitleBackgroundResource(int resId) {
		setBackgroundResource(resId);
	}

	/** Replaces the back arrow with this image. */
	public void setLeftBtnBackgroud(int resId) {
		leftBtn.setBackgroundResource(resId);
	}

	/** Shows the text in place of the back arrow. */
	public void setLeftBtnText(int resId) {
		leftBtn.setBackgroundResource(0);
		leftBtn.setText(resId);
	}

	public void setLeftBtnVisibility(int visibility) {
		leftBtn.setVisibility(visibility);
	}

	public void setRightBtnBackgroud(int resId) {
		rightBtn.setBackgroundResource(resId);
	}

	public void setRightBtnText(String text) {
		rightBtn.setText(text);
	}

	public void setRightBtnText(int resId) {
		rightBtn.setText(resId);
	}

	public void setRightBtnVisibility(int visibility) {
		rightBtn.setVisibility(visibility);
	}

	/** Shows the progress bar at progress (0 to 100). */
	public void setProgress(int progress) {
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgress(progress);
	}

	public void setProgressBarVisibility(int visibility) {
		progressBar.setVisibility(visibility);
	}

	/**
	 * Receives the button clicks. Both callbacks are no-ops by default, so callers override only
	 * the ones they need.
	 */
	public static abstract class OnTitleClickListener {

		public void onLeftBtnClick() {
		}

		public void onRightBtnClick() {
		}
	}
}
