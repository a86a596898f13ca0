package com.smart.menu;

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
 * Cells of the main menu: each item's image and text, the selected image and the c1 text colour
 * for the selected item. The list is the caller's; notifyDataSetChanged redraws its flags.
 */
@SuppressLint("InflateParams")
public class MenuAdapter extends BaseAdapter {

	private Context context = null;
	private ArrayList<MenuInfo> list = null;

	public MenuAdapter(Context context, ArrayList<MenuInfo> list) {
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
		MenuInfo info = list.get(position);
		boolean selected = info.isSelected();
		iconImageView.setImageResource(selected ? info.getSelectedImg() : info.getNormalImg());
		nameTextView.setText(info.getText());
		nameTextView.setTextColor(context.getResources().getColor(selected ? R.color.c1 : R.color.c8));
		return convertView;
	}
}
