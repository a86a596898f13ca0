package com.smart.step;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * One walk counted by StepService: the steps taken from startTime to endTime (seconds) and the
 * phone's GPS position (not map coordinates) at its start and end, 0 where none was known.
 */
public class Step {

	int count = 0;
	long startTime = 0;
	long endTime = 0;
	double startLat = 0;
	double startLng = 0;
	double endLat = 0;
	double endLng = 0;

	/**
	 * Today's walks of the current user, oldest first.
	 */
	public static ArrayList<Step> getSteps() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return StepDbHelper.getSteps(calendar.getTimeInMillis() / 1000);
	}

	public static int getTodaySteps() {
		int total = 0;
		for (Step step : getSteps()) {
			total += step.count;
		}
		return total;
	}

	public int getCount() {
		return count;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public double getStartLat() {
		return startLat;
	}

	public double getStartLng() {
		return startLng;
	}

	public double getEndLat() {
		return endLat;
	}

	public double getEndLng() {
		return endLng;
	}
}
