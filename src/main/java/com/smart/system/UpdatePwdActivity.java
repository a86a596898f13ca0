/*
 * Handles the change-password form. Every edit to either field validates both: each must be
 * non-empty and at least 6 characters, and the two must differ. The latest failing check's message
 * goes to errorTextView, and the finish button is enabled only when all checks pass. Tapping
 * finish sends uid, old_pwd and new_pwd through NetHelper. The reply arrives on handler with what
 * 0, and parseJson maps the server's result code to a toast, closing the screen on success.
 */
package com.smart.system;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.smart.base.BaseActivitiy;
import com.smart.base.CommonTitleView;
import com.smart.start.ITextChangedListener;
import com.smart.util.NetHelper;
import com.smart.util.PrefUtil;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 更新密码的界面
 */
public class UpdatePwdActivity extends BaseActivitiy {
	private EditText oldPwdEditText = null;
	private EditText newPwdEditText = null;
	/**
	 * Shared by every check through showError, so it shows whichever message was set last.
	 */
	private TextView errorTextView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.update_pwd_activity_view);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		oldPwdEditText = (EditText) findViewById(R.id.old_pwd_edittext);
		newPwdEditText = (EditText) findViewById(R.id.new_pwd_edittext);
		errorTextView = (TextView) findViewById(R.id.error_textview);

		// The listeners attached here drive all validation and the enabled state of the finish
		// button.
		oldPwdEditText.addTextChangedListener(oldPwdTextChangedListener);
		newPwdEditText.addTextChangedListener(newPwdTextChangedListener);
	}

	@Override
	protected void initTitle() {
		CommonTitleView commonTitleView = (CommonTitleView) findViewById(R.id.title_view);
		commonTitleView.setRightBtnVisibility(View.GONE);
		commonTitleView.setCenterTitleText(R.string.update_pwd);
		commonTitleView
				.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {

					@Override
					public void onLeftBtnClick() {
						finish();
					}

				});
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.finish_textview:
				updatePwd();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initListener() {
		ArrayList<Integer> idList = new ArrayList<Integer>();
		idList.add(R.id.finish_textview);

		for (Integer viewId : idList) {
			findViewById(viewId).setOnClickListener(listener);
		}
	}

	/**
	 * The what value 0 matches the code passed to sendRequest in updatePwd.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				String json = String.valueOf(msg.obj);
				parseJson(json);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Codes -18, -15, -12, -10 and 0 give the generic failure toast. -2 means the user was not
	 * found, and -1 means a wrong old password and moves focus back to that field. 1 closes the
	 * screen, and any other code shows nothing. Unparsable JSON or a missing result throws into
	 * the catch, which shows the generic failure toast.
	 */
	private void parseJson(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			int result = jsonObject.getInt("result");

			switch (result) {
			case -18:
			case -15:
			case -12:
			case -10:
			case 0:
				ToastHelper.makeText(context, "修改密码失败");
				break;
			case -2:
				// 当前用户不存在
				ToastHelper.makeText(context, "当前用户不存在");
				break;
			case -1:
				// 密码输入错误 返回-1
				ToastHelper.makeText(context, "旧密码不对，请重新输入旧密码");
				oldPwdEditText.requestFocus();
				break;
			case 1:
				// 成功
				ToastHelper.makeText(context, "修改密码成功");
				finish();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastHelper.makeText(context, "修改密码失败");
		}
	}

	ITextChangedListener oldPwdTextChangedListener = new ITextChangedListener() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			onOldPwdChg(s.toString());
		}

	};

	ITextChangedListener newPwdTextChangedListener = new ITextChangedListener() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			onNewPwdChg(s.toString());
		}

	};

	/**
	 * The checks run in order and stop at the first failure, so only that error shows. For
	 * example, "abc123" in both fields passes both length checks but hits the equality check, so
	 * the error shows and the button stays disabled.
	 */
	private void onOldPwdChg(String oldPwd) {
		boolean b = checkOldPwd(oldPwd);

		boolean isAllOk = false;
		if (b) {
			// 检查新密码
			String newPwd = newPwdEditText.getText().toString();
			b = checkNewPwd(newPwd);
			if (b) {
				// 新密码和旧密码不能一样
				if (oldPwd.equals(newPwd)) {
					showError(true, "新密码和旧密码不能一样，请重新输入");
				} else {
					isAllOk = true;
					showError(false, "");
				}
			}
		}
		setFinishBtnEnabled(isAllOk);
	}

	/**
	 * Mirrors onOldPwdChg with the roles swapped, so editing either field gives the same outcome
	 * for the same pair of values.
	 */
	private void onNewPwdChg(String newPwd) {
		boolean b = checkNewPwd(newPwd);

		boolean isAllOk = false;
		if (b) {
			// 检查旧密码
			String oldPwd = oldPwdEditText.getText().toString();
			b = checkOldPwd(oldPwd);
			if (b) {
				// 新密码和旧密码不能一样
				if (oldPwd.equals(newPwd)) {
					showError(true, "新密码和旧密码不能一样，请重新输入");
				} else {
					isAllOk = true;
					showError(false, "");
				}
			}
		}
		setFinishBtnEnabled(isAllOk);
	}

	/**
	 * 检查旧密码的合法格式
	 */
	private boolean checkOldPwd(String oldPwd) {
		boolean b = false;
		if (TextUtils.isEmpty(oldPwd)) {
			// 显示错误码信息
			showError(true, "请输入旧密码");
			return b;
		}

		// Counts characters, so "12345" fails and "123456" passes.
		if (oldPwd.length() < 6) {
			// 显示错误码信息
			showError(true, "旧密码格式不正确");
			return b;
		}

		b = true;

		return b;
	}

	private boolean checkNewPwd(String newPwd) {
		boolean b = false;
		if (TextUtils.isEmpty(newPwd)) {
			// 显示错误码信息
			showError(true, "请输入新密码");
			return b;
		}

		if (newPwd.length() < 6) {
			// 显示错误码信息
			showError(true, "新密码格式不正确");
			return b;
		}

		b = true;

		return b;
	}

	/**
	 * 设置完成按钮能否点击
	 * 
	 * @param enabled
	 */
	private void setFinishBtnEnabled(boolean enabled) {
		TextView finishTextView = (TextView) findViewById(R.id.finish_textview);
		finishTextView.setEnabled(enabled);
		if (enabled) {
			finishTextView.setBackgroundResource(R.drawable.c1_c10_press_bg);
		} else {
			// The disabled state uses a flat color from another package's resources instead of the
			// pressed-state drawable.
			finishTextView.setBackgroundColor(getResources().getColor(
					com.pull.sdk.util.R.color.c10));
		}
	}

	/**
	 * 更新密码
	 */
	private void updatePwd() {
		// Reads both fields at tap time with no further check; validation happens only through the
		// text listeners that enable the button.
		String oldPwd = oldPwdEditText.getText().toString();
		String newPwd = newPwdEditText.getText().toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", PrefUtil.getUid());
		params.put("old_pwd", oldPwd);
		params.put("new_pwd", newPwd);
		NetHelper.getInstance().sendRequest(
				context,
				params,
				handler,
				0,
				new String[] { "https://api1.sportapp.example/index.php/user/user/resetPwd" });
	}

	/**
	 * runOnUiThread runs at once when already on the main thread, so calls from the text listeners
	 * take effect in order. INVISIBLE keeps the view's space, and the text is only replaced when
	 * shown, so a hidden view keeps its last message.
	 */
	private void showError(final boolean show, final String errorMsg) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				errorTextView.setVisibility(show ? View.VISIBLE
						: View.INVISIBLE);
				if (show) {
					errorTextView.setText(errorMsg);
				}
			}
		});
	}

}
