/*
 * Tells the user that a phone number is not registered, showing the number carried in the "tel"
 * extra when one is present. Register passes the number on to the registration page, while login
 * and cancel both close this screen so the one beneath shows again.
 */
package com.smart.start;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.smart.base.BaseActivitiy;
import com.smart.util.PageEnter;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.CheckHelper;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * 未注册
 */
public class UnRegisteredActivity extends  BaseActivitiy{
	
	private String tel = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.un_registered_activity_view);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void getIntentData() {
		tel = getIntent().getStringExtra("tel");
	}
	
	@Override
	protected void initViews() {
		// With a null or empty number the layout's default text is kept. Otherwise MessageFormat
		// puts tel in as argument 0 of the un_registe_with_tel pattern.
		if(!CheckHelper.isNullOrEmpty(tel)){
			TextView textView =(TextView) findViewById(R.id.tel_textview);
			String text = MessageFormat.format(getString(R.string.un_registe_with_tel), tel);
			textView.setText(text);
		}
	}

	@Override
	protected void initListener() {
		ArrayList<Integer> viewIdList = new ArrayList<Integer>();
		viewIdList.add(R.id.register_tv);
		viewIdList.add(R.id.login_tv);
		viewIdList.add(R.id.cancel_tv);
		
		for(Integer viewId:viewIdList){
			findViewById(viewId).setOnClickListener(listener);
		}
	}
	
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.register_tv:
				// The number is passed on so that registration starts with it already known.
				PageEnter.getInstance().toRegisterPage(context,tel);
				break;
			case R.id.login_tv:
				finish();
				break;
			case R.id.cancel_tv:
				finish();
				break;
			default:
				break;
			}
		}
	};
}
