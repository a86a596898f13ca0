// Stand-in for the utility library's UpLoadHelper: multipart upload of files with form fields, on the pool.
package com.utils.lib.ss.net;

import android.content.Context;
import android.os.Handler;

import com.utils.lib.ss.common.ThreadPool;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class UpLoadHelper {
	public static void uploadFiles(Context context, String[] urls, Map<String, String> params, String file, Handler handler, int what) {
		uploadFiles(context, urls, params, Collections.singletonList(file), handler, what);
	}

	/**
	 * Posts params (as sent, e.g. already through specialHandleParams) and each file as a "file" part.
	 * The handler (may be null) gets the reply as obj of what, or what 1234564 when the upload failed.
	 */
	public static void uploadFiles(Context context, final String[] urls, final Map<String, String> params, final List<String> files,
			final Handler handler, final int what) {
		ThreadPool.add(new Runnable() {
			@Override
			public void run() {
				String reply = null;
				try {
					reply = HttpHelper.post(urls, params, files);
				} catch (IOException e) {
				}
				if (handler != null) {
					handler.obtainMessage(reply == null ? HttpHelper.WHAT_UPLOAD_ERROR : what, reply).sendToTarget();
				}
			}
		});
	}
}
