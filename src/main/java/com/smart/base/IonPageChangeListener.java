package com.smart.base;

import android.support.v4.view.ViewPager;

/**
 * ViewPager.OnPageChangeListener whose callbacks do nothing by default, so callers override only
 * the ones they need.
 */
public abstract class IonPageChangeListener implements ViewPager.OnPageChangeListener {

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
