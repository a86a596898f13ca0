/*
 * Lets the user pick an age from 15 to 100 on a horizontal wheel, then either uploads it as a
 * birthday or hands it back to the caller. Each wheel change is posted as message 0 to a
 * main-thread handler, which shows the age and stores it in DEFAULT_AGE, and the next-step button
 * reads that field. With requestCode 0 the age goes to the server, and the reply comes back as
 * message 1 for parseJson. With any other requestCode the age is returned through setResult and
 * the activity finishes.
 */
package com.smart.start;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.smart.base.BaseActivitiy;
import com.smart.base.CommonTitleView;
import com.smart.base.CustomFontTextView;
import com.smart.sport.ITextView;
import com.smart.util.Constant;
import com.smart.util.ILog;
import com.smart.util.NetHelper;
import com.smart.util.PrefUtil;
import com.smart.wheelview.HorizontalWheelView;
import com.smart.wheelview.OnWheelChangedListener;
import com.smart.wheelview.adapter.BaseWheelViewAdapter;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.ActivityStack;
import com.utils.lib.ss.common.DateHepler;
import com.utils.lib.ss.common.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * <p>
 * 类描述:年龄选择页面,用于选择当前用户年龄
 * </p>
 */
public class AgeSelectorActivity extends BaseActivitiy {

	/**
	 * Age currently selected. It starts at 25 and is overwritten by the intent value and by each
	 * wheel change, and it is what the next-step button sends.
	 */
	private int DEFAULT_AGE        = 25;
	/**
	 * Wheel index of the selected age. Index i holds age i + 15, so 10 is age 25.
	 */
	private int currentItem        = 10;
	private ITextView ageTextView  = null;
	/**
	 * Zero means this page uploads the age itself as one step of a flow. Any other value means a
	 * caller wants the age back, and the same number is also used as the result code.
	 */
	private int requestCode        = 0;
	/**
	 * Age passed in by the caller. Values below 15 are ignored and the default is shown instead.
	 */
	private int value              = 0;
	
	/**
	 * Runs on the main thread, so both the wheel callback and the network reply update views here.
	 * Message 0 carries the picked age and message 1 the server's raw reply.
	 */
	Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				
				// The object is the Integer posted by WheelListener; it is turned into text and
				// parsed back.
				Integer age = Integer.valueOf(String.valueOf(msg.obj));
				ageTextView.setText(age+"");
				DEFAULT_AGE = age;
				break;
			case 1:
				String result = String.valueOf(msg.obj);
				ILog.e("更新资料:  "+result);
				parseJson(result);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.age_selector_activity_view);
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().add(0, this);
	}

	@Override
	protected void getIntentData() {
		requestCode = this.getIntent().getIntExtra("requestCode", 0);
		value = this.getIntent().getIntExtra("value", 0);
	}

	@Override
	protected void initViews() {
		ageTextView = (ITextView) findViewById(R.id.age_textview);
		ageTextView.setTextColor(getResources().getColor(com.pull.sdk.util.R.color.c1));
		HorizontalWheelView wheelView = (HorizontalWheelView) findViewById(R.id.horizontal_wheelview);
		ArrayList<Integer> list = new ArrayList<Integer>();
		// Ages 15 through 100 inclusive, 86 entries.
		for (int i=15; i<101; i++) {
			list.add(i);
		}
		// Example: value 30 gives index 15, which holds 30. Value 0 falls back to index 10, which
		// is age 25.
		if (value<15) {
			currentItem = 10;
			DEFAULT_AGE = 25;
		}else {
			currentItem = value-15;
			DEFAULT_AGE = value;
		}
		ageTextView.setText(new StringBuilder(String.valueOf(DEFAULT_AGE)).toString());
		
		
		BaseWheelViewAdapter adapter = new BaseWheelViewAdapter(context, list);
		wheelView.setViewAdapter(adapter);
		wheelView.setCurrentItem(currentItem);
		wheelView.setVisibleItems(20);
		wheelView.addChangingListener(new WheelListener(list));
		
		// A caller waiting for a result sees a "done" label instead of a next step.
		if (requestCode != 0) {
			CustomFontTextView textView = (CustomFontTextView) findViewById(R.id.nextstep_textview);
			textView.setText("完成");
		}
	}

	/**
	 * Reports each wheel move as message 0, so the text and DEFAULT_AGE change on the main thread.
	 */
	class WheelListener implements OnWheelChangedListener {
		ArrayList<Integer> list = null;
		
		public WheelListener(ArrayList<Integer> list) {
			this.list = list;
		}
		@Override
		public void onChanged(HorizontalWheelView wheel, int oldValue,
				int newValue) {
            // Indexes at or past the end of the list are dropped instead of read.
            if(newValue<list.size()){
            	handler.obtainMessage(0,list.get(newValue)).sendToTarget();
            }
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
				AgeSelectorActivity.this.finish();
			}

		});
	}

	@Override
	protected void initListener() {
		ArrayList<Integer> viewIdList = new ArrayList<Integer>();
		viewIdList.add(R.id.nextstep_textview);
		for (Integer viewId : viewIdList) {
			findViewById(viewId).setOnClickListener(listener);
		}
	}

	
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nextstep_textview:
				// On the upload path, moving to the next page waits for the server's reply in
				// parseJson.
				if (requestCode == 0) {
				 updateUserInfo();
				}else {
					Intent intent = new Intent();
					intent.putExtra("age", DEFAULT_AGE);
					// requestCode is reused as the result code, so the caller has to compare
					// against the same number it passed in.
					AgeSelectorActivity.this.setResult(requestCode, intent);
					AgeSelectorActivity.this.finish();
				}
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * 上传资料
	 */
	private void updateUserInfo() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", PrefUtil.getUid());
		// The server takes a birthday rather than an age, so the age is converted first.
		String age2Birth = DateHepler.age2Birthday(DEFAULT_AGE);
		params.put("birthday", age2Birth);
		// The reply comes back to handler as message 1.
		NetHelper.getInstance().sendRequest(context, params, handler, 1,Constant.UPDATE_USER_INFOS);
	}
	
	/**
	 * 解析json
	 */
	private void parseJson(String json) {
		try {
			JSONObject object = new JSONObject(json);
			int result = object.getInt("result");
			// 1 moves on to the height page. -18, -20, -30 and any unlisted code show a toast. 0,
			// -10, -12 and -15 do nothing and leave the user on this page.
			switch (result) {
			case 1:
				Intent intent = new Intent(context, HeightSelectorActivity.class);
				startActivity(intent);
				break;
				
			case -10:
				break;
			case -12:
				break;
			case -18:
				ToastHelper.makeText(context,"资料更新失败，请重试");
				break;
			case -20:
				ToastHelper.makeText(context,"昵称中含敏感词汇，请检查");
				break;
			case -30:
				ToastHelper.makeText(context,"年龄格式不正确");
				break;
			case -15:

				break;

			case 0:
				break;

			default:
				ToastHelper.makeText(context,"资料更新失败，请重试");
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			ToastHelper.makeText(context,"资料更新失败，请重试");
		}
	}
}
