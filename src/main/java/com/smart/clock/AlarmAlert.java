package com.smart.clock;

import android.content.DialogInterface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.view.View;

import com.smart.base.BaseActivitiy;
import com.smart.base.CommonDialog;
import com.welreza.lvdong.R;

/**
 * Opened by CallAlarm when an alarm of AlarmHelper goes off: rings the alarm sound and shows the
 * alarm's "content" until the user closes the dialog, which closes this (translucent) screen too.
 */
public class AlarmAlert extends BaseActivitiy {

	private Ringtone ringtone = null;

	@Override
	protected void initViews() {
		// null when the device has no alarm sound
		ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
		if (ringtone != null) {
			ringtone.play();
		}
		final CommonDialog dialog = new CommonDialog(context);
		dialog.show();
		dialog.setContent(getIntent().getStringExtra("content"));
		dialog.setSingleBtnText(getString(R.string.i_know));
		dialog.setSingleBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (ringtone != null) {
			ringtone.stop();
		}
		super.onDestroy();
	}
}
