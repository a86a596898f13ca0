/*
 * Shows one medal in a full-width dialog with its name, obtained state, image, condition and
 * description. onCreate inflates the layout and binds the views, freshViews fills them from a
 * Medal, and show centres the window with an animation style. The views are bound only in
 * onCreate, which runs on the first show, so freshViews must be called after show or its fields
 * are still null.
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
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.third.UniversalImageLoadTool;
import com.smart.util.DateUtil;
import com.welreza.lvdong.R;

/**
 * @ClassName: MedalDialog
 * @Description:勋章对话框
 */
@SuppressLint("InflateParams")
public class MedalDialog extends Dialog {
	/**
	 * Kept for inflating the layout and reading the screen width in onCreate.
	 */
	private Context context = null;
	private TextView nameTextView = null;
	private TextView statusTextView = null;
	private ImageView imageView = null;
	private TextView conditionTextView = null; 
	private TextView describTextView = null;
	/**
	 * @param context
	 */
	public MedalDialog(Context context) {
		// Uses the lable_del_dialog theme by default. The other constructors let the caller choose
		// the theme or the cancel behaviour instead.
		super(context,R.style.lable_del_dialog);
		this.context = context;
	}

	/**
	 * @param context
	 * @param theme
	 */
	public MedalDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * @param context
	 * @param cancelable
	 * @param cancelListener
	 */
	public MedalDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The width is overwritten with the screen width in pixels, so the dialog spans the
		// display.
		layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
		View v = LayoutInflater.from(context).inflate(R.layout.medal_dialog_view, null);
		setContentView(v,layoutParams);
		setCanceledOnTouchOutside(true);
		initViews();
	}
	
	private void initViews(){
		nameTextView = (TextView) findViewById(R.id.name_textview);
		statusTextView = (TextView) findViewById(R.id.status_textview);
		imageView = (ImageView) findViewById(R.id.imageview);
		conditionTextView = (TextView) findViewById(R.id.condition_textview);
		describTextView = (TextView) findViewById(R.id.describ_textview);
	}
	
	public void freshViews(Medal medal){
		nameTextView.setText(medal.getName());
		int status = medal.getStatus();
		// Status 0 shows 未获得 (not obtained). Any other status shows the achieve time, turned into
		// a string and formatted by DateUtil, followed by 获得.
		statusTextView.setText(status == 0?"未获得":DateUtil.strToDateshotYear(medal.getAchieveTime() + "") + " 获得");
		conditionTextView.setText(medal.getConditions());
		describTextView.setText(medal.getDescription());
		// Unobtained medals get a local placeholder. Obtained ones load big_image, with
		// unlocked_medal_def_icon passed as the default image.
		if (status == 0) {
			imageView.setImageResource(R.drawable.unlocked_medal_def_icon_big);
		} else {
			UniversalImageLoadTool.disPlay(medal.getBig_image(), imageView, R.drawable.unlocked_medal_def_icon);
		}
	}
	@Override
	public void show() {
		// Gravity and animation are set before super.show, so they apply to the first appearance.
		Window w = getWindow();
		w.setGravity(Gravity.CENTER);
		w.setWindowAnimations(R.style.share_style);
		super.show();
	}
}
