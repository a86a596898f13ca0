package com.smart.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn in the app's font for figures (R.string.font_digit_path).
 */
public class CustomFontDigitTextView extends TextView {

	public CustomFontDigitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(TypefaceHelper.getInstance().getDigitTypeface());
	}
}
