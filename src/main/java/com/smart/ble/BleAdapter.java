/*
 * Binds each SmartDevice in the list to a recycled row view, choosing the icon, label text, colors
 * and visible controls from the device's name, state and group. getView fetches child views
 * through ViewHolder and attaches new click listeners that capture the row's device and position.
 * Taps on the disconnect label or the info icon go to the BleItemBtnClickListener the caller last
 * set; with none set, they are ignored.
 */
package com.smart.ble;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.pull.sdk.util.R;
import com.smart.base.CustomFontTextView;
import com.smart.start.SmartDevice;
import com.smart.util.ViewHolder;

import java.util.ArrayList;

/**
 * Holds the caller's list by reference, so changes to it appear after notifyDataSetChanged. Colors
 * come from the imported com.pull.sdk.util.R; layouts and view ids use com.welreza.lvdong.R.
 */
@SuppressLint("InflateParams")
public class BleAdapter extends BaseAdapter{

	private Context context=null;
	private ArrayList<SmartDevice> list=null;
	private int NORMAL_COLOR=0;
	private int PRESS_COLOR=0;
	private BleItemBtnClickListener bleItemBtnClickListener=null;

	public BleAdapter(Context context, ArrayList<SmartDevice> list) {
		this.context=context;
		this.list=list;
		Resources resources=context.getResources();
		NORMAL_COLOR=resources.getColor(R.color.c7);
		PRESS_COLOR=resources.getColor(R.color.c2);
	}
	
	@Override
	public int getCount() {
		return list.size();//蓝牙设备size
	}

	/**
	 * Returns the position, not the device, so callers who need the device must read the list they
	 * passed in.
	 */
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
		// Inflates only when no recycled view is offered. Visibilities, icon and name color are
		// set on every call, so a reused row takes this device's look.
		if (null==convertView) {
			convertView=LayoutInflater.from(context).inflate(com.welreza.lvdong.R.layout.ble_adapter_view, null);
		}
		
		ImageView iconImageView=(ImageView) ViewHolder.getView(convertView, com.welreza.lvdong.R.id.ble_icon_imageview);
		CustomFontTextView nameTextView=(CustomFontTextView) ViewHolder.getView(convertView, com.welreza.lvdong.R.id.name_textview);
		CustomFontTextView disconnectTextView=(CustomFontTextView) ViewHolder.getView(convertView, com.welreza.lvdong.R.id.disconnect_textview);
		ProgressBar progressBar=(ProgressBar) ViewHolder.getView(convertView, com.welreza.lvdong.R.id.progress_bar);
		ImageView infoImageView=(ImageView) ViewHolder.getView(convertView, com.welreza.lvdong.R.id.info_imageview);
		ImageView fullLine=(ImageView) ViewHolder.getView(convertView, com.welreza.lvdong.R.id.full_line);
		ImageView notFullLine=(ImageView) ViewHolder.getView(convertView, com.welreza.lvdong.R.id.not_full_line);
		
		SmartDevice device=list.get(position);
		
		int state=device.getState();
		String name=device.getName();
		
		// An empty or null name falls back to the MAC address, and the LD check below then tests
		// that address.
		if (TextUtils.isEmpty(name)) {
			name=device.getMac();
		}
		nameTextView.setText(name);
		
		// state 3: connecting, state 2: connected
		progressBar.setVisibility(3==state?View.VISIBLE:View.GONE);

		// Only names containing LD get the connected or not-connected icon, chosen by state 2. For
		// example, LD-01 in state 3 shows the not-connected icon next to its spinner.
		if (!TextUtils.isEmpty(name)&&name.contains("LD")) {
			iconImageView.setImageResource(2==state?com.welreza.lvdong.R.drawable.ble_mine_connect_icon:com.welreza.lvdong.R.drawable.ble_mine_un_connect_icon);
		}else {
			iconImageView.setImageResource(com.welreza.lvdong.R.drawable.ble_others_icon);
		}
		
		int sideState=device.getGroup();
		// The label shows for any nonzero group except while connecting. For example, group 1 in
		// state 3 hides it, leaving only the progress bar.
		disconnectTextView.setVisibility(0!=sideState&&3!=state?View.VISIBLE:View.GONE);
		// Only group 1 changes the label text and gives a connected name PRESS_COLOR. Other groups
		// use NORMAL_COLOR.
		if (1==sideState) {
			disconnectTextView.setText(2==state?"已连接":"未连接");
			nameTextView.setTextColor(2==state?PRESS_COLOR:NORMAL_COLOR);
		}else {
			nameTextView.setTextColor(NORMAL_COLOR);
		}

		// INVISIBLE rather than GONE keeps the icon's space in group-0 rows.
		infoImageView.setVisibility(0==sideState?View.INVISIBLE:View.VISIBLE);
		
		// Type 0 goes to onDisconnectBtnClicked and type 1 to onInfoBtnClicked.
		disconnectTextView.setOnClickListener(new BtnOnclickListener(device, position, 0));
		infoImageView.setOnClickListener(new BtnOnclickListener(device, position, 1));
		
		boolean isLast=position>=list.size()-1;
		fullLine.setVisibility(isLast?View.VISIBLE:View.GONE);
		notFullLine.setVisibility(isLast?View.GONE:View.VISIBLE);
		
		return convertView;
	}
	
	public void setBleItemBtnClickListener(BleItemBtnClickListener bleItemBtnClickListener) {
		this.bleItemBtnClickListener = bleItemBtnClickListener;
	}

	/**
	 * Declared as a class with empty methods, so callers override only the callbacks they need.
	 */
	public static class BleItemBtnClickListener{
		public void onInfoBtnClicked(SmartDevice device,int position){
			
		}

		public void onDisconnectBtnClicked(SmartDevice device,int position){
			
		}
	}
	
	/**
	 * Reads bleItemBtnClickListener at click time, so a listener set after binding still receives
	 * clicks.
	 */
	private class BtnOnclickListener implements View.OnClickListener{
		
		private SmartDevice device=null;
		private int position=0;
		private int type=0;
		
		public BtnOnclickListener(SmartDevice device,int position,int type) {
			this.device=device;
			this.position=position;
			this.type=type;
		}
		
		@Override
		public void onClick(View v) {
			if (0==type) {//断开
				if (null!=bleItemBtnClickListener) {
					bleItemBtnClickListener.onDisconnectBtnClicked(device,position);
				}
			}else if (1==type) {//info
				if (null!=bleItemBtnClickListener) {
					bleItemBtnClickListener.onInfoBtnClicked(device,position);
				}
			}
		}
	}
}
