/*
 * Splash screen that waits one second, then routes the user and starts app initialisation. Message
 * 0 and a posted runnable are both scheduled for 1000 ms on the same main-thread handler. The
 * message picks the next screen and the runnable calls AppInit.init. Destroying the activity
 * before then cancels both.
 */
package com.smart.start;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.smart.base.BaseActivitiy;
import com.smart.data.AppInit;
import com.smart.main.MainActivity;
import com.smart.util.LoginHelper;
import com.smart.util.PrefUtil;
import com.welreza.lvdong.R;
import com.umeng.analytics.MobclickAgent;
import com.utils.lib.ss.common.ActivityStack;

/**
 * 启动界面
 */
public class LaunchActivity extends BaseActivitiy {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        overridePendingTransition(0,R.anim.fade_out);
        setContentView(R.layout.launch_activity_view);

        super.onCreate(savedInstanceState);

        ActivityStack.getInstance().add(0, this);

        // Starts Umeng page and duration tracking for this screen.
        MobclickAgent.openActivityDurationTrack(true);
        MobclickAgent.onPageStart("LaunchActivity");

        handler.sendEmptyMessageDelayed(0,1000);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppInit.init(context);
            }
        },1000);
    }

    @Override
    protected void onDestroy() {
        // Passing null clears every pending message and runnable, so a splash closed within the
        // first second neither navigates nor initialises.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    Handler handler= new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:

                    // Last login type, 4 when none was stored.
                    int lstLoginType= PrefUtil.instance().getIntPref("loginType",4);

                    // Without a stored uid, type 4 opens StartAppActivity and any other type opens
                    // ReStartAppActivity. With a uid the main screen opens and an automatic login
                    // starts.
                    if(PrefUtil.isUidEmpty()){
                        startActivity(new Intent(context, 4 == lstLoginType ? StartAppActivity.class : ReStartAppActivity.class));

                    }else{
                        startActivity(new Intent(context, MainActivity.class));
                        LoginHelper.getInstance().autoLogin();
                    }
                    // The splash itself is not finished here.
                    overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);

                    break;


            }
        }
    };
}
