/*
 * Drives the heart-rate, battery, Bluetooth-status and GPS-signal area of the sport screen from
 * broadcast intents. addBroadCastAction lists the action strings this view listens for, and
 * onBroadCastReceive maps each action to a private on* handler. Most of those handlers show
 * exactly one of four panels (the not-connected tip, the checking-in text, the no-heart-rate text
 * or the heart-rate data) and hide the other three, then update the status or battery text.
 * initTitle sizes the status-bar spacer and sets the starting layout from the Bluetooth state
 * reported by BleHelper. Tapping the no-heart-rate text opens HrCheckExceptionDialog, and tapping
 * the Bluetooth status row opens DevListActivity.
 */
package com.smart.sportdata;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smart.base.BaseRelativeLayout;
import com.smart.base.CustomFontTextView;
import com.smart.ble.BleHelper;
import com.smart.ble.HrCheckExceptionDialog;
import com.smart.chart.BatteryCharView;
import com.smart.dev.DevListActivity;
import com.welreza.lvdong.R;
import com.utils.lib.ss.info.DeviceInfo;

import java.util.ArrayList;

/**
 * 运动页的心率部分的布局
 */
public class SportMainHrLayoutView extends BaseRelativeLayout {

    private TextView gpsTextView = null;
    private LinearLayout batteryTopLayout = null;
    private RelativeLayout batteryLayout = null;
    private CustomFontTextView batteryLevelTextView = null;
    private BatteryCharView batteryCharView = null;
    /**
     * The four panels below (hrDataLayout, hrCheckingInTextView, devUnConnectedTipTextView,
     * noHrDetectedTextView) share one slot, and the handlers switch between them by visibility.
     */
    private LinearLayout hrDataLayout = null;
    private CustomFontTextView hrDataTextView = null;
    private CustomFontTextView hrCheckingInTextView = null;
    private CustomFontTextView devUnConnectedTipTextView = null;
    private CustomFontTextView noHrDetectedTextView = null;
    private CustomFontTextView bleStatusTextView = null;


    public SportMainHrLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SportMainHrLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SportMainHrLayoutView(Context context) {
        super(context);
        init();
    }

    protected void init(){
        super.init();
    }

    @Override
    protected void initViews(){
        // The layout is inflated straight into this view, so every findViewById call below
        // searches the inflated children; a lookup made before this line would find nothing.
        LayoutInflater.from(this.context).inflate(R.layout.sport_main_hr_layout_view, this);
        gpsTextView = (TextView)findViewById(R.id.gps_textview);
        batteryTopLayout = (LinearLayout)findViewById(R.id.battery_top_layout);
        batteryLayout = (RelativeLayout)findViewById(R.id.battery_layout);
        batteryLevelTextView = (CustomFontTextView)findViewById(R.id.battery_level_textview);
        batteryCharView = (BatteryCharView)findViewById(R.id.battery_charview);
        hrDataLayout = (LinearLayout)findViewById(R.id.hr_data_layout);
        hrDataTextView = (CustomFontTextView)findViewById(R.id.hr_data_textview);
        hrCheckingInTextView = (CustomFontTextView)findViewById(R.id.hr_checking_in_textview);
        devUnConnectedTipTextView = (CustomFontTextView)findViewById(R.id.un_connected_tip_textview);
        noHrDetectedTextView = (CustomFontTextView)findViewById(R.id.no_hr_detected_textview);
        bleStatusTextView = (CustomFontTextView)findViewById(R.id.ble_status_textview);
    }

    /**
     * Two steps: it fits the spacer to the status bar, then picks the starting layout from whether
     * Bluetooth is on at that moment.
     */
    protected void initTitle()
    {
        TextView statusBarTextView = (TextView)findViewById(R.id.status_bar_textview);
        int height = DeviceInfo.getStatusBarHeight(context);
        // When DeviceInfo reports a height of 0, the spacer keeps the height set in the layout
        // file.
        if(0 != height) {
            ViewGroup.LayoutParams para = statusBarTextView.getLayoutParams();
            para.height = height;
            statusBarTextView.setLayoutParams(para);
        }
        {
            boolean opened = BleHelper.getInstance().isBleOpened(this.context);
            if(opened){
                this.onBleOpened();
            }
            else{
                this.onBleClosed();
            }
        }
    }

