package com.smart.start;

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
 * Grid cells of the device choice: a device icon with the device's name and battery level.
 */
@SuppressLint("InflateParams")
public class SmartDeviceAdapter extends BaseAdapter {

	private Context context = null;
	private ArrayList<SmartDevice> list = null;

	public SmartDeviceAdapter(Context context, ArrayList<SmartDevice> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.icon_text_adapter_view, null);
		}
		ImageView iconImageView = ViewHolder.getView(convertView, R.id.icon_imageview);
		TextView nameTextView = ViewHolder.getView(convertView, R.id.name_textview);
		SmartDevice device = list.get(position);
		iconImageView.setImageResource(R.drawable.ble_others_icon);
		nameTextView.setText(device.getName() + "\n" + device.getBattery() + "%");
		return convertView;
	}
}
