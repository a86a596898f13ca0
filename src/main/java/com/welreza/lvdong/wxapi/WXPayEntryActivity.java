/*
 * Receives WeChat payment results, shows a toast describing the outcome, and broadcasts paySuccess
 * only when payment succeeds. The SDK handle is created in onCreate and reused by onNewIntent, and
 * each path passes the intent to it so it can call back onResp. The activity finishes after every
 * response, including those that are not payment responses.
 */
package com.welreza.lvdong.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.smart.util.BroadcastUtil;
import com.smart.util.ILog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.utils.lib.ss.common.ToastHelper;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler 
{
    private IWXAPI api;
    
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		// Updating the stored intent keeps getIntent in step with the intent handed to the SDK
		// when the activity is reused.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) 
	{

	}

	@Override
	public void onResp(BaseResp resp) 
	{
		ILog.e("onPayFinish, errCode = " + resp.errCode + " : " + resp.errStr + " : " + resp.openId + " : " + resp.transaction + " \n " + resp.toString());

		// 5: WeChat pay response
		if (resp.getType() == 5) 
		{
			String result = "";
			switch (resp.errCode) 
			{
				case BaseResp.ErrCode.ERR_OK:
					result = "支付成功";
					// Only this branch notifies the rest of the app; cancel and failure just show
					// a toast.
					BroadcastUtil.sendBroadcast("paySuccess");
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					result = "支付已取消";
					break;
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					result = "验证未通过";
					break;
				default:
					result = "支付失败";
					break;
			}
			ToastHelper.makeText(WXPayEntryActivity.this, result);
			ILog.e("---wx_pay---:  " + resp.errStr + " : " + resp.errCode + ": " + resp.transaction);
		}
		finish();
	}
}
