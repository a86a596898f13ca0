/*
 * Fetches a firmware update file for a device. getDfuFile queues a FetchFileRunnable on
 * ThreadPool, which sends uid, version and serial to the update URL and hands the reply to parse.
 * When the reply's result is 1 and it carries dl_url, a DloadHeler downloads that file into
 * FileHelper's directory. Outcomes go to FileDloadListener callbacks on the thread running the
 * queued task: onEmpty for result 0, progress and completion during the download, and onDloadError
 * codes 1 (request or parse exception), 2 (missing or unknown result), 3 (no dl_url) or 4
 * (download failure).
 */
package com.smart.dfu;

import com.smart.util.Constant;
import com.smart.util.ILog;
import com.smart.util.NetHelper;
import com.smart.util.PrefUtil;
import com.utils.lib.ss.common.FileHelper;
import com.utils.lib.ss.common.ThreadPool;
import com.utils.lib.ss.info.DeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

public class DfuBinHelper {

	/**
	 * Holds no per-request state; each request carries its own listener through the runnable and
	 * the download helper.
	 */
	private static DfuBinHelper dfuNetHelper = null;

	public static DfuBinHelper getInstance() {
		if (null == dfuNetHelper) {
			dfuNetHelper = new DfuBinHelper();
		}
		return dfuNetHelper;
	}

	/**
	 * Returns at once; the request, the parsing and any download all run later on ThreadPool.
	 */
	public void getDfuFile(String version, String sn, FileDloadListener fileDloadListener) {
		ThreadPool.add(new FetchFileRunnable(version, sn, fileDloadListener));
	}

	/**
	 * description is read with getString, so a reply that has dl_url but no description throws
	 * here and reaches the listener as error 1 from run.
	 */
	private void parse(String json, FileDloadListener fileDloadListener) throws Exception {
		JSONObject jsonObject = new JSONObject(json);
		if (jsonObject.isNull("result")) {
			if (null != fileDloadListener) {
				fileDloadListener.onDloadError(2);
			}
		} else {
			int result = jsonObject.getInt("result");
			if (0 == result) {
				if (null != fileDloadListener) {
					fileDloadListener.onEmpty();
				}
			} else if (1 == result) {
				if (jsonObject.isNull("dl_url")) {
					if (null != fileDloadListener) {
						fileDloadListener.onDloadError(3);
					}
				} else {
					String dl_url = jsonObject.getString("dl_url");
					String description = jsonObject.getString("description");
					DloadHeler dloadHeler = new DloadHeler(dl_url, description, fileDloadListener);
					dloadHeler.startDl();
				}
			} else {
				if (null != fileDloadListener) {
					fileDloadListener.onDloadError(2);
				}
			}
		}
	}

	private String getFileName(String filePath) {
		// Keeps the text after the last File.separator, so "a/b/fw.bin" gives "fw.bin"; with no
		// separator, lastIndexOf returns -1 and substring(0) keeps the whole string.
		return (filePath == null || ("".equals(filePath))) ? "" : filePath.substring(filePath.lastIndexOf(File.separator) + 1);
	}

	class DloadHeler {

		private String dl_url = null;
		private String description = null;
		private FileDloadListener fileDloadListener = null;

		public DloadHeler(String dl_url, String description, FileDloadListener fileDloadListener) {
			this.dl_url = dl_url;
			this.description = description;
			this.fileDloadListener = fileDloadListener;
		}

		public void startDl() {
			// Runs only when DeviceInfo.sdkExist() is true; otherwise it returns without calling
			// any callback.
			if (DeviceInfo.sdkExist()) {
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					URL url = new URL(dl_url);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					// getContentLength is -1 when the size is unknown, so the size match below
					// cannot hold, the file is downloaded again and the reported progress stays 0.
					int length = conn.getContentLength();
					is = conn.getInputStream();
					String fileName = getFileName(dl_url);
					File destFile = new File(FileHelper.getDirFile(), fileName);
					String filePath = destFile.getAbsolutePath();
					// an existing file of the same size is treated as already downloaded
					if (destFile.exists() && (destFile.length() == length)) {
						if (null != fileDloadListener) {
							fileDloadListener.onDloadComplete(filePath, description);
						}
					} else {
						if (!destFile.exists()) {
							destFile.createNewFile();
						}
						// Opening the stream truncates an existing file of a different size before
						// the new bytes are written.
						fos = new FileOutputStream(destFile);
						int count = 0;
						int numread;
						byte buf[] = new byte[1024];
						// Progress is reported after every read, including the final read, before
						// the end check; for example, 512 of 2048 bytes reports 25.
						while (true) {
							numread = is.read(buf);
							count += numread;
							int progress = length > 0 ? (int) (((float) count / length) * 100) : 0;
							ILog.e("--dfu-file-dl-progress--: " + progress);
							if (null != fileDloadListener) {
								fileDloadListener.onDloadProgress(filePath, progress);
							}
							if (numread <= 0) {
								break;
							}
							fos.write(buf, 0, numread);
						}
						// The finally block closes both streams as well, which also covers exits
						// through the catch.
						fos.flush();
						fos.close();
						is.close();
						ILog.e("--dfu-file-dl-progress--: " + "Over");
						if (null != fileDloadListener) {
							fileDloadListener.onDloadComplete(filePath, description);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (null != fileDloadListener) {
						fileDloadListener.onDloadError(4);
					}
				} finally {
					if (null != fos) {
						try {
							fos.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (null != is) {
						try {
							is.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Each callback defaults to a no-op, so callers override only the ones they need.
	 */
	public static class FileDloadListener {

		public void onDloadComplete(String filePath, String description) {
		}

		public void onDloadProgress(String filePath, int progress) {
		}

		public void onDloadError(int errorCode) {
		}

		public void onEmpty() {

		}
	}

	class FetchFileRunnable implements Runnable {

		private String version = null;
		private String sn = null;
		private FileDloadListener fileDloadListener = null;

		public FetchFileRunnable(String version, String sn, FileDloadListener fileDloadListener) {
			this.version = version;
			this.sn = sn;
			this.fileDloadListener = fileDloadListener;
		}

		@Override
		public void run() {
			try {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("uid", PrefUtil.getUid());
				params.put("device_version", version);
				params.put("device_sn", sn);
				ILog.e("---ble--params----: " + params.toString());
				// The raw reply goes to parse; an exception from the request or from parse,
				// including a reply that is not JSON, is reported as error 1.
				String result = NetHelper.getInstance().sendRequest(params, Constant.BLE_DFU_FILE_UPDATE_URLS);
				ILog.e("---ble--result----: " + result);
				parse(result, fileDloadListener);
			} catch (Exception e) {
				e.printStackTrace();
				if (null != fileDloadListener) {
					fileDloadListener.onDloadError(1);
				}
			}
		}
	}
}
