package com.smart.sport;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Ticks every given number of seconds from construction until stop, calling the listener's
 * onTimeFlip on the timer's own thread.
 */
public class ScheduleRun {

	private Timer timer = new Timer(true);
	private volatile ScheduleRunListener listener = null;

	public ScheduleRun(int seconds) {
		long period = seconds * 1000l;
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				ScheduleRunListener l = listener;
				if (null != l) {
					l.onTimeFlip();
				}
			}
		}, period, period);
	}

	public void setScheduleRunListener(ScheduleRunListener listener) {
		this.listener = listener;
	}

	public void stop() {
		timer.cancel();
	}

	public static abstract class ScheduleRunListener {
		public abstract void onTimeFlip();
	}
}
