package com.smart.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText drawn in the app's text font (R.string.font_path).
 */
public class CustomFontEditText extends EditText {

	public CustomFontEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(TypefaceHelper.getInstance().getTypeface());
	}
}
