package com.smart.wheelview.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the item views of a wheel. convertView is a view this adapter made before for another
 * index (or null); it may be bound again and returned.
 */
public abstract class AbstractWheelAdapter {

	public abstract int getItemsCount();

	public abstract View getItem(int index, View convertView, ViewGroup parent);
}
