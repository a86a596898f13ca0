/*
 * Shows a full-screen, centered dialog for picking a sex, where 1 means male and 2 means female.
 * Tapping either row sets the field and shows that row's check mark. A main-looper handler then
 * waits 400 ms, passes the value to the optional listener and dismisses the dialog. Call
 * freshViews only after onCreate has found the check-mark views.
 */
package com.smart.user;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.smart.base.BaseDialog;
import com.smart.base.CommonTitleView;
import com.welreza.lvdong.R;

import java.util.ArrayList;

/**
 * 性别选择对话框
 * 
 */
public class SexSelectDialog extends BaseDialog {

	/**
	 * Check-mark views found in initViews; they stay null until onCreate has run.
	 */
	private ImageView maleGouImageView = null;
	private ImageView femaleGouImageView = null;
	
	/** 性别：1 男，2 女 */
	private int sex = 2;

	public SexSelectDialog(Context context) {
		super(context, R.style.photo_dialog);
	}

	public SexSelectDialog(Context context, int theme) {
		super(context, theme);
	}

	public SexSelectDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sex_select_dialog);
		initTitle();
		initViews();
		initListeners();
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		CommonTitleView commonTitleView = (CommonTitleView) findViewById(R.id.title_view);
		commonTitleView.setRightBtnVisibility(View.GONE);
		commonTitleView.setCenterTitleText("性别");
		commonTitleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {

			@Override
			public void onLeftBtnClick() {
				// The back button closes the dialog without calling the listener, so the caller's
				// value stays as it was.
				dismiss();
			}
		});
	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		maleGouImageView = (ImageView) findViewById(R.id.male_gou_imagevew);
		femaleGouImageView = (ImageView) findViewById(R.id.female_gou_imagevew);
	}

	/**
	 * 初始化Listener
	 */
	private void initListeners() {
		// Both rows share the one listener, which branches on the clicked view's id.
		ArrayList<Integer> idList = new ArrayList<Integer>();
		idList.add(R.id.male_layout);
		idList.add(R.id.female_layout);
		for (Integer id : idList) {
			findViewById(id).setOnClickListener(listener);
		}
	}
	
	/** 界面刷新 
	 * @param sex
	 */
	public void freshViews(int sex){
		// Any value other than 2 shows the male mark. For example, freshViews(0) checks male but
		// leaves sex at 0 until a row is tapped.
		this.sex = sex;
		femaleGouImageView.setVisibility((2 == sex)?View.VISIBLE:View.GONE);
		maleGouImageView.setVisibility((2 != sex)?View.VISIBLE:View.GONE);
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 男生
			case R.id.male_layout:
				sex = 1;
				femaleGouImageView.setVisibility(View.GONE);
				maleGouImageView.setVisibility(View.VISIBLE);
				// Dropping any pending message first means quick repeated taps restart the 400 ms
				// wait. The listener then fires once, with the last choice.
				handler.removeMessages(0);
				handler.sendEmptyMessageDelayed(0, 400L);
				break;
			// 女生
			case R.id.female_layout:
				sex = 2;
				maleGouImageView.setVisibility(View.GONE);
				femaleGouImageView.setVisibility(View.VISIBLE);
				handler.removeMessages(0);
				handler.sendEmptyMessageDelayed(0, 400L);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Bound to the main looper, so the listener call and dismiss run on the UI thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The listener is optional; without one the dialog simply closes.
				if(null != sexSelectListener){
					sexSelectListener.onSexSelected(sex);
				}
				dismiss();
				break;
			default:
				break;
			}
		}
	};
	
	private SexSelectListener sexSelectListener = null;
	
	public void setSexSelectListener(SexSelectListener selectListener){
		this.sexSelectListener = selectListener;
	}
	
	/** 性别选择监听类 */
	public static class SexSelectListener{
		
		/** 选择性别
		 * @param sex 性别
		 */
		public void onSexSelected(int sex){}
	}

	@Override
	public void show() {
		Window window = getWindow();
		// Gravity and animation are set before super.show so the first appearance uses them.
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.share_style); // 添加动画
		super.show();
		// After showing, the window is stretched to the display's full width and height in pixels.
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		lp.width = dm.widthPixels;
		lp.height = dm.heightPixels;
		window.setAttributes(lp);
	}
}
