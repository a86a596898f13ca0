package com.smart.start;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.smart.base.CommonDialog;
import com.welreza.lvdong.R;

import java.text.MessageFormat;

/**
 * Tells that a phone number is registered already and offers to log in with it: login opens the
 * login page with the number filled in, cancel only closes.
 */
public class RegisteredTipDialog extends CommonDialog {

	private String tel = null;

	public RegisteredTipDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLeftBtnText(context.getString(R.string.login));
		setRightBtnText(context.getString(R.string.cancel));
		setLeftBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("tel", tel);
				context.startActivity(intent);
			}
		});
		setRightBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/** Must follow show(), which builds the views. */
	public void setTel(String tel) {
		this.tel = tel;
		setContent(MessageFormat.format(context.getString(R.string.registered_with_tel), tel));
	}
}
