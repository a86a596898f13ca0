package com.smart.cosmetologe;

import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.handmark.stickylistheaders.StickyListHeadersAdapter;

/**
 * Base of the grouped list adapters shown in a StickyListHeadersListView. Subclasses give the rows, the header id and
 * header view of each row's group (rows of one group sit next to each other and share the id), and the group sections.
 */
public abstract class BaseStickyListAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
}
