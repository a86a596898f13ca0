package com.smart.notification;

import android.os.Bundle;

import com.smart.base.BaseActivitiy;
import com.smart.push.PushType;
import com.smart.util.PageEnter;

import java.util.HashMap;

/**
 * Opened by tapping a push notification of NotificationHelper, with the message as the "msg"
 * extra; hands the message on and closes. A new plan opens that plan ("operate_id"); logout and
 * freeze messages show their dialog as in the foreground. Other messages only bring up the
 * screen beneath (main or launch screen; the main screen checks for a new version when created).
 */
public class NotificationActivity extends BaseActivitiy {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HashMap<String, String> msg = (HashMap<String, String>) getIntent().getSerializableExtra("msg");
		String systype = msg.get("systype");
		if (PushType.NEW_PLAN.equals(systype)) {
			PageEnter.getInstance().toPlanDetailPage(context, msg.get("operate_id"));
		} else if (PushType.LOGINOUT.equals(systype) || PushType.FREEZE_ACCOUNT.equals(systype) || PushType.FREEZE_DEVICE.equals(systype)) {
			PageEnter.getInstance().toDialogBridgePage(context, msg);
		}
		finish();
	}
}
