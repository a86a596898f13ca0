/*
 * Shows a full-screen dialog of BLE test actions, where tapping a row sends one command through
 * the BleHelper singleton or opens the firmware upgrade dialog. onCreate sets the layout before
 * initTitle and initListeners, because both look up views inside it. One shared click listener
 * then dispatches on the tapped view's id. show() sets the window's position and animation before
 * showing it, and stretches it to the display size afterwards.
 */
package com.smart.ble;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.smart.base.BaseDialog;
import com.smart.base.CommonTitleView;
import com.smart.dfu.DfuUpgradeDialog;
import com.welreza.lvdong.R;

import java.util.ArrayList;

public class BleActionDialog extends BaseDialog {

    public BleActionDialog(Context context) {
        super(context, R.style.photo_dialog);
    }

    public BleActionDialog(Context context, int theme) {
        super(context, theme);
    }

	public BleActionDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the two init calls, because findViewById searches only the content view
		// set here.
		setContentView(R.layout.ble_action_dialog_view);
		
		initTitle();
		initListeners();
	}

	protected void initTitle() {
		CommonTitleView commonTitleView = (CommonTitleView) findViewById(R.id.title_view);
		commonTitleView.setCenterTitleText("BLE Action");
		commonTitleView.setRightBtnVisibility(View.GONE);
		commonTitleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
			@Override
			public void onLeftBtnClick() {
				dismiss();
			}
		});
	}
	
	/**
	 * Attaches the one shared listener to every action row. Each id must exist in
	 * ble_action_dialog_view, or findViewById returns null and this line throws.
	 */
	private void initListeners() {
		ArrayList<Integer> idList = new ArrayList<Integer>();
		idList.add(R.id.battery_textview);
		idList.add(R.id.firmware_version_textview);
		idList.add(R.id.brust_textview);
		idList.add(R.id.vibrate_textview);
		idList.add(R.id.dfu_textview);
		idList.add(R.id.dfu_upgrade_textview);
		idList.add(R.id.reset_system_textview);
		idList.add(R.id.set_exercise_textview);
		
		for (Integer id : idList) {
			findViewById(id).setOnClickListener(listener);
		}
	}
	
	/**
	 * Ids that initListeners did not register fall to default and do nothing.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			//读取电池电量
			case R.id.battery_textview:
				BleHelper.getInstance().readBatteryLevel();
				break;
				
			//读取版本号码
			case R.id.firmware_version_textview:
				BleHelper.getInstance().readFirmwareVersion();
				break;
			
			//命令启动历史数据Burst模式
			case R.id.brust_textview:
				BleHelper.getInstance().notifyBurstData();
				break;
			
			//命令手环震动一次
			case R.id.vibrate_textview:
				BleHelper.getInstance().setVibrate();
				break;
			
			//命令启动升级模式
			case R.id.dfu_textview:
				BleHelper.getInstance().writeDFUM();
				break;
			
			//命令升级
			case R.id.dfu_upgrade_textview:
				// Opens the upgrade dialog on top of this one without dismissing it, so closing it
				// returns here.
				new DfuUpgradeDialog(context).show();
				break;
			
			//重启系统
			case R.id.reset_system_textview:
				BleHelper.getInstance().resetSystem();
				break;
			
			//设置锻炼目标
			case R.id.set_exercise_textview:
				// Sends the fixed arguments 180 and 162 on every tap; no user input reaches this
				// call.
				BleHelper.getInstance().setExercise(180, 162);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void show() {
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.share_style);
		// Resizing happens after super.show, once the window is showing, and replaces the layout
		// size with the full display width and height in pixels.
		super.show();
		WindowManager.LayoutParams params = window.getAttributes();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		params.width = dm.widthPixels;
		params.height = dm.heightPixels;
		window.setAttributes(params);
	}

}
