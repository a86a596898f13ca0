// Stand-in for the Alipay wrapper's AliPayListener: the app's callback for a payment.
package com.gameruinon.alipay;

public abstract class AliPayListener {
	public abstract void onSuccess(String msg);

	public abstract void onWaittingForSure(String msg);

	public abstract void onCancel(String msg);

	public abstract void onFailed(String msg);

	public abstract void onResult(PayResult result);
}
