/*
 * Binds each Msg of a list shared with MsgActivity to a row view. Each row shows an unread marker,
 * a type icon, the title, the content, the formatted local time and a divider whose style depends
 * on whether the row is last.
 */
package com.smart.msgcenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.smart.base.CustomFontTextView;
import com.smart.third.UniversalImageLoadTool;
import com.smart.util.DateUtil;
import com.smart.util.ViewHolder;
import com.welreza.lvdong.R;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class MsgAdapter extends BaseAdapter {

	private Context context = null;
	/**
	 * Held by reference, not copied, so the caller's additions and removals show after
	 * notifyDataSetChanged.
	 */
	private ArrayList<Msg> list = null;

	public MsgAdapter(Context context, ArrayList<Msg> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Msg, so callers read the list directly, as MsgActivity
		// does.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.msg_adapter_view, null);
		}
		CustomFontTextView statusTextView = ViewHolder.getView(convertView, R.id.status_textview);
		ImageView imageView = ViewHolder.getView(convertView, R.id.imageview);
		CustomFontTextView typeTextView = ViewHolder.getView(convertView, R.id.type_textview);
		CustomFontTextView contentTextView = ViewHolder.getView(convertView, R.id.content_textview);
		CustomFontTextView timeTextView = ViewHolder.getView(convertView, R.id.time_textview);
		ImageView fullIineImageView = ViewHolder.getView(convertView, R.id.full_line);
		ImageView notFullLineImageView = ViewHolder.getView(convertView, R.id.not_full_line);

		Msg msg = list.get(position);
		// Status 0 means unread. INVISIBLE rather than GONE keeps read and unread rows laid out
		// alike.
		statusTextView.setVisibility(msg.getStatus() == 0 ? View.VISIBLE : View.INVISIBLE);
		typeTextView.setText(msg.getTitle());
		contentTextView.setText( msg.getContent());
		// localTime holds seconds and is turned into a string before DateUtil formats it.
		timeTextView.setText(DateUtil.strToDateFormat(msg.getLocalTime() + ""));

		String systype = msg.getSystype();
		showMsgTypeIcon(systype, imageView);

		// Only the final row gets the full-width line; every other row gets the shorter one.
		boolean isLast = position >= list.size() - 1;
		fullIineImageView.setVisibility(isLast ? View.VISIBLE : View.GONE);
		notFullLineImageView.setVisibility(isLast ? View.GONE : View.VISIBLE);
		return convertView;
	}

	private void showMsgTypeIcon(String systype, ImageView iconImageView) {
		String imgeUri;
		// Types other than "platformNews" and "newProduct", unknown or null ones included, get the
		// same icon URI as "bleBatteryLow".
		if ("platformNews".equals(systype)) {
			imgeUri = "drawable://2130837741";
		} else if ("newProduct".equals(systype)) {
			imgeUri = "drawable://2130837739";
		} else if ("bleBatteryLow".equals(systype)) {
			imgeUri = "drawable://2130837740";
		} else {
			imgeUri = "drawable://2130837740";
		}
		UniversalImageLoadTool.disPlay(imgeUri, iconImageView, R.drawable.def_loading_circle_image, 360);
	}
}
