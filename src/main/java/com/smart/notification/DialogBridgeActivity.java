package com.smart.notification;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.smart.base.BaseActivitiy;
import com.smart.base.CommonDialog;
import com.smart.push.PushType;
import com.smart.user.GainMedalDialog;
import com.smart.user.Medal;
import com.smart.user.MedalDbHelper;
import com.smart.util.BroadcastUtil;
import com.welreza.lvdong.R;

import java.util.HashMap;

/**
 * Shows a push message (the "msg" extra) in a dialog over whatever screen is open (the activity
 * itself is translucent) and closes with the dialog. An earned medal (its id in "extdata") shows in
 * GainMedalDialog, anything else as its "content" with one button. Closing a logout message then
 * exits the app, a frozen device exits it too, a frozen account goes back to the start page
 * (MainActivity acts on those broadcasts).
 */
public class DialogBridgeActivity extends BaseActivitiy {

	private HashMap<String, String> msg = null;

	@SuppressWarnings("unchecked")
	@Override
	protected void getIntentData() {
		msg = (HashMap<String, String>) getIntent().getSerializableExtra("msg");
	}

	@Override
	protected void initViews() {
		final String systype = msg.get("systype");
		Medal medal = PushType.GET_MEDAL.equals(systype) ? MedalDbHelper.getMedal(msg.get("extdata")) : null;
		Dialog dialog;
		if (medal != null) {
			GainMedalDialog medalDialog = new GainMedalDialog(context);
			medalDialog.freshViews(medal);
			dialog = medalDialog;
		} else {
			final CommonDialog commonDialog = new CommonDialog(context);
			commonDialog.show();
			commonDialog.setContent(msg.get("content"));
			commonDialog.setSingleBtnText(getString(R.string.i_know));
			commonDialog.setSingleBtnOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					commonDialog.dismiss();
				}
			});
			dialog = commonDialog;
		}
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (PushType.LOGINOUT.equals(systype)) {
					BroadcastUtil.sendBroadcast("loginOut");
				} else if (PushType.FREEZE_ACCOUNT.equals(systype)) {
					BroadcastUtil.sendBroadcast("reLogin");
				} else if (PushType.FREEZE_DEVICE.equals(systype)) {
					BroadcastUtil.sendBroadcast("freezeDevice");
				}
				finish();
			}
		});
	}
}
