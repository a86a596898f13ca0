package com.smart.start;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.base.IconTextAdapter;
import com.welreza.lvdong.R;

import java.util.ArrayList;

/**
 * Grid cells of the device choice: a device icon with the device's name and battery level.
 */
public class SmartDeviceAdapter extends IconTextAdapter<SmartDevice> {

	public SmartDeviceAdapter(Context context, ArrayList<SmartDevice> list) {
		super(context, list);
	}

	@Override
	protected void bind(SmartDevice device, ImageView iconImageView, TextView nameTextView) {
		iconImageView.setImageResource(R.drawable.ble_others_icon);
		nameTextView.setText(device.getName() + "\n" + device.getBattery() + "%");
	}
}