    /**
     * A single listener serves both clickable ids and routes by view id. Any other id that reaches
     * it is ignored.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.no_hr_detected_textview : {
                    new HrCheckExceptionDialog(context).show();
                    break;
                }
                case R.id.ble_status_layout : {
                    context.startActivity(new Intent(context, DevListActivity.class));
                    break;
                }
            }
        }
    };

    @Override
    protected void initListener(){
        // Each id must exist in the inflated layout. Otherwise findViewById returns null and
        // setOnClickListener throws a NullPointerException.
        ArrayList<Integer> idList = new ArrayList<Integer>();
        idList.add(R.id.no_hr_detected_textview);
        idList.add(R.id.ble_status_layout);

        for(Integer id : idList){
            this.findViewById(id).setOnClickListener(this.listener);
        }

    }

    /**
     * Hides the battery row without calling onBatteryDisabled, so the battery background, chart
     * and text keep their last values until the next battery update or reset.
     */
    private void onBleClosed(){
        this.batteryTopLayout.setVisibility(View.GONE);
        this.hrDataLayout.setVisibility(View.GONE);
        this.hrCheckingInTextView.setVisibility(View.GONE);
        this.noHrDetectedTextView.setVisibility(View.GONE);
        this.devUnConnectedTipTextView.setVisibility(View.VISIBLE);
        // The status text asks the user to turn on Bluetooth to connect a device.
        this.bleStatusTextView.setText("请打开蓝牙以连接设备");
    }

    private void onBleOpened(){
        // Bluetooth being on with no device means there is no battery reading, so the battery row
        // is reset to its disabled look and hidden.
        this.onBatteryDisabled();
        this.hrDataLayout.setVisibility(View.GONE);
        this.hrCheckingInTextView.setVisibility(View.GONE);
        this.noHrDetectedTextView.setVisibility(View.GONE);
        this.devUnConnectedTipTextView.setVisibility(View.VISIBLE);
        this.bleStatusTextView.setText("连接Heart Rate Monitor(心率监视器)");
    }

    /**
     * Shows the checking-in text until a heart rate arrives. The battery row is hidden here and
     * shown again by the next battery broadcast.
     */
    private void onDevConnected(String devName){
        this.batteryTopLayout.setVisibility(View.GONE);
        this.hrDataLayout.setVisibility(View.GONE);
        this.noHrDetectedTextView.setVisibility(View.GONE);
        this.devUnConnectedTipTextView.setVisibility(View.GONE);
        this.hrCheckingInTextView.setVisibility(View.VISIBLE);
        // The devName argument is overwritten, so the name shown always comes from BleHelper. For
        // a device named X the status reads 已连接 “X”.
        devName = BleHelper.getInstance().getDevName();
        this.bleStatusTextView.setText("已连接 “" + devName + "”");
    }

    private void onDevDisConnected(){
        this.onBatteryDisabled();
        this.hrDataLayout.setVisibility(View.GONE);
        this.hrCheckingInTextView.setVisibility(View.GONE);
        this.noHrDetectedTextView.setVisibility(View.GONE);
        this.devUnConnectedTipTextView.setVisibility(View.VISIBLE);
        // Bluetooth is queried again, so the same handler fits both a device dropping out while
        // Bluetooth stays on and Bluetooth itself being off.
        boolean opened = BleHelper.getInstance().isBleOpened(this.context);
        this.bleStatusTextView.setText(opened?"连接Heart Rate Monitor(心率监视器)":"请打开蓝牙以连接设备");
    }

    private void onFreshHr(int hrValue){

        // Values below 50 are dropped and leave whatever panel was showing. For example, 72 shows
        // the data panel with "72", while 0 (the default when the freshHeartRate extra is missing)
        // changes nothing.
        if(hrValue >= 50) {
            this.hrCheckingInTextView.setVisibility(View.GONE);
            this.noHrDetectedTextView.setVisibility(View.GONE);
            this.devUnConnectedTipTextView.setVisibility(View.GONE);
            this.hrDataLayout.setVisibility(View.VISIBLE);
            this.hrDataTextView.setText(hrValue + "");
        }
    }

    private void onFreshStreammingData(int[] stremmingDataList){
        // Only the first element is used, as a heart rate, and it passes through the same 50
        // threshold as onFreshHr. An empty array is ignored.
        int len = stremmingDataList.length;
        if(len!=0){
            int hrValue = stremmingDataList[0];
            this.onFreshHr(hrValue);
        }
    }

    /**
     * A level of 80 shows the enabled background, the chart at 80 and the text 电量80%. Only the
     * not-connected tip is hidden, so the heart-rate panels stay as they were.
     */
    private void onBatteryLevelChg(int level){
        this.devUnConnectedTipTextView.setVisibility(View.GONE);
        this.batteryTopLayout.setVisibility(View.VISIBLE);
        this.batteryCharView.setBatteryLevel(level);
        this.batteryLayout.setBackgroundResource(R.drawable.battery_enabled_bg);
        this.batteryLevelTextView.setText("电量" + level + "%");
    }

