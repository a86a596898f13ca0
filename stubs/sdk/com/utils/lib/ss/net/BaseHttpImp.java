// Stand-in for the utility library's BaseHttpImp: the app's requests, posted after specialHandleParams, sync or on the pool.
package com.utils.lib.ss.net;

import android.content.Context;
import android.os.Handler;

import com.utils.lib.ss.common.ThreadPool;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BaseHttpImp {
	/** Hook for subclasses to rewrite the params before they are sent; here they go as given. */
	public HashMap<String, String> specialHandleParams(HashMap<String, String> params) {
		return params;
	}

	/** specialHandleParams of a copy of the params, so the caller's map is left as it was. */
	private HashMap<String, String> handle(Map<String, String> params) {
		return specialHandleParams(params == null ? null : new HashMap<String, String>(params));
	}

	/** Posts on the calling thread; the reply body, or NetError. urls are alternatives tried in order. */
	public String sendRequest(Map<String, String> params, String... urls) {
		return HttpHelper.sendRequest(urls, handle(params));
	}

	public String sendRequest(Context context, Map<String, String> params, String... urls) {
		return sendRequest(params, urls);
	}

	/** Posts on the pool; the reply arrives at the handler as obj of what 9999999. */
	public void sendRequest(Context context, Map<String, String> params, Handler handler, String... urls) {
		sendRequest(context, params, handler, HttpHelper.WHAT_REPLY, urls);
	}

	/**
	 * Posts on the pool; the handler (may be null) gets the reply as obj of what, or what 9999998
	 * when no url could be reached, or 9999997 when urls answered but refused the request.
	 */
	public void sendRequest(Context context, Map<String, String> params, final Handler handler, final int what, final String... urls) {
		final HashMap<String, String> data = handle(params);
		ThreadPool.add(new Runnable() {
			@Override
			public void run() {
				int code;
				String reply = null;
				try {
					reply = HttpHelper.post(urls, data, null);
					code = reply == null ? HttpHelper.WHAT_FAILED : what;
				} catch (IOException e) {
					code = HttpHelper.WHAT_NET_ERROR;
				}
				if (handler != null) {
					handler.obtainMessage(code, reply).sendToTarget();
				}
			}
		});
	}
}
