/*
 * Runs a firmware upgrade screen for one device, using the mac, device name, file path and
 * description passed in the intent. Tapping the upgrade view writes a DFU-mode command through
 * BleHelper. If that write succeeds, handler message 1 calls BleService.actionDFU 8 seconds later.
 * A "foundDfuDevice" broadcast then hands its address, the name and the file path to DfuActivity
 * and starts its steps. DfuActivity's listener callbacks update the progress views and set
 * canBeExitDirect. That flag, together with the battery level from broadcasts, decides whether
 * leaving is direct, needs confirmation, or is forced by a blocking low-battery dialog.
 */
package com.smart.dfu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smart.base.BaseActivitiy;
import com.smart.base.CommonDialog;
import com.smart.base.CustomFontTextView;
import com.smart.ble.BleHelper;
import com.smart.ble.BleService;
import com.smart.start.SmartDevice;
import com.smart.util.ILog;
import com.smart.voice.VoiceHelperAAA;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.ToastHelper;
import com.utils.lib.ss.info.DeviceInfo;

import java.util.ArrayList;

/**
 * 描述：固件升级Activity
 */

public class DfuUpgradeActivity extends BaseActivitiy {

    private CustomFontTextView statusTipTextview = null;
    private DfuUpgradeProgressBar progressBar = null;
    private CustomFontTextView progressTextview = null;
    private CustomFontTextView noticeTextview = null;
    private CustomFontTextView upgradeTextview = null;
    private CustomFontTextView batteryTextview = null;

    /**
     * Set true once the device disconnects or the upgrade completes, aborts or fails; while true,
     * back exits without confirmation and onBatteryLow no longer raises the low-battery dialog.
     */
    private boolean canBeExitDirect = false;
    private DfuActivity dfuActivity = null;
    private String deviceAddress = null;
    private String deviceName = null;
    private String dfuFilePath = null;
    private String describ = null;

    /**
     * Set from the stored device battery at start and from each batteryLevel broadcast; a value
     * under 50 raises the low-battery dialog and also lets back exit without confirmation.
     */
    private boolean isBatteryBelow50 = false;

