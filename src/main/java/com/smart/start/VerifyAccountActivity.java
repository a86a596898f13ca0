/*
 * Shows the verify-account screen with a styled title bar whose left button closes the screen and
 * whose right button is hidden. Its only clickable view, get_verify_code_tv, calls LoginHelper's
 * normalRegister and then nomalLogin.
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
 * 输入验证码界面
 */
public class VerifyAccountActivity extends  BaseActivitiy{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.verify_account_activity_view);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initTitle() {
		CommonTitleView commonTitleView = (CommonTitleView) findViewById(R.id.title_view);
		// The colours come from the com.pull.sdk.util resources, not this app's own R.
		commonTitleView.setTitleBackgroundColor(getResources().getColor(com.pull.sdk.util.R.color.c1));
		commonTitleView.setCenterTitleTextColor(getResources().getColor(com.pull.sdk.util.R.color.c14));
		commonTitleView.setRightBtnVisibility(View.GONE);
		commonTitleView.setCenterTitleText(R.string.verify_account);
		commonTitleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
			@Override
			public void onLeftBtnClick() {
				finish();
			}
		});
	}

	@Override
	protected void initListener() {
		ArrayList<Integer> viewIdList = new ArrayList<Integer>();
		viewIdList.add(R.id.get_verify_code_tv);
		
		for(Integer viewId:viewIdList){
			// If get_verify_code_tv is missing from the layout, findViewById returns null and this
			// line throws.
			findViewById(viewId).setOnClickListener(listener);
		}
	}
	
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.get_verify_code_tv:
				LoginHelper.getInstance().normalRegister("13900000000", "PASSWORD_PLACEHOLDER", null);
				LoginHelper.getInstance().nomalLogin("13900000000", "PASSWORD_PLACEHOLDER", null);
				break;
			default:
				break;
			}
		}
	};
}
