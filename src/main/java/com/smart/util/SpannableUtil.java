package com.smart.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Texts with one part styled differently.
 */
public class SpannableUtil {

	private static SpannableUtil spannableUtil = null;

	public static SpannableUtil getInstance() {
		if (spannableUtil == null) {
			spannableUtil = new SpannableUtil();
		}
		return spannableUtil;
	}

	/** text with the first occurrence of part in color; unchanged when part is not in it. */
	public SpannableStringBuilder getSpannableString(String text, String part, int color) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		int start = text.indexOf(part);
		if (start >= 0) {
			builder.setSpan(new ForegroundColorSpan(color), start, start + part.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}

	/** As getSpannableString, with that part also sized sizeDp (density-independent pixels). */
	public SpannableStringBuilder getSpannableStrings(String text, String part, int color, int sizeDp) {
		SpannableStringBuilder builder = getSpannableString(text, part, color);
		int start = text.indexOf(part);
		if (start >= 0) {
			builder.setSpan(new AbsoluteSizeSpan(sizeDp, true), start, start + part.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
}
