package com.smart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView as tall as all its rows, so a wrap_content list in a dialog or a scrolling layout
 * shows every item.
 */
public class ItemExpandListview extends ListView {

	public ItemExpandListview(Context context) {
		super(context);
	}

	public ItemExpandListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
