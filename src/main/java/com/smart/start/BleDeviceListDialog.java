/*
 * Full-screen dialog that lists Bluetooth devices in two sections and reports the one the user
 * taps. freshViews splits the given devices by state into list (any state but 0) and otherslist
 * (state 0). It then posts message 0, and the main-thread handler shows or hides each section and
 * redraws both lists. Tapping a usable row passes the device to the DeviceSelectListener, if one
 * is set, and dismisses the dialog. The views the handler touches are assigned in onCreate, so the
 * dialog must already be created when a refresh message runs.
 */
package com.smart.start;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.smart.base.BaseDialog;
import com.smart.base.CommonTitleView;
import com.smart.ble.BleAdapter;
import com.smart.ble.BleService;
import com.smart.util.CommonUtil;
import com.welreza.lvdong.R;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class BleDeviceListDialog extends BaseDialog {

	private Context     context       = null;
	
	//---可用设备---
	private LinearLayout tab1Layout    = null;
	private ListView listView           = null;
	/**
	 * Devices whose state is not 0, shown in the first section and backing adapter.
	 */
	private ArrayList<SmartDevice> list = new ArrayList<SmartDevice>();
	private BleAdapter adapter          = null;
	
	//---已被绑定的设备---
	private LinearLayout tab2Layout          = null;
	private ListView othersListView           = null;
	/**
	 * Devices with state 0, shown in the second section and backing othersAdapter.
	 */
	private ArrayList<SmartDevice> otherslist = new ArrayList<SmartDevice>();
	private BleAdapter othersAdapter          = null;
	
	
     /**
      * Message 0 is the full refresh after freshViews. Message 2 only redraws the first list after
      * a disconnect.
      */
     Handler handler = new Handler(Looper.getMainLooper()){
    	 public void handleMessage(Message msg) {
    		 super.handleMessage(msg);
    		 switch (msg.what) {
			case 0:
				// An empty group hides its whole section layout.
				if (list.isEmpty()) {
					tab1Layout.setVisibility(View.GONE);
				}else {
					tab1Layout.setVisibility(View.VISIBLE);
				}
				
				if (otherslist.isEmpty()) {
					tab2Layout.setVisibility(View.GONE);
				}else {
					tab2Layout.setVisibility(View.VISIBLE);
				}
				
				adapter.notifyDataSetChanged();
				othersAdapter.notifyDataSetChanged();
				// Heights are recomputed because the row counts may have changed.
				CommonUtil.setListViewHeightBasedOnChildren(listView);
				CommonUtil.setListViewHeightBasedOnChildren(othersListView);
				break;
			case 2:
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
    	 };
     };
     
     
	public BleDeviceListDialog(Context context) {
		super(context, R.style.photo_dialog);
		this.context = context;
	}

	public BleDeviceListDialog(Context context,int theme) {
		super(context, theme);
		this.context = context;
	}

	@SuppressWarnings("deprecation")
	public BleDeviceListDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		params.width = context.getResources().getDisplayMetrics().widthPixels;
		View view = LayoutInflater.from(context).inflate(R.layout.ble_activity_view, null);
		this.setContentView(view,params);
		initTitle();
		initViews();
	}

	private void initTitle() {
		CommonTitleView commonTitleView = (CommonTitleView) findViewById(R.id.title_view);
		commonTitleView.setRightBtnVisibility(View.GONE);
		commonTitleView.setCenterTitleText(R.string.ble_device_list_text);
		commonTitleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
			@Override
			public void onLeftBtnClick() {
				BleDeviceListDialog.this.dismiss();
			}
		});
	}

	private void initViews() {
		//---可用设备---
		tab1Layout = (LinearLayout) findViewById(R.id.tab_1_layout);
		listView = (ListView) findViewById(R.id.listview);
		adapter = new BleAdapter(context, list);
		adapter.setBleItemBtnClickListener(new BleClickListener());
		listView.setAdapter(adapter);
		
		//---其他设备---
		tab2Layout = (LinearLayout) findViewById(R.id.tab_2_layout);
		othersListView = (ListView) findViewById(R.id.others_listview);
		othersAdapter = new BleAdapter(context, otherslist);
		othersAdapter.setBleItemBtnClickListener(new BleClickListener());
		othersListView.setAdapter(othersAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Clamps the tapped position into range: with 3 devices, position 5 becomes 2 and
				// -1 becomes 0. An empty list ignores the tap.
				int size = list.size();
		        if(size!=0){
		        	if(position >= size){
						position = size - 1;
					}
					if (position < 0) {
						position = 0;
					}
					SmartDevice device = list.get(position);
					if (device == null)
						return;
					// Devices in state 2 cannot be picked from this list.
					if (2 == device.getState()) {
						return;
					}
					String mac = device.getMac();
					// Rows without a MAC address are ignored, and the dialog stays open.
					if (!TextUtils.isEmpty(mac)) {
						if (deviceSelectListener!=null) {
							deviceSelectListener.onDeviceSelected(device);
						}
						BleDeviceListDialog.this.dismiss();
					}
		        }
			}
		});
		
		othersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				int size = otherslist.size();
				if(size!=0){
					if(position >= size){
						position = size - 1;
					}
					if (position < 0) {
						position = 0;
					}
					SmartDevice device = otherslist.get(position);
                    // Unlike the first list, state is not checked here, so any device with a MAC
                    // address can be picked.
                    if (device!=null) {
                    	String mac = device.getMac();
    					if (!TextUtils.isEmpty(mac) ) {
    						if (deviceSelectListener!=null) {
    							deviceSelectListener.onDeviceSelected(device);
    						}
    						BleDeviceListDialog.this.dismiss();
    					}
                    }
				}
			}
		});
	}

	public void freshViews(SmartDevice device){
		
	}
	
	/**
	 * Both lists are cleared first, so each call replaces the previous contents rather than adding
	 * to them. Example: states 0, 1 and 2 put the first device in otherslist and the other two in
	 * list.
	 */
	public void freshViews(ArrayList<SmartDevice> smartDevicelist){
		list.clear();
		otherslist.clear();
		int size = smartDevicelist.size();
		for (int i = 0; i < size; i++) {
			SmartDevice smartDevice = smartDevicelist.get(i);
			int state = smartDevice.getState();
			if (state==0) {
				otherslist.add(smartDevice);
			}else {
				list.add(smartDevice);
			}
		}
		// View updates go through the main-thread handler.
		handler.sendEmptyMessage(0);
	}
	

	/**
	 * Shared by both adapters to handle the per-row disconnect button.
	 */
	class BleClickListener extends BleAdapter.BleItemBtnClickListener{
		@Override
		public void onDisconnectBtnClicked(SmartDevice device,int position) {
			if (device!=null) {
				// Asks the Bluetooth service to disconnect, then marks the device state 1 before
				// redrawing the first list.
				BleService.actionDisconnect(context);
				device.setState(1);
				handler.sendEmptyMessage(2);
			}
		}
	}
	
	@Override
	public void show() {
		// Gravity and animation are set before super.show, and the full-screen size is applied
		// after it.
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.share_style);
		super.show();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		layoutParams.width = dm.widthPixels;
		layoutParams.height = dm.heightPixels;
		window.setAttributes(layoutParams);
	}
	
	/**
	 * A class with an empty callback, so a caller subclasses it and overrides onDeviceSelected.
	 * The default does nothing.
	 */
	public static class DeviceSelectListener {

		public void onDeviceSelected(SmartDevice device){
			
		} 
	}
	
	/**
	 * Null until set. Taps on usable rows still dismiss the dialog, but no device is reported.
	 */
	private DeviceSelectListener deviceSelectListener = null;
	
	
	public void setDeviceSelectListener(DeviceSelectListener deviceSelectListener) {
		this.deviceSelectListener = deviceSelectListener;
	}
}
