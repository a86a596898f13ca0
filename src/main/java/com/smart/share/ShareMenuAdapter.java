package com.smart.share;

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
 * Cells of the share dialog: each target's icon (its selected image once tapped) and name.
 */
@SuppressLint("InflateParams")
public class ShareMenuAdapter extends BaseAdapter {

	private Context context = null;
	private ArrayList<ShareMenu> list = null;

	public ShareMenuAdapter(Context context, ArrayList<ShareMenu> list) {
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
		ShareMenu menu = list.get(position);
		iconImageView.setImageResource(menu.isSelected() ? menu.getSelectedImageId() : menu.getDrawableId());
		nameTextView.setText(menu.getDes());
		return convertView;
	}
}
