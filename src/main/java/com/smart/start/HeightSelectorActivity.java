/*
 * Lets the user pick a height in centimetres on a wheel, then either sends it to the server or
 * hands it back to the caller. The wheel's change listener posts the chosen height to the
 * main-thread handler, which updates the label and DEFAULT_HEIGHT. The next-step button reads
 * DEFAULT_HEIGHT. With requestCode 0 the height goes out as a profile update; the reply comes back
 * to the same handler as message 1 and, on success, opens the weight selector. Otherwise the
 * height is returned through setResult and the activity finishes.
 */
package com.smart.start;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.smart.base.BaseActivitiy;
import com.smart.base.CommonTitleView;
import com.smart.sport.ITextView;
import com.smart.util.Constant;
import com.smart.util.ILog;
import com.smart.util.NetHelper;
import com.smart.util.PrefUtil;
import com.smart.wheelview.HorizontalWheelView;
import com.smart.wheelview.OnWheelChangedListener;
import com.smart.wheelview.WheelView;
import com.smart.wheelview.adapter.HeightWheelViewAdapter;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.ActivityStack;
import com.utils.lib.ss.common.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 身高选择页面
 */

public class HeightSelectorActivity extends BaseActivitiy {
    /**
     * Despite its name this holds the currently selected height. initViews and every wheel change
     * overwrite it, and it is the value that is submitted or returned.
     */
    private int DEFAULT_HEIGHT = 160;
    /**
     * Wheel index of the selected height. With the descending 240..120 list, index = 240 - height,
     * so 160 maps to 80.
     */
    private int currentItem = DEFAULT_HEIGHT - 80;
    private ITextView heightTextView= null;
    /**
     * Zero means the step-by-step profile flow; any other value means the page was opened to edit
     * a height and must return it.
     */
    private int requestCode = 0;
    /**
     * Previously stored height passed in by the caller, 0 when the extra is absent.
     */
    private int value= 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout must be in place before any findViewById lookup in initViews, initTitle or
        // initListener.
        setContentView(R.layout.height_selector_activity_view);

        super.onCreate(savedInstanceState);

