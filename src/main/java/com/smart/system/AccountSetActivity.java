/*
 * Shows the account's masked phone number and the binding state of three third-party logins, and
 * binds an unbound one when it is tapped. A tap starts that platform's login, and its success
 * callback records bindingType and calls bindData. bindData posts the uid, type, third id and
 * nickname to the binding endpoint, with handler as the reply target. The handler passes the reply
 * to parseBindJson, which toasts the outcome and, on success, refetches user info. A later
 * refreshUserInfo broadcast redraws the views through initViews.
 */
package com.smart.system;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.smart.base.BaseActivitiy;
import com.smart.base.CommonTitleView;
import com.smart.third.QqLogin;
import com.smart.third.SinaLogin;
import com.smart.third.WXHelper;
import com.smart.third.WebChat;
import com.smart.user.UserInfo;
import com.smart.user.UserNetHelper;
import com.smart.util.ILog;
import com.smart.util.NetHelper;
import com.smart.util.PrefUtil;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.CheckHelper;
import com.utils.lib.ss.common.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 账户设置界面
 */
public class AccountSetActivity extends BaseActivitiy {
	/**
	 * Routes taps on the four views registered in initListener: the phone row opens a separate
	 * screen, and each of the others starts one platform's authorization.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tel_layout:
				startActivity(new Intent(context, TelSetActivity.class));
				break;
			case R.id.webchat_textview:
				// WeChat login only starts here; its token comes back later as the wxLoginInvoke
				// broadcast handled in onBroadCastReceive.
				WebChat.getInstance().login(context);
				break;
			case R.id.qq_textview:
				qqBinding();
				break;
			case R.id.sina_textview:
				weiboBinding();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.account_set_activity_view);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		UserInfo userInfo = UserInfo.getUserInfo();

		updateTelView(userInfo);

		// All three platform blocks follow one pattern. With no third id the platform is unbound
		// and the view keeps its clickable selector. With a third id it is bound, so the view
		// shows the nickname (or a fallback label when that is empty) in grey and is disabled to
		// block a second binding.
		String wxThirdId = userInfo.getWeixinThirdId();
		if (CheckHelper.isNullOrEmpty(wxThirdId)) {
			findViewById(R.id.webchat_textview).setBackgroundResource(R.drawable.c1_bind_retangle_selector);
		} else {
			String wxNickName = userInfo.getWeixin();
			if (CheckHelper.isNullOrEmpty(wxNickName)) {
				wxNickName = "已绑定";
			}
			TextView textView = (TextView) findViewById(R.id.webchat_textview);
			textView.setText(wxNickName);
			textView.setTextColor(getResources().getColor(com.pull.sdk.util.R.color.c9));
			textView.setBackgroundColor(getResources().getColor(com.pull.sdk.util.R.color.c14));
			textView.setEnabled(false);
		}

		String qqThirdId = userInfo.getQqThirdId();
		if (CheckHelper.isNullOrEmpty(qqThirdId)) {
			findViewById(R.id.qq_textview).setBackgroundResource(R.drawable.c1_bind_retangle_selector);
		} else {
			String qqNickName = userInfo.getQq();
			if (CheckHelper.isNullOrEmpty(qqNickName)) {
				qqNickName = "已绑定";
			}
			TextView textView = (TextView) findViewById(R.id.qq_textview);
			textView.setText(qqNickName);
			textView.setTextColor(getResources().getColor(com.pull.sdk.util.R.color.c9));
			textView.setBackgroundColor(getResources().getColor(com.pull.sdk.util.R.color.c14));
			textView.setEnabled(false);
		}

		String weiboThirdId = userInfo.getWeiboThirdId();
		if (CheckHelper.isNullOrEmpty(weiboThirdId)) {
			findViewById(R.id.sina_textview).setBackgroundResource(R.drawable.c1_bind_retangle_selector);
		} else {
			// 已绑定微博信息，显示微博昵称
			String sinaNickName = userInfo.getWeibo();
			if (CheckHelper.isNullOrEmpty(sinaNickName)) {
				sinaNickName = "已绑定";
			}
			TextView textView = (TextView) findViewById(R.id.sina_textview);
			textView.setText(sinaNickName);
			textView.setTextColor(getResources().getColor(com.pull.sdk.util.R.color.c9));
			textView.setBackgroundColor(getResources().getColor(com.pull.sdk.util.R.color.c14));
			textView.setEnabled(false);
		}
	}

	/**
	 * Masks the number only when it is exactly 11 digits, keeping the first three and the last
	 * four: 13812345678 becomes "138**** 5678". Any other value leaves the view's existing text
	 * untouched.
	 */
	private void updateTelView(UserInfo userInfo) {
		TextView telTextView = (TextView) findViewById(R.id.tel_textview);
		String tel = userInfo.getPhone();
		if (!TextUtils.isEmpty(tel) && TextUtils.isDigitsOnly(tel) && tel.length() == 11) {
			String pre = tel.substring(0, 3);
			String lst = tel.substring(7);
			telTextView.setText(new StringBuilder(pre).append("**** ").append(lst).toString());
		}
	}

