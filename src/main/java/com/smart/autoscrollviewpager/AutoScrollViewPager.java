/*
 * A single main-thread Handler drives scrollTask, which posts itself again at the end of each run,
 * so one pending post is the whole loop. startAutoScroll, stopAutoScroll, window attach and
 * detach, and touches only add or remove that one post. The autoScroll flag records whether the
 * loop was started, so reattaching and lifting a finger restart it only in that case. The
 * constructor installs one internal listener with super.setOnPageChangeListener that passes page
 * events on to the listeners list.
 */
package com.smart.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * A ViewPager that, while auto scroll is on, moves to the next page every interval ms, back to the
 * first after the last. A touch holds it; it goes on after the finger is lifted. Page changes go
 * to every listener added.
 */
public class AutoScrollViewPager extends ViewPager {

	private long interval = 1500;
	private boolean autoScroll = false;
	private final ArrayList<OnPageChangeListener> listeners = new ArrayList<OnPageChangeListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			// With no adapter the count is 0. With 0 or 1 page nothing moves, but the task still
			// posts itself again below, so the loop keeps polling until it is stopped.
			int count = adapter == null ? 0 : adapter.getCount();
			if (count > 1) {
				int next = getCurrentItem() + 1;
				// With 3 pages on page 2, next is 3, so the pager jumps to page 0 without
				// animation; otherwise it animates to the next page.
				setCurrentItem(next < count ? next : 0, next < count);
			}
			// interval is read on each run, so setInterval takes effect from the next post without
			// a restart.
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		this(context, null);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each callback is forwarded, in the order the listeners were added, to every entry of
		// listeners.
		super.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				for (OnPageChangeListener listener : listeners) {
					listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				for (OnPageChangeListener listener : listeners) {
					listener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				for (OnPageChangeListener listener : listeners) {
					listener.onPageScrollStateChanged(state);
				}
			}
		});
	}

	public void addOnPageChangeListener(OnPageChangeListener listener) {
		listeners.add(listener);
	}

	public void removeOnPageChangeListener(OnPageChangeListener listener) {
		listeners.remove(listener);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		autoScroll = true;
		// Removing first keeps at most one post pending, so repeated calls reset the delay instead
		// of stacking loops.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	public void stopAutoScroll() {
		autoScroll = false;
		handler.removeCallbacks(scrollTask);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoScroll) {
			startAutoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Only the post is removed and autoScroll stays set, so onAttachedToWindow resumes the
		// loop.
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// autoScroll is left untouched, so the UP or CANCEL branch can restart the loop with a
			// full interval delay.
			handler.removeCallbacks(scrollTask);
		} else if (autoScroll && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			startAutoScroll();
		}
		return super.dispatchTouchEvent(ev);
	}
}
