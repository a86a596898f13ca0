package com.smart.cosmetologe;

/**
 * One indicator dot under the banner pager: the banner position it stands for and whether that
 * banner is showing.
 */
public class ItemDot {

	private int position = 0;
	private boolean selected = false;

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