        ActivityStack.getInstance().add(0, this);
    }

    /**
     * Runs on the main thread, so both wheel updates and the network reply can touch views here.
     */
    Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:

                    // The message object is the Integer taken from the wheel list; it is turned
                    // into a String and parsed back before use.
                    Integer height= Integer.valueOf(String.valueOf(msg.obj));
                    heightTextView.setText(height+ "");
                    // Keeps the value that the next-step button submits or returns in step with
                    // the label.
                    DEFAULT_HEIGHT=height;
                    break;

                case 1://更新资料

                    String result= String.valueOf(msg.obj);
                    ILog.e("更新资料:  "+ result);
                    // Message 1 is the reply to updateUserInfo, which hands this handler to
                    // NetHelper with what code 1.
                    parseJson(result);

                    break;

            }
        }
    };
    @Override
    protected void getIntentData() {
        requestCode= getIntent().getIntExtra("requestCode", 0);
        value= getIntent().getIntExtra("value", 0);
    }

    @Override
    protected void initViews() {

        heightTextView= (ITextView) findViewById(R.id.height_textview);
        heightTextView.setTextColor(getResources().getColor(com.pull.sdk.util.R.color.c1));
        WheelView wheelView = (WheelView) findViewById(R.id.wheelview);
        ArrayList<Integer> list = new ArrayList<Integer>();
        // Builds 121 entries from 240 down to 120, so position i shows height 240 - i.
        for (int i = 240; i >= 120; i--) {
            list.add(i);
        }

        // A missing or too-small stored height (anything below 120, including the default 0) falls
        // back to 160 at index 80. Otherwise the index is derived from the value; for example, 175
        // selects index 65.
        if(value<120){
            currentItem= 80;
            DEFAULT_HEIGHT=160;
        }else{
            currentItem= 240-value;
            DEFAULT_HEIGHT=value;
        }

        heightTextView.setText(DEFAULT_HEIGHT+ "");
        HeightWheelViewAdapter adapter = new HeightWheelViewAdapter(context, list);
        wheelView.setViewAdapter(adapter);
        wheelView.setCurrentItem(currentItem);
        wheelView.setVisibleItems(20);
        wheelView.addChangingListener(new WheelListener(list));


        // In edit mode the button reads "done" instead of "next step", since it returns instead of
        // continuing.
        if(0 != requestCode){
            ((TextView) findViewById(R.id.nextstep_textview)).setText("完成");
        }

    }

    @Override
    protected void initTitle() {

        CommonTitleView commonTitleView = (CommonTitleView) findViewById(R.id.title_view);
        commonTitleView.setTitleBackgroundColor(getResources().getColor(com.pull.sdk.util.R.color.c14));
        commonTitleView.setRightBtnVisibility(View.GONE);
        commonTitleView.setLeftBtnBackgroud(R.drawable.back_sel_reverse);
        commonTitleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {

            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });
    }

    @Override
    protected void initListener() {
        ArrayList<Integer> viewIdList = new ArrayList<Integer>();
        viewIdList.add(R.id.nextstep_textview);

        for (Integer viewId : viewIdList) {
            findViewById(viewId).setOnClickListener(listener);
        }

    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.nextstep_textview://下一步
                    // In the profile flow the height goes to the server, and navigation waits for
                    // the reply in parseJson.
                    if(0 == requestCode) {
                        updateUserInfo();
                    }else{
                        Intent intent= new Intent();
                        intent.putExtra("height",DEFAULT_HEIGHT);
                        // The caller's requestCode is reused as the result code, and the height
                        // travels in the "height" extra.
                        setResult(requestCode,intent);
                        finish();
                    }
                    break;

            }
        }
    };



    //更新资料
    private void updateUserInfo() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", PrefUtil.getUid());
        params.put("height", DEFAULT_HEIGHT+ "");


        // The reply is delivered to handler as message what 1 and parsed by parseJson.
        NetHelper.getInstance().sendRequest(context, params, handler, 1, Constant.UPDATE_USER_INFOS);
    }

    /**
     * Reads the integer "result" field of the update reply and maps it to user feedback; the
     * activity stays open in every case.
     */
    private void parseJson(String json) {
        try {
            JSONObject jsobj= new JSONObject(json);
            int result= jsobj.getInt("result");
            switch (result){
                // These codes, including 0, end silently with no toast and no navigation.
                case -15:
                case -12:
                case -10:
                case 0:
                    break;

                //亲，年龄格式不正确
                case -30:
                    ToastHelper.makeText(context, "年龄格式不正确");
                    break;

                //昵称中含敏感词汇，请检查
                case -20:
                    ToastHelper.makeText(context, "昵称中含敏感词汇，请检查");
                    break;

                // -18 gets the same retry message as any unlisted code.
                case -18:
                    ToastHelper.makeText(context, "资料更新失败，请重试");
                    break;

                //资料更新成功
                case 1:
                    // Success moves on to the weight page only in the profile flow. In edit mode
                    // the button never submits, so this branch is reached only from the profile
                    // flow.
                    if(0 == requestCode) {
                        startActivity(new Intent(context, WeightSelectorActivity.class));
                    }

                    break;

                default:
                    ToastHelper.makeText(context, "资料更新失败，请重试");
                    break;

            }
        } catch (Exception e) {
            // Malformed JSON or a missing "result" field lands here and shows the generic retry
            // message.
            e.printStackTrace();
            ToastHelper.makeText(context, "资料更新失败，请重试");
        }
    }




    /**
     * Maps the wheel's new index to a height from the same list the adapter shows and forwards it
     * to handler as message 0.
     */
    class WheelListener implements OnWheelChangedListener {

        ArrayList<Integer> list = null;

        public WheelListener(ArrayList<Integer> list) {
            this.list = list;
        }

        @Override
        public void onChanged(HorizontalWheelView wheel, int putValue, int currentValue) {
            // The bounds check skips indices past the list; for example, index 70 posts height
            // 170.
            if (currentValue < list.size()) {
                handler.obtainMessage(0,list.get(currentValue)).sendToTarget();
            }
        }
    }




}
