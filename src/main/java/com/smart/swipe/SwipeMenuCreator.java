package com.smart.swipe;

/**
 * Fills the menu of each row of a SwipeMenuListView, once when the row is made.
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
