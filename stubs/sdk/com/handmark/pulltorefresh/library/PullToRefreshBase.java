// Stand-in for the pull-to-refresh library's PullToRefreshBase: a frame around a scrollable view; dragging down while
// that view is at its top, or up while it is at its bottom, shows a hint, and letting go after a long enough drag calls
// the OnRefreshListener2's onPullDownToRefresh / onPullUpToRefresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {
	private final T refreshableView;
	private OnRefreshListener2<T> listener;
	private float downY;
	private int direction; // 1 pulling down, -1 pulling up, 0 none

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** Shows the drag hint: distance in pixels, positive pulling down, negative pulling up, 0 to hide. */
	protected abstract void onPull(int distance, boolean enough);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return startsPull(event);
	}

	/** Tracks a drag from its start and tells whether it has become a pull the inner view cannot scroll. */
	private boolean startsPull(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			direction = 0;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && direction == 0 && listener != null) {
			float dy = event.getY() - downY;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (dy > slop && isReadyForPullStart()) {
				direction = 1;
			} else if (dy < -slop && isReadyForPullEnd()) {
				direction = -1;
			}
		}
		return direction != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!startsPull(event)) {
			return event.getActionMasked() == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
		}
		int distance = (int) (event.getY() - downY) / 2; // the drag moves the hint at half speed
		distance = direction > 0 ? Math.max(0, distance) : Math.min(0, distance);
		boolean enough = Math.abs(distance) >= 48 * getResources().getDisplayMetrics().density;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			onPull(distance, enough);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			onPull(0, false);
			int pulled = direction;
			direction = 0;
			if (enough && event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
				if (pulled > 0) {
					listener.onPullDownToRefresh(this);
				} else {
					listener.onPullUpToRefresh(this);
				}
			}
			break;
		}
		return true;
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}
}
