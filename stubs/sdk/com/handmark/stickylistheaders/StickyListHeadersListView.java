// Stand-in for the sticky-list-headers library's StickyListHeadersListView: a ListView that, for a
// StickyListHeadersAdapter, shows each group's header above the group's first row (header and row form one list row,
// so item positions stay the adapter's) and keeps the header of the group at the top pinned while scrolling.
package com.handmark.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * In this stub each group's header rides inside the row view that SectionAdapter builds. The
 * pinned copy is a separate header view that dispatchDraw only paints after the children and never
 * adds as a child, so it gets no touches from the list. Adapters that are not a
 * StickyListHeadersAdapter go to ListView unchanged. Views added with addHeaderView are skipped by
 * subtracting getHeaderViewsCount from the first visible position.
 */
public class StickyListHeadersListView extends ListView {
	private StickyListHeadersAdapter stickyAdapter;
	private View pinnedHeader;

	public StickyListHeadersListView(Context context) {
		super(context);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		stickyAdapter = adapter instanceof StickyListHeadersAdapter ? (StickyListHeadersAdapter) adapter : null;
		pinnedHeader = null;
		super.setAdapter(stickyAdapter != null ? new SectionAdapter(stickyAdapter) : adapter);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (stickyAdapter == null || first < 0 || first >= stickyAdapter.getCount() || getChildCount() == 0) {
			return;
		}
		pinnedHeader = stickyAdapter.getHeaderView(first, pinnedHeader, this);
		if (pinnedHeader.getLayoutParams() == null) {
			pinnedHeader.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		pinnedHeader.layout(0, 0, width, pinnedHeader.getMeasuredHeight());
		// the next group's header pushes the pinned one up as it arrives
		int offset = 0;
		View next = getChildAt(1);
		// Only the row right below the top one is checked, so the pinned header is pushed up only
		// when that row starts a new group.
		if (next != null && first + 1 < stickyAdapter.getCount() && stickyAdapter.getHeaderId(first + 1) != stickyAdapter.getHeaderId(first)) {
			offset = Math.min(0, next.getTop() - pinnedHeader.getMeasuredHeight());
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		pinnedHeader.draw(canvas);
		canvas.restore();
	}

	/** One list row: the group's header (on a group's first row) above the adapter's item view. */
	private static class Row extends LinearLayout {
		View header, item;

		Row(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}

		void set(View header, boolean showHeader, View item) {
			removeAllViews();
			this.header = header;
			this.item = item;
			if (showHeader) {
				add(header);
			}
			add(item);
		}

		private void add(View v) {
			if (v.getParent() instanceof ViewGroup) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			ViewGroup.LayoutParams p = v.getLayoutParams();
			addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, p != null && p.height != ViewGroup.LayoutParams.MATCH_PARENT ? p.height : LayoutParams.WRAP_CONTENT));
		}
	}

	/** Wraps the sticky adapter so that each group's first row carries its header. */
	private static class SectionAdapter extends BaseAdapter {
		private final StickyListHeadersAdapter inner;

		SectionAdapter(StickyListHeadersAdapter inner) {
			this.inner = inner;
			inner.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return inner.getCount();
		}

		@Override
		public Object getItem(int position) {
			return inner.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return inner.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return inner.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return inner.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return inner.getViewTypeCount();
		}

		@Override
		public boolean isEnabled(int position) {
			return inner.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Row row = convertView instanceof Row ? (Row) convertView : new Row(parent.getContext());
			boolean showHeader = position == 0 || inner.getHeaderId(position) != inner.getHeaderId(position - 1);
			View header = showHeader ? inner.getHeaderView(position, row.header, row) : row.header;
			row.set(header, showHeader, inner.getView(position, row.item, row));
			return row;
		}
	}
}
