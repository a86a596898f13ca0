/*
 * Re-login screen that offers the third-party provider used last time, read from the "loginType"
 * preference. The start button runs that provider's SDK login. QQ and Weibo report back through
 * listeners, while WeChat answers with broadcasts whose token WXHelper exchanges for profile data.
 * Each provider result goes to onThirdLoginSuccess, which signs in to the app's own server through
 * LoginHelper. All outcomes are posted to the main-looper handler as codes 0 to 10; it dismisses
 * the progress indicator, then shows a toast or opens the next screen.
 */
package com.smart.start;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.smart.base.BaseActivitiy;
import com.smart.main.MainActivity;
import com.smart.third.QqLogin;
import com.smart.third.SinaLogin;
import com.smart.third.WXHelper;
import com.smart.third.WebChat;
import com.smart.util.LoginHelper;
import com.smart.util.PrefUtil;
import com.smart.view.IwyProgress;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.ActivityStack;
import com.utils.lib.ss.common.ToastHelper;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * 第三方重新登录
 *
 */
public class ReStartAppActivity extends BaseActivitiy {

    /**
     * MessageFormat pattern: {0} is replaced by the provider label, so "QQ" gives
     * 您上次使用QQ登录，是否继续使用？.
     */
    private String tip_text = "您上次使用{0}登录，是否继续使用？";
    //登录类型: 1 QQ, 2 微信, 3 微博
    private int lstLoginType = 4;

    /**
     * The start button runs the remembered provider; the other entry opens StartAppActivity.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){

                case R.id.start_app_tv:{
                    onStartApp();
                    break;
                }

                case R.id.others_login_layout:{
                    startActivity(new Intent(context, StartAppActivity.class));
                    break;
                }
            }
        }
    };
    
    /**
     * Each message dismisses the progress indicator first, success codes 5 and 6 included, then
     * picks a toast or screen by code.
     */
    Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            IwyProgress.getInstance().dismissProgress();
            
            switch (msg.what){

                case 0:{
                    ToastHelper.makeText(context, "QQ受权失败");
                    break;
                }

                case 1:{
                    ToastHelper.makeText(context, "QQ取消授权");
                    break;
                }

                case 2:{
                    ToastHelper.makeText(context, "请检查网络是否连接正确");
                    break;
                }

                case 3:{
                    ToastHelper.makeText(context, "登录失败,请稍候再试");
                    break;
                }

                case 4:{
                    // obj holds the boxed result code from onFailed(int), parsed back from its
                    // string form.
                    int errorCode = Integer.valueOf(msg.obj.toString());
                    hanlderErrorCode(errorCode);
                    break;
                }

                case 5:{
                    // obj holds the newUser flag: exactly 1 opens InfoTipActivity, and any other
                    // value opens MainActivity.
                    int newUser = Integer.valueOf(msg.obj.toString());
                    if(1 == newUser){
                        //是新用户, Go InfoTipActivity
                        startActivity(new Intent(context, InfoTipActivity.class));
                    }else{
                        startActivity(new Intent(context, MainActivity.class));
                    }
                    break;
                }

                case 6:{
                    startActivity(new Intent(context, MainActivity.class));

                    break;
                }

                // Codes 7 and 8 come from the Sina failure and cancel callbacks and show the same
                // text.
                case 7:{
                    ToastHelper.makeText(context, "Sina授权失败");
                    break;
                }

                case 8:{
                    ToastHelper.makeText(context, "Sina授权失败");
                    break;
                }

                case 9:{
                    ToastHelper.makeText(context, "微信登录失败");
                    break;
                }

                case 10:{
                    ToastHelper.makeText(context, "微信取消登录");
                    break;
                }



            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.re_start_app_activity);

        super.onCreate(savedInstanceState);

