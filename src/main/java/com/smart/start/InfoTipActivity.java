/*
 * Shows an information screen with a cancel text and a start button. Tapping cancel finishes the
 * activity. Tapping the start layout opens ConfirmInfoActivity without finishing this one. While
 * the start layout is pressed, a touch listener dims its background text view to give press
 * feedback.
 */
package com.smart.start;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smart.base.BaseActivitiy;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.ActivityStack;

import java.util.ArrayList;

/**
 * 信息提示界面
 */

@SuppressLint("ClickableViewAccessibility")
public class InfoTipActivity extends BaseActivitiy {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.infotip_activity_view);

        super.onCreate(savedInstanceState);

        ActivityStack.getInstance().add(0, this);
    }

    @Override
    protected void initTitle() {
        super.initTitle();


    }

    @Override
    protected void initListener() {
        ArrayList<Integer> viewIdList = new ArrayList<Integer>();
        viewIdList.add(R.id.left_textview);
        viewIdList.add(R.id.start_app_layout);

        for (Integer viewId : viewIdList) {
            findViewById(viewId).setOnClickListener(listener);
        }


        RelativeLayout startAppLayout= (RelativeLayout) findViewById(R.id.start_app_layout);
        TextView bgTextView = (TextView) findViewById(R.id.start_app_bg_textview);

        // Touch handling only changes the background's alpha; the click listener registered above
        // still handles the tap.
        startAppLayout.setOnTouchListener(new TouchListener(bgTextView));
    }

    /**
     * Drives the pressed look of another view: alpha 0.1 on finger down, back to 0.3 on release or
     * cancel.
     */
    class TouchListener implements View.OnTouchListener {

        private View view = null;

        public TouchListener(View view) {
            this.view=view;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            int action = event.getAction();
            if(action == MotionEvent.ACTION_DOWN){
                view.setAlpha(0.1f);
            }else if(MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action){
                view.setAlpha(0.3f);
            }
            // Returning false leaves the event unconsumed, so the layout's click listener still
            // fires.
            return false;
        }
    }


    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.left_textview://取消验证
                    finish();
                    break;

                case R.id.start_app_layout://立即体验

                    // This page stays on the back stack under ConfirmInfoActivity.
                    startActivity(new Intent(context,ConfirmInfoActivity.class));

                    break;

            }
        }
    };


}
