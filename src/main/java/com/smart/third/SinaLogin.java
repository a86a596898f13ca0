/*
 * Signs a user in with Weibo and loads that user's profile. login creates a SinaWeibo helper and
 * authorizes with IwySinaAuthListener. When a token arrives, that listener requests the user by
 * uid through UsersAPI. IwyRequestListener parses the reply, reports the id and screen name,
 * stores the openid, nickname and image, saves the profile fields through ThirdInfo and broadcasts
 * "uploadThirdInfo". Auth failures, cancels and exceptions are passed to SinaLoginListener. The
 * Activity must forward onActivityResult here so SSO authorization can finish.
 */
package com.smart.third;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.User;
import com.smart.thirdinfo.ThirdInfo;
import com.smart.util.BroadcastUtil;
import com.smart.util.PrefUtil;
import com.utils.lib.ss.common.CheckHelper;

/**
 * Sina登录类
 */
public class SinaLogin{

    
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static SinaLogin sinaLogin = null;

    /**
     * Replaced on every login, so onActivityResult forwards to the helper from the latest login.
     */
    private SinaWeibo sinaWeibo = null;

    /**
     * 获取SinaLogin实例
     * @return SinaLogin
     */
    public static SinaLogin getInstance(){
        if(sinaLogin == null){
            sinaLogin = new SinaLogin();
        }

        // Runs on every call and clears the nickname and image left by any earlier third-party
        // login.
        PrefUtil.instance().setPref("thirdNickname","");
        PrefUtil.instance().setPref("thirdImage","");
        return sinaLogin;
    }

    /**
     * sina登录
     * @param context
     * @param sinaLoginListener
     */
    public void login(Context context, SinaLoginListener sinaLoginListener){
        sinaWeibo = new SinaWeibo(context);
        // auth calls back at once when a stored token is still valid; otherwise the callback comes
        // later, through onActivityResult.
        sinaWeibo.auth(new IwySinaAuthListener(sinaLoginListener));
    }

    /**
     * Does nothing before the first login.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(sinaWeibo != null){
            sinaWeibo.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Turns a successful authorization into a profile request. An auth failure and an auth
     * exception both map to onFailed.
     */
    class IwySinaAuthListener implements SinaWeibo.SinaAuthListener{

        SinaLoginListener sinaLoginListener = null;

        public IwySinaAuthListener(SinaLoginListener sinaLoginListener){
            this.sinaLoginListener = sinaLoginListener;
        }

        @Override
        public void onComplete(Oauth2AccessToken mAccessToken) {

            UsersAPI usersAPI = new UsersAPI(mAccessToken);
            // The uid string must be numeric, or Long.valueOf throws NumberFormatException here
            // with nothing to catch it.
            long uid = Long.valueOf(mAccessToken.getUid());
            usersAPI.show(uid,new IwyRequestListener(sinaLoginListener));

        }

        @Override
        public void onFailed() {
            sinaLoginListener.onFailed();  //认证失败
        }

        @Override
        public void onCancel(){
            sinaLoginListener.onCancel();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            sinaLoginListener.onFailed();   //认证异常
        }

    }

    /**
     * Handles the profile reply and is the only place this class reports a successful login.
     */
    class IwyRequestListener implements RequestListener{

        SinaLoginListener sinaLoginListener = null;
        public IwyRequestListener(SinaLoginListener sinaLoginListener){
            this.sinaLoginListener = sinaLoginListener;
        }

        @Override
        public void onComplete(String response) {

            // A null or empty reply is reported as a failure.
            if(CheckHelper.isNullOrEmpty(response)){
                sinaLoginListener.onFailed(); //获取用户信息失败
                return ;
            }

            try{
                User user = User.parse(response);
                // If User.parse throws, the catch below only logs it and the caller gets no
                // callback. The caller is notified before the preferences below are written, so
                // code in onComplete that reads them still sees the cleared values.
                sinaLoginListener.onComplete(user.id,user.screen_name); //获取用户信息成功

                PrefUtil.instance().setPref("sinaOpenId", user.id);
                PrefUtil.instance().setPref("thirdNickname",user.screen_name);
                PrefUtil.instance().setPref("thirdImage", user.profile_image_url);

                // Keys pair by position with values below; for example "sex" maps to 1 when gender
                // is empty or 男 and to 2 otherwise.
                String[] keys = {"nickName","image","sex","city","province"};
                // 1 男，2 女
                int istemp = TextUtils.isEmpty(user.gender) || user.gender.equals("男") ? 1 : 2;
                Object[] values = {user.screen_name,user.profile_image_url,istemp,user.city,user.province};

                //保存第三方信息
                ThirdInfo.save(keys,values);

                //通知上传第三方信息
                BroadcastUtil.sendBroadcast("uploadThirdInfo");

            }catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        public void onWeiboException(WeiboException e) {
            // A failed profile request is reported the same way as a failed authorization.
            sinaLoginListener.onFailed();
        }

    }

    /**
     * Unlike QqLoginListener, this is an interface, so all three callbacks must be implemented.
     */
    public interface SinaLoginListener {

        public void onCancel();
        public void onComplete(String openid, String nickname);
        public void onFailed();
        
    }
}
