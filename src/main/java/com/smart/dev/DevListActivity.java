/*
 * Lists the user's saved BLE devices plus newly scanned ones and lets the user connect to or
 * disconnect from one. onSearch checks that Bluetooth is on, loads saved devices and their states,
 * and starts a scan. Scan results go through BleResultListener to the main-looper handler, which
 * appends unseen devices. Connection broadcasts reset device states and re-sort the list. State 2
 * marks the connected device and 3 the one being connected.
 */
package com.smart.dev;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshStickyListView;
import com.smart.base.BaseActivitiy;
import com.smart.base.CommonDialogWithTitle;
import com.smart.base.CommonTitleView;
import com.smart.ble.BleHelper;
import com.smart.ble.BleScanRecordParser;
import com.smart.blenew.BleSearchHelper;
import com.smart.blenew.BleSearchListener;
import com.smart.emptyview.ImageCharAndBtnEmptyView;
import com.smart.start.SmartDevice;
import com.smart.util.ILog;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.ToastHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * 设备列表
 */
public class DevListActivity extends BaseActivitiy {

	private ListView listView = null;
	
	private ArrayList<SmartDevice> list = new ArrayList<SmartDevice>();
	private DevSearchAdapter adapter = null;
	/**
	 * Saved state per MAC from SmartDevice.getStateMap, refilled on each search; a scanned MAC not
	 * found here starts at state 0.
	 */
	private HashMap<String, Integer> map = new HashMap<String, Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dev_list_activity_view);
		super.onCreate(savedInstanceState);
		// 搜索
		onSearch();
	}

	@Override
	protected void initTitle() {
		CommonTitleView titleView = (CommonTitleView) findViewById(R.id.title_view);
		titleView.setCenterTitleText(R.string.ble_device_list_text);
		titleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
			@Override
			public void onLeftBtnClick() {
				DevListActivity.this.finish();
			}
		});
	}

	@Override
	protected void initViews() {
		PullToRefreshStickyListView stickyListView = (PullToRefreshStickyListView) findViewById(R.id.sticky_list);
		listView = stickyListView.getRefreshableView();
		adapter = new DevSearchAdapter(context, list);
		stickyListView.setAdapter(adapter);

		stickyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int size = list.size();
				if(size == 0){
					return;
				}
				// Position is shifted down by one and clamped to 0..size-1, so out-of-range taps
				// land on the first or last device; e.g. with 3 devices, position 0 picks index 0,
				// position 2 index 1 and position 5 index 2.
				int index = position - 1;
				if(index >= size){
					index = size - 1;
				}
				if(index < 0){
					index = 0 ;
				}
				
				SmartDevice device = list.get(index);
				onItemClicked(device);
			}
		});
	}

	private void onItemClicked(SmartDevice device) {
		int state = device.getState();
		// 连接
		if (2 != state) {
			for (SmartDevice temp : list) {
				int group = temp.getGroup();
				temp.setState(group == 0 ? 0 : 1);
			}
			device.setState(3); // 正在连接
			device.setLastTime(System.currentTimeMillis() / 1000);
			String mac = device.getMac();
			String name = device.getName();
			String sn = device.getSn();

			// 更新设备状态，并连接
			SmartDevice.update(mac, new String[]{"mac","name","sn","lastTime"}, new Object[]{mac,name,sn,System.currentTimeMillis() / 1000});
			BleHelper.getInstance().connect(context, device.getMac());
			adapter.notifyDataSetChanged();
		}
		// 已经连接，断开
		else {
			// 断开
			BleHelper.getInstance().disConnect(true);
			// The device shows state 1 at once; the list order is left as it is here.
			SmartDevice.onDisconnect();
			device.setState(1);
			adapter.notifyDataSetChanged();
		}
	}

	private void onSearch() {
		boolean isBleOpened = BleHelper.getInstance().isBleOpened(context);
		if (!isBleOpened) {
			showBleOpenTipDialog();
		} else {
			// Message 1 fires after 4 seconds and installs the empty view once, so the not-found
			// prompt with its retry button appears only after the scan has had time to report.
			handler.sendEmptyMessageDelayed(1, 4000);
			ArrayList<SmartDevice> overList = SmartDevice.getMyDevices();
			list.clear();
			list.addAll(overList);
			adapter.notifyDataSetChanged();
			map.clear();
			map.putAll(SmartDevice.getStateMap());
			// 注册回调
			BleSearchHelper.getInstance().setBleSearchListener(new BleResultListener());
			// 开始搜索
			BleSearchHelper.getInstance().startSearch();
		}
	}

	private void showBleOpenTipDialog() {
		final CommonDialogWithTitle dialog = new CommonDialogWithTitle(context);
		dialog.show();
		dialog.setTitleText("温馨提示");
		dialog.setContent("只有“开启蓝牙”才能搜索到您的设备，是否现在打开蓝牙");
		dialog.setLeftBtnText("稍后再说");
		dialog.setRightBtnText("开启蓝牙");
		dialog.setLeftBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setRightBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				BleHelper.getInstance().openBle(context);
			}
		});
	}

	/********************************* 设备状态回调 ********************************************/
	@Override
	protected ArrayList<String> addBroadCastAction() {
		ArrayList<String> list = new ArrayList<String>();
		// 设备连接
		list.add("bleStateConnected");
		// 设备断开
		list.add("bleStateDisconnected");
		// 蓝牙断开
		list.add("bleClosed");
		return list;
	}

	@Override
	protected void onBroadCastReceive(Context context, Intent intent) {
		// A closed Bluetooth adapter is handled like a device disconnect; null intents and empty
		// or unknown actions are ignored.
		if (intent != null) {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action)) {
				if ("bleStateConnected".equals(action)) {
					onConnect();
				} else if ("bleStateDisconnected".equals(action)) {
					onDisConnect();
				} else if ("bleClosed".equals(action)) {
					onDisConnect();
				}
			}
		}
	}
	
	
	private void onConnect() {
		String address = BleHelper.getInstance().getDevAddress();
		// Resets every device to 0 or 1 by group, then marks the device whose MAC equals
		// BleHelper's current address as group 1, state 2. A device with a null mac would throw
		// here.
		for (SmartDevice temp : list) {
			int group = temp.getGroup();
			temp.setState(group == 0 ? 0 : 1);
		}
		for (SmartDevice temp : list) {
			String mac = temp.getMac();
			if (mac.equals(address)) {
				temp.setGroup(1);
				temp.setState(2);
				ILog.e("---连接的设备---： " + address + "  name: " + temp.getName());
			}
		}
		listSort(); // 重新排序
		adapter.notifyDataSetChanged();
		// The success toast and the close after one second (message 2) happen only while the page
		// is resumed, as tracked by onResume and onPause.
		if(isCurrentPage){
			ToastHelper.makeText(context, "设备连接成功");
			handler.sendEmptyMessageDelayed(2, 1000);
		}
	}
	
	private void onDisConnect() {
		String address = null;
		// Remembers a device in state 3 before every state is reset and then restores its 3, so a
		// connection in progress keeps its marker across a disconnect broadcast. If several
		// devices are in state 3, the last one wins.
		for (SmartDevice temp : list) {
			int group = temp.getGroup();
			int state = temp.getState();
			if (3 == state) {
				address = temp.getMac();
			}
			temp.setState(group == 0 ? 0 : 1);
		}
		if(address != null){
			for (SmartDevice temp : list) {
				String mac = temp.getMac();
				if (mac.equals(address)) {
					temp.setState(3);
				}
			}
		}
		listSort(); // 重新排序
		adapter.notifyDataSetChanged();
	}
	
	
	private void listSort() {
		Collections.sort(list, new Comparator<SmartDevice>() {
			@Override
			public int compare(SmartDevice lhs, SmartDevice rhs) {
				int group_1 = lhs.getGroup();
				int group_2 = rhs.getGroup();
				// Orders by group descending, so group 1 devices come first; Collections.sort is
				// stable, so devices with equal groups keep their relative order.
				return group_2 - group_1;
			}
		});
	}
	

	class BleResultListener extends BleSearchListener {

		@Override
		public void onSearchResult(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			String name = device.getName();
			String mac = device.getAddress();
			if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(mac)) {
				// Only devices with a non-empty name containing LD Smart and a MAC are kept. The
				// result goes through the main-looper handler, so the list and adapter change only
				// on the main thread.
				if (name.contains("LD Smart")) {
					int state = 0;
					if (map.containsKey(mac)) {
						state = map.get(mac);
					}
					BleScanRecordParser.ScanRecordResult parseRecord = null;
					// A scan record that fails to parse leaves sn unset; the device is still
					// listed.
					try {
						parseRecord = BleScanRecordParser.getInstance().parseRecord(scanRecord);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					SmartDevice smartDevice = SmartDevice.fromBlueToothDevice(device);
					smartDevice.setState(state);
					if(parseRecord != null){
						smartDevice.setSn(parseRecord.getSn());
					}
					handler.obtainMessage(0, smartDevice).sendToTarget();
				}
			}
		}
	}
	
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				SmartDevice device = (SmartDevice) msg.obj;
				// contains relies on SmartDevice.equals to decide whether a scanned device is
				// already listed.
				if (!list.contains(device)) {
					list.add(device);
					adapter.notifyDataSetChanged();
					addFooterView();
				}
				break;
				
			case 1:
				addEmpty();
				break;
				
			case 2:
				DevListActivity.this.onBackPressed();
				break;
			}
		};
	};
	
	
	private void addEmpty(){
		if(listView != null){
			View emptyView = listView.getEmptyView();
			if(emptyView == null){
				ImageCharAndBtnEmptyView view = new ImageCharAndBtnEmptyView(context);
				view.setText("未搜索到律动智芯蓝牙设备");
				view.setBtnText("重新搜索");
				view.setBtnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onSearch();
					}
				});
				listView.setEmptyView(view);
			}
		}
	}
	
	View view = null;
	@SuppressLint("InflateParams")
	private void addFooterView(){
		// The footer is added at most once, and only when the list holds two or more devices.
		if(listView == null || list.isEmpty() || list.size() == 1){
			return;
		}
		if(this.view == null && context != null){
			this.view = LayoutInflater.from(context).inflate(R.layout.dev_list_footer_view, null);
			if(view != null){
				listView.addFooterView(view);
			}
		}
	}
	
	
	private boolean isCurrentPage = true;
	@Override
	protected void onResume() {
		super.onResume();
		isCurrentPage = true;
	}
	@Override
	protected void onPause() {
		super.onPause();
		isCurrentPage = false;
	}
	
	@Override
	public void onBackPressed() {
		// Sets the exit animation and swallows any exception from going back; message 2 also
		// closes the page through here.
		try {
			overridePendingTransition(0, R.anim.share_dialog_exit);
			super.onBackPressed();
		} catch (Exception e) {
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the scan, drops the listener and clears pending messages, so no delayed empty
		// view, list update or close runs after the activity is destroyed.
		BleSearchHelper.getInstance().stopSearch();
		BleSearchHelper.getInstance().setBleSearchListener(null);
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A result for request code 12 reruns onSearch whatever the result code; other request
		// codes are ignored.
		case 12:
			onSearch();
			break;
		}
	}
	

}
