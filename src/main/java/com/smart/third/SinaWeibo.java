/*
 * Wraps Weibo OAuth. It reuses a stored access token while it is still valid, and otherwise starts
 * SSO authorization and saves the new token. auth stores the caller's SinaAuthListener and either
 * calls onComplete at once or starts SsoHandler.authorize. The result of authorize only arrives
 * after the hosting Activity forwards onActivityResult to this object. AuthListener parses the
 * returned Bundle and saves a valid token before notifying the caller, reports an invalid one as a
 * failure, and clears the stored token on a cancel or exception.
 */
package com.smart.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class SinaWeibo{

    
    /**
     * Must be an Activity whenever no valid token is stored, because auth casts it for SsoHandler.
     */
    private Context context = null;

    /**
     * Built once per helper from the app key, redirect URL and requested scope list.
     */
    private WeiboAuth mWeiboAuth = null;

    /**
     * Holds either the token read from storage or the one from the latest authorization.
     */
    private Oauth2AccessToken mAccessToken = null;

    /**
     * Created only when SSO is needed, so onActivityResult ignores results until then.
     */
    private SsoHandler mSsoHandler=null;

    private SinaAuthListener sinaAuthListener = null;

    /**
     * 构造方法
     * @param context
     */
    public SinaWeibo(Context context){
        this.context = context;
        mWeiboAuth = new WeiboAuth(context, "YOUR_SINA_APP_KEY", "http://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
    }

    /**
     * 校验
     * @param sinaAuthListener
     */
    public void auth(SinaWeibo.SinaAuthListener sinaAuthListener){
        // Kept so that AuthListener can reach the caller after the asynchronous SSO flow.
        this.sinaAuthListener = sinaAuthListener;

        mAccessToken = AccessTokenKeeper.readAccessToken(context);
        // With a valid stored token, the callback runs synchronously inside auth, before auth
        // returns.
        if (mAccessToken != null && mAccessToken.isSessionValid()) {

            if(this.sinaAuthListener != null){
                this.sinaAuthListener.onComplete(mAccessToken);
            }

            flowIWU();
        } else {
            // Throws ClassCastException if context is not an Activity.
            mSsoHandler  = new SsoHandler((Activity)context, mWeiboAuth);
            mSsoHandler.authorize(new AuthListener());
        }
    }

    /**
     * Must receive the Activity's result, or AuthListener is never called after SSO.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(mSsoHandler != null){
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }


    /**
     * 认证监听器
     * 当您注册的Activity接收到onActivityResult()发出的回调请求时，
     * 通过方法 SsoHandler.authorizeCallBack() 将请求结果传递给 SDK
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // A parsed token that is not valid is reported through onFailed and is not saved.
            if (mAccessToken.isSessionValid()) {
                // 保存 Token
                AccessTokenKeeper.writeAccessToken(context, mAccessToken);

                // The token is saved before the caller is notified, so the next auth call can
                // reuse it.
                if(sinaAuthListener != null){
                    sinaAuthListener.onComplete(mAccessToken);
                }

                flowIWU();
            }else{
                if(sinaAuthListener != null){
                    sinaAuthListener.onFailed();
                }
            }
        }

        @Override
        public void onCancel() {

            if(sinaAuthListener != null){
                sinaAuthListener.onCancel();
            }
            // A cancel removes any stored token, so the next auth has to go through SSO again.
            AccessTokenKeeper.clear(context);
        }

        @Override
        public void onWeiboException(WeiboException e) {

            if(sinaAuthListener != null){
                sinaAuthListener.onWeiboException(e);
            }

            // An exception also clears the stored token.
            AccessTokenKeeper.clear(context);
        }
    }

    
    private void flowIWU() {
    }

    /**
     * Callback contract used by SinaLogin and SinaWebShare; every path in auth ends in exactly one
     * of these.
     */
    public interface SinaAuthListener{

        public void onCancel();
        public void onComplete(Oauth2AccessToken oauth2AccessToken);
        public void onFailed();
        public void onWeiboException(WeiboException e);

    }

    /**
     * Only logs request outcomes under the "flow" tag.
     */
    RequestListener requestListener = new RequestListener(){

        @Override
        public void onComplete(String response) {
            Log.i("flow","==============onComplete===============");
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Log.i("flow","==============onWeiboException===============");
        }
    };

}
