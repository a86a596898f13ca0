/*
 * Turns a list of integers into wheel rows, with long labeled ticks on multiples of five and short
 * blank ticks between them. The inner Holder looks up the three child views once per inflated row
 * and stores itself as that view's tag. getItem reads the tag back on every call, so recycled rows
 * skip the id lookups.
 */
package com.smart.wheelview.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreza.lvdong.R;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class HeightWheelViewAdapter extends AbstractWheelAdapter 

{
	private Context context = null;
	private ArrayList<Integer> list = null;
	Holder holder = null;
	public HeightWheelViewAdapter(Context context, ArrayList<Integer> list)
	{
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getItemsCount() 
	{
		return list.size();
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) 
	{
		if (null == convertView) 
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.height_wheelview_adapter_view, null);
			holder = new Holder(convertView);
		}
		
		// Works for new and recycled views alike because the Holder constructor has already called
		// setTag on every view this adapter inflates.
		holder = (Holder) convertView.getTag();
		
		Integer value = list.get(index);
		Integer mode = value % 5;
		
		holder.shortImageView.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
		holder.longImageView.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
		holder.valueTextView.setText(mode == 0 ? (value + "") : "");
		
		return convertView;
	}

	class Holder
	{
		private ImageView shortImageView = null;
		private ImageView longImageView = null;
		private TextView valueTextView = null;
		
		
		public Holder(View convertView)
		{
			shortImageView = (ImageView) convertView.findViewById(R.id.short_imageview);
			longImageView = (ImageView) convertView.findViewById(R.id.long_imageview);
			valueTextView = (TextView) convertView.findViewById(R.id.value_textview);
			convertView.setTag(this);
		}
	}
}
