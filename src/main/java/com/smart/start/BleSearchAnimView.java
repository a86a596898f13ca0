/*
 * Shows a pulsing two-ring animation while a Bluetooth search runs, then after ten seconds either
 * reports that nothing was found or lists the found devices in a dialog. startAnim starts
 * BleService.startSearchBle, builds and starts both animators, and posts one delayed runnable on
 * the main-thread handler; that runnable stops the animators and calls onFoundBleDevice, which
 * reads SmartDevice.getDevices(). isPageFinished is the shared gate: the back button and
 * onBackPressed set it, and both onFoundBleDevice and showBleDeviceDialog do nothing while it is
 * true. Picking a device in the dialog notifies searchViewListener and, unless the device's state
 * is 2, asks BleService to connect to its MAC.
 */
package com.smart.start;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.smart.base.BaseRelativeLayout;
import com.smart.ble.BleService;
import com.smart.util.ILog;
import com.welreza.lvdong.R;

import java.util.ArrayList;

/**
 * 搜索动画
 */
public class BleSearchAnimView extends BaseRelativeLayout
{
    // 动画组件
    private TextView anim1TextView = null, anim2TextView = null;
    /**
     * Both are null while no animation runs; stopAnim cancels and nulls them, so calling it again
     * does nothing.
     */
    private ObjectAnimator animator1 = null, animator2 = null;
    /**
     * Bound to the main looper so the delayed end-of-search runnable updates views on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    // 中间搜索文字
    private TextView centerCicleTextView = null;
    // 点提示文字
    private TextView tipTextView = null;

    /**
     * One handler serves the three clickable views wired in initListener and tells them apart by
     * view id.
     */
    View.OnClickListener listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch(v.getId())
            {
                // 返回
                case R.id.back_textview:
                    // Stopping and setting isPageFinished before finishing keeps the still-pending
                    // timer from updating views or opening the dialog afterwards. The cast needs
                    // the view to be built with an Activity context, or it throws
                    // ClassCastException.
                    stopAnim();
                    isPageFinished = true;
                    ((Activity)context).finish();
                    break;
                // 重新搜索
                case R.id.re_search_textview:
                    // A re-search restarts the scan, rebuilds the animators and replaces the
                    // pending ten-second timer.
                    startAnim();
                    break;
                // 立即使用
                case R.id.lijishiyong_layout:
                    // A new dialog is built on every tap; nothing keeps a reference to it.
                    LiJiShiYongWebDialog lijiDialog = new LiJiShiYongWebDialog(context);
                    lijiDialog.freshView();
                    break;
                default:
                    break;
            }
        }
    };

    public BleSearchAnimView(Context context)
    {
        super(context);
        init();
    }
    
    public BleSearchAnimView(Context context,AttributeSet attrs) 
    {
        super(context, attrs);
        init();
    }
    
    public BleSearchAnimView(Context context, AttributeSet attrs,int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void init()
    {
        super.init();
    }
    
    @Override
    protected void initViews()
    {
        // Inflating with this view as the root makes the layout's views its children, which the
        // findViewById calls here and in the other methods depend on.
        LayoutInflater.from(context).inflate(R.layout.ble_search_anim_view, this);
        
        anim1TextView = (TextView)findViewById(R.id.anim1_textview);
        anim2TextView = (TextView)findViewById(R.id.anim2_textview);
        centerCicleTextView = (TextView)findViewById(R.id.center_circle_textview);
        tipTextView = (TextView)findViewById(R.id.tip_textview);
    }

    @Override
    protected void initListener()
    {
        // Only these three ids get the shared listener; any other clickable view in the layout has
        // none from this class.
        ArrayList<Integer> idList = new ArrayList<Integer>();
        idList.add(R.id.back_textview);
        idList.add(R.id.re_search_textview);
        idList.add(R.id.lijishiyong_layout);
        for(Integer id : idList)
        {
            ((View)findViewById(id)).setOnClickListener(listener);
        }
    }
    
    /**
     *  开始动画
     */
    public void startAnim()
    {
        // 开始搜索蓝牙设备
        BleService.startSearchBle(context);
        // Cleared so that a search started after a back press can show its result again.
        isPageFinished = false;
        // 开始动画
        centerCicleTextView.setText("正在搜索...");
        // Centred while searching; onFoundBleDevice switches to FILL_HORIZONTAL for the longer
        // not-found text.
        tipTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        tipTextView.setText("这可能需要花费您一点点时间，期间\n请不要脱下运动内衣哦");
        
        // Hidden for the whole search; only the no-device branch of onFoundBleDevice shows it
        // again.
        findViewById(R.id.bottom_layout).setVisibility(View.GONE);
        propertyValuesHolder(anim1TextView,anim2TextView);
        
        // 10秒后停止动画
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs 10 000 ms after startAnim. The runnable is removed only when a new search
                // starts, so it still fires after back; the isPageFinished check in onFoundBleDevice
                // keeps it from touching the UI then.
                stopAnim();
                // The device list is checked once, after the animation stops, not when each device
                // is found.
                onFoundBleDevice();
            }
        },10*1000);
    }
    
    /**
     * Start the animation.
     * @param firstView
     * @param secondView
     */
    public void propertyValuesHolder(View firstView,View secondView)
    {
        // Alpha falls from 1 to 0.1 while both scales pass 1, 2, 2.5, 3 and 4 at evenly spaced
        // fractions of each 1500 ms cycle (0, 0.25, 0.5, 0.75, 1), so a ring grows to four times
        // its size as it fades.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("alpha", 1f, .1f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 2f,2.5f,3f,4f);
        PropertyValuesHolder pvhZ = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 2f,2.5f,3f,4f);
        // Both animators share the same three holders; only their target views and start timing
        // differ.
        animator1 = ObjectAnimator.ofPropertyValuesHolder(firstView, pvhX, pvhY, pvhZ).setDuration(1500);
        animator1.setRepeatMode(ValueAnimator.RESTART);
        animator1.setRepeatCount(ValueAnimator.INFINITE);
        animator1.start();
        
        animator2 = ObjectAnimator.ofPropertyValuesHolder(secondView, pvhX, pvhY, pvhZ).setDuration(1500);
        animator2.setRepeatMode(ValueAnimator.RESTART);
        animator2.setRepeatCount(ValueAnimator.INFINITE);
        // The 600 ms delay applies only to the first start, not to the repeats, so the second ring
        // stays 600 ms behind the first for the whole search and the rings pulse out of step.
        animator2.setStartDelay(600);
        animator2.start();
    }
    
    /**
     *  停止动画
     */
    private void stopAnim()
    {
        if(animator1 != null)
        {
            animator1.cancel();
            animator1 = null;
        }
        if(animator2 != null)
        {
            animator2.cancel();
            animator2 = null;
        }
    }
    
    /**
     *  搜索或者蓝牙结束的回调
     */
    private void onFoundBleDevice()
    {
        // 页面没有消失才去检测是否有蓝牙设备
        if(!isPageFinished)
        {
            // An empty list switches the page to the not-found state; any other size opens the
            // device dialog.
            ArrayList<SmartDevice> list = SmartDevice.getDevices();
            int size = list.size();
            if(size == 0)
            {
                centerCicleTextView.setText("未发现设备");
                tipTextView.setGravity(Gravity.FILL_HORIZONTAL);
                tipTextView.setText(context.getResources().getString(R.string.device_not_found_tip));
                
                findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
            }
            else
            {
                ILog.e("----------收到广播--------------:: " + list.size());
                // The log line and the dialog both get the full list.
                showBleDeviceDialog(list);
            }
        }
    }
    
    /**
     * While this is null, a device picked in the dialog is ignored: no callback runs and no
     * connection starts.
     */
    public SearchViewListener searchViewListener = null;
    /**
     *  外部监听当前当前选择连接的设备
     * @param listener
     */
    public void setSearchViewListener(SearchViewListener listener)
    {
        searchViewListener = listener;
    }
    
    /**
     * A class with an empty default method, so callers override only onBleDeviceSelected.
     */
    public static class SearchViewListener
    {
        /**
         *  当前当前选择连接的设备的监听
         */
        public void onBleDeviceSelected()
        {
            
        }
    }
    
    /**
     * Created on the first non-empty result and reused for later searches, which only refresh its
     * list.
     */
    private BleDeviceListDialog deviceListDialog = null;
    /**
     *  显示选择设备的dialog
     * @param devices
     */
    private void showBleDeviceDialog(ArrayList<SmartDevice> devices)
    {
        if(!isPageFinished)
        {
            if(deviceListDialog == null)
            {
                deviceListDialog = new BleDeviceListDialog(context);
                deviceListDialog.show();
                deviceListDialog.setDeviceSelectListener(new BleDeviceListDialog.DeviceSelectListener()
                {
                    @Override
                    public void onDeviceSelected(SmartDevice device)
                    {
                        if(searchViewListener != null)
                        {
                            searchViewListener.onBleDeviceSelected();
                            // Any state other than 2 starts a new connection to the device's MAC;
                            // a device in state 2 is only reported to the listener.
                            if(2 != device.getState())
                            {
                                // 开始连接设备
                                BleService.startNewConnect(context,device.getMac());                        
                            }
                        }
                    }
                });                
            }
            // Runs for both a new and a reused dialog, replacing its contents with the latest
            // device list.
            deviceListDialog.freshViews(devices);
        }
        
    }
    
    private boolean isPageFinished = false;
    /**
     * For the host activity to call on back navigation; it does what the back button does, except
     * finishing the activity.
     */
    public void onBackPressed()
    {
        stopAnim();
        isPageFinished = true;
    }
    
    @Override
    protected ArrayList<String> addBroadCastAction()
    {
        // The single action returned here is the same string that onActivityResult compares
        // against.
        ArrayList<String> list = new ArrayList<String>();
        list.add("foundBleDevice");
        return list;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // data must not be null; the action is read before any check.
        String action = data.getAction();
        if("foundBleDevice".equals(action))
        {
            // The broadcast is only logged; the device list is still handled by the ten-second
            // timer.
            ILog.e("----------收到广播--------------");
        }
    }
}
