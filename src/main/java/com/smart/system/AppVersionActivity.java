/*
 * Shows the current app version screen. The layout supplies the content, and initTitle sets the
 * title, hides the right button and makes the left button close the screen. The screen sets up no
 * views or listeners of its own.
 */
package com.smart.system;

import android.os.Bundle;
import android.view.View;

import com.smart.base.BaseActivitiy;
import com.smart.base.CommonTitleView;
import com.welreza.lvdong.R;

public class AppVersionActivity extends BaseActivitiy {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.app_version_activity_view);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initViews() {
	}
	
	@Override
	protected void initTitle() {
		CommonTitleView commonTitleView = (CommonTitleView) findViewById(R.id.title_view);
		commonTitleView.setRightBtnVisibility(View.GONE);
		commonTitleView.setCenterTitleText(R.string.current_app_version);
		commonTitleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
			
			@Override
			public void onLeftBtnClick() {
				finish();
			}
		});
	}
	
	@Override
	protected void initListener() {
		super.initListener();
	}
}
