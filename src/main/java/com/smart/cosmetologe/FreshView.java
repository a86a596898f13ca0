package com.smart.cosmetologe;

import android.content.Context;

import com.smart.base.BaseRelativeLayout;

/**
 * A page of a tabbed screen whose content loads on demand. The screen calls onFresh with the nav entry the page shows
 * when the page is first shown or selected again.
 */
public abstract class FreshView extends BaseRelativeLayout {

	public FreshView(Context context) {
		super(context);
	}

	/** Loads (or reloads) the content of the given nav entry. */
	public abstract void onFresh(NewsNav nav);
}
