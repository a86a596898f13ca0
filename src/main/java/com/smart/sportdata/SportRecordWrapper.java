package com.smart.sportdata;

/**
 * One bar slot of the analysis page: a week or month number, the record summing it (null when that
 * period has none) and whether the bar is selected.
 */
public class SportRecordWrapper {

	private SportRecord sportRecord = null;
	private boolean selected = false;
	private int weekOfYear = 0;
	private int monthOfYear = 0;

	public SportRecord getSportRecord() {
		return sportRecord;
	}

	public void setSportRecord(SportRecord sportRecord) {
		this.sportRecord = sportRecord;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setWeekOfYear(int weekOfYear) {
		this.weekOfYear = weekOfYear;
	}

	public void setMonthOfYear(int monthOfYear) {
		this.monthOfYear = monthOfYear;
	}
}
