package com.smart.dfu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.smart.util.BroadcastUtil;

import java.util.Collections;

/**
 * 固件升级控制. Not an Activity: the upgrade screen and dialog each hold one. startDfuSteps hands the
 * band address and firmware file to DfuService; between onResume and onPause the service's state
 * broadcasts reach the DFUListener on the main thread. onPause also stops an upgrade still running,
 * since leaving the upgrade ends the connection.
 */
public class DfuActivity {

	private Context context = null;
	private DFUListener dfuListener = null;
	private String deviceAddress = null;
	private String deviceName = null;
	private String mFilePath = null;
	private BroadcastReceiver receiver = null;
	private boolean running = false;

	public DfuActivity(Context context) {
		this.context = context;
	}

	public void setDfuListener(DFUListener dfuListener) {
		this.dfuListener = dfuListener;
	}

	public void setDeviceAddress(String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setmFilePath(String mFilePath) {
		this.mFilePath = mFilePath;
	}

	/** A missing address, file or Bluetooth comes back as onError. */
	public void startDfuSteps() {
		running = true;
		DfuService.actionStart(context, deviceAddress, deviceName, mFilePath);
	}

	public void onResume() {
		if (receiver == null) {
			receiver = BroadcastUtil.registerReceiver(context, Collections.singletonList(DfuService.ACTION_DFU_STATE),
					new BroadcastReceiver() {
						@Override
						public void onReceive(Context context, Intent intent) {
							onStateReceive(intent);
						}
					});
		}
	}

	public void onPause() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
		if (running) {
			running = false;
			DfuService.actionStop(context);
		}
	}

	private void onStateReceive(Intent intent) {
		String mac = intent.getStringExtra("mac");
		int state = intent.getIntExtra("state", 0);
		if (state >= DfuService.STATE_COMPLETED) {
			running = false;
		}
		if (dfuListener == null) {
			return;
		}
		switch (state) {
		case DfuService.STATE_CONNECTING:
			dfuListener.onDeviceConnecting(mac);
			break;
		case DfuService.STATE_CONNECTED:
			dfuListener.onDeviceConnected(mac);
			break;
		case DfuService.STATE_STARTING:
			dfuListener.onDfuProcessStarting(mac);
			break;
		case DfuService.STATE_STARTED:
			dfuListener.onDfuProcessStarted(mac);
			break;
		case DfuService.STATE_PROGRESS:
			// the image is sent as one part
			dfuListener.onProgressChanged(mac, intent.getIntExtra("percent", 0), intent.getFloatExtra("speed", 0),
					intent.getFloatExtra("avgSpeed", 0), 1, 1);
			break;
		case DfuService.STATE_VALIDATING:
			dfuListener.onFirmwareValidating(mac);
			break;
		case DfuService.STATE_DISCONNECTING:
			dfuListener.onDeviceDisconnecting(mac);
			break;
		case DfuService.STATE_DISCONNECTED:
			dfuListener.onDeviceDisconnected(mac);
			break;
		case DfuService.STATE_COMPLETED:
			dfuListener.onDfuCompleted(mac);
			break;
		case DfuService.STATE_ABORTED:
			dfuListener.onDfuAborted(mac);
			break;
		case DfuService.STATE_ERROR:
			dfuListener.onError(mac, intent.getIntExtra("error", 0), intent.getIntExtra("errorType", 0),
					intent.getStringExtra("message"));
			break;
		}
	}

	/**
	 * Steps of an upgrade, in order: connecting, connected, starting, started, progress..., validating,
	 * disconnecting, disconnected, completed; or aborted (the service was stopped) or onError with
	 * DfuService's ERROR_* and ERROR_TYPE_* codes. Called on the main thread.
	 */
	public interface DFUListener {
		void onDeviceConnecting(String deviceAddress);

		void onDeviceConnected(String deviceAddress);

		void onDfuProcessStarting(String deviceAddress);

		void onDfuProcessStarted(String deviceAddress);

		/**
		 * Switching an application into DFU mode. DfuService is only given a band already in DFU mode
		 * (the app's own command, BleHelper.writeDFUM, switches it), so it never reports this.
		 */
		void onEnablingDfuMode(String deviceAddress);

		/** percent of the image sent; speeds in bytes per ms */
		void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal);

		void onFirmwareValidating(String deviceAddress);

		void onDeviceDisconnecting(String deviceAddress);

		void onDeviceDisconnected(String deviceAddress);

		void onDfuCompleted(String deviceAddress);

		void onDfuAborted(String deviceAddress);

		void onError(String deviceAddress, int error, int errorType, String message);
	}
}
