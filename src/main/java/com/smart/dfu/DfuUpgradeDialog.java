/*
 * Runs the same firmware upgrade flow as a full-screen dialog. The caller constructs it, supplies
 * the device and file through initDfuParams, and then calls show. show stretches the window to the
 * display and resumes DfuActivity, and every dismiss pauses it again. Tapping the upgrade view
 * starts DfuActivity's steps at once, with no DFU-mode command or found-device broadcast first.
 * The listener callbacks drive the progress views and a completion handler, while canBeExitDirect
 * decides whether back closes the dialog directly or asks for confirmation.
 */
package com.smart.dfu;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.smart.base.BaseDialog;
import com.smart.base.CommonDialog;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.ToastHelper;

import java.util.ArrayList;

/**
 * 描述：固件升级Dialog
 */

public class DfuUpgradeDialog extends BaseDialog {

    private TextView statusTipTextview = null;
    private DfuUpgradeProgressBar progressBar = null;
    private TextView progressTextview = null;
    private TextView noticeTextview = null;
    private TextView upgradeTextview = null;

    /**
     * Set true on disconnect, completion or error; until then, back and the close view open the
     * confirmation dialog instead of closing.
     */
    private boolean canBeExitDirect = false;
    private DfuActivity dfuActivity = null;
    private String deviceAddress = null;
    private String deviceName = null;
    private String dfuFilePath = null;

    /**
     * DfuActivity is created together with the dialog, so its listener is in place before show
     * calls onResume.
     */
    public DfuUpgradeDialog(Context context) {
        super(context, R.style.photo_dialog);
        dfuActivity = new DfuActivity(context);
        dfuActivity.setDfuListener(dfuListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dfu_upgrade_dialog_view);
        initViews();
        initListeners();
    }

    private void initViews() {
        statusTipTextview = findViewById(R.id.status_tip_textview);
        progressBar = findViewById(R.id.round_progressbar);
        progressBar.setMax(100);
        progressTextview = findViewById(R.id.progress_textview);
        noticeTextview = findViewById(R.id.notice_textview);
        upgradeTextview = findViewById(R.id.upgrade_textview);

    }

    private void initListeners() {
        ArrayList<Integer> arrayList = new ArrayList<>();
        arrayList.add(R.id.close_imageview);
        arrayList.add(R.id.upgrade_textview);
        for (Integer id : arrayList) {
            findViewById(id).setOnClickListener(listener);
        }
    }

    /**
     * Must run before the upgrade view is tapped; freshViewOnUpgrade passes these fields to
     * DfuActivity as they stand, which is null if they were never set.
     */
    public void initDfuParams(String deviceAddress, String deviceName, String dfuFilePath) {
        this.deviceAddress = deviceAddress;
        this.deviceName = deviceName;
        this.dfuFilePath = dfuFilePath;
    }

    /**
     * The views switch to the upgrading state and startDfuSteps runs in the same tap.
     */
    private void freshViewOnUpgrade() {
        statusTipTextview.setText("固件升级中");
        upgradeTextview.setVisibility(View.GONE);
        progressBar.setProgress(0);
        dfuActivity.setDeviceAddress(deviceAddress);
        dfuActivity.setDeviceName(deviceName);
        dfuActivity.setmFilePath(dfuFilePath);
        dfuActivity.startDfuSteps();
    }

    private void showAlertDialog(){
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
                // Closing this dialog goes through the overridden dismiss, so DfuActivity.onPause
                // follows.
                DfuUpgradeDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (canBeExitDirect){
            super.onBackPressed();
        }else{
            showAlertDialog();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Every closing path (confirmed exit, direct back, abort, error) ends here, which pairs
        // with onResume in show.
        dfuActivity.onPause();
    }

    @Override
    public void show() {
        // Gravity and animation are set before super.show, and the size is applied after it,
        // making the window the display's full width and height in pixels.
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.share_style);
        super.show();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        lp.width = metrics.widthPixels;
        lp.height = metrics.heightPixels;
        window.setAttributes(lp);
        dfuActivity.onResume();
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
                    freshViewOnUpgrade();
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
            canBeExitDirect = true;
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {//Dfu升级完成
            canBeExitDirect = true;
            handler.sendEmptyMessage(0);
        }

        @Override
        public void onDfuAborted(String deviceAddress) {//Dfu升级被停止
            ToastHelper.makeText(context, "固件升级出现异常，退出升级");
            // Closes the dialog without setting canBeExitDirect; dismiss still reaches
            // DfuActivity.onPause.
            dismiss();
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            canBeExitDirect = true;
            ToastHelper.makeText(context, "固件升级出现异常，退出升级");
            dismiss();
        }
    };

    /**
     * Handler  0升级完成
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://文件升级完成
                    canBeExitDirect = true;
                    // The dialog stays open after success; because canBeExitDirect is now true,
                    // the close view then exits through onBackPressed without confirmation.
                    progressBar.setProgress(100);
                    statusTipTextview.setVisibility(View.INVISIBLE);
                    findViewById(R.id.battery_textview).setVisibility(View.INVISIBLE);

                    progressTextview.setVisibility(View.INVISIBLE);
                    noticeTextview.setVisibility(View.INVISIBLE);
                    upgradeTextview.setVisibility(View.INVISIBLE);
                    findViewById(R.id.upgrade_right_imageview).setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
}
