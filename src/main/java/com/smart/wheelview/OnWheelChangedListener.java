package com.smart.wheelview;

/**
 * Told each time the wheel's current item changes, while it scrolls as well as on setCurrentItem.
 */
public interface OnWheelChangedListener {

	void onChanged(HorizontalWheelView wheel, int oldValue, int newValue);
}
