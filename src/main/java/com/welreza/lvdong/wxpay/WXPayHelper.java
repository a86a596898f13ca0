package com.welreza.lvdong.wxpay;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * Pays a WeChat prepay order: registerWx, initPayParams, startPay. The result comes back to wxapi.WXPayEntryActivity.
 */
public class WXPayHelper
{
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private static final String PARTNER_ID = "YOUR_WX_PARTNER_ID";
	private static final String API_KEY = "YOUR_WX_API_KEY";

	private IWXAPI api = null;
	private PayReq req = null;

	public WXPayHelper registerWx(Context context)
	{
		api = WXAPIFactory.createWXAPI(context, APP_ID);
		api.registerApp(APP_ID);
		return this;
	}

	/**
	 * Builds the signed pay request. Body, subject and fee were already given to WeChat by the server's order that
	 * made prepayId; the request carries prepayId, and the trade number as its transaction.
	 */
	public WXPayHelper initPayParams(String body, String outTradeNo, String subject, int totalFee, String prepayId)
	{
		req = new PayReq();
		req.appId = APP_ID;
		req.partnerId = PARTNER_ID;
		req.prepayId = prepayId;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.transaction = outTradeNo;
		// WeChat's sign: MD5 of the fields sorted by name, then the API key; upper-case hex
		req.sign = md5("appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
				+ "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
				+ "&key=" + API_KEY).toUpperCase();
		return this;
	}

	public void startPay()
	{
		api.sendReq(req);
	}

	private static String md5(String text)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}
}
