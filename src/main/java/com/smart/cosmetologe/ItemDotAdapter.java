/*
 * Supplies a row of dots: each ItemDot becomes one inflated view that shows one of two circle
 * TextViews. The c1 circle shows when the item is selected, and the white circle shows otherwise.
 * Views are recycled through a Holder kept in each view's tag.
 */
package com.smart.cosmetologe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welreza.lvdong.R;

import java.util.ArrayList;

@SuppressLint("InflateParams") 
public class ItemDotAdapter extends BaseAdapter {

	private Context context = null;
	private ArrayList<ItemDot> list = null;
	Holder holder = null;
	public ItemDotAdapter(Context context, ArrayList<ItemDot> list) {
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the position, not the ItemDot, so the item itself must be read from the list.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_dot_adapter_view, null);
			holder = new Holder(convertView);
		}else{
			holder = (Holder) convertView.getTag();
		}
		ItemDot itemDot = list.get(position);
		boolean selected = itemDot.isSelected();
		// Exactly one of the two circles is visible for any item, chosen only by its selected
		// flag.
		holder.whiteCircleTextView.setVisibility(selected? View.GONE : View.VISIBLE);
		holder.c1CircleTextView.setVisibility(selected? View.VISIBLE : View.GONE);
		return convertView;
	}
	class Holder{
		private TextView whiteCircleTextView = null;
		private TextView c1CircleTextView = null;

		public Holder(View convertView) {
			whiteCircleTextView = (TextView) convertView.findViewById(R.id.white_circle_textview);
			c1CircleTextView = (TextView) convertView.findViewById(R.id.c1_circle_textview);
			convertView.setTag(this);
		}
	}
}
