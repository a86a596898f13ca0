/*
 * Feeds a list of TopSingleRecord rows into a list view, one row layout per record, showing the
 * distance-class label and totalSeconds formatted by DateUtil. The list is held by reference and
 * must not be null, since getCount reads its size.
 */
package com.smart.sport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.smart.base.CustomFontTextView;
import com.smart.util.DateUtil;
import com.smart.util.ViewHolder;
import com.welreza.lvdong.R;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class TopSingleRecordAdapter extends BaseAdapter {

	private Context context = null;
	private ArrayList<TopSingleRecord> list = null;

	public TopSingleRecordAdapter(Context context,
			ArrayList<TopSingleRecord> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Reuses convertView when one is given; inflating with a null parent is what the
		// class-level lint suppression covers.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.top_single_record_adapter_view, null);
		}

		CustomFontTextView typeTextview = (CustomFontTextView) ViewHolder
				.getView(convertView, R.id.type_textview);
		CustomFontTextView timeTextview = (CustomFontTextView) ViewHolder
				.getView(convertView, R.id.time_textview);
		ImageView fullLineImageView = (ImageView) ViewHolder.getView(
				convertView, R.id.full_line);
		ImageView notFullLineImageView = (ImageView) ViewHolder.getView(
				convertView, R.id.not_full_line);
		
		TopSingleRecord entity = list.get(position);
		typeTextview.setText(TopSingleRecord.getTypeText(entity.getType()));
		timeTextview.setText(DateUtil.secondConvert2Hour(entity.getTotalSeconds()));
		
		// Only the final row shows the full-width divider, and every other row shows the shorter
		// one; for example, with 3 records position 2 is last. Both visibilities are set each time
		// because a recycled view keeps its previous state.
		boolean islastItem = (position >= list.size() - 1 ? true : false);
		fullLineImageView.setVisibility(islastItem ? View.VISIBLE  : View.GONE);
		notFullLineImageView.setVisibility(!islastItem ?  View.VISIBLE : View.GONE);
		
		return convertView;
	}

}
