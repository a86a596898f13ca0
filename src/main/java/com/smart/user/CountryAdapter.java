/*
 * Adapter that shows an array of strings as one row per entry. Each row keeps its Holder in the
 * view tag, so recycled rows skip the view lookups. The last row shows the full-width divider, and
 * every other row shows the shorter one. CityActivity and CountryActivity both use it.
 */
package com.smart.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreza.lvdong.R;

/**
 * 国家适配器
 */
@SuppressLint("InflateParams")
@SuppressWarnings("deprecation")
public class CountryAdapter extends BaseAdapter{

	private Context context = null;
	private String[] list = null;
	
	public CountryAdapter(Context context, String[] list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the string, so callers index their own array.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.country_adapter_view, null);
			// The Holder constructor stores itself as the tag, so the getTag call below works for
			// new and recycled rows alike.
			holder = new Holder(convertView);
		}
		holder = (Holder) convertView.getTag();
		String name = list[position];
		holder.nameTextView.setText(name);
		// With five names, only position 4 counts as last and gets the full line.
		boolean isLast = position >= list.length - 1;
		holder.fullLine.setVisibility(isLast ? View.VISIBLE : View.GONE);
		holder.notFullLine.setVisibility(isLast ? View.GONE : View.VISIBLE);
		return convertView;
	}

	class Holder{
		
		private TextView nameTextView = null;
		private ImageView fullLine = null;
		private ImageView notFullLine = null;
		
		public Holder(View convertView) {
			nameTextView = (TextView) convertView.findViewById(R.id.name_textview);
			fullLine = (ImageView) convertView.findViewById(R.id.full_line);
			notFullLine = (ImageView) convertView.findViewById(R.id.not_full_line);
			convertView.setTag(this);
		}
	}
	
	Holder holder = null;
}