    /**
     * Holds only the low-battery dialog; the exit confirmation in showAlertDialog uses its own
     * local dialog, so the two never share this reference.
     */
    private CommonDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dfu_upgrade_activity_view);
        super.onCreate(savedInstanceState);
        // Created after super.onCreate and given its listener before any upgrade step can run;
        // onStart and onDestroy bracket it with onResume and onPause.
        dfuActivity = new DfuActivity(context);
        dfuActivity.setDfuListener(dfuListener);
    }

    @Override
    protected void getIntentData() {
        deviceAddress = getIntent().getStringExtra("mac");
        deviceName = getIntent().getStringExtra("deviceName");
        dfuFilePath = getIntent().getStringExtra("dfuFilePath");
        describ = getIntent().getStringExtra("describ");
    }

    @Override
    protected void initViews() {
        statusTipTextview = findViewById(R.id.status_tip_textview);
        progressBar = findViewById(R.id.round_progressbar);
        progressBar.setMax(100);
        progressTextview = findViewById(R.id.progress_textview);
        noticeTextview = findViewById(R.id.notice_textview);
        upgradeTextview = findViewById(R.id.upgrade_textview);
        batteryTextview = findViewById(R.id.battery_textview);

        noticeTextview.setText(describ);

        SmartDevice smartDevice = SmartDevice.getSmartDevice(deviceAddress);
        // Example: a stored battery of 49 gives true and the blocking dialog appears at once,
        // while 50 gives false.
        isBatteryBelow50 = smartDevice.getBattery() < 50;
        onBatteryLow();

        TextView statusBarTextView = findViewById(R.id.status_bar_textview);
        int status_bar_height = DeviceInfo.getStatusBarHeight(context);
        // A reported height of 0 leaves the spacer view at its layout height.
        if (status_bar_height != 0) {
            ViewGroup.LayoutParams layoutParams = statusBarTextView.getLayoutParams();
            layoutParams.height = status_bar_height;
            statusBarTextView.setLayoutParams(layoutParams);
        }
    }

    private void onBatteryLow() {
        if (isBatteryBelow50 && !canBeExitDirect) {
            // The null check keeps repeated low readings, such as broadcasts of 40 and then 38,
            // from stacking a second dialog on top of the first.
            if (dialog == null) {
                dialog = new CommonDialog(context);
                dialog.show();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setContent("您的设备当前电量低于50%，请充电或退出当前升级");
                dialog.setSingleBtnText("退出升级");
                dialog.setSingleBtnOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Clearing the reference lets a later low reading build a fresh dialog;
                        // the dismiss just before it also runs the OnDismissListener set below.
                        dialog = null;
                    }
                });
                // Dismissing this dialog finishes the activity, unless the battery has recovered
                // first.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
            }
        } else {
            if (dialog != null) {
                // The listener is removed before dismissing, so a recovered battery or a finished
                // upgrade closes only the dialog and not the screen.
                dialog.setOnDismissListener(null);
            }
            dissDialog();
        }
    }

    private void dissDialog() {
        // The dialog is dismissed and the field reset only while it is showing; a dialog that is
        // no longer visible keeps its reference.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void initListener() {
        ArrayList<Integer> arrayList = new ArrayList<>();
        arrayList.add(R.id.close_imageview);
        arrayList.add(R.id.upgrade_textview);
        // Both views share one listener, which branches on the view id.
        for (Integer id : arrayList) {
            findViewById(id).setOnClickListener(listener);
        }
    }

    /**
     * 控制设备进入DFU模式
     */
    private void startToRunDeviceInDfuMode() {
        // Only a true result from the DFU-mode write moves the screen into the upgrading state; on
        // false nothing changes and the upgrade view stays visible so the user can tap it again.
        boolean isInitialed = BleHelper.getInstance().writeDFUM();
        if (isInitialed) {
            statusTipTextview.setText("固件升级中");
            upgradeTextview.setVisibility(View.GONE);
            progressBar.setProgress(0);
            // Message 1 fires after 8000 ms and calls BleService.actionDFU; onDestroy removes it
            // if the screen closes first.
            handler.sendEmptyMessageDelayed(1, 8 * 1000);
        }
    }

    @Override
    protected ArrayList<String> addBroadCastAction() {
        ArrayList<String> stringArrayList = new ArrayList<>();
        stringArrayList.add("foundDfuDevice");
        stringArrayList.add("batteryLevel");
        return stringArrayList;
    }

    @Override
    protected void onBroadCastReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("foundDfuDevice")) {
            // The address in the broadcast replaces the one from the intent, so DfuActivity
            // targets the device as reported in this broadcast.
            deviceAddress = intent.getStringExtra("value");
            ILog.e("---------------FOUND_DFU_DEVICE------------------------:: " + deviceAddress);
            freshViewOnUpgrade();
        } else if (action.equals("batteryLevel")) {
            // A missing value reads as 0, which counts as below 50 and raises the low-battery
            // dialog unless canBeExitDirect is already set.
            int battery = intent.getIntExtra("value", 0);
            batteryTextview.setText("设备电量" + battery + "%");
            isBatteryBelow50 = battery < 50;
            onBatteryLow();
        }
    }

    /**
     * 开始升级
     */
    private void freshViewOnUpgrade() {
        // Address, name and file path are all set on DfuActivity before startDfuSteps runs.
        dfuActivity.setDeviceAddress(deviceAddress);
        dfuActivity.setDeviceName(deviceName);
        dfuActivity.setmFilePath(dfuFilePath);
        dfuActivity.startDfuSteps();
        ILog.e("-------freshViewOnUpgrade--------:: " + deviceAddress + "  " + deviceName + "  :  " + dfuFilePath);
    }


    /**
     * 弹出退出升级警告
     */
    private void showAlertDialog() {
        // This local dialog is separate from the low-battery field: its left button only closes
        // the dialog so the upgrade goes on, and its right button also finishes the screen.
        final CommonDialog dialog = new CommonDialog(context);
        dialog.show();
        dialog.setContent("退出升级将断开连接，为了更好\n的使用产品请进行升级");
        dialog.setLeftBtnText("进行升级");
        dialog.setRightBtnText("继续退出");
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
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Exit is direct when the upgrade is over or the battery is too low to continue; in every
        // other case the user must confirm through showAlertDialog.
        if (canBeExitDirect || isBatteryBelow50) {
            dissDialog();
            super.onBackPressed();
        } else {
            showAlertDialog();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        dfuActivity.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing message 1 keeps a pending actionDFU from running after the screen is gone.
        handler.removeMessages(1);
        dfuActivity.onPause();
    }

    /**
     * 点击事件
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close_imageview:
                    onBackPressed();
                    break;
                case R.id.upgrade_textview:
                    startToRunDeviceInDfuMode();
                    break;
            }
        }
    };

    /**
     * Dfu文件状态接受器
     */
    DfuActivity.DFUListener dfuListener = new DfuActivity.DFUListener() {
        @Override
        public void onDeviceConnecting(String deviceAddress) {/*设备连接中*/}

        @Override
        public void onDeviceConnected(String deviceAddress) {/*设备已经连接*/}

        @Override
        public void onDfuProcessStarting(String deviceAddress) {//文件开始准备升级
            progressTextview.setText("准备升级...");
        }

        @Override
        public void onDfuProcessStarted(String deviceAddress) {//文件开始升级
            progressTextview.setText("开始升级...");
        }

        @Override
        public void onEnablingDfuMode(String deviceAddress) {}

        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            progressBar.setProgress(percent);
            progressTextview.setText("已完成" + percent + "%");
        }

        @Override
        public void onFirmwareValidating(String deviceAddress) {/*文件验证中*/}

        @Override
        public void onDeviceDisconnecting(String deviceAddress) {/*设备正在断开连接*/}

        @Override
        public void onDeviceDisconnected(String deviceAddress) {//设备已经断开连接
            // After a disconnect, leaving no longer asks for confirmation.
            canBeExitDirect = true;
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {//Dfu升级完成
            canBeExitDirect = true;
            // The success work is posted to the main-looper handler rather than done inside the
            // callback.
            handler.sendEmptyMessage(0);
        }

        @Override
        public void onDfuAborted(String deviceAddress) {//Dfu升级被停止
            // An abort is handled like an error: a toast is shown and the screen closes.
            canBeExitDirect = true;
            ToastHelper.makeText(context, "固件升级出现异常，退出升级");
            finish();
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            canBeExitDirect = true;
            ToastHelper.makeText(context, "固件升级出现异常，退出升级");
            finish();
        }
    };

    /**
     * Handler  0升级完成 1让设备进入DFU
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://文件升级完成
                    canBeExitDirect = true;
                    progressBar.setProgress(100);
                    statusTipTextview.setVisibility(View.INVISIBLE);
                    findViewById(R.id.battery_textview).setVisibility(View.INVISIBLE);

                    progressTextview.setVisibility(View.INVISIBLE);
                    noticeTextview.setVisibility(View.INVISIBLE);
                    upgradeTextview.setVisibility(View.INVISIBLE);
                    findViewById(R.id.upgrade_right_imageview).setVisibility(View.VISIBLE);
                    VoiceHelperAAA.speak(true, "设备升级成功");
                    //重新连接设备
                    BleService.actionReconnect(context);
                    // canBeExitDirect is true at this point, so onBackPressed takes the direct
                    // path and closes the screen after the success view, the voice prompt and the
                    // reconnect request.
                    onBackPressed();
                    break;
                case 1://让设备进入DFU
                    // This runs 8 s after a successful DFU-mode write, as scheduled in
                    // startToRunDeviceInDfuMode.
                    BleService.actionDFU(context);
                    break;
            }
        }
    };
}
