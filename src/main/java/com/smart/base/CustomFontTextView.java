package com.smart.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn in the app's text font (R.string.font_path).
 */
public class CustomFontTextView extends TextView {

	public CustomFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(TypefaceHelper.getInstance().getTypeface());
	}
}
