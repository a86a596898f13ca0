/*
 * Parses incoming push payloads as JSON and routes each one by its "systype" string to a private
 * handler, which then saves it to the message store, shows a notification or opens a dialog page.
 * handlePushMsg first records the payload's "time" and acknowledges its "id", and only then
 * dispatches. The offline flag it stores in a field is read later by the account and device
 * handlers, so it must be set before dispatch within the same call. Account-scoped handlers act
 * only when the payload's "tid" matches the stored uid, and most pick their UI by whether the app
 * is in the foreground.
 */
package com.smart.push;

import android.content.Context;

import com.smart.data.LstTimeDbHelper;
import com.smart.msgcenter.MsgDbHelper;
import com.smart.notification.NotificationHelper;
import com.smart.util.JsonTool;
import com.smart.util.NetCommonUtils;
import com.smart.util.PageEnter;
import com.smart.util.PrefUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class PushMsgHelper {

	/** 表示处理离线消息 */
	private boolean isOfflineMsg = false;

	/**
	 * Single shared instance, created lazily by the first getInstance call; because handlers read
	 * isOfflineMsg from it, every handlePushMsg call sets the mode used by its own dispatch.
	 */
	private static PushMsgHelper pushMsgHelper = null;

	public static PushMsgHelper getInstance() {
		if (pushMsgHelper == null) {
			pushMsgHelper = new PushMsgHelper();
		}
		return pushMsgHelper;
	}

	/**
	 * Any exception from parsing or from a handler is caught and printed, so a bad payload never
	 * reaches the caller. A payload with no "systype" still has its time and id processed, because
	 * getString throws only after those steps; a systype matching none of the branches is ignored.
	 */
	public void handlePushMsg(Context context, boolean isAppOnForeground, String msg, boolean isOfflineMsg) {
		this.isOfflineMsg = isOfflineMsg;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(msg);

			// isNull is true both for a missing key and for an explicit JSON null, so either one
			// skips the update.
			if (!jsonObject.isNull("time"))
				LstTimeDbHelper.updateLstTime(jsonObject.getString("time"));

			if (!jsonObject.isNull("id"))
				NetCommonUtils.receiveMsg(jsonObject.getString("id"));

			String messageType = jsonObject.getString("systype");

			// The three BLE types in PushType have no branch here, so such payloads fall through
			// and do nothing.
			if (PushType.PLATFORM_NEWS.equals(messageType)) {
				platformNews(context, jsonObject, isAppOnForeground);
			} else if (PushType.UPDATE_VERSION.equals(messageType)) {
				updateVersion(context, jsonObject, isAppOnForeground);
			} else if (PushType.LOGINOUT.equals(messageType)) {
				loginOut(context, jsonObject, isAppOnForeground);
			} else if (PushType.FREEZE_ACCOUNT.equals(messageType)) {
				freezeAccount(context, jsonObject, isAppOnForeground);
			} else if (PushType.FREEZE_DEVICE.equals(messageType)) {
				freezeDevice(context, jsonObject, isAppOnForeground);
			} else if (PushType.UNFREEZE_ACCOUNT.equals(messageType)) {
				unfreezeAccount(context, jsonObject, isAppOnForeground);
			} else if (PushType.UNFREEZE_DEVICE.equals(messageType)) {
				unfreezeDevice(context, jsonObject, isAppOnForeground);
			} else if (PushType.SYSMSG.equals(messageType)) {
				sysMsg(context, jsonObject, isAppOnForeground);
			} else if (PushType.GET_MEDAL.equals(messageType)) {
				getMedal(context, jsonObject, isAppOnForeground);
			} else if (PushType.COMPLETION_TASK.equals(messageType)) {
				completionTask(context, jsonObject, isAppOnForeground);
			} else if (PushType.NEW_PRODUCT.equals(messageType)) {
				newProduct(context, jsonObject, isAppOnForeground);
			} else if (PushType.GET_INTEGRAL.equals(messageType)) {
				getIntegral(context, jsonObject, isAppOnForeground);
			} else if (PushType.NEW_PLAN.equals(messageType)) {
				newPlan(context, jsonObject, isAppOnForeground);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shown in both app states, showNoti in the foreground and showNotification in the background,
	 * with no uid or offline check.
	 */
	private void newPlan(Context context, JSONObject jsonObject, boolean isAppOnForeground) throws Exception {
		HashMap<String, String> parseJsonObject = JsonTool.parseJsonObjectOnlyString(jsonObject);
		if (isAppOnForeground) {
			NotificationHelper.getInstance().showNoti(context, parseJsonObject);
		} else {
			NotificationHelper.getInstance().showNotification(context, parseJsonObject);
		}
	}

	/**
	 * Opens the dialog page only when the app is in the foreground and "tid" equals the stored
	 * uid; in the background the payload is dropped. Because equals is called on the uid, a
	 * missing "tid" simply fails the check.
	 */
	private void getIntegral(Context context, JSONObject jsonObject, boolean isAppOnForeground) throws Exception {
		HashMap<String, String> parseJsonObject = JsonTool.parseJsonObjectOnlyString(jsonObject);
		String tid = parseJsonObject.get("tid");
		if (PrefUtil.getUid().equals(tid)) {
			if (isAppOnForeground) {
				PageEnter.getInstance().toDialogBridgePage(context, parseJsonObject);
			}
		}
	}

	/**
	 * Stored unconditionally, offline or not, in either app state and with no uid check, the same
	 * as platformNews.
	 */
	private void newProduct(Context context, JSONObject jsonObject, boolean isAppOnForeground) throws Exception {
		HashMap<String, String> parseJsonObject = JsonTool.parseJsonObjectOnlyString(jsonObject);
		MsgDbHelper.save(parseJsonObject);
	}

	private void completionTask(Context context, JSONObject jsonObject, boolean isAppOnForeground) throws Exception {
		JsonTool.parseJsonObjectOnlyString(jsonObject);
	}

	/**
	 * Same rule as getIntegral: the dialog page opens only in the foreground and only for a
	 * matching uid.
	 */
	private void getMedal(Context context, JSONObject jsonObject, boolean isAppOnForeground) throws Exception {
		HashMap<String, String> parseJsonObject = JsonTool.parseJsonObjectOnlyString(jsonObject);

		String tid = parseJsonObject.get("tid");
		if (PrefUtil.getUid().equals(tid)) {
			if (isAppOnForeground) {
				PageEnter.getInstance().toDialogBridgePage(context, parseJsonObject);
			}
		}

	}

	private void sysMsg(Context context, JSONObject jsonObject, boolean isAppOnForeground) throws Exception {
		JsonTool.parseJsonObjectOnlyString(jsonObject);
	}

	/**
	 * Skipped for offline messages. When the uid matches, a launch notification is shown only in
	 * the background; in the foreground nothing happens. Here "tid" is the receiver of equals, so
	 * a payload without it throws, and handlePushMsg catches the exception.
	 */
	private void unfreezeDevice(Context context, JSONObject jsonObject, boolean isAppOnForeground) throws Exception {
		if (!isOfflineMsg) {
			HashMap<String, String> parseJsonObject = JsonTool.parseJsonObjectOnlyString(jsonObject);
			if (parseJsonObject.get("tid").equals(PrefUtil.getUid())) {
				if (!isAppOnForeground) {
					NotificationHelper.getInstance().showLaunchNotification(context, parseJsonObject);
				}
			}
		}

	}

	/**
	 * Same flow as unfreezeDevice, also using the launch notification and doing nothing in the
	 * foreground.
	 */
	private void unfreezeAccount(Context context, JSONObject jsonObject, boolean isAppOnForeground) throws Exception {
		if (!isOfflineMsg) {
			HashMap<String, String> parseJsonObject = JsonTool.parseJsonObjectOnlyString(jsonObject);
			if (parseJsonObject.get("tid").equals(PrefUtil.getUid())) {
				if (!isAppOnForeground) {
					NotificationHelper.getInstance().showLaunchNotification(context, parseJsonObject);
				}
			}
		}

	}

	/**
	 * Skipped for offline messages. With a matching uid it opens the dialog page in the foreground
	 * or posts a regular notification in the background, where freezeAccount uses the launch
	 * notification instead.
	 */
	private void freezeDevice(Context context, JSONObject jsonObject, boolean isAppOnForeground) throws Exception {
		if (!isOfflineMsg) {
			HashMap<String, String> parseJsonObject = JsonTool.parseJsonObjectOnlyString(jsonObject);
			if (parseJsonObject.get("tid").equals(PrefUtil.getUid())) {
				if (isAppOnForeground) {
					PageEnter.getInstance().toDialogBridgePage(context, parseJsonObject);
				} else {
					NotificationHelper.getInstance().showNotification(context, parseJsonObject);
				}
			}
		}
	}

	/**
	 * Saved to the message store whatever the app state or offline flag.
	 */
	private void platformNews(Context context, JSONObject jsonObject, boolean isAppOnForeground) throws Exception {
		HashMap<String, String> parseJsonObject = JsonTool.parseJsonObjectOnlyString(jsonObject);
		MsgDbHelper.save(parseJsonObject);
	}

	/**
	 * Notifies only in the background; a foreground update message has no effect here.
	 */
	private void updateVersion(Context context, JSONObject jsonObject, boolean isAppOnForeground) throws Exception {
		HashMap<String, String> parseJsonObject = JsonTool.parseJsonObjectOnlyString(jsonObject);
		if (!isAppOnForeground) {
			NotificationHelper.getInstance().showNotification(context, parseJsonObject);
		}
	}

	/**
	 * Skipped for offline messages and for a uid mismatch. The foreground opens the dialog page,
	 * and the background shows the launch notification.
	 */
	private void freezeAccount(Context context, JSONObject jsonObject, boolean isAppOnForeground) throws Exception {
		if (!isOfflineMsg) {
			HashMap<String, String> parseJsonObject = JsonTool.parseJsonObjectOnlyString(jsonObject);
			if (parseJsonObject.get("tid").equals(PrefUtil.getUid())) {
				if (isAppOnForeground) {
					PageEnter.getInstance().toDialogBridgePage(context, parseJsonObject);
				} else {
					NotificationHelper.getInstance().showLaunchNotification(context, parseJsonObject);
				}
			}
		}

	}

	private void loginOut(Context context, JSONObject jsonObject, boolean isAppOnForeground) throws Exception {
		if (!isOfflineMsg) {
			HashMap<String, String> parseJsonObject = JsonTool.parseJsonObjectOnlyString(jsonObject);
			if (parseJsonObject.get("tid").equals(PrefUtil.getUid())) {
				// The stored uid is reset to "0" before any UI is shown and in either app state,
				// so later uid checks no longer match this account.
				PrefUtil.instance().setPref("uid", "0");
				if (isAppOnForeground) {
					PageEnter.getInstance().toDialogBridgePage(context, parseJsonObject);
				} else {
					NotificationHelper.getInstance().showNotification(context, parseJsonObject);
				}
			}
		}
	}
}
