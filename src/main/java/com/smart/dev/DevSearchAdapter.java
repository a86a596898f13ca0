/*
 * Adapts a list of SmartDevice entries, grouped by getGroup() into contiguous runs, into a
 * sticky-header device list. The constructor computes two arrays once: the start position of each
 * run and the group value of each run. The section lookups and getSections read only those arrays,
 * so later changes to the list do not update the sections. getView binds one row per device from
 * its name, MAC, state and group, and getHeaderView and getHeaderId key each header by the row's
 * group. The info icon opens the device info page for that row's MAC.
 */
package com.smart.dev;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.pull.sdk.util.R;
import com.smart.base.CustomFontTextView;
import com.smart.cosmetologe.BaseStickyListAdapter;
import com.smart.start.SmartDevice;
import com.smart.util.PageEnter;
import com.smart.util.ViewHolder;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class DevSearchAdapter extends BaseStickyListAdapter {

	private Context context = null;
	private ArrayList<SmartDevice> list = null;
	/**
	 * Start position of each run of equal group values, in ascending order; a zero-length array
	 * when the list is empty.
	 */
	private int[] sectionIndices;
	/**
	 * Group value of each run, parallel to sectionIndices and returned as the section objects.
	 */
	private Object[] sectionsLetters;
	/**
	 * Name text colors resolved once in the constructor: PRESS_COLOR marks a connected group-1
	 * device, NORMAL_COLOR every other row.
	 */
	private int NORMAL_COLOR = 0;
	private int PRESS_COLOR = 0;

	public DevSearchAdapter(Context context, ArrayList<SmartDevice> list) {
		this.context = context;
		this.list = list;
		// Order matters: getStartingLetters indexes through sectionIndices, so the indices must be
		// computed first.
		sectionIndices = getSectionIndices();
		sectionsLetters = getStartingLetters();
		Resources res = context.getResources();
		NORMAL_COLOR = res.getColor(R.color.c7);
		PRESS_COLOR = res.getColor(R.color.c2);
	}

	/**
	 * Walks the list once and records each index whose group differs from the one before it.
	 * Example: groups [1,1,0,0,0] give [0,2]. An empty list skips the loop and returns the
	 * zero-length array.
	 */
	private int[] getSectionIndices() {
		ArrayList<Integer> tempSections = new ArrayList<Integer>();
		int[] tempIndince = new int[tempSections.size()];
		if (!list.isEmpty()) {
			int type = list.get(0).getGroup();
			tempSections.add(0);
			for (int i = 1; i < list.size(); i++) {
				int bType = list.get(i).getGroup();
				if (type != bType) {
					type = bType;
					tempSections.add(i);
				}
			}
			int[] tempIndi = new int[tempSections.size()];
			for (int i = 0; i < tempSections.size(); i++) {
				tempIndi[i] = tempSections.get(i);
			}
			tempIndince = tempIndi;
		}
		return tempIndince;
	}

	/**
	 * Reads the group at each run start; the starts [0,2] from the example above give {1,0}.
	 */
	private Object[] getStartingLetters() {
		Object[] letters = new Object[sectionIndices.length];
		for (int i = 0; i < sectionIndices.length; i++) {
			int content = list.get(sectionIndices[i]).getGroup();
			letters[i] = content;
		}
		return letters;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every visibility, icon and color below is set on both branches of
		// its condition, which clears whatever the previous device left in the row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(com.welreza.lvdong.R.layout.ble_adapter_view, null);
		}

		ImageView iconImageView = ViewHolder.getView(convertView, com.welreza.lvdong.R.id.ble_icon_imageview);
		CustomFontTextView nameTextView = ViewHolder.getView(convertView, com.welreza.lvdong.R.id.name_textview);
		CustomFontTextView disconnectTextView = ViewHolder.getView(convertView, com.welreza.lvdong.R.id.disconnect_textview);
		ProgressBar progressBar = ViewHolder.getView(convertView, com.welreza.lvdong.R.id.progress_bar);

		ImageView infoImageView = ViewHolder.getView(convertView, com.welreza.lvdong.R.id.info_imageview);

		ImageView fullLine = ViewHolder.getView(convertView, com.welreza.lvdong.R.id.full_line);
		ImageView notFullLine = ViewHolder.getView(convertView, com.welreza.lvdong.R.id.not_full_line);

		SmartDevice device = list.get(position);

		String mac = device.getMac();

		int state = device.getState();

		String name = device.getName();

		// Falls back to the MAC when the name is null or empty.
		if (TextUtils.isEmpty(name)) {
			name = device.getMac();
		}

		nameTextView.setText(name);

		// state 3: connecting, state 2: connected
		progressBar.setVisibility(3 == state ? View.VISIBLE : View.GONE);

		// Names containing "LD" get the "mine" icons and all other names get the "others" icons;
		// state 2 picks the connected variant of either pair.
		if (!TextUtils.isEmpty(name) && name.contains("LD")) {
			iconImageView.setImageResource(2 == state ? com.welreza.lvdong.R.drawable.ble_mine_connect_icon : com.welreza.lvdong.R.drawable.ble_mine_un_connect_icon);
		} else {
			iconImageView.setImageResource(2 == state ? com.welreza.lvdong.R.drawable.ble_others_icon : com.welreza.lvdong.R.drawable.ble_others_unconnect_icon);
		}

		int group = device.getGroup();

		// group 1: own devices, group 0: other devices
		disconnectTextView.setVisibility((group == 0 || 3 == state) ? View.GONE : View.VISIBLE);

		// The status text is only rewritten for group 1; for group 0 the view is hidden above, so
		// stale text from a recycled row never shows.
		if (1 == group) {
			disconnectTextView.setText(2 == state ? "已连接 ，点击可断开" : "未连接");
			nameTextView.setTextColor((2 == state) ? PRESS_COLOR : NORMAL_COLOR);
		} else {
			nameTextView.setTextColor(NORMAL_COLOR);
		}

		// INVISIBLE rather than GONE keeps the icon's space in the row for group 0, and the click
		// listener is still replaced on every bind.
		infoImageView.setVisibility((group == 0) ? View.INVISIBLE : View.VISIBLE);

		infoImageView.setOnClickListener(new InfoClickListener(mac));

		// Only the final row shows the full-width divider and every other row shows the shorter
		// one; with 5 devices, only position 4 counts as last.
		boolean isLast = (position >= (list.size() - 1));

		fullLine.setVisibility(isLast ? View.VISIBLE : View.GONE);

		notFullLine.setVisibility(isLast ? View.GONE : View.VISIBLE);

		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(com.welreza.lvdong.R.layout.dev_adapter_header_view, null);
		}

		CustomFontTextView groupTextView = ViewHolder.getView(convertView, com.welreza.lvdong.R.id.group_textview);

		// The header takes its group from the row at this position, the same value getHeaderId
		// returns, so rows sharing a group share one header.
		SmartDevice device = list.get(position);
		int group = device.getGroup();

		groupTextView.setText(1 == group ? "我的设备" : "其他设备");
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return sectionsLetters;
	}

	@Override
	public int getPositionForSection(int section) {
		// Clamps the section into range before indexing. Example: with starts [0,2], section 5
		// becomes 1 and returns 2, and section -1 becomes 0 and returns 0.
		if (section >= sectionIndices.length) {
			section = sectionIndices.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return sectionIndices[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		// Finds the first run start above the position and returns the run before it. With starts
		// [0,2], position 1 stops at i=1 and returns 0, and position 3 passes every start and
		// returns 1.
		for (int i = 0; i < sectionIndices.length; i++) {
			if (position < sectionIndices[i]) {
				return i - 1;
			}
		}
		return sectionIndices.length - 1;
	}

	@Override
	public long getHeaderId(int position) {
		int content = list.get(position).getGroup();
		return content;
	}

	/**
	 * Holds the MAC captured at bind time; because getView sets a new listener on each bind, a
	 * recycled row opens the device it currently shows.
	 */
	class InfoClickListener implements View.OnClickListener {

		private String mac = null;

		public InfoClickListener(String mac) {
			this.mac = mac;
		}

		@Override
		public void onClick(View v) {
			PageEnter.getInstance().toDevInfoPage(context, mac);
		}
	}

}
