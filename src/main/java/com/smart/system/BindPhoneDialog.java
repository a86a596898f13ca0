/*
 * Shows a full-width dialog where the user enters a phone number and a verification code, requests
 * the code from a server, and submits both to bind the number to the stored user id. Text watchers
 * on both fields re-check the pair on every edit, showing an inline error and enabling the bind
 * button only when the phone format check passes and the code has at least four characters. Each
 * request goes through NetHelper with a what-code (0 for the code request, 1 for binding), and a
 * main-looper Handler sends each reply to the matching parser. One lazily built 60-second
 * CountDownTimer locks the get-code button from a request until it times out, a reply fails or the
 * dialog stops.
 */
package com.smart.system;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.smart.base.BaseDialog;
import com.smart.base.CommonTitleView;
import com.smart.start.ITextChangedListener;
import com.smart.user.UserNetHelper;
import com.smart.util.Constant;
import com.smart.util.ILog;
import com.smart.util.NetHelper;
import com.smart.util.PrefUtil;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.CheckHelper;
import com.utils.lib.ss.common.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

@SuppressLint("InflateParams")
public class BindPhoneDialog extends BaseDialog {

	/**
	 * Used for resources, toasts and inflation; every constructor sets it.
	 */
	private Context context = null;
	
	private CommonTitleView commonTitleView = null;
	private EditText telEditText = null;
	private TextView getVcodeTextView = null;
	
	private EditText vCodeEditText = null;
	private TextView bindTextView = null;
	private TextView errorTextView = null;
	
	/**
	 * Stays null until the first startCountTimer call, then is reused; reInitCountTimer checks for
	 * null.
	 */
	private CountDownTimer countDownTimer = null;
	/**
	 * Countdown length in milliseconds; with the 1000 ms tick the label counts down from 60.
	 */
	private static final int MAX_TIME = 60000;
	
	public BindPhoneDialog(Context context) {
		super(context, R.style.photo_dialog);
		this.context = context;
	}
	
	public BindPhoneDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public BindPhoneDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		DisplayMetrics metrics = context.getResources().getDisplayMetrics(); // 获取屏幕宽、高用
		// The width is the full screen width, so the content spans the display horizontally.
		params.width = metrics.widthPixels;
		
		View view = LayoutInflater.from(context).inflate(R.layout.bind_phone_dialog_view, null);
		setContentView(view, params);
		
