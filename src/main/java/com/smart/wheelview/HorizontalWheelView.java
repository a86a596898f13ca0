package com.smart.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.smart.wheelview.adapter.AbstractWheelAdapter;

import java.util.ArrayList;

/**
 * A row of the adapter's items, each 1/visibleItems of the width; the item at the centre is the
 * current item. Dragging and flinging scroll it, and it always comes to rest with an item at the
 * centre. Listeners hear every change of the current item. WheelView stands it upright.
 */
public class HorizontalWheelView extends ViewGroup {

	private AbstractWheelAdapter adapter = null;
	private int currentItem = 0;
	private int visibleItems = 5;
	/** Scroll position in items: item i sits at the centre when pos == i. */
	private float pos = 0;
	private final SparseArray<View> shownViews = new SparseArray<View>();
	private final ArrayList<View> recycledViews = new ArrayList<View>();
	private final ArrayList<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private final Scroller scroller;
	private final int minFlingVelocity;
	private VelocityTracker velocityTracker = null;
	private float lastTouch = 0;
	/** The scroller runs a fling, after which the wheel settles on an item. */
	private boolean flinging = false;

	public HorizontalWheelView(Context context) {
		this(context, null);
	}

	public HorizontalWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}

	protected boolean isVertical() {
		return false;
	}

	/**
	 * Shows the new adapter's items; the current item is kept if the new adapter has it.
	 */
	public void setViewAdapter(AbstractWheelAdapter adapter) {
		this.adapter = adapter;
		removeAllViewsInLayout();
		shownViews.clear();
		recycledViews.clear();
		scroller.forceFinished(true);
		setPosition(currentItem);
		requestLayout();
	}

	public void setCurrentItem(int index) {
		scroller.forceFinished(true);
		flinging = false;
		setPosition(index);
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		requestLayout();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemSize() {
		return Math.max(1, (isVertical() ? getHeight() : getWidth()) / visibleItems);
	}

	/**
	 * Moves to p (in items, kept within the items), updates the current item and places the items.
	 */
	private void setPosition(float p) {
		int count = getItemsCount();
		pos = Math.max(0, Math.min(p, count - 1));
		int item = Math.round(pos);
		if (count > 0 && item != currentItem) {
			int old = currentItem;
			currentItem = item;
			for (OnWheelChangedListener listener : listeners) {
				listener.onChanged(this, old, item);
			}
		}
		layoutItems();
		invalidate();
	}

	/**
	 * Keeps a child for each item in view (plus one on each side), reusing the views of items that
	 * left the view, and lays them out around the centre.
	 */
	private void layoutItems() {
		int width = getWidth();
		int height = getHeight();
		if (adapter == null || width == 0 || height == 0) {
			return;
		}
		boolean vertical = isVertical();
		int size = getItemSize();
		int half = visibleItems / 2 + 1;
		int first = Math.max(0, (int) Math.floor(pos) - half);
		int last = Math.min(getItemsCount() - 1, (int) Math.ceil(pos) + half);
		for (int i = shownViews.size() - 1; i >= 0; i--) {
			int index = shownViews.keyAt(i);
			if (index < first || index > last) {
				View view = shownViews.valueAt(i);
				shownViews.removeAt(i);
				removeViewInLayout(view);
				recycledViews.add(view);
			}
		}
		float center = (vertical ? height : width) / 2f;
		for (int index = first; index <= last; index++) {
			View view = shownViews.get(index);
			if (view == null) {
				View convertView = recycledViews.isEmpty() ? null : recycledViews.remove(recycledViews.size() - 1);
				view = adapter.getItem(index, convertView, this);
				shownViews.put(index, view);
				addViewInLayout(view, -1, generateDefaultLayoutParams(), true);
			}
			view.measure(MeasureSpec.makeMeasureSpec(vertical ? width : size, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(vertical ? size : height, MeasureSpec.EXACTLY));
			int start = Math.round(center + (index - pos - 0.5f) * size);
			if (vertical) {
				view.layout(0, start, width, start + size);
			} else {
				view.layout(start, 0, start + size, height);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutItems();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float touch = isVertical() ? event.getY() : event.getX();
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			flinging = false;
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			setPosition(pos + (lastTouch - touch) / getItemSize());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = isVertical() ? velocityTracker.getYVelocity() : velocityTracker.getXVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (Math.abs(velocity) > minFlingVelocity) {
				int size = getItemSize();
				flinging = true;
				scroller.fling(Math.round(pos * size), 0, (int) -velocity, 0, 0, (getItemsCount() - 1) * size, 0, 0);
				invalidate();
			} else {
				settle();
			}
			break;
		}
		lastTouch = touch;
		return true;
	}

	/** Scrolls smoothly until the nearest item sits at the centre. */
	private void settle() {
		flinging = false;
		int size = getItemSize();
		int from = Math.round(pos * size);
		scroller.startScroll(from, 0, Math.round(pos) * size - from, 0);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			setPosition((float) scroller.getCurrX() / getItemSize());
		} else if (flinging) {
			settle();
		}
	}
}
