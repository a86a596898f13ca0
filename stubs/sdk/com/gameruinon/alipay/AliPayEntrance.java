// Stand-in for the Alipay wrapper's AliPayEntrance (billing). A payment answers at once, on the main thread, with
// status "4000" (not paid) through onResult and onFailed; only a test's setPaidForTest(true) makes it answer "9000"
// (paid) through onResult and onSuccess. The orders it answered paid are what Alipay tells the shop's server.
package com.gameruinon.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AliPayEntrance {
	private static final AliPayEntrance instance = new AliPayEntrance();
	private static boolean paid = false;
	private static final Set<String> paidOrders = ConcurrentHashMap.newKeySet();
	private AliPayListener listener;

	public static AliPayEntrance getInstance() {
		return instance;
	}

	/** For tests only: whether payments answer paid (default false). */
	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}

	/** Whether a payment of this order (out_trade_no) answered paid. */
	public static boolean isPaid(String outTradeNo) {
		return paidOrders.contains(outTradeNo);
	}

	/** Sets the listener told about the next payments. */
	public void addAliPayListener(AliPayListener l) {
		listener = l;
	}

	public void pay(Activity activity, String subject, String body, String totalFee, String outTradeNo) {
		final AliPayListener l = listener;
		if (paid)
			paidOrders.add(outTradeNo);
		final PayResult r = new PayResult(paid ? "9000" : "4000", "out_trade_no=\"" + outTradeNo + "\"&subject=\"" + subject
				+ "\"&body=\"" + body + "\"&total_fee=\"" + totalFee + "\"&notify_url=\"" + AliPayOrder.getInstance().callBackUrl
				+ "\"", paid ? "paid" : "not paid");
		new Handler(Looper.getMainLooper()).post(() -> {
			l.onResult(r);
			if ("9000".equals(r.resultStatus)) {
				l.onSuccess(r.memo);
			} else {
				l.onFailed(r.memo);
			}
		});
	}
}
