/*
 * Sends login and share requests to the WeChat app through its SDK. Each public method builds and
 * registers a fresh IWXAPI, and if WeChat is not installed it shows a toast instead of sending.
 * Shares wrap text, an image or a web page in a WXMediaMessage and choose a scene. Image and link
 * shares can also attach a PNG thumbnail. After a send, the int preference "wxvoketype" records
 * the kind of request, and the last API object is kept for getWxapi.
 */
package com.smart.third;

import android.content.Context;
import android.graphics.Bitmap;

import com.smart.util.ILog;
import com.smart.util.PrefUtil;
import com.welreza.lvdong.wxpay.Util;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.utils.lib.ss.common.ToastHelper;
import com.utils.lib.ss.info.DeviceInfo;

import java.io.ByteArrayOutputStream;

public class WebChat {
	private static final int THUMB_SIZE = 150;
	private static WebChat webChat = null;
	
	/**
	 * Replaced by every login or share call, and null until the first one.
	 */
	private static IWXAPI wxapi = null;
	public static WebChat getInstance(){
		if(webChat == null) {
			webChat = new WebChat();
		}
		// Every call, not just the first, clears the stored third-party nickname and image before
		// returning the singleton.
		PrefUtil.instance().setPref("thirdNickname", "");
		PrefUtil.instance().setPref("thirdImage", "");
		return webChat;
	}
	
	/** 微信微信登录功能*/
	public void login(Context context){
		wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
		wxapi.registerApp("YOUR_WECHAT_APP_ID");
		if(!wxapi.isWXAppInstalled())
			ToastHelper.makeText(context, "当前设备没有安装微信，请先安装后再试");
		else { 
			
			ILog.e("------------wx-----------0-------------------");
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo";
			ILog.e("------------wx-----------1-------------------");
			// The method returns as soon as the request is handed to WeChat, without waiting for
			// an answer.
			wxapi.sendReq(req);
			ILog.e("------------wx-----------2-------------------");
			// 1 marks a login; every share method writes 2 under the same key.
			PrefUtil.instance().setIntPref("wxvoketype",1);
		}
	}
	
	//分享文本
	public void share(Context context, String content, boolean toFriend){
		wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
		wxapi.registerApp("YOUR_WECHAT_APP_ID");
		if(!wxapi.isWXAppInstalled())
			ToastHelper.makeText(context, "当前设备没有安装微信，请先安装后再试");
		else {
			// 初始化一个WXTextObject对象
			WXTextObject textObj = new WXTextObject();
			textObj.text = content;
			
			// 用WXTextObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			msg.description = content;
			
			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis()); // transaction字段用于唯一标识一个请求
			req.message = msg;
			// true selects the timeline scene and false the one-to-one session scene.
			req.scene = toFriend ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			
			// 调用api接口发送数据到微信
			wxapi.sendReq(req);
			PrefUtil.instance().setIntPref("wxvoketype",2);
		}
	}
	//分享图片
	public void share(Context context,Bitmap bmp, boolean toFriend){
		wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
		wxapi.registerApp("YOUR_WECHAT_APP_ID");
		if(!wxapi.isWXAppInstalled())
			ToastHelper.makeText(context, "当前设备没有安装微信，请先安装后再试");
		else {
			WXImageObject imgObj = new WXImageObject(bmp);
			
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			
			//设置缩略图
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
			// The source bitmap is recycled once the 150x150 thumbnail has been scaled from it.
			bmp.recycle();
			msg.thumbData = bmpToByteArray(thumbBmp, true);  // 设置缩略图
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
			req.scene = toFriend ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			wxapi.sendReq(req);
			PrefUtil.instance().setIntPref("wxvoketype",2);
		}
	}
	//分享链接
	public void share(Context context, String content, Bitmap bmp, String url, boolean toFriend){
		wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
		wxapi.registerApp("YOUR_WECHAT_APP_ID");
		if(!wxapi.isWXAppInstalled())
			ToastHelper.makeText(context, "当前设备没有安装微信，请先安装后再试");
		else {
			
			WXWebpageObject webpageObj = new WXWebpageObject();
			webpageObj.webpageUrl = url; 
			
			WXMediaMessage msg = new WXMediaMessage(webpageObj);
			msg.title = content;
			msg.description = content;
			//设置缩略图
			if(bmp!=null){
				int IMAGE_SIZE = 40;
				// This local THUMB_SIZE hides the 150-pixel field. Link thumbnails start at 40 dp,
				// converted to pixels for the screen density.
				int THUMB_SIZE=DeviceInfo.dip2px(context, IMAGE_SIZE);
				Bitmap thumBitmap = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
				msg.thumbData = Util.bmpToByteArray(thumBitmap, true);  // 设置缩略图
				
				// 缩略图超过35KB时逐步缩小尺寸
				int size = msg.thumbData.length/1024;
				// The size is in whole kilobytes by integer division, so up to 36863 bytes counts
				// as 35 and passes. For example, 40000 bytes is 39 KB, so the thumbnail is scaled
				// again from the original at 38 dp and measured again, shrinking by 2 dp each
				// round.
				while(size>35){
					IMAGE_SIZE-=2;
					THUMB_SIZE=DeviceInfo.dip2px(context, IMAGE_SIZE);
					thumBitmap = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
					msg.thumbData = Util.bmpToByteArray(thumBitmap, true);  // 设置缩略图
					size = msg.thumbData.length/1024;
				}
				
				ILog.e("---------wx--bmp---------------size--------:: "+size);
			}
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = toFriend ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			wxapi.sendReq(req);
			PrefUtil.instance().setIntPref("wxvoketype",2);
		}
	}
	
	private byte[] bmpToByteArray(Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the bytes.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycling happens after compressing, so when needRecycle is true the caller must not use
		// the bitmap afterwards.
		if (needRecycle) {
			bmp.recycle();
		}
		
		byte[] result = output.toByteArray();
		try {
			output.flush();
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
   private String buildTransaction(final String type) {
	  // Gives the type followed by the current millisecond count; a null type gives just the
	  // digits.
	  return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
   }

	/**
	 * Returns the API from the most recent login or share call, or null if none has run.
	 */
	public static IWXAPI getWxapi() {
		return wxapi;
	}
	
}
