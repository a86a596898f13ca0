// Stand-in for the WeChat SDK's WXAPIFactory and the WeChat app behind IWXAPI. A request "answers" the way WeChat
// does: by starting the app's <package>.wxapi.WXEntryActivity (WXPayEntryActivity for payments) with an intent that
// handleIntent turns into the response. Sign-in succeeds with an auth code made from the system property third.user
// (default "tester"); shares succeed; payments answer cancelled unless a test called setPaidForTest(true). The prepay
// orders it answered paid are what WeChat tells the shop's server.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WXAPIFactory {
	private static final String TYPE = "wxapi_type", ERR = "wxapi_errcode", TRANS = "wxapi_transaction",
			CODE = "wxapi_code", STATE = "wxapi_state";
	private static boolean paid = false;
	private static final Set<String> paidPrepayIds = ConcurrentHashMap.newKeySet();

	/** For tests only: whether payments answer paid (default false: cancelled). */
	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}

	/** Whether a payment of this prepay order answered paid. */
	public static boolean isPaid(String prepayId) {
		return paidPrepayIds.contains(prepayId);
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				boolean pay = req.getType() == PayResp.TYPE;
				if (pay && paid)
					paidPrepayIds.add(((PayReq) req).prepayId);
				Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi."
						+ (pay ? "WXPayEntryActivity" : "WXEntryActivity"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra(TYPE, req.getType()).putExtra(TRANS, req.transaction)
						.putExtra(ERR, pay && !paid ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK);
				if (req instanceof SendAuth.Req) {
					String user = System.getProperty("third.user", "tester");
					intent.putExtra(CODE, UUID.nameUUIDFromBytes(("wechat:" + user).getBytes(StandardCharsets.UTF_8))
							.toString().replace("-", "")).putExtra(STATE, ((SendAuth.Req) req).state);
				}
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				BaseResp resp;
				switch (intent.getIntExtra(TYPE, 0)) {
					case SendAuth.TYPE:
						SendAuth.Resp auth = new SendAuth.Resp();
						auth.code = intent.getStringExtra(CODE);
						auth.state = intent.getStringExtra(STATE);
						resp = auth;
						break;
					case SendMessageToWX.TYPE:
						resp = new SendMessageToWX.Resp();
						break;
					case PayResp.TYPE:
						resp = new PayResp();
						break;
					default:
						return false;
				}
				resp.errCode = intent.getIntExtra(ERR, BaseResp.ErrCode.ERR_AUTH_DENIED);
				resp.transaction = intent.getStringExtra(TRANS);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
