/*
 * Shares a title, summary, link and optional image to QQ through the Tencent SDK. The String-image
 * share builds the request Bundle and falls back to a default title or link when the given one is
 * empty or invalid. It then attaches the image as a local path or a remote URL. The Bitmap
 * overload first saves the bitmap to a file and passes that path on. shareToQq starts the share,
 * and the Activity must forward its onActivityResult so the SDK can reach qqShareListener, which
 * only logs the outcome.
 */
package com.smart.third;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.smart.util.BmpUtil;
import com.smart.util.ILog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.utils.lib.ss.common.CheckHelper;
import com.utils.lib.ss.common.FileHelper;
import com.utils.lib.ss.common.ToastHelper;

/**
 * QQ分享类
 */
@SuppressLint("HandlerLeak")
public class QqShare{

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static QqShare qqShare = null;

    /**
     * Sent as the "req_type" value of every share request.
     */
    private static final int QQ_SHARE_TYPE = 1;
    /**
     * Sent as the "cflag" value of every share request.
     */
    private static final int mExtarFlag = 0;

    /**
     * 获取QqShare实例
     * @return QqShare
     */
    public static QqShare getInstance(){
        if(qqShare == null){
            qqShare = new QqShare();
        }
        
        return qqShare;
    }

    /**
     * 分享
     * @param context
     * @param title
     * @param content
     * @param shareUrl 分享链接
     * @param imgUrl 图片地址
     */
    public void share(Activity context, String title, String content, String shareUrl, String imgUrl){
        final Bundle params = new Bundle();

        // A null or empty title is replaced by the default title, and a shareUrl that fails
        // isValidUrl is replaced by the default link.
        params.putString("title", CheckHelper.isNullOrEmpty(title) ? "来自律动的分享" : title);
        params.putString("targetUrl", CheckHelper.isValidUrl(shareUrl) ? shareUrl : "http://www.sharehome.example/");
        // The summary is passed through unchecked, so it may be null.
        params.putString("summary", content);

        // No image key is added when imgUrl is null or empty.
        if(CheckHelper.isNullOrEmpty(imgUrl)){
        }else{
            // A path such as "/storage/emulated/0/a.jpg" that exists on disk goes in
            // "imageLocalUrl", and otherwise a valid URL goes in "imageUrl". Any other value adds
            // no image.
            if(imgUrl.startsWith("/storage") && FileHelper.fileExist(imgUrl)){
                params.putString("imageLocalUrl", imgUrl);
            }else if(CheckHelper.isValidUrl(imgUrl)){
                params.putString("imageUrl", imgUrl);
            }
        }

        params.putString("appName", "律动");
        params.putInt("req_type", QQ_SHARE_TYPE);
        params.putInt("cflag", mExtarFlag);

        shareToQq(context, params);
    }

    /**
     * 分享
     * @param context
     * @param title
     * @param content
     * @param shareUrl
     * @param shareBitmap
     */
    public void share(Activity context, String title, String content, String shareUrl, Bitmap shareBitmap){
        String imgUrl = null;
        // With a null bitmap, imgUrl stays null and the share goes ahead with no image.
        if(shareBitmap != null){
            imgUrl = BmpUtil.saveBitmapToFile(shareBitmap);
        }

        share(context, title, content, shareUrl, imgUrl);
    }

    private void shareToQq(Activity context, Bundle params) {
        // A new Tencent object is created for each share; its result comes back through
        // onActivityResult.
        final Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID",context);
        tencent.shareToQQ(context, params , qqShareListener);

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards unconditionally, with no null check on data, unlike QqLogin.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
    }

    /**
     * Only logs each outcome; the user sees no feedback from here.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            ILog.e("-------QQ_Share-------onCancel---------");
        }
        @Override
        public void onComplete(Object response) {
            ILog.e("-------QQ_Share-------onComplete---------");
        }
        @Override
        public void onError(UiError e) {
            ILog.e("-------QQ_Share-------onError---------");
        }
    };

    class ShareHandler extends Handler {

        private Activity context = null;
        
        public ShareHandler(Activity context){
            this.context = context;
        }

        /**
         * A what of 1 shows the success toast and 0 the failure toast; any other value shows
         * nothing.
         */
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {

                case 1:
                    ToastHelper.makeText(context, "分享成功");
                    break;

                case 0:
                    ToastHelper.makeText(context, "分享失败");
                    break;

            }

        }
    }
}
