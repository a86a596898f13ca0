/*
 * Posts text, an image, or both to Weibo once it is authorized. Each share overload creates a new
 * SinaWeibo helper and authorizes it with an AuthListener that holds the content. When a token
 * arrives, onComplete uses StatusesAPI.upload if there is a bitmap and update for text alone.
 * ShareRequestListener then shows a success or failure toast. Auth failures, cancels and
 * exceptions show toasts too, and the Activity must forward onActivityResult so SSO authorization
 * can complete.
 */
package com.smart.third;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.utils.lib.ss.common.ToastHelper;

public class SinaWebShare{

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static SinaWebShare sinaWebShare = null;

    /**
     * Replaced by every share call; onActivityResult forwards to the latest one.
     */
    private SinaWeibo sinaWeibo = null;

    /**
     * 获取SinaWebShare实例
     * @return SinaWebShare
     */
    public static SinaWebShare getInstance(){
        if(sinaWebShare == null){
            sinaWebShare = new SinaWebShare();
        }

        return sinaWebShare;
    }


    public void share(Context context,String text){
        sinaWeibo = new SinaWeibo(context);
        sinaWeibo.auth(new AuthListener(context,text,null));
    }

    public void share(Context context,Bitmap bitmap){
        sinaWeibo = new SinaWeibo(context);
        sinaWeibo.auth(new AuthListener(context,null,bitmap));
    }

    public void share(Context context,String text,Bitmap bitmap){
        sinaWeibo = new SinaWeibo(context);
        sinaWeibo.auth(new AuthListener(context,text,bitmap));
    }

    /**
     * Does nothing until a share has created sinaWeibo.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(sinaWeibo != null){
            sinaWeibo.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Holds the content until authorization finishes; either text or bitmap may be null.
     */
    class AuthListener implements SinaWeibo.SinaAuthListener{

        private Context context = null;
        private String text = null;
        private Bitmap bitmap = null;

        public AuthListener(Context context,String text,Bitmap bitmap){
            this.context = context;
            this.text = text;
            this.bitmap = bitmap;
        }

        @Override
        public void onComplete(Oauth2AccessToken mAccessToken) {
            StatusesAPI mStatusesAPI = new StatusesAPI(mAccessToken);
            // When both are null, for example after share(context, (String) null), nothing is
            // posted and no toast appears.
            if(bitmap != null || text!= null){

                ShareRequestListener shareRequestListener = new ShareRequestListener(context);
                if(bitmap != null && text != null){
                    // When both are present, a single upload posts the text as the status with the
                    // bitmap attached.
                    mStatusesAPI.upload(text, bitmap, "0.0", "0.0", shareRequestListener);
                }else {
                    // In this branch exactly one is null, so only one of the two calls runs: text
                    // alone uses update, and a bitmap alone uses upload with an empty status.
                    if(bitmap == null){
                        mStatusesAPI.update(text,"0.0","0.0",shareRequestListener);
                    }

                    if(text == null){
                        mStatusesAPI.upload("", bitmap, "0.0", "0.0", shareRequestListener);
                    }
                }
            }
        }

        @Override
        public void onFailed() {
            // Authorization failures and exceptions show the same failure toast.
            ToastHelper.makeText(context,"分享失败");
        }

        @Override
        public void onCancel() {
            ToastHelper.makeText(context,"取消分享");
        }

        @Override
        public void onWeiboException(WeiboException e) {
            ToastHelper.makeText(context,"分享失败");
        }

    }

    /**
     * The reply body is not inspected; any request that completes counts as a success.
     */
    class ShareRequestListener implements RequestListener{

        private Context context = null;

        public ShareRequestListener(Context context){
            this.context = context;
        }

        @Override
        public void onComplete(String response) {
            ToastHelper.makeText(context,"分享成功");
        }

        @Override
        public void onWeiboException(WeiboException e) {
            ToastHelper.makeText(context,"分享失败");
        }

    }


}
