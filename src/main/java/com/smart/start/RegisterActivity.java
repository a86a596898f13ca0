/*
 * Runs the phone-number sign-up screen: the user enters a phone number, a password and a numeric
 * verification code, asks for the code, and submits the registration. Every edit in any of the
 * three fields re-runs checkInput, which refreshes the phone and password status icons and enables
 * the submit button only when all three values pass. Both network requests report back through the
 * shared main-thread handler, with message code 0 for the code request and 1 for registration.
 * Their replies drive the resend countdown, toasts, a dialog for an already-registered number, or
 * the next setup screen. The countdown timer is shared by the code button, the reply parsing and
 * back navigation.
 */
package com.smart.start;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.smart.base.BaseActivitiy;
import com.smart.base.CommonTitleView;
import com.smart.base.CustomFontEditText;
import com.smart.base.CustomFontTextView;
import com.smart.user.UserInfo;
import com.smart.util.Constant;
import com.smart.util.ILog;
import com.smart.util.NetHelper;
import com.smart.util.NetHelper2;
import com.smart.util.PageEnter;
import com.smart.util.PrefUtil;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.ActivityStack;
import com.utils.lib.ss.common.CheckHelper;
import com.utils.lib.ss.common.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 注册界面
 * 
 */
@SuppressLint("ClickableViewAccessibility")
public class RegisterActivity extends BaseActivitiy {

	/**
	 * Length of the resend countdown in milliseconds; with the 1000 ms tick in startCountTimer the
	 * button shows 60 s down to 1 s before it is re-enabled.
	 */
	private static final int MAX_TIME = 60000;

	private CustomFontEditText telEditText = null;
	private CustomFontEditText pwdEditText = null;
	private ImageView telCheckImageView = null;
	private ImageView pwdCheckImageView = null;
	private CustomFontEditText verifyEditText = null;
	private CustomFontTextView verifyTextView = null;

	/**
	 * Created on the first code request and reused for later ones; it stays null until then, in
	 * which case reInitCountTimer does nothing.
	 */
	private CountDownTimer countDownTimer = null;

	/**
	 * Phone number passed in the launching intent under "tel"; initViews uses it to prefill the
	 * phone field.
	 */
	private String tel = null;

