/*
 * Receives callbacks from the WeChat SDK after a share or login request and turns them into toasts
 * or app broadcasts. The SDK handle comes from WebChat, and both onCreate and onNewIntent hand the
 * incoming intent to it so it can call back onResp. A stored preference decides whether a response
 * is treated as a share or a login, and the activity finishes after every response.
 */
package com.welreza.lvdong.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.smart.third.WebChat;
import com.smart.util.BroadcastUtil;
import com.smart.util.ILog;
import com.smart.util.PrefUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.utils.lib.ss.common.ToastHelper;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler 
{
	private IWXAPI mApi = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		ILog.e("------------wx-----------" + 6 + "-------------------" );
		mApi = WebChat.getWxapi();
		mApi.handleIntent(getIntent(), this);
		ILog.e("------------wx-----------" + 4 + "-------------------" );
	}

	@Override
	protected void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		setIntent(intent);
		mApi.handleIntent(intent, this);
		ILog.e("------------wx-----------" + 5 + "-------------------" );
	}

	@Override
	public void onReq(BaseReq req) 
	{
	}

	@Override
	public void onResp(BaseResp resp) 
	{
		ILog.e("------------wx-----------" + 3 + "-------------------" );
		
		String result = "";
		// invoke type: 0 and 2 are share/other, 1 is login
		int wxStyle = PrefUtil.instance().getIntPref("wxvoketype", 0);
		switch (wxStyle) 
		{
			case 0:
			case 2:
				switch (resp.errCode) 
				{
					case BaseResp.ErrCode.ERR_OK:
						result = "微信分享成功";
						break;
					case BaseResp.ErrCode.ERR_USER_CANCEL:
						result = "微信分享已取消";
						break;
					case BaseResp.ErrCode.ERR_AUTH_DENIED:
						result = "微信验证未通过";
						break;
					default:
						result = "微信分享失败";
						break;
				}	
				ToastHelper.makeText(WXEntryActivity.this, result);
				break;
				
			case 1:
				onLogin(resp);
				break;
			default: 
				break;
		}
		finish();
	}
	
	private void onLogin(BaseResp resp)
	{
		switch (resp.errCode) 
		{
		case BaseResp.ErrCode.ERR_OK:
			// The cast assumes a successful response here is a SendAuth.Resp; its code is what
			// gets broadcast under wxLoginInvoke.
			String token = ((SendAuth.Resp)resp).code;
			SendAuth.Resp sp = (SendAuth.Resp)resp;
			ILog.e("-----WEBCHAT---- ::" + " " + sp.errCode + " : " + sp.errStr + " : " + sp.openId + " : " + sp.state + " : " + sp.transaction + "  : " + sp.url + " : " + sp.toString());
			BroadcastUtil.sendBroadcast(this, "wxLoginInvoke", token);
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			BroadcastUtil.sendBroadcast("weixinErrUserCancel");
			break;
		default:
			// Any code other than success or cancel, not only auth denial, is reported as
			// weixinErrAuthDenied.
			BroadcastUtil.sendBroadcast("weixinErrAuthDenied");
			break;
		}
	}
}
