/*
 * Runs a password-reset screen where the user enters a phone number, a new password and an SMS
 * verification code. Each edit re-validates all three fields, and the complete button is enabled
 * only when every field passes. Tapping the get-code button starts a 60-second lock and posts a
 * code request with message id 0. Tapping the complete button posts the reset with id 1. The
 * shared main-thread handler routes each reply to its parser by that id. On success the phone
 * number goes back to the caller with result code 100 and the screen closes.
 */
package com.smart.start;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.base.BaseActivitiy;
import com.smart.base.CommonTitleView;
import com.smart.util.ILog;
import com.smart.util.NetHelper;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.CheckHelper;
import com.utils.lib.ss.common.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * @ClassName: FindPwdActivity
 * @Description: 找回密码
 */
public class FindPwdActivity extends BaseActivitiy {

	/**
	 * Length of the resend lock in milliseconds. With a one-second tick interval the countdown
	 * runs for 60 ticks.
	 */
	private static final int MAX_TIME = 60000;

	private EditText telEditText = null;
	private EditText pwdEditText = null;
	private ImageView telCheckImageView = null;
	private ImageView pwdCheckImageView = null;
	private EditText verifyCodeEditText = null;
	private TextView getVcodeTextView = null;
	private TextView completeTextView = null;

	private CountDownTimer countDownTimer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.find_pwd_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initTitle() {
		CommonTitleView commonTitleView = (CommonTitleView) findViewById(R.id.title_view);
		commonTitleView.setRightBtnVisibility(View.GONE);
		commonTitleView.setCenterTitleText(R.string.find_pwd);
		commonTitleView
				.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {

					@Override
					public void onLeftBtnClick() {
						// Going through onBackPressed rather than finish() means a running
						// countdown is also reset.
						FindPwdActivity.this.onBackPressed();
					}

				});
	}

	@Override
	protected void initViews() {
		telEditText = (EditText) findViewById(R.id.tel_edittext);
		pwdEditText = (EditText) findViewById(R.id.pwd_edittext);
		telCheckImageView = (ImageView) findViewById(R.id.tel_check_right_imageview);
		pwdCheckImageView = (ImageView) findViewById(R.id.pwd_check_right_imageview);
		verifyCodeEditText = (EditText) findViewById(R.id.vcode_edittext);
		getVcodeTextView = (TextView) findViewById(R.id.get_verify_code_textview);
		completeTextView = (TextView) findViewById(R.id.complete_textview);

		// Each field gets its own watcher, but all three end in the same all-fields check, so the
		// button state never depends on which field changed.
		telEditText.addTextChangedListener(phoneChgListener);
		pwdEditText.addTextChangedListener(pwdChgListener);
		verifyCodeEditText.addTextChangedListener(vcodeChgListener);

	}

	@Override
	protected void initListener() {
		ArrayList<Integer> viewIdList = new ArrayList<Integer>();
		viewIdList.add(R.id.get_verify_code_textview);
		viewIdList.add(R.id.complete_textview);
		viewIdList.add(R.id.tel_check_right_imageview);
		viewIdList.add(R.id.pwd_check_right_imageview);
		for (Integer viewId : viewIdList) {
			// One shared listener handles all four views and dispatches on the view id.
			findViewById(viewId).setOnClickListener(listener);
		}
	}

	/**
	 * The edited field is checked first and the others only if it passes. checkPhone and checkPwd
	 * also swap their icons, so when the phone fails the password icon keeps its previous state.
	 */
	private void onTelChg(String tel) {
		boolean isAllOk = false;
		boolean telOk = checkPhone(tel);
		if (telOk) {
			boolean pwdOk = checkPwd(pwdEditText.getText().toString());
			if (pwdOk) {
				boolean vCodeOk = checkVcode(verifyCodeEditText.getText()
						.toString());
				isAllOk = vCodeOk;
			}
		}
		// Enabled only for a well-formed phone, a password of at least 6 characters and a code of
		// at least 4.
		setLoginBtnEndabled(isAllOk);
	}

	private void onPwdChg(String pwd) {
		boolean isAllOk = false;
		boolean pwdOk = checkPwd(pwd);
		if (pwdOk) {
			boolean telOk = checkPhone(telEditText.getText().toString());
			if (telOk) {
				boolean vCodeOk = checkVcode(verifyCodeEditText.getText()
						.toString());
				isAllOk = vCodeOk;
			}
		}
		setLoginBtnEndabled(isAllOk);
	}

	private void onVcodeChg(String vCode) {
		boolean isAllOk = false;
		boolean vCodeOk = checkVcode(verifyCodeEditText.getText().toString());
		if (vCodeOk) {
			boolean telOk = checkPhone(telEditText.getText().toString());
			if (telOk) {
				boolean pwdOk = checkPwd(pwdEditText.getText().toString());
				isAllOk = pwdOk;
			}
		}
		setLoginBtnEndabled(isAllOk);
	}

	/**
	 * Besides returning the result, this shows a check mark when valid and the clear icon
	 * otherwise; tapping the clear icon empties the field.
	 */
	private boolean checkPhone(String tel) {
		boolean isRight = CheckHelper.isRightFomatPhone(tel);
		telCheckImageView
				.setImageResource(isRight ? R.drawable.check_right
						: R.drawable.clear_selector);
		return isRight;
	}

	private boolean checkPwd(String pwd) {
		// For example, "12345" fails on length 5 and "123456" passes.
		boolean rightPwd = (!CheckHelper.isNullOrEmpty(pwd) && pwd.length() >= 6);
		pwdCheckImageView.setImageResource(rightPwd ? R.drawable.check_right
				: R.drawable.clear_selector);
		return rightPwd;
	}

	private boolean checkVcode(String vCode) {
		// Only the length is checked, not the characters, so "abcd" passes. This check has no
		// icon.
		return !TextUtils.isEmpty(vCode) && vCode.length() >= 4;
	}

	private void setLoginBtnEndabled(boolean enabled) {
		completeTextView.setEnabled(enabled);
		if (enabled) {
			// The enabled button gets a pressable background, and the disabled one a flat colour.
			completeTextView.setBackgroundResource(R.drawable.c1_c10_press_bg);
		} else {
			completeTextView.setBackgroundColor(getResources().getColor(
					com.pull.sdk.util.R.color.c10));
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
				resetPwd();
				break;
			case R.id.tel_check_right_imageview:
				// Tapping the icon empties the field only when the content is invalid; on a valid
				// number the tap does nothing beyond re-checking.
				if (!checkPhone(telEditText.getText().toString())) {
					telEditText.setText("");
				}
				break;
			case R.id.pwd_check_right_imageview:
				if (!checkPwd(pwdEditText.getText().toString())) {
					pwdEditText.setText("");
				}
				break;
			}
		}
	};

	/**
	 * Sends the raw field values. Validity is already guaranteed because this button is enabled
	 * only when all three checks pass.
	 */
	private void resetPwd() {
		HashMap<String, String> params = new HashMap<String, String>();
		String tel = telEditText.getText().toString();
		String pwd = pwdEditText.getText().toString();
		String verifyCode = verifyCodeEditText.getText().toString();
		params.put("telphone", tel);
		params.put("vcode", verifyCode);
		params.put("pwd", pwd);
		// Request id 1 makes the handler pass the reply to parseGetFindPwd.
		NetHelper.getInstance().sendRequest(context, params, handler, 1,
				new String[] { "https://api.example/index.php/user/user/getBackPwd" });
	}

	/**
	 * Bound to the main looper so the parsers can update views and show toasts directly.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// String.valueOf turns a null payload into "null", which JSONObject rejects, so
				// the parser's catch shows the failure toast.
				String result = String.valueOf(msg.obj);
				parseGetVerifyCode(result);
				ILog.e(result);
				break;
			case 1:
				String json = String.valueOf(msg.obj);
				parseGetFindPwd(json);
				ILog.e(json);
				break;
			default:
				break;
			}
		};
	};

	private void parseGetFindPwd(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// A missing or non-integer "result" throws, which leads to the generic failure toast
			// in the catch block.
			int result = jsonObject.getInt("result");
			switch (result) {
			case 0:
				ToastHelper.makeText(context, "找回密码失败");
				break;
			case 1:
				ToastHelper.makeText(context, "密码重置成功");
				// On success the phone number goes back in the "tel" extra with result code 100.
				// The countdown is reset before finishing.
				Intent intent = new Intent();
				intent.putExtra("tel", telEditText.getText().toString());
				setResult(100, intent);
				reInitCountTimer();
				finish();
				break;
			case -1:
				ToastHelper.makeText(context, "此手机号没注册，请确认手机号");
				break;
			case -2:
				ToastHelper.makeText(context, "验证码已经过期");
				break;
			case -3:
				ToastHelper.makeText(context, "验证码不对");
				break;
			case -10:
				ToastHelper.makeText(context, "找回密码失败");
				break;
			case -12:
				ToastHelper.makeText(context, "找回密码失败");
				break;
			case -15:
				ToastHelper.makeText(context, "找回密码失败");
				break;
			case -18:
				ToastHelper.makeText(context, "找回密码失败");
				break;
			case -20:
				ToastHelper.makeText(context, "手机号格式不正确");
			// Codes not listed here show no message.
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastHelper.makeText(context, "找回密码失败");
		}
	}

	/**
	 * Checks the phone locally before any network call. Each local failure resets the countdown,
	 * which does nothing if it was never started.
	 */
	private void getVerifyCode() {
		String tel = telEditText.getText().toString();
		if (CheckHelper.isNullOrEmpty(tel)) {
			ToastHelper.makeText(context, "请输入手机号");
			reInitCountTimer();
		} else if (!CheckHelper.isRightFomatPhone(tel)) {
			ToastHelper.makeText(context, "请检查手机号格式是否正确");
			reInitCountTimer();
		} else {
			// The countdown starts before the request is sent, so the button locks at once; reply
			// failures unlock it again through reInitCountTimer.
			startCountTimer();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("telphone", tel);
			params.put("type", "2");
			NetHelper.getInstance().sendRequest(context, params, handler, 0,
					new String[] { "https://api.example/index.php/user/user/getVCode" });
		}
	}

	private void parseGetVerifyCode(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// When "result" is absent or null, no toast appears and the countdown keeps running.
			if (!jsonObject.isNull("result")) {
				int result = jsonObject.getInt("result");
				switch (result) {
				// Only 1 leaves the countdown running. Every other code unlocks the button so the
				// user can retry.
				case 1:
					ToastHelper.makeText(context, "验证码已发送到你的手机，请注意查收！");
					break;
				case -20:
					ToastHelper.makeText(context, "手机号格式不正确");
					reInitCountTimer();
					break;
				case -30:
					ToastHelper.makeText(context, "该手机号未注册");
					reInitCountTimer();
					break;
				default:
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

	/**
	 * Each watcher overrides only onTextChanged and forwards the current text.
	 */
	ITextChangedListener phoneChgListener = new ITextChangedListener() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			onTelChg(s.toString());
		}

	};

	ITextChangedListener pwdChgListener = new ITextChangedListener() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			onPwdChg(s.toString());
		}

	};

	ITextChangedListener vcodeChgListener = new ITextChangedListener() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			onVcodeChg(s.toString());
		}

	};

	/**
	 * Locks and greys the button. The timer is built once and reused, and start() restarts it from
	 * the full 60 seconds.
	 */
	private void startCountTimer() {
		getVcodeTextView.setEnabled(false);
		getVcodeTextView.setTextColor(getResources().getColor(
				com.pull.sdk.util.R.color.white));
		getVcodeTextView
				.setBackgroundResource(R.drawable.get_verifycode_bg_c10_selector);
		if (countDownTimer == null) {
			countDownTimer = new CountDownTimer(MAX_TIME, 1000) {
				public void onTick(long millisUntilFinished) {
					// Integer division floors the value, so 59,400 ms left shows as "59 s".
					long timeLeft = millisUntilFinished / 1000;
					getVcodeTextView.setText(timeLeft + " s");
				}

				// Restores the enabled look and label. reInitCountTimer also calls this directly.
				public void onFinish() {
					getVcodeTextView.setEnabled(true);
					getVcodeTextView
							.setBackgroundResource(R.drawable.get_verifycode_bg_selector);
					getVcodeTextView.setText(getResources().getString(
							R.string.get_verify_code));
					getVcodeTextView.setTextColor(getResources().getColor(
							R.color.c1_c14_press_color));
				}
			};
		}
		countDownTimer.start();
	}

	/**
	 * CountDownTimer.cancel does not invoke onFinish, so onFinish is called by hand to restore the
	 * button right away. The null check covers screens where no code was ever requested.
	 */
	private void reInitCountTimer() {
		if (countDownTimer != null) {
			countDownTimer.onFinish();
			countDownTimer.cancel();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super so the countdown is stopped even when the back press closes the screen.
		reInitCountTimer();
	}

}
