/*
 * Lays every adapter item out as a child, side by side from the left padding, and moves the whole
 * row with the view's own scroll offset rather than by moving children. Children are bound from
 * the adapter when onMeasure finds the child count differs from the item count, and on each data
 * change. Touches go to a GestureDetector: drags set the scroll directly, and flings run a
 * Scroller that computeScroll steps each frame. Every scroll passes through clampScroll, which
 * keeps it between 0 and the content width minus the view width.
 */
package com.smart.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A row of all the adapter's views side by side, scrolled by dragging and flinging. Like other
 * adapter views it takes the adapter's items when it is laid out and on each data change. A tap makes
 * the tapped item the current one and calls the item-click listener. setCurrentItem centres an
 * item at once; smoothScroll glides until the current item is centred.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter = null;
	/**
	 * Index of the child taken as selected, set by taps and setCurrentItem; child index equals
	 * adapter position because bindViews keeps them aligned.
	 */
	private int currentItem = 0;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;

	/**
	 * Rebinds the children in place, then asks for a new measure and redraw; an invalidation is
	 * handled the same as a change.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			bindViews();
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops any fling or glide in progress; returning true claims the gesture so the
				// later scroll, fling and tap callbacks arrive.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Keeps an enclosing scroll container from taking over the drag. distanceX is the
				// previous minus the current x, so a finger moving left raises scrollX.
				getParent().requestDisallowInterceptTouchEvent(true);
				scrollTo(clampScroll(getScrollX() + (int) distanceX), 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// clampScroll(Integer.MAX_VALUE) yields the largest allowed scroll, or 0 when the
				// content is narrower than the view; the velocity is negated because a finger
				// moving right lowers scrollX.
				scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, clampScroll(Integer.MAX_VALUE), 0, 0);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Converts the tap to content coordinates, since children keep their laid-out
				// places; e.g. a tap at x 50 with scrollX 300 hits the child spanning x 350.
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						currentItem = i;
						performItemClick(child, i, adapter.getItemId(i));
						break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// Old children go without a layout pass; onMeasure then sees the count mismatch and binds
		// the new adapter's views.
		removeAllViewsInLayout();
		requestLayout();
	}

	/** Has the adapter bind a child for each item, reusing the child already at that place. */
	private void bindViews() {
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			View old = i < getChildCount() ? getChildAt(i) : null;
			// The child at the same index is offered for reuse; if the adapter returns another
			// view, it replaces the old one at that index, with WRAP_CONTENT width and
			// MATCH_PARENT height when it has no params.
			View view = adapter.getView(i, old, this);
			if (view != old) {
				if (old != null) {
					removeViewInLayout(old);
				}
				LayoutParams params = view.getLayoutParams();
				addViewInLayout(view, i, params != null ? params : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
			}
		}
		// Removes children past the item count, e.g. 5 children and 3 items drops indexes 3 and 4.
		while (getChildCount() > count) {
			removeViewInLayout(getChildAt(count));
		}
	}

	@Override
	public View getSelectedView() {
		return getChildAt(currentItem);
	}

	@Override
	public void setSelection(int position) {
		setCurrentItem(position);
	}

	public void setCurrentItem(int position) {
		currentItem = position;
		scroller.forceFinished(true);
		scrollTo(centreScroll(position), 0);
	}

	public void smoothScroll() {
		scroller.forceFinished(true);
		// Glides over 400 ms to the scroll that centres currentItem; computeScroll applies each
		// step.
		scroller.startScroll(getScrollX(), 0, centreScroll(currentItem) - getScrollX(), 0, 400);
		invalidate();
	}

	/** The scroll that puts the item's centre at the centre of the view, within the scroll range. */
	private int centreScroll(int position) {
		View child = getChildAt(position);
		// E.g. child left 400, width 100, view width 300: 400 + 50 - 150 = 300, then clamped. A
		// missing child leaves the scroll where it is.
		return child == null ? getScrollX() : clampScroll(child.getLeft() + child.getWidth() / 2 - getWidth() / 2);
	}

	private int clampScroll(int x) {
		int count = getChildCount();
		// Content width is the last child's right edge plus right padding.
		int contentWidth = count == 0 ? 0 : getChildAt(count - 1).getRight() + getPaddingRight();
		return Math.max(0, Math.min(x, contentWidth - getWidth()));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (adapter != null && adapter.getCount() != getChildCount()) {
			bindViews();
		}
		// Children get an unspecified width so each takes its own, while their height follows the
		// parent's spec less the vertical padding.
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int verticalPadding = getPaddingTop() + getPaddingBottom();
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			child.measure(getChildMeasureSpec(unspecified, 0, params.width),
					getChildMeasureSpec(heightMeasureSpec, verticalPadding, params.height));
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height + verticalPadding, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Pulls the scroll back into range in case the content shrank.
		scrollTo(clampScroll(getScrollX()), 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		// Always true, so the whole gesture stream reaches the detector.
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(clampScroll(scroller.getCurrX()), 0);
			invalidate();
		}
	}
}
