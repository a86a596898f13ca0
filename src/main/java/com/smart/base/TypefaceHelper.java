/*
 * Keeps one shared TypefaceHelper and loads two typefaces from the app's assets on first request,
 * then reuses them. The asset paths come from string resources read through IApplication.
 */
package com.smart.base;

import android.graphics.Typeface;

import com.smart.application.IApplication;
import com.welreza.lvdong.R;

public class TypefaceHelper {

	private static TypefaceHelper typefaceHelper = null;
	private static Typeface typeface = null;
	private static Typeface digitTypeface = null;

	public static TypefaceHelper getInstance() {
		if (typefaceHelper == null) {
			typefaceHelper = new TypefaceHelper();
		}
		return typefaceHelper;
	}

	public Typeface getTypeface() {
		// Loaded once; the static field keeps it for every later call on any instance.
		if (typeface == null) {
			typeface = Typeface.createFromAsset(IApplication.getInstance()
					.getAssets(),
					IApplication.getInstance().getString(R.string.font_path));
		}

		return typeface;
	}

	public Typeface getDigitTypeface() {
		if (digitTypeface == null) {
			digitTypeface = Typeface.createFromAsset(IApplication.getInstance()
					.getAssets(),
					IApplication.getInstance().getString(R.string.font_digit_path));
		}

		return digitTypeface;
	}
}
