/*
 * Shows the details of one device, found by the MAC address passed in the intent. It reads the
 * device's connection state, firmware version, serial number and battery level, and it sums that
 * device's sport records into a count of distinct days, a calorie total and a distance total. The
 * buttons send a firmware check broadcast, start a disconnect or a new connection, or unbind the
 * device after a confirmation dialog. Incoming broadcasts keep the connect and disconnect layouts
 * and deviceState in step, and they refresh the battery text. initViews depends on mac already
 * having been read by getIntentData.
 */
package com.smart.system;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.smart.base.BaseActivitiy;
import com.smart.base.CommonDialog;
import com.smart.base.CommonTitleView;
import com.smart.ble.BleService;
import com.smart.sportdata.SportRecord;
import com.smart.start.SmartDevice;
import com.smart.util.BroadcastUtil;
import com.smart.util.DateUtil;
import com.welreza.lvdong.R;
import com.ta.utdid2.android.utils.NetworkUtils;
import com.utils.lib.ss.common.MathUtil;
import com.utils.lib.ss.common.ToastHelper;

import java.util.ArrayList;

public class DeviceInfoActivity extends BaseActivitiy {

    private TextView batteryTextView = null;
    private String mac = null;
    private String deviceName = null;
    /**
     * Holds the state read in initViews or set by the connection broadcasts. The starting value is not
     * BluetoothProfile.STATE_CONNECTED (2), so if the device is never found, unbinding takes the
     * broadcast branch instead of disconnecting.
     */
    private int deviceState = 5;
    Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base class's onCreate runs, so it is already in place
        // during that call.
        setContentView(R.layout.device_inof_activity_view);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getIntentData() {
        // Every lookup and broadcast on this screen is keyed by this value. If the extra is
        // missing, it stays null.
        mac = getIntent().getStringExtra("mac");
    }

