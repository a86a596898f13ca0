// Stand-in for the sticky-list-headers library's StickyListHeadersAdapter: a list adapter that also gives each position
// a header id (positions in one group share it) and the header view of its group.
package com.handmark.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {
	View getHeaderView(int position, View convertView, ViewGroup parent);

	long getHeaderId(int position);
}
