/*
 * Dialog that announces a gained medal. freshViews shows the dialog, loads the medal's big image
 * and popup text, and then runs a scale animation on the content layout. onCreate inflates the
 * layout at full screen width, binds the views and dismisses the dialog when the top-level layout
 * is tapped. Because Dialog runs onCreate during its first show(), freshViews must call show
 * before it touches the view fields. Before that call the fields are still null.
 */
package com.smart.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.smart.third.UniversalImageLoadTool;
import com.welreza.lvdong.R;

/**
 * 获得某枚勋章对话框
 */
@SuppressLint("InflateParams")
public class GainMedalDialog extends Dialog{

	private Context context = null;
	private LinearLayout dialogLayout = null;
	private ImageView iconImageView = null;
	private TextView decribTextView = null;
	
	public GainMedalDialog(Context context) {
		// The one-argument constructor applies the lable_del_dialog style.
		super(context, R.style.lable_del_dialog);
		this.context = context;
	}

	public GainMedalDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public GainMedalDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Replaces MATCH_PARENT with the exact screen width in pixels.
		params.width = context.getResources().getDisplayMetrics().widthPixels;
		View view = LayoutInflater.from(context).inflate(R.layout.gain_medal_dialog_view, null);
		setContentView(view, params);
		initViews();
		findViewById(R.id.top_level_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	/**
	 * 初始化控件信息
	 */
	private void initViews(){
		iconImageView = (ImageView) findViewById(R.id.icon_imageview);
		decribTextView = (TextView) findViewById(R.id.describ_textview);
		dialogLayout = (LinearLayout) findViewById(R.id.dilog_layout);
	}
	
	/**
	 * 刷新控件数据
	 * @param medal
	 */
	public void freshViews(Medal medal){
		// Must come first; it triggers onCreate on the first show, which fills the view fields
		// used below.
		this.show();
		UniversalImageLoadTool.disPlay(medal.getBig_image(), iconImageView, R.drawable.def_loading_circle_image);
		decribTextView.setText(medal.getPopup_explain());
		startAnimation();
	}
	
	private void startAnimation(){
		// Scales from 0 up to an overshoot of 1.4 and settles at 1. The seven keyframes over 1000
		// ms give six steps of about 167 ms.
		ObjectAnimator animator_X = ObjectAnimator.ofFloat(dialogLayout, "scaleX", 0.0f, 0.2f, 0.4f, 1.0f, 1.2f, 1.4f, 1.0f);
		ObjectAnimator animator_Y = ObjectAnimator.ofFloat(dialogLayout, "scaleY", 0.0f, 0.2f, 0.4f, 1.0f, 1.2f, 1.4f, 1.0f);
		animator_X.setDuration(1000);
		animator_Y.setDuration(1000);
		// Both axes start together so the layout grows evenly.
		animator_X.start();
		animator_Y.start();
	}
	
	@Override
	public void show() {
		// Gravity is reset on every show, before the window appears.
		getWindow().setGravity(Gravity.CENTER);
		super.show();
	}
}