	/**
	 * Starts true and is flipped by changeAgreeMent; while it is false, the submit click shows a
	 * toast instead of registering.
	 */
	private boolean agreement = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.register_activity_view);
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().add(0, this);
	}

	@Override
	protected void getIntentData() {
		tel = getIntent().getStringExtra("tel");
	}

	@Override
	protected void initViews() {
		telEditText = (CustomFontEditText) findViewById(R.id.tel_edittext);
		pwdEditText = (CustomFontEditText) findViewById(R.id.pwd_edittext);
		telCheckImageView = (ImageView) findViewById(R.id.tel_check_right_imageview);
		pwdCheckImageView = (ImageView) findViewById(R.id.pwd_check_right_imageview);
		telEditText.addTextChangedListener(phoneChgListener);
		pwdEditText.addTextChangedListener(pwdChgListener);

		verifyEditText = (CustomFontEditText) findViewById(R.id.vcode_edittext);
		verifyEditText.addTextChangedListener(verifyChgListener);

		verifyTextView = (CustomFontTextView) findViewById(R.id.get_verify_code_textview);

		// The watchers are attached before this point, so setting the prefilled number also runs
		// phoneChgListener, which updates the icons and the submit button at once; focus then
		// moves on to the password field.
		if (!CheckHelper.isNullOrEmpty(tel)) {
			telEditText.setText(tel);
			pwdEditText.requestFocus();
		}
	}

	@Override
	protected void initTitle() {
		CommonTitleView commonTitleView = ((CommonTitleView) findViewById(R.id.title_view));
		commonTitleView.setRightBtnVisibility(View.GONE);
		commonTitleView.setCenterTitleText(R.string.register_account);
		commonTitleView
				.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
					@Override
					public void onLeftBtnClick() {
						onBackPressed();
					}
				});
	}

	@Override
	protected void initListener() {

		// Every view in this list gets the same click listener, which dispatches on the view id,
		// so each id must exist in the layout for setOnClickListener to be reached.
		ArrayList<Integer> viewIdList = new ArrayList<Integer>();
		viewIdList.add(R.id.get_verify_code_textview);
		viewIdList.add(R.id.complete_textview);
		viewIdList.add(R.id.gougou_textview);
		viewIdList.add(R.id.fuwu_tiaokuan_textview);
		viewIdList.add(R.id.private_police_textview);
		viewIdList.add(R.id.tel_check_right_imageview);
		viewIdList.add(R.id.pwd_check_right_imageview);
		for (Integer viewId : viewIdList) {
			View view = findViewById(viewId);
			view.setOnClickListener(listener);
		}
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.get_verify_code_textview:
				getVCode();
				break;
			case R.id.complete_textview:
				if (!agreement) {
					ToastHelper.makeText(context, "请选择同意律动服务条款和隐私政策");
					break;
				}
				register();
				break;
			// The status icon doubles as a clear button: it shows clear_selector while the number
			// is invalid, and tapping it then empties the field; a valid number is left as it is.
			case R.id.tel_check_right_imageview:
				boolean checkTelRight = checkPhone(telEditText.getText()
						.toString());
				if (!checkTelRight) {
					telEditText.setText("");
				}
				break;
			// Same clear-on-invalid behaviour as the phone icon, using the password length rule.
			case R.id.pwd_check_right_imageview:
				boolean checkPWdRight = checkPwd(pwdEditText.getText()
						.toString());
				if (!checkPWdRight) {
					pwdEditText.setText("");
				}
				break;
			case R.id.gougou_textview:
				changeAgreeMent(view);
				break;
			case R.id.fuwu_tiaokuan_textview:
				// One dialog class shows the service terms with argument 0 and the privacy policy
				// with argument 1.
				new AgreementDialog(context).freshView(0);
				break;
			case R.id.private_police_textview:
				new AgreementDialog(context).freshView(1);
				break;
			}
		}
	};

	private void startCountTimer() {
		// The button is disabled first, so further taps cannot start another request while the
		// countdown runs.
		verifyTextView.setEnabled(false);
		verifyTextView.setTextColor(getResources().getColor(com.pull.sdk.util.R.color.white));
		verifyTextView.setBackgroundResource(R.drawable.get_verifycode_bg_c10_selector);
		if (countDownTimer == null) {
			countDownTimer = new CountDownTimer(MAX_TIME, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Integer division truncates: with 59500 ms remaining the button reads "59 s".
					long time = millisUntilFinished / 1000;
					verifyTextView.setText(new StringBuilder(String.valueOf(time))
							.append(" s").toString());
				}

				@Override
				public void onFinish() {
					verifyTextView.setEnabled(true);
					verifyTextView.setBackgroundResource(R.drawable.get_verifycode_bg_selector);
					verifyTextView.setText(getResources().getString(
							R.string.get_verify_code));
					verifyTextView.setTextColor(getResources().getColor(
							R.color.c1_c14_press_color));
				}
			};
		}
		countDownTimer.start();
	}

	private void reInitCountTimer() {
		if (countDownTimer != null) {
			// onFinish is called by hand to restore the button at once, and cancel then stops any
			// further ticks.
			countDownTimer.onFinish();
			countDownTimer.cancel();
		}
	}

	/**
	 * 检查输入的状态
	 * 
	 * @param checkPhoneFirst
	 *            是否先检查手机号码
	 * @param phone
	 *            手机号码
	 * @param pwd
	 *            密码
	 * @param verifyCode
	 *            验证码
	 */
	private void checkInput(boolean checkPhoneFirst, String phone, String pwd,
			String verifyCode) {

		// All three checks run on every call without short-circuiting, so both status icons are
		// refreshed even when an earlier value fails. Example: a valid phone, password "12345" and
		// code "1234" leave the button disabled, because the password is one character short.
		boolean telCheckRight = checkPhone(phone);
		boolean PwdCheckRight = checkPwd(pwd);
		boolean verifyCodeCheckRith = checkVerifyCode(verifyCode);

		setLoginBtnEndabled(telCheckRight && PwdCheckRight
				&& (verifyCodeCheckRith));
	}

	/**
	 * 检查手机号码
	 */
	private boolean checkPhone(String phone) {
		// Besides returning the result, this swaps the status icon between the tick and the clear
		// image, so every caller also updates the UI.
		boolean isRight = CheckHelper.isRightFomatPhone(phone);
		telCheckImageView
				.setImageResource(isRight ? R.drawable.check_right : R.drawable.clear_selector);
		return isRight;
	}

	/**
	 * 检查密码
	 */
	private boolean checkPwd(String pwd) {
		// Only the length counts: any characters are accepted, with a minimum of 6 and no maximum.
		boolean rightPwd = (!CheckHelper.isNullOrEmpty(pwd)) && pwd.length() >= 6;
		pwdCheckImageView
				.setImageResource(rightPwd ? R.drawable.check_right : R.drawable.clear_selector);
		return rightPwd;
	}

	/**
	 * 检查验证码
	 */
	private boolean checkVerifyCode(String verifyCode) {
		// Needs at least 4 characters, all digits: "1234" and "123456" pass, while "123" and
		// "12a4" fail. Unlike the other two checks, it changes no icon.
		return !((CheckHelper.isNullOrEmpty(verifyCode)) || verifyCode
				.length() < 4)
				&& TextUtils.isDigitsOnly(verifyCode);
	}

	/**
	 * 按钮是否可用
	 */
	private void setLoginBtnEndabled(boolean endabled) {
		// Enabled uses a pressed-state drawable as background; disabled replaces that drawable
		// with the flat c10 color.
		CustomFontTextView loginTextView = (CustomFontTextView) findViewById(R.id.complete_textview);
		loginTextView.setEnabled(endabled);
		if (endabled) {
			loginTextView.setBackgroundResource(R.drawable.c1_c10_press_bg);
		} else {
			loginTextView.setBackgroundColor(getResources().getColor(com.pull.sdk.util.R.color.c10));
		}
	}

	private void getVCode() {
		// Reads the field directly, so the tel member filled from the intent plays no part here.
		String tel = ((EditText) findViewById(R.id.tel_edittext)).getText()
				.toString();
		if (CheckHelper.isNullOrEmpty(tel)) {
			ToastHelper.makeText(context, "请输入手机号");
			// Resetting only has an effect if an earlier countdown exists; it re-enables the code
			// button.
			reInitCountTimer();
		} else if (!checkPhone(tel)) {
			ToastHelper.makeText(context, "请检查手机号格式是否正确");
			reInitCountTimer();
		} else {
			// The countdown starts before the request is sent, and parseGetVerifyCode resets it
			// when the reply is a failure. Message code 0 routes the reply to parseGetVerifyCode.
			startCountTimer();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("telphone", tel);
			params.put("type", "1");
			NetHelper.getInstance().sendRequest(
					context,
					params,
					handler,
					0,
					new String[] { "http://api1.vendor.example/index.php/user/user/getVCode" });
		}
	}

	private void register() {
		// No checks run here; in the shown code the submit button is enabled only through
		// checkInput, and the reply returns on the handler with code 1.
		String tel = ((EditText) findViewById(R.id.tel_edittext)).getText()
				.toString();
		String pwd = ((EditText) findViewById(R.id.pwd_edittext)).getText()
				.toString();
		String verifyCode = ((EditText) findViewById(R.id.vcode_edittext))
				.getText().toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", tel);
		params.put("password", pwd);
		params.put("vcode", verifyCode);
		NetHelper2.getInstance().sendRequest(context, params, handler, 1,
				Constant.RIGISTER_URLS);
	}

	/**
	 * Bound to the main looper, so the reply parsers can change views and show toasts directly;
	 * msg.what selects the parser, and any code other than 0 or 1 is ignored.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// String.valueOf turns a null obj into the text "null", which fails JSON parsing
				// and ends in the parser's catch branch.
				String result = String.valueOf(msg.obj);
				parseGetVerifyCode(result);
				ILog.e(result);
				break;
			case 1:
				String registerResult = String.valueOf(msg.obj);
				ILog.e(registerResult);
				parse(registerResult);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 解析注册返回
	 */
	private void parse(String result) {

		try {
			JSONObject jsonObject = new JSONObject(result);
			// responseCode must equal 200 before result is read; any other value, a reply that is
			// not JSON, or one without responseCode gives the failure toast.
			int responseCode = jsonObject.getInt("responseCode");
			if (200 == responseCode) {
				// A 200 reply whose result is missing or null does nothing at all, not even a
				// toast.
				if (!jsonObject.isNull("result")) {
					int resultCode = jsonObject.getInt("result");
					if (1 == resultCode) {
						// On success the login type and the whole response are stored before
						// parseRegister opens the next screen.
						PrefUtil.instance().setIntPref("loginType", 4);
						UserInfo.updateUserInfo(result);
					}
					parseRegister(resultCode);
				}
			} else {
				ToastHelper.makeText(context, "注册失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastHelper.makeText(context, "注册失败");
		}
	}

	private void parseRegister(int resultCode) {
		switch (resultCode) {
		// -40 opens the already-registered dialog with the number currently in the phone field.
		case -40:
			PageEnter.getInstance().toRegisteredTipDialog(context,
					((EditText) findViewById(R.id.tel_edittext)).getText()
							.toString());
			break;
		case -30:
			ToastHelper.makeText(context, "验证码不存在");
			break;
		case -20:
			ToastHelper.makeText(context, "手机号不正确");
			break;
		// These four codes share one message; 0 and any unlisted code give the plain failure
		// toast.
		case -18:
		case -10:
		case -12:
		case -15:
			ToastHelper.makeText(context, "数据异常，注册失败");
			break;
		case 0:
			ToastHelper.makeText(context, "注册失败");
			break;
		case 1:
			// Only code 1 moves on, to the first device-setup step.
			startActivity(new Intent(context, EnabledDeviceStep1.class));
			break;
		default:
			ToastHelper.makeText(context, "注册失败");
			break;
		}

	}

	private void parseGetVerifyCode(String json) {
		
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Without a result field nothing happens, and the countdown keeps running to its end.
			if (!jsonObject.isNull("result")) {
				int result = jsonObject.getInt("result");
				switch (result) {
				// -30 resets the timer and opens the same dialog that registration shows for -40.
				case -30:
					reInitCountTimer();
					PageEnter.getInstance().toRegisteredTipDialog(context,
							((EditText) findViewById(R.id.tel_edittext))
									.getText().toString());
					break;
				case -20:
					ToastHelper.makeText(context, "手机号格式不正确");
					reInitCountTimer();
					break;
				// Only success leaves the countdown running, so the user must wait before asking
				// again; every failure path resets the button for an immediate retry.
				case 1:
					ToastHelper.makeText(context, "验证码已发送到你的手机，请注意查收！");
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
	 * 改变同意协议
	 */
	private void changeAgreeMent(View view) {

		CustomFontTextView textView = (CustomFontTextView) view;
		// The image is chosen from the value before it is flipped below: while ticked (true) it
		// switches to agree_not, and agreement then becomes false.
		Drawable drawable = getResources().getDrawable(
				agreement ? R.drawable.agree_not : R.drawable.agree_yes);
		// setCompoundDrawables draws by the drawable's bounds, so they are set to its natural size
		// first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		textView.setCompoundDrawables(drawable, null, null, null);
		agreement = !agreement;

		// The joining labels and both links share one color: title_bg_color when agreed, c10 when
		// not.
		int color = agreement ? getResources().getColor(
				R.color.title_bg_color) : getResources().getColor(com.pull.sdk.util.R.color.c10);

		((CustomFontTextView) findViewById(R.id.t1)).setTextColor(color);
		((CustomFontTextView) findViewById(R.id.fuwu_tiaokuan_textview))
				.setTextColor(color);
		((CustomFontTextView) findViewById(R.id.t2)).setTextColor(color);
		((CustomFontTextView) findViewById(R.id.private_police_textview))
				.setTextColor(color);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Cancels the countdown so it stops ticking on the button once the screen is left.
		reInitCountTimer();
	}

	ITextChangedListener phoneChgListener = new ITextChangedListener() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Each watcher passes its own new text and re-reads the other two fields, so every
			// edit checks the whole form.
			checkInput(true, s.toString(),
					pwdEditText.getText().toString(), verifyEditText
							.getText().toString());
		}
	};

	ITextChangedListener pwdChgListener = new ITextChangedListener() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			checkInput(false, telEditText.getText().toString(),
					s.toString(), verifyEditText.getText()
							.toString());
		}
	};

	ITextChangedListener verifyChgListener = new ITextChangedListener() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			checkInput(
					false,
					((EditText) findViewById(R.id.tel_edittext)).getText()
							.toString(),
					((EditText) findViewById(R.id.pwd_edittext)).getText()
							.toString(), s.toString());
		}
	};
}
