/*
 * Second step of enabling a device. It plays the logo's frame animation while the screen is in
 * front and checks the device link when start is tapped. If the battery level can be read, the
 * user goes straight to InfoTipActivity. If not, the Bluetooth search animation runs when
 * Bluetooth is on, or else a dialog offers to turn it on. Choosing a device in the search view
 * reveals the HRcheckView.
 */
package com.smart.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.smart.base.BaseActivitiy;
import com.smart.base.CommonDialog;
import com.smart.ble.BleHelper;
import com.smart.voice.VoiceHelperAAA;
import com.welreza.lvdong.R;

import java.util.ArrayList;

/**
 * 启用设备，第二步
 * 
 */
public class EnabledDeviceStep2 extends BaseActivitiy {

	private BleSearchAnimView animView = null;
	private HRcheckView hRcheckView = null;
	private ImageView bgImageView = null;

	private AnimationDrawable animationDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.enabled_device_activity2);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		animView = (BleSearchAnimView) findViewById(R.id.anim_view);
		hRcheckView = (HRcheckView) findViewById(R.id.hr_check_view);
		bgImageView = (ImageView) findViewById(R.id.logo_imageview);
		// The logo's background must be an AnimationDrawable in the layout, or this cast throws.
		animationDrawable = (AnimationDrawable) bgImageView.getBackground();
		animationDrawable.start();

		animView.setSearchViewListener(new BleSearchAnimView.SearchViewListener() {
			@Override
			public void onBleDeviceSelected() {
				hRcheckView.setVisibility(View.VISIBLE);
				hRcheckView.freshViews();
			}
		});
	}

	@Override
	protected void initListener() {
		ArrayList<Integer> idList = new ArrayList<Integer>();
		idList.add(R.id.back_textview);
		idList.add(R.id.start_textview);
		for (Integer id : idList) {
			findViewById(id).setOnClickListener(listener);
		}
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_textview:
				onBackPressed();
				break;
			case R.id.start_textview:
				nextStep();
				break;
			default:
				break;
			}
		}
	};

	private void nextStep() {
		// A successful battery read is taken as proof that the device is already connected.
		boolean readOk = BleHelper.getInstance().readBatteryLevel();
		if (readOk) {
			VoiceHelperAAA.speak(true, "设备已处于正常连接状态，直接完善资料吧");
			context.startActivity(new Intent(context, InfoTipActivity.class));
			((Activity) context).finish();
		} else {
			showBleSetDialog();
		}
	}

	private void showBleSetDialog() {
		boolean bleEnabled = BleHelper.getInstance().isBleOpened(context);
		if (bleEnabled) {
			animView.setVisibility(View.VISIBLE);
			animView.startAnim();
		} else {
			// Turning Bluetooth on from this dialog does not start the search. A later tap on
			// start finds Bluetooth on and takes the animation branch.
			final CommonDialog dialog = new CommonDialog(context);
			dialog.show();
			dialog.setContent("律动需要通过蓝牙才能与律动智芯连接哦");
			dialog.setLeftBtnText("否");
			dialog.setRightBtnText("打开");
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
					BleHelper.getInstance().getBlueToothAdapter(context).enable();
				}
			});
		}
	}

	private void stopAnim() {
		// The isRunning check skips stop() when the animation is already stopped.
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
	}

	private void startAnim() {
		if (animationDrawable != null) {
			animationDrawable.start();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The search view is told after the activity's own back handling.
		if (animView != null) {
			animView.onBackPressed();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The frame animation resumes only through onRestart, that is after the screen was
		// stopped, and not after every onPause.
		startAnim();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopAnim();
	}

	@Override
	protected void onDestroy() {
		// The animation is stopped before the base class tears down the activity.
		stopAnim();
		super.onDestroy();
	}
}
