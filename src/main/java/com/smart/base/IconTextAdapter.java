/*
 * getView inflates icon_text_adapter_view only when no recycled cell is passed in. It finds the
 * icon and name views through ViewHolder.getView and passes them, with the item at that position,
 * to bind, so subclasses fill only those two views.
 */
package com.smart.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.util.ViewHolder;
import com.welreza.lvdong.R;

import java.util.ArrayList;

/**
 * Grid cells of an icon over a name (icon_text_adapter_view); subclasses fill them from their items.
 * The list is the caller's, so notifyDataSetChanged shows its changes.
 */
@SuppressLint("InflateParams")
public abstract class IconTextAdapter<T> extends BaseAdapter {

	protected Context context = null;
	private ArrayList<T> list = null;

	public IconTextAdapter(Context context, ArrayList<T> list) {
		this.context = context;
		this.list = list;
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
		// The id is the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.icon_text_adapter_view, null);
		}
		// bind runs on every call, including for reused cells, so it must set both views
		// completely or content from another item stays visible.
		bind(list.get(position), (ImageView) ViewHolder.getView(convertView, R.id.icon_imageview),
				(TextView) ViewHolder.getView(convertView, R.id.name_textview));
		return convertView;
	}

	protected abstract void bind(T item, ImageView iconImageView, TextView nameTextView);
}
