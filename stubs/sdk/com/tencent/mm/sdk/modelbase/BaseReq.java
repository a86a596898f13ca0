// Stand-in for the WeChat SDK's BaseReq: a request the app hands to IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;

	/** The command type; the response to this request carries the same type. */
	public abstract int getType();
}
