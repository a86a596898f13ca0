/*
 * Opens a share dialog, remembers what was shared, and reports a successful share to the server.
 * share shows the dialog, clears earlier values, and records the share type and target id as
 * strings in shareArray and the server thumbnail in bmpArray, all under small integer keys.
 * onShareSuccess must follow a share call, because it reads those keys on a pool thread when the
 * task runs. It uploads the thumbnail as a file when one can be saved, and otherwise sends a plain
 * request. The server reply reaches handler on the main looper, which only logs it.
 */
package com.smart.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.smart.application.IApplication;
import com.smart.util.BmpUtil;
import com.smart.util.Constant;
import com.smart.util.ILog;
import com.smart.util.NetHelper;
import com.smart.util.PrefUtil;
import com.utils.lib.ss.common.ThreadPool;
import com.utils.lib.ss.net.UpLoadHelper;

import java.util.HashMap;

public class ShareHelper {

    /**
     * Single instance, created lazily by getInstance and kept in this static field.
     */
    private static ShareHelper shareHelper = null;
    /**
     * Key 1 holds the share type, key 2 the target id and key 3 a picture path, all stored as
     * strings.
     */
    private SparseArray<String> shareArray = new SparseArray<String>();
    /**
     * Key 1 holds the server thumbnail, which may be null.
     */
    private SparseArray<Bitmap> bmpArray = new SparseArray<Bitmap>();

	public static ShareHelper getInstance() {
		if (null == shareHelper) {
			shareHelper = new ShareHelper();
		}
		return shareHelper;
	}

	public void share(Context context, ShareContent.ShareParam shareParam) {
		ShareDialog shareDialog = new ShareDialog(context);
		shareDialog.show();
		// Without a stored text for this type yet, the dialog is left without content and asks to check it.
		if (ShareContentDbHelper.getShareContent(shareParam.shareType) != null) {
			ShareContent shareContent = new ShareContent();
			shareContent.initShareContent(shareParam);
			shareDialog.setShareContent(shareContent);
		}

        // Cleared after the dialog opens, so values from an earlier share never mix with this one.
        clearCache();

        addType(shareParam.shareType);
        addShareId(shareParam.shareId);
        addServerBmp(shareParam.serverThumb);
	}

    public void onShareSuccess() {
        ThreadPool.add(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("uid", PrefUtil.getUid());
                // Read when the task runs, so a share call made in between would send its values
                // instead.
                params.put("target_id", shareArray.get(2));
                params.put("type", shareArray.get(1));

                String share_pic = null;
                Bitmap shareBitmap = bmpArray.get(1);
                if(shareBitmap != null) {
                    share_pic = BmpUtil.saveBitmapToFile(shareBitmap);
                    params.put("share_pic", share_pic);
                }

                // A null path means either there was no thumbnail or the save returned null; both
                // cases send the plain request.
                if(share_pic == null) {
                    NetHelper.getInstance().sendRequest(
                            IApplication.getInstance(), params, handler, 0,
                            Constant.SHARE_SUCCESS_NOTI_SERVER_URLS);
                } else {
                    // Request code 0 matches case 0 in handler, for both this call and the plain
                    // request.
                    UpLoadHelper.uploadFiles(IApplication.getInstance(), Constant.SHARE_SUCCESS_NOTI_SERVER_URLS ,
                            NetHelper.getInstance().specialHandleParams(params), share_pic, handler, 0);
                }
            }
        });

    }

    Handler handler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    String result = String.valueOf(msg.obj);
                    ILog.e("----分享--上传服务器------： "+result);
                } break;
            }
        }
    };

    public void addType(int type) {
        // The int becomes text, e.g. type 3 is stored as "3".
        shareArray.put(1, type + "");
    }
    public void addShareId(String shareId) {
        // A null id is stored as the text "null".
        shareArray.put(2, shareId + "");
    }

    public void addSharePic(String share_pic) {
        shareArray.put(3, share_pic + "");
    }

    public void addServerBmp(Bitmap serverBmp) {
        bmpArray.put(1, serverBmp);
    }

    private void clearCache() {
        shareArray.clear();
        bmpArray.clear();
    }

}
