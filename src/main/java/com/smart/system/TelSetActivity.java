/*
 * Shows the phone-number settings screen. The label reads "bind" when the stored phone is empty
 * and "change" otherwise, and type mirrors that choice as 0 or 1. Tapping the phone row opens
 * BindPhoneDialog with that type, and tapping the password row opens UpdatePwdActivity.
 */
package com.smart.system;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.smart.base.BaseActivitiy;
import com.smart.base.CommonTitleView;
import com.smart.user.UserInfo;
import com.welreza.lvdong.R;

import java.util.ArrayList;

/**
 * 手机号码设置界面
 * 
 */
public class TelSetActivity extends BaseActivitiy {
	// 0-绑定手机号 1-更换手机号
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.telset_activity_view);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		UserInfo userInfo = UserInfo.getUserInfo();
		String tel = userInfo.getPhone();
		TextView telTipTextView = (TextView) findViewById(R.id.tel_tip_textview);
		if (TextUtils.isEmpty(tel)) {
			telTipTextView.setText("绑定手机号");
		} else {
			telTipTextView.setText("更换手机号");
		}

		// 更新类型 0-绑定手机号 1-更换手机号
		type = TextUtils.isEmpty(tel) ? 0 : 1;
	}

	@Override
	protected void initTitle() {
		CommonTitleView commonTitleView = (CommonTitleView) findViewById(R.id.title_view);
		commonTitleView.setRightBtnVisibility(View.GONE);
		commonTitleView.setCenterTitleText(R.string.tel_num);
		commonTitleView
				.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {

					@Override
					public void onLeftBtnClick() {
						finish();
					}

				});
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tel_layout:
				// 打开绑定手机对话框
				BindPhoneDialog dialog = new BindPhoneDialog(context);
				dialog.show();
				// Passes 0 to bind a new number or 1 to replace the existing one, as set in
				// initViews.
				dialog.setType(type);
				break;
			case R.id.update_pwd_layout:
				startActivity(new Intent(context, UpdatePwdActivity.class));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initListener() {
		ArrayList<Integer> idList = new ArrayList<Integer>();
		idList.add(R.id.update_pwd_layout);
		idList.add(R.id.tel_layout);

		// Both rows share one listener that dispatches on the view id.
		for (Integer viewId : idList) {
			findViewById(viewId).setOnClickListener(listener);
		}
	}

}