    /**
     * Resets the background, chart and text before hiding the row, so the next time the row is
     * shown it does not briefly carry an old level.
     */
    private void onBatteryDisabled(){
        this.batteryLayout.setBackgroundResource(R.drawable.battery_disable_bg);
        this.batteryCharView.setBatteryDisabled();
        this.batteryLevelTextView.setText("电量");

        this.batteryTopLayout.setVisibility(View.GONE);
    }

    private void onHrCheckException(){
        // The no-heart-rate text is only shown while Bluetooth is on. With Bluetooth off, the
        // exception falls back to the full disconnected layout and its open-Bluetooth prompt.
        boolean opened = BleHelper.getInstance().isBleOpened(this.context);

        if(opened) {
            this.hrDataLayout.setVisibility(View.GONE);
            this.hrCheckingInTextView.setVisibility(View.GONE);
            this.devUnConnectedTipTextView.setVisibility(View.GONE);
            this.noHrDetectedTextView.setVisibility(View.VISIBLE);
        }
        else{
            this.onDevDisConnected();
        }
    }

    /**
     * Shows the data panel without changing hrDataTextView, so it shows the last value set by
     * onFreshHr, or the layout's initial text if none has arrived.
     */
    private void onHrChecknormal(){
        this.devUnConnectedTipTextView.setVisibility(View.GONE);
        this.noHrDetectedTextView.setVisibility(View.GONE);
        this.hrCheckingInTextView.setVisibility(View.GONE);
        this.hrDataLayout.setVisibility(View.VISIBLE);
    }

    private void onGpsSingleChg(int gpsSingal){
        Drawable gpsLeftDrawable = null;
        // A signal of 1 or 2 picks gps_1 or gps_2. Every other value, including 0 and 3, picks
        // gps_3.
        if(1 == gpsSingal){
            gpsLeftDrawable = this.getResources().getDrawable(R.drawable.gps_1);
        }
        else if(2 == gpsSingal){
            gpsLeftDrawable = this.getResources().getDrawable(R.drawable.gps_2);
        }
        else{
            gpsLeftDrawable = this.getResources().getDrawable(R.drawable.gps_3);
        }
        // setCompoundDrawables draws the drawable using its own bounds, so without this line the
        // icon would have empty bounds. The third argument places the icon on the right of the
        // text.
        gpsLeftDrawable.setBounds(0, 0, gpsLeftDrawable.getMinimumWidth(), gpsLeftDrawable.getMinimumHeight());
        this.gpsTextView.setCompoundDrawables(null, null, gpsLeftDrawable, null);
    }

    @Override
    protected ArrayList<String> addBroadCastAction(){
        // These strings must match exactly the actions sent by the broadcasters;
        // onBroadCastReceive compares them with equals.
        ArrayList<String> list  = new ArrayList<String>();
        list.add("bleClosed");
        list.add("bleOpened");
        list.add("bleStateConnected");
        list.add("bleStateDisconnected");
        list.add("freshHeartRate");
        list.add("freshStreammingData");
        list.add("batteryLevel");
        list.add("hrCheckException");
        list.add("hrCheckNormal");
        list.add("gpsSignal1");
        return list;
    }

    @Override
    protected void onBroadCastReceive(Context context, Intent intent){
        // A null intent or an empty action is dropped before any handler runs.
        if(null == intent){
            return;
        }
        String action = intent.getAction();
        if(TextUtils.isEmpty(action)){
            return;
        }
        if(action.equals("bleClosed")){
            this.onBleClosed();
        }
        else if(action.equals("bleOpened")){
            this.onBleOpened();
        }
        //连接上心率设备了
        else if(action.equals("bleStateConnected")){
            String devName = intent.getStringExtra("value");
            this.onDevConnected(devName);
        }
        //心率设备断开了
        else if(action.equals("bleStateDisconnected")){
            this.onDevDisConnected();
        }
        //接收到了新的心率值
        else if(action.equals("freshHeartRate")){
            int hr = intent.getIntExtra("heartRate", 0);

            this.onFreshHr(hr);
        }
        //接收到了动态心率值
        else if(action.equals("freshStreammingData"))
        {
            int[] streammingData = intent.getIntArrayExtra("stremmingData");
            this.onFreshStreammingData(streammingData);
        }
        else if(action.equals("batteryLevel")){
            // A missing value extra is treated as 100 percent.
            int batteryLevel = intent.getIntExtra("value", 100);
            this.onBatteryLevelChg(batteryLevel);
        }
        //显示心率其他状态
        else if(action.equals("hrCheckException")) {
            this.onHrCheckException();
        }
        //在心率这里显示正常的东东
        else if(action.equals("hrCheckNormal"))
        {
            this.onHrChecknormal();
        }
        else if(action.equals("gpsSignal1")){
            // A missing value extra defaults to 1, which shows the gps_1 icon.
            int gpsSingal = intent.getIntExtra("value", 1);
            this.onGpsSingleChg(gpsSingal);
        }
    }
}