        ActivityStack.getInstance().add(0, this);
    }

    @Override
    protected void initViews() {
        TextView tipTextView = (TextView)findViewById(R.id.tip_textview);

        // The default 4 matches no provider, so the layout's own texts stay and onStartApp does
        // nothing.
        lstLoginType = PrefUtil.instance().getIntPref("loginType", 4);
        String loginTypeTxt = null;
        if(1 == lstLoginType){
            loginTypeTxt = "QQ";
        }else if(3 == lstLoginType){
            loginTypeTxt = "微博";
        }else if(2 == lstLoginType){
            loginTypeTxt = "微信";
        }

        if(loginTypeTxt != null){
            String txt = MessageFormat.format(tip_text, loginTypeTxt);
            tipTextView.setText(txt);
            TextView startTextView = (TextView)findViewById(R.id.start_app_tv);
            // For type 2 the button reads 微信登录.
            startTextView.setText(loginTypeTxt + "登录");
        }

    }

    @Override
    protected void initListener() {
        ArrayList<Integer> viewIdList = new ArrayList<Integer>();
        viewIdList.add(R.id.start_app_tv);
        viewIdList.add(R.id.others_login_layout);

        for(Integer viewId : viewIdList){
            findViewById(viewId).setOnClickListener(listener);
        }
    }

    /**
     * Dispatches on lstLoginType; values other than 1, 2 and 3 have no case and do nothing.
     */
    private void onStartApp(){
        switch (lstLoginType){

            case 1:{
                qqLogin();
                break;
            }

            case 2:{
                //微信登录
                WebChat.getInstance().login(context);
                // For WeChat the progress shows at once, because the result arrives later as a
                // broadcast handled in onBroadCastReceive.
                IwyProgress.getInstance().showProgress(context, "");
                break;
            }

            case 3:{
                sinaLogin();
                break;
            }

        }
    }

    private void qqLogin(){
        // Passes the activity itself, since the QQ result comes back through onActivityResult.
        // Both success overloads sign in as type 1; the one without a nickname sends an empty
        // string.
        QqLogin.getInstance().login(this, new QqLogin.QqLoginListener() {
            @Override
            public void onLoginSuccess(String openid) {
                onThirdLoginSuccess(1, openid, "");
            }

            @Override
            public void onLoginSuccess(String openid, String nickName) {
                onThirdLoginSuccess(1, openid, nickName);
            }

            @Override
            public void onLoginFail() {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onCancel() {
                handler.sendEmptyMessage(1);
            }

        });
    }

    private void sinaLogin(){
        SinaLogin.getInstance().login(context, new SinaLogin.SinaLoginListener() {

            @Override
            public void onComplete(String sinaUid, String sinaNickName) {
                // The Sina path shows progress only once the SDK reports completion.
                IwyProgress.getInstance().showProgress(context, "");
                onThirdLoginSuccess(3, sinaUid, sinaNickName);
            }

            @Override
            public void onFailed() {
                handler.sendEmptyMessage(7);
            }

            @Override
            public void onCancel() {
                handler.sendEmptyMessage(8);
            }
        });
    }
    
    /**
     * Server sign-in shared by all three providers, with thirdType 1, 2 or 3 as in lstLoginType.
     * The callbacks map to codes 2, 3, 4, 6 and 5. Only the newUser overload can lead to
     * InfoTipActivity, and its userName is unused.
     */
    private void onThirdLoginSuccess(int thirdType, String openId, String thirdNickName){
        //去自己服务器登录
        LoginHelper.getInstance().thirdLogin(thirdType, openId, thirdNickName, new LoginHelper.LoginListener() {
            @Override
            public void onNetError() {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onFailed() {
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onFailed(int resultCode) {
                handler.obtainMessage(4, resultCode).sendToTarget();
            }

            @Override
            public void onSuccess() {
                handler.sendEmptyMessage(6);
            }

            @Override
            public void onSuccess(int newUser, String userName) {
                handler.obtainMessage(5, newUser).sendToTarget();
            }
        });
    }

    /**
     * Code -20 has no case here, so it and other unlisted codes get no toast; the handler has
     * already dismissed the progress.
     */
    private void hanlderErrorCode(int errorCode){
        switch (errorCode){
            case 0:{
                ToastHelper.makeText(context, "登录失败");
                break;
            }

            case -10:
            case -12:
            case -15:
            case -18:{
                ToastHelper.makeText(context, "数据异常，登录失败");
                break;
            }

            case -30:{
                ToastHelper.makeText(context, "该用户名已被冻结");
                break;
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to both SDK helpers without filtering by request code, QQ before super
        // and Sina after.
        QqLogin.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        SinaLogin.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    //添加广播
    @Override
    protected ArrayList<String> addBroadCastAction() {
        // These action names must match those compared in onBroadCastReceive.
        ArrayList<String> list = new ArrayList<String>();
        list.add("wxLoginInvoke");
        list.add("weixinErrUserCancel");
        list.add("weixinErrAuthDenied");

        return list;
    }

    @Override
    protected void onBroadCastReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if("wxLoginInvoke".equals(action)){
            // The "value" extra holds the WeChat token, which WXHelper exchanges for openid and
            // nickname; progress stays visible until a handler code arrives.
            String token = intent.getStringExtra("value");
            WXHelper.getUserInfoFromWX(token, new WxListener());
        }else if("weixinErrUserCancel".equals(action)){
            // These broadcasts bypass handler, so the progress is dismissed here directly.
            IwyProgress.getInstance().dismissProgress();
            ToastHelper.makeText(context, "用户取消登录");
        }else if("weixinErrAuthDenied".equals(action)){
            IwyProgress.getInstance().dismissProgress();
            ToastHelper.makeText(context, "用户授权失败");
        }
    }

    /**
     * Routes WeChat profile results: success signs in as type 2 and drops headimgurl, while
     * failure and cancel post codes 9 and 10.
     */
    class WxListener extends WXHelper.WXListener{

        @Override
        public void onSuccessed(String openid, String nickname, String headimgurl) {
            onThirdLoginSuccess(2, openid, nickname);
        }

        @Override
        public void onFailed() {
            handler.sendEmptyMessage(9);
        }

        @Override
        public void onCanced() {
            handler.sendEmptyMessage(10);
        }
    };

}
