/*
 * Binds each SmartDevice in the caller's list to one row. The row shows a battery ring, the device
 * name, and a status text and icon that depend on whether the device is connected. The last row
 * gets a different divider. The adapter reads the list it was given directly, so changes the
 * activity makes to that list appear after notifyDataSetChanged. A Holder caches each row's views
 * through the row's tag.
 */
package com.smart.system;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.start.SmartDevice;
import com.smart.view.RoundProgressBar;
import com.welreza.lvdong.R;

import java.util.ArrayList;

/**
 * MyDeviceActivity适配器
 */
@SuppressLint("InflateParams")
public class MyDeviceAdapter extends BaseAdapter {

    private Context context = null;
    private ArrayList<SmartDevice> list = null;

    public MyDeviceAdapter(Context context, ArrayList<SmartDevice> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The count follows the shared list, so it changes as soon as the owner refills it.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the device. MyDeviceActivity reads devices from
        // its own list instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    Holder holder = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is supplied. The Holder constructor stores
        // itself as the view's tag, which is how the next line finds it for both new and recycled
        // rows.
        if(null == convertView){
            convertView = LayoutInflater.from(context).inflate(R.layout.my_device_adapter_view, null);
            new Holder(convertView);
        }
        holder = (Holder)convertView.getTag();

        SmartDevice device = list.get(position);

        // The ring always shows the stored battery level. Only the text and icon differ between
        // connected and other states.
        holder.progressBar.setProgress(Integer.valueOf(device.getBattery()));
        holder.nameTextView.setText(device.getName());
        int state = device.getState();
        if (BluetoothProfile.STATE_CONNECTED == state) {
            holder.batteyTextView.setText("电量 " + device.getBattery() + "%");
            holder.imageView.setImageResource(R.drawable.my_device_icon_gree);
        } else {
            holder.batteyTextView.setText("未连接");
            holder.imageView.setImageResource(R.drawable.my_device_icon_red);
        }

        // A row is last when its position equals size-1. With 3 devices, rows 0 and 1 get the
        // short line and row 2 gets the full line.
        boolean isLast = position < list.size() - 1 ? false : true;
        holder.fullLine.setVisibility(isLast ? View.VISIBLE : View.GONE);
        holder.notFullLine.setVisibility(isLast ? View.GONE : View.VISIBLE);
        return convertView;
    }

    class Holder {
        private RoundProgressBar progressBar = null;
        private ImageView imageView = null;
        private TextView nameTextView = null;
        private TextView batteyTextView = null;
        private ImageView fullLine = null;
        private ImageView notFullLine = null;
        public Holder(View convertView) {
            progressBar = (RoundProgressBar)convertView.findViewById(R.id.roundProgressBar);
            // With a maximum of 100, the battery percentage maps directly onto the ring.
            progressBar.setMax(100);
            imageView = (ImageView)convertView.findViewById(R.id.imageview);
            nameTextView = (TextView)convertView.findViewById(R.id.name_textview);
            batteyTextView = (TextView)convertView.findViewById(R.id.battery_textview);
            fullLine = (ImageView)convertView.findViewById(R.id.full_line);
            notFullLine = (ImageView)convertView.findViewById(R.id.not_full_line);
            convertView.setTag(this);
        }
    }
}