	@Override
	protected void initTitle() {
		CommonTitleView commonTitleView = (CommonTitleView) findViewById(R.id.title_view);
		commonTitleView.setRightBtnVisibility(View.GONE);
		commonTitleView.setCenterTitleText(R.string.account_setting);
		commonTitleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {

			@Override
			public void onLeftBtnClick() {
				finish();
			}
		});
	}

	@Override
	protected void initListener() {
		ArrayList<Integer> idList = new ArrayList<Integer>();
		idList.add(R.id.tel_layout);
		idList.add(R.id.webchat_textview);
		idList.add(R.id.qq_textview);
		idList.add(R.id.sina_textview);
		for (Integer viewId : idList) {
			findViewById(viewId).setOnClickListener(listener);
		}
	}

	/**
	 * QQ绑定
	 */
	private void qqBinding() {
		QqLogin.getInstance().login(this, new QqLogin.QqLoginListener() {

			@Override
			public void onLoginSuccess(String openid) {
				// This form carries no nickname, so it reuses the two-argument path with an empty
				// one.
				onLoginSuccess(openid, "");
			}

			@Override
			public void onLoginSuccess(String openid, String nickName) {
				// bindingType is stored before the request so that parseBindJson can tell which
				// platform the reply belongs to.
				bindingType = BINDING_TYPE_QQ;
				bindData(BINDING_TYPE_QQ, openid, nickName);
			}

			@Override
			public void onLoginFail() {
				ToastHelper.makeText(context, "授权失败");
			}

			@Override
			public void onCancel() {
				ToastHelper.makeText(context, "取消绑定");
			}

		});
	}

	/**
	 * Receives the WeChat profile after the token exchange started by the wxLoginInvoke broadcast.
	 * Failure and cancel are sent through the handler as messages 9 and 10, so their toasts are
	 * shown on the main thread.
	 */
	class WxListener extends WXHelper.WXListener {
		@Override
		public void onSuccessed(String openid, String nickname, String headimgurl) {
			bindingType = BINDING_TYPE_WEIXIN;
			bindData(BINDING_TYPE_WEIXIN, openid, nickname);
		}

		@Override
		public void onFailed() {
			handler.sendEmptyMessage(9);
		}

		@Override
		public void onCanced() {
			handler.sendEmptyMessage(10);
		}
	}

	private void weiboBinding() {
		SinaLogin.getInstance().login(context, new SinaLogin.SinaLoginListener() {

			@Override
			public void onComplete(String sinaUid, String sinaNickName) {
				bindingType = BINDING_TYPE_SINA;
				bindData(BINDING_TYPE_SINA, sinaUid, sinaNickName);
			}

			@Override
			public void onFailed() {
				ToastHelper.makeText(context, "授权失败");
			}

			@Override
			public void onCancel() {
				ToastHelper.makeText(context, "取消绑定");
			}
		});
	}

	/**
	 * The binding type doubles as the request code passed to sendRequest, and the handler switches
	 * on the same values 1 to 3 to route the reply. The type is sent as its decimal string, so 2
	 * becomes "2".
	 */
	private void bindData(int type, String openid, String nickName) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", PrefUtil.getUid());
		params.put("type", new StringBuilder().append(type).toString());
		params.put("thirdId", openid);
		params.put("nickname", nickName);
		NetHelper.getInstance().sendRequest(context, params, handler, type, new String[]{BINDING});
	}

	// 绑定
	private static final String BINDING = "http://api1.app.example/index.php/user/user/binding";
	// 未绑定
	private static final int BINDING_TYPE_INVALID = 0;
	// 微信绑定
	private static final int BINDING_TYPE_WEIXIN = 2;
	// QQ绑定
	private static final int BINDING_TYPE_QQ = 1;
	// 微博绑定
	private static final int BINDING_TYPE_SINA = 3;

	/**
	 * A reply with no result field, or a null one, does nothing. Unparsable JSON or a non-integer
	 * result lands in the catch and shows a failure toast. Only 1 (bound) and -20 (already bound)
	 * refetch user info, and unlisted codes show nothing.
	 */
	private void parseBindJson(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (!jsonObject.isNull("result")) {
				int result = jsonObject.getInt("result");
				switch (result) {
				case 1:

					// 成功后同获取用户信息
					UserNetHelper.getUserInfo(context);
					ToastHelper.makeText(context, "绑定成功");
					if (BINDING_TYPE_QQ != bindingType) {

					}
					break;
				case -30:
					ToastHelper.makeText(context, "账号已被绑定");
					break;
				case -20:
					ToastHelper.makeText(context, "已绑定");
					UserNetHelper.getUserInfo(context);
					if (BINDING_TYPE_QQ != bindingType) {

					}
					break;
				case 0:
				case -10:
				case -15:
					ToastHelper.makeText(context, "绑定失败");
					break;
				case -18:
					ToastHelper.makeText(context, "绑定失败");
					break;

				case -12:
					ToastHelper.makeText(context, "绑定失败");
					break;

				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastHelper.makeText(context, "绑定失败");
		}
	}

	/**
	 * Holds the platform of the latest binding attempt. It starts as the unbound code 0 and is not
	 * reset after a reply.
	 */
	int bindingType = BINDING_TYPE_INVALID;

	/**
	 * Bound to the main looper, so message handling and toasts run on the UI thread whichever
	 * thread posts. Codes 1 to 3 carry the server reply in msg.obj. String.valueOf turns a null
	 * obj into the text "null", which then fails JSON parsing and shows the failure toast.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case BINDING_TYPE_WEIXIN:
				String webchatResult = String.valueOf(msg.obj);
				ILog.e("qqResult:  " + webchatResult);
				parseBindJson(webchatResult);
				break;

			case BINDING_TYPE_QQ:
				String qqResult = String.valueOf(msg.obj);
				ILog.e("qqResult:  " + qqResult);
				parseBindJson(qqResult);
				break;
			
			case BINDING_TYPE_SINA:
				String xnResult = String.valueOf(msg.obj);
				ILog.e("xnResult:  " + xnResult);
				parseBindJson(xnResult);
				break;

			case 9:
				ToastHelper.makeText(context, "授权失败");
				break;

			case 10:
				ToastHelper.makeText(context, "取消绑定");
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-reads the stored user info, so a phone number changed on the TelSetActivity screen is
		// shown when this screen returns to the front.
		updateTelView(UserInfo.getUserInfo());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands every activity result to SinaLogin, the path by which the Weibo login started in
		// weiboBinding can receive it.
		SinaLogin.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected ArrayList<String> addBroadCastAction() {
		// Subscribes to the user-info refresh and to the three WeChat outcome actions handled in
		// onBroadCastReceive.
		ArrayList<String> list = new ArrayList<String>();
		list.add("refreshUserInfo");
		list.add("wxLoginInvoke");
		list.add("weixinErrUserCancel");
		list.add("weixinErrAuthDenied");
		return list;
	}

	@Override
	protected void onBroadCastReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("refreshUserInfo".equals(action)) {
			initViews();
		} else if ("wxLoginInvoke".equals(action)) {
			// The "value" extra is the WeChat token; exchanging it for the profile ends in
			// WxListener, which calls bindData.
			String token = intent.getStringExtra("value");
			WXHelper.getUserInfoFromWX(token, new WxListener());
		} else if ("weixinErrUserCancel".equals(action)) {
			ToastHelper.makeText(context, "用户取消授权");
		} else if ("weixinErrAuthDenied".equals(action)) {
			ToastHelper.makeText(context, "用户授权失败");
		}
	}
}
