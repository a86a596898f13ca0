package com.smart.base;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.welreza.lvdong.R;

import java.util.ArrayList;

/**
 * Rows of CommonContentSelectorDialog: one centred 50 dp text row per entry of the list it holds
 * (the dialog's own list, read on every call). Under a header text the rows are the answers to
 * it and show in the accent colour c1; otherwise in the dark text colour c7.
 */
public class DialogItemAdapter extends BaseAdapter {

	private Context context = null;
	private ArrayList<String> list = null;
	private boolean hasHeader = false;

	public DialogItemAdapter(Context context, ArrayList<String> list) {
		this.context = context;
		this.list = list;
	}

	public void setHasHeader(boolean hasHeader) {
		this.hasHeader = hasHeader;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CustomFontTextView textView = (CustomFontTextView) convertView;
		if (textView == null) {
			textView = new CustomFontTextView(context, null);
			textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
							context.getResources().getDisplayMetrics())));
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		}
		textView.setTextColor(context.getResources().getColor(hasHeader ? R.color.c1 : R.color.c7));
		textView.setText(list.get(position));
		return textView;
	}
}
