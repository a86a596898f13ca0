/*
 * Shows the set-password screen, whose title-bar back button simply finishes the activity. Its one
 * click handler, on the get-code view, calls LoginHelper's normalRegister and then nomalLogin,
 * both with the same fixed number and password and a null third argument.
 */
package com.smart.start;

import android.os.Bundle;
import android.view.View;

import com.smart.base.BaseActivitiy;
import com.smart.base.CommonTitleView;
import com.smart.util.LoginHelper;
import com.welreza.lvdong.R;

import java.util.ArrayList;

/**
 * 设置密码
 * 
 */
public class SetPwdActivity extends BaseActivitiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.set_pwd_activity_view);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initTitle() {
		CommonTitleView commonTitleView = ((CommonTitleView) findViewById(R.id.title_view));
		commonTitleView.setRightBtnVisibility(View.GONE);
		commonTitleView.setCenterTitleText(R.string.set_pwd);
		commonTitleView
				.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
					@Override
					public void onLeftBtnClick() {
						finish();
					}
				});
	}

	@Override
	protected void initListener() {

		// Only one view is registered here, so the listener's switch has a single live case.
		ArrayList<Integer> viewIdList = new ArrayList<Integer>();
		viewIdList.add(R.id.get_verify_code_tv);
		for (Integer viewId : viewIdList) {
			View view = findViewById(viewId);
			view.setOnClickListener(listener);
		}
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.get_verify_code_tv:
				LoginHelper.getInstance().normalRegister("13800000000", "adfdg", null);
				LoginHelper.getInstance().nomalLogin("13800000000", "adfdg", null);
				break;

			default:
				break;
			}
		}
	};
}