		// These run after setContentView because findViewById only finds views once the layout is
		// set.
		initTitle();
		initViews();
		initListeners();
	}
	
	private void initTitle(){
		commonTitleView = (CommonTitleView)findViewById(R.id.title_view);
		commonTitleView.setCenterTitleText("绑定手机");//默认为绑定
		commonTitleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
			@Override
			public void onLeftBtnClick() {
				// The title's left button acts like the back key.
				onBackPressed();
			}
		});
	}
	
	private void initViews(){
		telEditText = (EditText)findViewById(R.id.tel_edittext);
		getVcodeTextView = (TextView)findViewById(R.id.get_verify_code_textview);
		vCodeEditText = (EditText)findViewById(R.id.vcode_edittext);
		bindTextView = (TextView)findViewById(R.id.complete_textview);
		errorTextView = (TextView)findViewById(R.id.error_textview);
		
		telEditText.addTextChangedListener(phoneChgListener);
		vCodeEditText.addTextChangedListener(vCodeChgListener);
	}
	
	private void initListeners(){
		// Both clickable ids share one listener, which dispatches on the view id.
		ArrayList<Integer> viewIdList = new ArrayList<Integer>();
		viewIdList.add(R.id.get_verify_code_textview);
		viewIdList.add(R.id.complete_textview);
		
		for (Integer viewId : viewIdList) {
			findViewById(viewId).setOnClickListener(listener);
		}
	}
	
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.get_verify_code_textview:
				getVerifyCode();
				break;
				
			case R.id.complete_textview:
				bindPhone();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * 获取验证码
	 */
	private void getVerifyCode() {
		String tel = telEditText.getText().toString();
		if(CheckHelper.isNullOrEmpty(tel)){
			ToastHelper.makeText(context, "请输入手机号");
			// The reset also runs when no countdown has started; in that case it does nothing.
			reInitCountTimer();
		}else if(!CheckHelper.isRightFomatPhone(tel)){
			ToastHelper.makeText(context, "请检查手机号格式是否正确");
			reInitCountTimer();
		}else{//根据手机号去请求验证码
			// The countdown starts before the request so the button is locked while waiting;
			// parseGetVerifyCode restores it on any reply other than success.
			startCountTimer();
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("telphone", tel);
			params.put("type", "3");
			
			// what=0 sends the reply to parseGetVerifyCode through the handler.
			NetHelper.getInstance().sendRequest(context, params, handler, 0,
					new String[]{"http://api1.service.example/index.php/user/user/getVCode"});
		}
	}
	
	//倒计时到60s后重新初始化
	private void startCountTimer(){
		getVcodeTextView.setEnabled(false);
		getVcodeTextView.setTextColor(context.getResources().getColor(com.pull.sdk.util.R.color.white));
		getVcodeTextView.setBackgroundResource(R.drawable.get_verifycode_bg_c10_selector);
		
		if(countDownTimer == null){
			countDownTimer = new CountDownTimer(MAX_TIME, 1000) {
				
				@Override
				public void onTick(long millisUntilFinished) {
					// Integer division truncates, e.g. 59400 ms shows "59 s".
					long left = millisUntilFinished/1000;
					getVcodeTextView.setText(left + " s");
				}
				
				@Override
				public void onFinish() {
					getVcodeTextView.setEnabled(true);
					getVcodeTextView.setBackgroundResource(R.drawable.get_verifycode_bg_selector);
					getVcodeTextView.setText(context.getResources().getString(R.string.get_verify_code));
					getVcodeTextView.setTextColor(context.getResources().getColor(R.color.c1_c14_press_color));
				}
			};
		}
		countDownTimer.start();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Resets the button so the countdown does not keep running after the dialog stops.
		reInitCountTimer();
	}
	
	//当返回手机号无效时，取消
	private void reInitCountTimer(){
		if(countDownTimer != null){
			// onFinish is called directly to restore the button's enabled state, background, text
			// and colour at once, then cancel stops further ticks from overwriting the label.
			countDownTimer.onFinish();
			countDownTimer.cancel();
		}
	}

	/**
	 * 手机号编辑后校验输入
	 */
	ITextChangedListener phoneChgListener = new ITextChangedListener() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			onTelChg(s.toString());
		}
	};
	
	/**
	 * 验证码编辑后校验输入
	 */
	ITextChangedListener vCodeChgListener = new ITextChangedListener() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			onVcodeChg(s.toString());
		}
	};
	
	/**
	 * The phone is checked first and the code only if the phone passes, so only the first failing
	 * field's message shows; e.g. a valid phone with code "12" shows "验证码格式不正确" and the button
	 * stays disabled. The error is hidden only when both pass.
	 */
	private void onTelChg(String tel){
		boolean isAllOk = false;

		//验证是否合格(验证手机号)
		boolean telOk = checkTel(tel);
		if(telOk){
			//验证是否合格（验证码）
			boolean vCodeOk = checkVcode(vCodeEditText.getText().toString());
			if(vCodeOk){
				isAllOk = true;
				showError(false, "");
			}
		}
		setLoginBtnEndabled(isAllOk);
	}
	 
	/**
	 * Same check in the opposite order, so the code's message takes priority while the code field
	 * is being edited.
	 */
	private void onVcodeChg(String vCode){
		boolean isAllOk = false;

		//验证是否合格（验证码）
		boolean vCodeOk = checkVcode(vCode);
		if(vCodeOk){
			//验证是否合格(验证手机号)
			boolean telOk = checkTel(telEditText.getText().toString());
			if(telOk){
				isAllOk = true;
				showError(false, "");
			}
		}
		setLoginBtnEndabled(isAllOk);
	}
	
	private boolean checkTel(String tel){
		// Besides returning the result, a failure shows the invalid-phone error.
		boolean checkOk = CheckHelper.isRightFomatPhone(tel);
		if(!checkOk){
			showError(true, context.getResources().getString(R.string.invalid_input_phone));
		}
		return checkOk;
	}
	
	private boolean checkVcode(String vCode){
		boolean checkOk = false;
		// TextUtils.isEmpty treats both null and "" as empty.
		if(TextUtils.isEmpty(vCode)){
			showError(true, "请输入验证码");
		}else{
			// Only length is checked: "1234" passes, "abc" fails, and characters are not
			// inspected.
			if(vCode.length() < 4){
				showError(true, "验证码格式不正确");
			}else{
				checkOk = true;
			}
		}
		return checkOk;
	}
	
	/**
	 * 设置绑定按钮是否可用
	 * 
	 * @param enabled（true表示可用）
	 */
	@SuppressWarnings("deprecation")
	private void setLoginBtnEndabled(boolean enabled){
		// The enabled state and the background change together, so the button looks disabled
		// whenever it cannot be clicked.
		bindTextView.setEnabled(enabled);
		if(enabled){
			bindTextView.setBackgroundResource(R.drawable.c1_c10_press_bg);
		}else{
			bindTextView.setBackgroundColor(context.getResources().getColor(com.pull.sdk.util.R.color.c10));
		}
	}
	
	/**
	 * 显示错误信息
	 * 
	 * @param show 是否显示
	 * @param resid 错误信息
	 */
	private void showError(boolean show, String resid){
		// INVISIBLE keeps the view's space, so the layout does not shift; hiding leaves the old
		// text in place.
		errorTextView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		if(show){
			errorTextView.setText(resid);
		}
	}
	
	/**
	 * Field text is read at click time; this method does no checks of its own, and the button is
	 * only enabled after the text watchers pass both fields.
	 */
	private void bindPhone(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", PrefUtil.getUid());
		params.put("phone", telEditText.getText().toString());
		params.put("vcode", vCodeEditText.getText().toString());
		
		// what=1 sends the reply to paseBindResult.
		NetHelper.getInstance().sendRequest(context, params, handler, 1, Constant.UPDATE_USER_INFOS);
	}
	
	private void paseBindResult(String json){
		try {
			JSONObject jsonObject = new JSONObject(json);
			// getInt throws if "result" is missing or not numeric; the catch below then shows the
			// failure toast.
			int result =  jsonObject.getInt("result");
			
			switch (result) {
			case 1://成功
				ToastHelper.makeText(context, "操作成功");
				// dismiss runs before the callback, and the callback still reads the phone from
				// the field's text.
				dismiss();
				if(bindListener != null){
					bindListener.onSuccess(telEditText.getText().toString());
				}
				UserNetHelper.getUserInfo(context);//重新获取用户信息
				break;

			// These codes show the failure toast; any other code except 1 shows nothing.
			case 0:
			case -10:
			case -12:
			case -15:
			case -18:
			case -20:
			case -30:
				ToastHelper.makeText(context, "操作失败");
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastHelper.makeText(context, "操作失败");
		}
	}
	
	/**
	 * Bound to the main looper so the parsers can update views whatever thread posts the message;
	 * String.valueOf turns a null obj into "null", which fails JSON parsing and lands in the
	 * parsers' catch blocks.
	 */
	Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 获取验证码
				String json = String.valueOf(msg.obj);
				parseGetVerifyCode(json);
				break;
			
			case 1:
				String updateJson = String.valueOf(msg.obj);
				paseBindResult(updateJson);
				ILog.e(updateJson);
				break;
				
			default:
				break;
			}
		}
	};
	
	/**
	 * 解析获取验证码的结果
	 */
	private void parseGetVerifyCode(String json){
		try {
			JSONObject jsonObject = new JSONObject(json);
			// When "result" is absent or null, nothing is shown and the countdown keeps running.
			if(!jsonObject.isNull("result")){
				int result = jsonObject.getInt("result");
				
				switch (result) {
				case 1://成功
					ToastHelper.makeText(context, "验证码已发送到你的手机，请注意查收！");
					break;
				case -20://手机号格式不正确
					ToastHelper.makeText(context, "手机号格式不正确");
					reInitCountTimer();
					break;
				case -30://该手机号未注册
					ToastHelper.makeText(context, "该手机号未注册");
					reInitCountTimer();
					break;
				default://获取失败
					reInitCountTimer();
					ToastHelper.makeText(context, "获取验证码失败");
					break;
				}
			}
		} catch (Exception e) {
			reInitCountTimer();
			ToastHelper.makeText(context, "获取验证码失败");
			e.printStackTrace();
		}
	}
	
	/********************外部操作******************/
	
	/**
	 * 设置对话框的类型
	 * @param type 0绑定 其他为更换手机号
	 */
	public void setType(int type){
		commonTitleView.setCenterTitleText(type == 0 ? "绑定手机号" : "更换手机号");
	}
	
	/**
	 * Null means no callback on a successful bind.
	 */
	private BindListener bindListener = null;
	
	public void setBindListener(BindListener bindListener) {
		this.bindListener = bindListener;
	}

	/**
	 * onSuccess does nothing by default; callers subclass this and override it to get the bound
	 * number.
	 */
	public static class BindListener{
		public void onSuccess(String tel){}
	}
	
	@Override
	public void show() {
		Window window = getWindow();
		// Gravity and animation are set before super.show() so they apply when the window first
		// appears.
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.share_style);
		
		super.show();
		
		// After showing, the window size is set to the full screen width and height, replacing the
		// size given in onCreate.
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		layoutParams.width = metrics.widthPixels;
		layoutParams.height = metrics.heightPixels;
		window.setAttributes(layoutParams);
	}
}
