/*
 * Lets the user choose a body weight on a horizontal wheel of 40.0 to 300.0 kg in 0.5 steps, and
 * shows the current pick in ageTextView. Wheel changes go through the main-looper handler, which
 * updates the text and DEFAULT_WEIGHT. The next-step button then uses that weight in one of two
 * ways. With requestCode 0 it sends it to the server and opens MainActivity. With any other
 * requestCode it returns the weight to the caller.
 */
package com.smart.start;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.smart.base.BaseActivitiy;
import com.smart.base.CommonTitleView;
import com.smart.main.MainActivity;
import com.smart.sport.ITextView;
import com.smart.util.Constant;
import com.smart.util.ILog;
import com.smart.util.NetHelper;
import com.smart.util.PrefUtil;
import com.smart.wheelview.HorizontalWheelView;
import com.smart.wheelview.OnWheelChangedListener;
import com.smart.wheelview.adapter.WeightWheelViewAdapter;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.ActivityStack;
import com.utils.lib.ss.common.MathUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 体重选择
 */
public class WeightSelectorActivity extends BaseActivitiy {
	/**
	 * Holds the weight currently selected, and is read both when reporting back and when building
	 * the update request.
	 */
	private double DEFAULT_WEIGHT = 50;
	/**
	 * Wheel index of the starting weight, where index = (weight - 40) * 2.
	 */
	private int currentItem = 20;
	private ITextView ageTextView = null;
	/**
	 * A value of 0 means the first-time setup flow, and any other value means the screen was
	 * opened for a result.
	 */
	private int requestCode = 0;
	private double value = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.weight_selector_activity_view);
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().add(0, this);
	}
	
	@Override
	protected void getIntentData() {
		requestCode = getIntent().getIntExtra("requestCode", 0);
		value = getIntent().getDoubleExtra("value", 0);
	}
	
	@Override
	protected void initViews() {
		ageTextView = (ITextView) findViewById(R.id.age_textview);
		ageTextView.setTextColor(getResources().getColor(com.pull.sdk.util.R.color.c1));
		HorizontalWheelView wheelView = (HorizontalWheelView) findViewById(R.id.horizontal_wheelview);
		ArrayList<Double> list = new ArrayList<Double>();
		// Builds 521 entries, i = 80..600 times 0.5, so index 0 is 40.0 and index 520 is 300.0.
		for(int i=80;i<604-3;i++){
			list.add(MathUtil.multiply(i, 0.5));
			// A value under 40 (including the default 0 when no extra is passed) starts at 50 kg,
			// index 20. Otherwise, for example 65.5 gives (65.5 - 40) * 2 = 51, and entry 51 is
			// 131 * 0.5 = 65.5. A value above 300 gives an index past 520.
			if (value < 40) {
				DEFAULT_WEIGHT = 50;
				currentItem = 20;
			} else {
				DEFAULT_WEIGHT = value;
				double douResult = MathUtil.multiply(MathUtil.subtract(value, 40.0), 2.0);
				currentItem = MathUtil.double2Integer(douResult);
			}
		}
		ageTextView.setText(new StringBuilder(String.valueOf(DEFAULT_WEIGHT)).toString());
		WeightWheelViewAdapter adapter = new WeightWheelViewAdapter(context,list);
		wheelView.setViewAdapter(adapter);
		wheelView.setCurrentItem(currentItem);
		wheelView.setVisibleItems(20);
		wheelView.addChangingListener(new WheelListener(list));
		// When opened for a result, the button is relabelled to finish instead of next step.
		if (requestCode != 0) {
			TextView nextStepTextView = (TextView) findViewById(R.id.nextstep_textview);
			nextStepTextView.setText("完成");
		}
	}
	
	@Override
	protected void initTitle() {
		CommonTitleView commonTitleView = (CommonTitleView) findViewById(R.id.title_view);
		commonTitleView.setTitleBackgroundColor(getResources().getColor(com.pull.sdk.util.R.color.c14));
		commonTitleView.setRightBtnVisibility(View.GONE);
		commonTitleView.setLeftBtnBackgroud(R.drawable.back_sel_reverse);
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
		viewIdList.add(R.id.nextstep_textview);
		
		for(Integer viewId:viewIdList){
			findViewById(viewId).setOnClickListener(listener);
		}
	}
	
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nextstep_textview: {
				// The update request is sent and MainActivity opens right away, without waiting
				// for the server reply.
				if (requestCode == 0) {
					updateUserInfo();
					startActivity(new Intent(context, MainActivity.class));
				}else{
					Intent intent = new Intent();
					intent.putExtra("weight", DEFAULT_WEIGHT);
					// requestCode is returned as the result code, and the weight goes in the
					// "weight" extra.
					setResult(requestCode, intent);
					finish();
				}
				break;
			}
			default:
				break;
			}
		}
	};
	
	
	Handler handler = new Handler(Looper.getMainLooper()){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Code 0 comes from WheelListener and carries the list entry as a Double, which is
			// parsed back from its text. Code 1 is the server reply to updateUserInfo and is only
			// logged.
			switch (msg.what) {
			case 0:
			{
					double age = Double.valueOf(msg.obj.toString());
					ageTextView.setText(new StringBuilder(String.valueOf(age)).toString());
					DEFAULT_WEIGHT = age;
					break;
			}
			case 1:
				String result = String.valueOf(msg.obj);
				ILog.e("更新资料:  "+result);
					break;
			default:
				break;
			}
		};
	};
	
	class WheelListener implements OnWheelChangedListener{
		ArrayList<Double> list = null;
		public WheelListener(ArrayList<Double> list){
			this.list = list;
		}
		@Override
		public void onChanged(HorizontalWheelView wheel, int oldValue, int newValue) {
			// The check skips indexes past the end of the list, so list.get cannot throw.
			if(newValue < list.size()){
				handler.obtainMessage(0,list.get(newValue)).sendToTarget();
			}
		}
	}
	
	/**
	 * 更新用户资料
	 */
	private void updateUserInfo(){
		// The weight is sent as its double text, so 65.5 is sent as "65.5", and the reply arrives
		// on the handler as what 1.
		HashMap<String, String>params = new HashMap<String, String>();
		params.put("uid", PrefUtil.getUid());
		params.put("weight", new StringBuilder(String.valueOf(DEFAULT_WEIGHT)).toString());
		NetHelper.getInstance().sendRequest(context, (HashMap<String, String>)params, handler, 1, Constant.UPDATE_USER_INFOS);
	}
}
