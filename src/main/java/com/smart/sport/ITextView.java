package com.smart.sport;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.smart.base.TypefaceHelper;

/**
 * TextView for the large values of the selector and run setting screens, in the app's digit font.
 */
public class ITextView extends TextView {

	public ITextView(Context context) {
		super(context);
		setTypeface(TypefaceHelper.getInstance().getDigitTypeface());
	}

	public ITextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(TypefaceHelper.getInstance().getDigitTypeface());
	}
}