    @Override
    protected void initTitle() {
        CommonTitleView commonTitleView = (CommonTitleView) findViewById(R.id.title_view);
        commonTitleView.setCenterTitleText("设备信息");
        commonTitleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });
    }

    @Override
    protected void initViews() {
        // If no device matches, every view keeps its layout default and deviceName stays null, so
        // later broadcasts can match only by mac.
        SmartDevice smartDevice = SmartDevice.getSmartDevice(mac);
        if (smartDevice != null) {
            deviceName = smartDevice.getName();
            deviceState = smartDevice.getState();
            int state = smartDevice.getState();
            // A connected state shows the disconnect layout and hides the connect layout. Any
            // other state does the reverse, so exactly one of the two is visible.
            findViewById(R.id.dissconnect_layout).setVisibility(BluetoothProfile.STATE_CONNECTED == state ? View.VISIBLE : View.GONE);
            findViewById(R.id.connect_layout).setVisibility(BluetoothProfile.STATE_CONNECTED == state ? View.GONE : View.VISIBLE);

            TextView versionTextView = (TextView) findViewById(R.id.firwall_version_textview);
            String version = smartDevice.getFirmwareVersion();
            if (TextUtils.isEmpty(version))
                version = "未知";
            versionTextView.setText(version);

            TextView device_sn_TextView = (TextView) findViewById(R.id.sn_textview);
            device_sn_TextView.setText(smartDevice.getSn());

            batteryTextView = (TextView) findViewById(R.id.battery_textview);
            batteryTextView.setText(smartDevice.getBattery() + "%");

            // 配戴天数  运动历史
            double total_calorie = 0;
            double total_distance = 0;
            // The loop adds up calories and distance over all of this serial's records and counts
            // each formatted start date once. For example, three records where two fall on the
            // same day give 2 days.
            ArrayList<SportRecord> list = SportRecord.getRecordsByDevice(smartDevice.getSn());
            int size = list.size();
            ArrayList<String> daysList = new ArrayList<String>();
            for (int i = 0; i < size; i++) {
                SportRecord sportRecord = list.get(i);
                double calorie = sportRecord.getTotalCalorie();
                long startTime = sportRecord.getStartTime();
                double distance = sportRecord.getDistance();
                total_calorie += calorie;
                total_distance += distance;
                // The start time is turned into a string and formatted. Two records count as the
                // same day only when their formatted strings are equal.
                String ymd = DateUtil.strToDateshotYear(startTime + "");
                if (daysList.contains(ymd))
                    continue;
                daysList.add(ymd);
            }
            TextView totalDaysTextView = (TextView) findViewById(R.id.total_days_textview);
            totalDaysTextView.setText(daysList.size() + " 天");

            TextView calorieTextView = (TextView) findViewById(R.id.calorie_textview);

            // A zero total is written as "0", because concatenating a double would give "0.0". A
            // total of 152.5 is shown as is.
            calorieTextView.setText((0 == total_calorie ? "0" : total_calorie +"") + " 大卡");

            TextView totalDistanceTextView = (TextView) findViewById(R.id.total_distance_textview);
            // A non-zero distance goes through MathUtil.meter2Km before the unit is added. Zero is
            // shown as "0".
            totalDistanceTextView.setText((0 == total_distance ? "0" : MathUtil.meter2Km(total_distance)) + " 公里");
        }
    }

    @Override
    protected void initListener() {
        // All four clickable views share one listener, which switches on the view id.
        ArrayList<Integer> viewIdList = new ArrayList<>();
        viewIdList.add(R.id.firwall_version_layout);
        viewIdList.add(R.id.dissconnect_textview);
        viewIdList.add(R.id.connect_textview);
        viewIdList.add(R.id.unbind_textview);

        for (Integer viewId : viewIdList) {
            findViewById(viewId).setOnClickListener(listener);
        }
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.firwall_version_layout:
                    // Without an internet connection it shows a toast and sends no broadcast. The
                    // reply arrives as "latestFirwallVersion" and is handled in
                    // onBroadCastReceive.
                    if (!NetworkUtils.isConnectInternet(context)) {
                        ToastHelper.makeText(context, "请检查网络连接");
                        break;
                    }
                    BroadcastUtil.sendBroadcast("checkDfuUpdate", mac);
                    break;
                case R.id.dissconnect_textview:
                    // The layouts are not switched here. They change only when the
                    // "bleStateDisconnected" broadcast arrives for this device.
                    BleService.actionDisconnect(context);
                    SmartDevice.saveOnDisConnect(mac, deviceName);
                    break;
                case R.id.connect_textview:
                    // As with disconnecting, the visible layout changes only when
                    // "bleStateConnected" arrives.
                    BleService.startNewConnect(context, mac);
                    break;
                case R.id.unbind_textview:
                    unBoundDevice();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 解绑设备
     * */
    private void unBoundDevice() {
        final CommonDialog dialog = new CommonDialog(context);
        dialog.show();
        dialog.setContent("解除绑定后，您的手机将不再自动\n连接此设备!");
        dialog.setLeftBtnText("继续解绑");
        dialog.setRightBtnText("取消");
        dialog.setLeftBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 先改变绑定状态，再断开连接
                SmartDevice.restState(mac, 0);
                // deviceState is set by initViews and by the connected and disconnected
                // broadcasts, so this branch follows the latest known state.
                if (BluetoothProfile.STATE_CONNECTED == deviceState)
                    BleService.actionDisconnect(context);
                else
                    BroadcastUtil.sendBroadcast("unboundBleDevice");
                // The dialog is dismissed before finish so it does not outlive the activity.
                dialog.dismiss();
                finish();
            }
        });

        dialog.setRightBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected ArrayList<String> addBroadCastAction() {
        // Each of these five actions has its own branch in onBroadCastReceive.
        ArrayList<String> list = new ArrayList<>();
        list.add("bleStateConnected");
        list.add("bleStateDisconnected");
        list.add("latestFirwallVersion");
        list.add("updateBleInfo");
        list.add("batteryLevel");
        return list;
    }

    @Override
    protected void onBroadCastReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("bleStateConnected".equals(action)) {
            // The "value" extra names the device by MAC or by name. A null value returns early,
            // and broadcasts about other devices are ignored.
            String value = intent.getStringExtra("value");
            if (null == value)
                return;
            if (value.equals(mac) || value.equals(deviceName)) {
                findViewById(R.id.dissconnect_layout).setVisibility(View.VISIBLE);
                deviceState = BluetoothProfile.STATE_CONNECTED;
                findViewById(R.id.connect_layout).setVisibility(View.GONE);
            }
        } else if ("bleStateDisconnected".equals(action)) {
            String value = intent.getStringExtra("value");
            if (null == value)
                return;
            if (value.equals(mac) || value.equals(deviceName)) {
                findViewById(R.id.dissconnect_layout).setVisibility(View.GONE);
                deviceState = BluetoothProfile.STATE_DISCONNECTED;
                findViewById(R.id.connect_layout).setVisibility(View.VISIBLE);
            }
        } else if ("latestFirwallVersion".equals(action)) {
            String value = intent.getStringExtra("value");
            if (null == value)
                return;
            if (value.equals(mac) || value.equals(deviceName))
                ToastHelper.makeText(context, "当前固件已是最新版本");
        } else if ("updateBleInfo".equals(action)) {
            // 更新目标设备数据
            initViews();
        } else if ("batteryLevel".equals(action)) {
            // This update is not filtered by device. A missing extra shows 0%, and nothing changes
            // if initViews found no device, because batteryTextView is then still null.
            int batteryLevel = intent.getIntExtra("value", 0);
            if (batteryTextView != null)
                batteryTextView.setText(batteryLevel + "%");
        }
    }
}
