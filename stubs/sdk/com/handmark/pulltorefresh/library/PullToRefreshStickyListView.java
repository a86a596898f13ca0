// Stand-in for the pull-to-refresh library's PullToRefreshStickyListView: pull-to-refresh around a
// StickyListHeadersListView. Like the library it puts its pull-down hint into the list as the first list header (so the
// adapter's items start at list position 1), its pull-up hint as a footer, and the list's empty view into its frame.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.stickylistheaders.StickyListHeadersListView;

public class PullToRefreshStickyListView extends PullToRefreshBase<ListView> {
	private TextView headerHint, footerHint;

	public PullToRefreshStickyListView(Context context) {
		super(context);
	}

	public PullToRefreshStickyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		StickyListHeadersListView list = new StickyListHeadersListView(context, attrs) {
			/** Like the library: the list's empty view is put into this frame, over the list. */
			@Override
			public void setEmptyView(View emptyView) {
				PullToRefreshStickyListView frame = PullToRefreshStickyListView.this;
				if (emptyView != null && emptyView.getParent() != frame) {
					if (emptyView.getParent() instanceof ViewGroup) {
						((ViewGroup) emptyView.getParent()).removeView(emptyView);
					}
					frame.addView(emptyView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				}
				super.setEmptyView(emptyView);
			}
		};
		list.setId(android.R.id.list);
		headerHint = hint(context);
		footerHint = hint(context);
		list.addHeaderView((View) headerHint.getParent(), null, false);
		list.addFooterView((View) footerHint.getParent(), null, false);
		return list;
	}

	/** A hint text in a frame that takes no room while the text is hidden. */
	private static TextView hint(Context context) {
		FrameLayout frame = new FrameLayout(context);
		frame.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(0xFF888888);
		text.setVisibility(View.GONE);
		frame.addView(text, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		return text;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return !getRefreshableView().canScrollVertically(-1);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		// the hidden footer takes no room and so never comes into view: the row above it, shown whole, is the end
		ListView list = getRefreshableView();
		View last = list.getChildAt(list.getChildCount() - 1);
		return !list.canScrollVertically(1) || last != null && list.getLastVisiblePosition() >= list.getCount() - 2
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	@Override
	protected void onPull(int distance, boolean enough) {
		TextView shown = distance > 0 ? headerHint : distance < 0 ? footerHint : null;
		for (TextView hint : new TextView[] { headerHint, footerHint }) {
			hint.setVisibility(hint == shown ? View.VISIBLE : View.GONE);
		}
		if (shown != null) {
			int pad = Math.abs(distance) / 2;
			shown.setPadding(0, pad, 0, pad);
			shown.setText(enough ? "松开刷新" : distance > 0 ? "下拉刷新" : "上拉加载更多");
			if (shown == footerHint) {
				getRefreshableView().setSelection(getRefreshableView().getCount() - 1);
			}
		}
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
