// Stand-in for the Alipay wrapper's AliPayOrder: the order settings (the server's notify URL).
package com.gameruinon.alipay;

public class AliPayOrder {
	private static final AliPayOrder instance = new AliPayOrder();
	String callBackUrl;

	public static AliPayOrder getInstance() {
		return instance;
	}

	public void setCallBackUrl(String url) {
		callBackUrl = url;
	}
}
