/*
 * Renders each integer in the list as a wheel row whose tick length marks multiples of five, and
 * writes the number on every row. A row view is inflated only when the wheel has none to recycle.
 */
package com.smart.wheelview.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.smart.base.CustomFontTextView;
import com.smart.util.ViewHolder;
import com.welreza.lvdong.R;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class H2WheelViewAdapter extends AbstractWheelAdapter 

{
	private Context context = null;
	private ArrayList<Integer> list = null;
	
	public H2WheelViewAdapter(Context context, ArrayList<Integer> list)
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
			convertView = LayoutInflater.from(context).inflate(R.layout.h2_wheelview_adapter_view, null);
		}
		
		ImageView shortImageView = ViewHolder.getView(convertView, R.id.short_imageview);
		ImageView longImageView = ViewHolder.getView(convertView, R.id.long_imageview);
		CustomFontTextView valueTextView = ViewHolder.getView(convertView, R.id.value_textview);
		
		Integer value = list.get(index);
		// Only tick length uses the remainder: 20 gets a long tick and 21 a short one, yet both
		// rows still show their number.
		Integer mode = value % 5;
		shortImageView.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
		longImageView.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
		valueTextView.setText(value + "");
		return convertView;
	}
}
