// Stand-in for the Alipay wrapper's PayResult: Alipay's status code ("9000" paid, "4000" not paid), the order and a memo.
package com.gameruinon.alipay;

public class PayResult {
	public final String resultStatus, result, memo;

	PayResult(String resultStatus, String result, String memo) {
		this.resultStatus = resultStatus;
		this.result = result;
		this.memo = memo;
	}
}
