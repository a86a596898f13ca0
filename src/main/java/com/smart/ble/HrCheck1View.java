/*
 * A small custom layout that inflates hr_check_1_view into itself and offers setters for its icon
 * image and tip text. The tip text can be a plain string or a SpannableStringBuilder.
 */
package com.smart.ble;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.base.BaseRelativeLayout;
import com.welreza.lvdong.R;

public class HrCheck1View extends BaseRelativeLayout {

	private ImageView iconImageView = null;
	private TextView tipTextView = null;

	public HrCheck1View(Context context) {
		super(context);
		init();
	}

	@Override
	protected void init() {
		super.init();
	}

	@Override
	protected void initViews() {
		// Inflating with this view as root attaches the layout's views as children, which is what
		// lets the findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.hr_check_1_view, this);
		iconImageView = (ImageView) findViewById(R.id.icon_imageview);
		tipTextView = (TextView) findViewById(R.id.tip_textview);
	}

	public void setImageIcon(int resId) {
		iconImageView.setImageResource(resId);
	}

	public void setTipText(String text) {
		tipTextView.setText(text);
	}

	public void setTipText(SpannableStringBuilder text) {
		tipTextView.setText(text);
	}

}
