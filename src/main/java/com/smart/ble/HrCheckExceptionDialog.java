/*
 * Full-screen dialog that follows a heart-rate check through the broadcasts it lists in
 * addBroadCastAction. It shows a checking state until streaming data arrives. It then displays the
 * heart rate and dismisses itself 1.5 s later through a message sent to its main-looper handler. A
 * recheck clears HrExceptionCheck and then either opens the device list or asks BleService to
 * reconnect. An exception broadcast reveals the control area of HrExceptParamLayout.
 */
package com.smart.ble;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smart.base.BaseDialog;
import com.smart.dev.DevListActivity;
import com.smart.start.SmartDevice;
import com.welreza.lvdong.R;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class HrCheckExceptionDialog extends BaseDialog {

	private LinearLayout hrDataLayout = null;
	private TextView hrTextView = null;
	private TextView checkingInTextView = null;
	private TextView batteryLevelTextView = null;
	private TextView hrExceptionTipTextView = null;
	private HrExceptParamLayout hrExceptParamLayout = null;

	public HrCheckExceptionDialog(Context context) {
		super(context, R.style.photo_dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The width is forced to the screen's pixel width so the content fills the dialog
		// horizontally.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.width = context.getResources().getDisplayMetrics().widthPixels;

		View view = LayoutInflater.from(context).inflate(R.layout.hr_check_exception_dialog_view, null);
		setContentView(view, params);
		initViews();
	}

	private void initViews() {
		hrDataLayout = (LinearLayout) findViewById(R.id.hr_data_layout);
		hrTextView = (TextView) findViewById(R.id.hr_textview);
		checkingInTextView = (TextView) findViewById(R.id.checking_in_textview);
		batteryLevelTextView = (TextView) findViewById(R.id.battery_level_textview);
		hrExceptionTipTextView = (TextView) findViewById(R.id.except_tip_textview);
		hrExceptParamLayout = (HrExceptParamLayout) findViewById(R.id.hr_except_param_layout);
		// Recheck, page-change and suggestion events from the parameter layout come back through
		// this listener.
		hrExceptParamLayout.setHrExcepListener(new HrExeptListener());
	}

	class HrExeptListener extends HrExceptParamLayout.HrExcepListener {

		@Override
		public void onRecheck() {
			hrExceptionTipTextView.setText("检测过程中请勿拔插智芯，确保衣服下围贴紧皮肤，并稍等片刻。");
			onReckeckClicked();
		}

		@Override
		public void onPageChged(int index) {
			// The wearing hint appears only on page 0; every other page clears the tip text.
			hrExceptionTipTextView.setText(index == 0 ? "无法检测到心率？请按照以下步骤正确佩戴。" : "");
		}

		@Override
		public void onSuggestion() {
			// Uses the same message 0 as the streaming path, so choosing a suggestion closes the
			// dialog at once.
			handler.sendEmptyMessage(0);
		}

	}

	private void onReckeckClicked() {
		checkingInTextView.setVisibility(View.VISIBLE);
		hrDataLayout.setVisibility(View.GONE);
		// The check state is cleared before reconnecting, so the next check starts from scratch.
		HrExceptionCheck.getInstance().clear();
		String lastMac = SmartDevice.getLstMac();
		// With no remembered device MAC, the user is sent to the device list instead of
		// reconnecting.
		if (TextUtils.isEmpty(lastMac)) {
			context.startActivity(new Intent(context, DevListActivity.class));
		} else {
			BleService.actionReconnect(context);
		}
	}

	private void onHrException() {
		hrExceptParamLayout.setControlLayoutVisibility(View.VISIBLE);
	}

	private void onBatteryLevelChg(int batteryLevel) {
		batteryLevelTextView.setText("设备电量" + batteryLevel + "%");
	}

	private void onStreamingDataChg(int[] data) {
		// Expects the [hr, step] array built by GattCharacteristicHelper and ignores arrays of any
		// other length.
		if (2 == data.length) {
			int hr = data[0];
			checkingInTextView.setVisibility(View.GONE);
			hrDataLayout.setVisibility(View.VISIBLE);
			hrTextView.setText(hr + "");
			// Every packet queues another dismissal 1.5 s later, so the first one to fire closes
			// the dialog.
			handler.sendEmptyMessageDelayed(0, 1500);
		}
	}

	/**
	 * Bound to the main looper so that dismiss() runs on the UI thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				dismiss();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected ArrayList<String> addBroadCastAction() {
		ArrayList<String> list = new ArrayList<String>();
		list.add("batteryLevel");
		list.add("freshStreammingData");
		list.add("hrCheckException");
		return list;
	}

	@Override
	protected void onBroadCastReceive(Context context, Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action)) {
				if (action.equals("hrCheckException")) {
					// 进入到异常的检测流程中
					onHrException();
				} else if (action.equals("batteryLevel")) {
					// 电量返回
					int batterylevel = intent.getIntExtra("value", 100);
					onBatteryLevelChg(batterylevel);
				} else if (action.equals("freshStreammingData")) {
					// 心率返回
					int[] data = intent.getIntArrayExtra("stremmingData");
					onStreamingDataChg(data);
				}
			}
		}
	}

	@Override
	public void show() {
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.share_style);
		super.show();
		// The size is set after super.show() and written back with setAttributes, which makes the
		// window fill the whole screen.
		WindowManager.LayoutParams attributes = window.getAttributes();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		attributes.width = dm.widthPixels;
		attributes.height = dm.heightPixels;
		window.setAttributes(attributes);
	}
}
