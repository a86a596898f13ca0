/*
 * Checks for firmware (DFU) upgrades for a device chosen by MAC and offers them. checkDfuUpdate
 * looks up the device, remembers its MAC and name, and asks DfuBinHelper for a firmware file. The
 * download listener forwards a completed file to a main-looper Handler, which launches
 * DfuUpgradeActivity at most once per two-hour window. When there is nothing to download, a
 * latestFirwallVersion broadcast carrying the MAC is sent instead.
 */
package com.smart.main;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.smart.dfu.DfuBinHelper;
import com.smart.dfu.DfuUpgradeActivity;
import com.smart.start.SmartDevice;
import com.smart.util.BroadcastUtil;
import com.smart.util.ILog;
import com.smart.util.PrefUtil;

public class MainActivityHelper {

	private Context context = null;
	
	private String mac = null;
	private String deviceName = null;
	/**
	 * Minimum gap between upgrade prompts in seconds: 2 * 60 * 60 = 7200, compared against seconds
	 * since the epoch.
	 */
	private long expire_time = 2 * 60 * 60;
	public MainActivityHelper(Context context){
		this.context = context;
	}
	
	/**
	 * 升级
	 */
	public void checkDfuUpdate(String mac){
		// Unknown MACs do nothing; mac and deviceName hold the most recently requested device,
		// which the listener callbacks read later.
		SmartDevice device = SmartDevice.getSmartDevice(mac);
		if(device != null){
			String deviceName = device.getName();
			String sn = device.getSn();
			String firwareVersion = device.getFirmwareVersion();
			
			this.mac = mac;
			this.deviceName = deviceName;
			DfuBinHelper.getInstance()
					.getDfuFile(firwareVersion, sn, new DfuFileDloadFileListener());
		}
		
	}
	
	private void onFileDownloaded(String[] result){
		long curtime = System.currentTimeMillis() / 1000;
		long time = PrefUtil.instance().getLongPref("lastDfuTime");
		// Example: with the last prompt stored at 1000 s, a check at 8000 s gives 7000 < 7200, so
		// nothing opens; at 8200 s the screen opens and 8200 is stored. The time is saved before
		// the launch.
		if(curtime - time >= expire_time){
			PrefUtil.instance().setLongPref("lastDfuTime", curtime);

			Intent intent = new Intent(context, DfuUpgradeActivity.class);
			// NEW_TASK is required when starting an activity from a Context that is not an
			// Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("mac", mac);
			intent.putExtra("deviceName", deviceName);
			intent.putExtra("dfuFilePath", result[0]);
			intent.putExtra("describ", result[1]);
			context.startActivity(intent);
		}
	}
	
	class DfuFileDloadFileListener extends DfuBinHelper.FileDloadListener{

		@Override
		public void onDloadComplete(String filePath, String describ) {
			String[] result = new String[]{filePath, describ};
			// Hands the path and description to the main-looper handler as a two-element array, so
			// onFileDownloaded and the activity launch run on the main thread.
			handler.obtainMessage(0, result).sendToTarget();
			ILog.e("-------onDloadComplete-------:: " + filePath);
		}

		@Override
		public void onDloadProgress(String filePath, int progress) {
			ILog.e("-------onDloadProgress-------:: " + progress);
		}

		@Override
		public void onDloadError(int errorCode) {
			ILog.e("-------onDloadError-------:: " + errorCode);
		}
		@Override
		public void onEmpty() {
			ILog.e("-------onEmpty-------:: " );
		    BroadcastUtil.sendBroadcast("latestFirwallVersion", mac);
		}

		
	}
	
	Handler handler = new Handler(Looper.getMainLooper()){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A message with what 0 carries the {filePath, describ} array from onDloadComplete;
			// other codes are ignored.
			switch (msg.what) {
			case 0:
				String[] result = (String[]) msg.obj;
				onFileDownloaded(result);
				break;

			default:
				break;
			}
		}
		
		
	};

}
