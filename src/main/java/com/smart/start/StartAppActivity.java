/*
 * Shows the start screen, which offers phone registration, login, and QQ, WeChat and Sina sign-in.
 * Each third-party flow ends in onThirdLoginSuccess, which sends a provider id (1 QQ, 2 WeChat, 3
 * Sina), the provider's user id and the nickname to LoginHelper.thirdLogin. Every SDK or server
 * outcome becomes a message code on the main-looper handler. The handler closes the progress
 * dialog, then shows a toast or opens the next screen. WeChat results come back as broadcasts,
 * while the QQ and Sina wrappers need onActivityResult forwarded to them.
 */
package com.smart.start;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.smart.base.BaseActivitiy;
import com.smart.main.MainActivity;
import com.smart.third.QqLogin;
import com.smart.third.SinaLogin;
import com.smart.third.WXHelper;
import com.smart.third.WebChat;
import com.smart.util.LoginHelper;
import com.smart.util.PrefUtil;
import com.smart.view.IwyProgress;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.ActivityStack;
import com.utils.lib.ss.common.ToastHelper;

import java.util.ArrayList;

/**
 * 开始启动页，可以选择登录方式
 * 	
 * 		手机号登录
 * 		微信登录
 * 		QQ登录
 * 		新浪登录
 */
@SuppressLint("ClickableViewAccessibility")
public class StartAppActivity extends BaseActivitiy {
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be in place before the lifecycle hooks run, because initListener looks
		// up its views by id.
		setContentView(R.layout.start_app_activity);
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().add(0, StartAppActivity.this);
	}
	
	@Override
	protected void initViews() {
	}

	@Override
	protected void initListener() {
		// Every id listed here must exist in start_app_activity, or findViewById returns null and
		// setOnClickListener throws.
		ArrayList<Integer> viewIdList = new ArrayList<Integer>();
		viewIdList.add(R.id.login_layout);
		viewIdList.add(R.id.start_app_layout);
		viewIdList.add(R.id.phone_imageview);
		viewIdList.add(R.id.webchat_imageview);
		viewIdList.add(R.id.qq_imageview);
		viewIdList.add(R.id.sina_imageview);
		
		for(Integer viewId:viewIdList){
			findViewById(viewId).setOnClickListener(listener);
		}
	}
	
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The phone icon and the whole start layout both lead to registration, while
			// login_layout leads to phone login.
			switch (v.getId()) {
			case R.id.phone_imageview:
			case R.id.start_app_layout:
				startActivity(new Intent(context,RegisterActivity.class));
				break;
			case R.id.login_layout:
				startActivity(new Intent(context,LoginActivity.class));
				break;
			// The WeChat result does not come back through a callback here; it arrives later as a
			// broadcast handled in onBroadCastReceive.
			case R.id.webchat_imageview:{
				WebChat.getInstance().login(context);
				IwyProgress.getInstance().showProgress(context, "");
			}break;
			case R.id.qq_imageview:{
				qqLogin();
				IwyProgress.getInstance().showProgress(context, "");
			}break;
			// For Sina the progress dialog is shown before login starts, and onComplete shows it
			// again before the server call.
			case R.id.sina_imageview:{
				IwyProgress.getInstance().showProgress(context, "");
				sinaLogin();
			}break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Every result is handed to both the QQ and the Sina wrapper, so each wrapper must ignore
	 * request codes that are not its own.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		QqLogin.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
		SinaLogin.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 调用QQ登录
	 */
	private void qqLogin() {
		// Each callback ends on the handler: success goes through the server login, failure posts
		// 0 and cancel posts 1.
		QqLogin.getInstance().login(this, new QqLogin.QqLoginListener() {

			@Override
			public void onLoginSuccess(String openid) {
				// This overload has no nickname, so an empty string is sent in its place.
				onThirdLoginSuccess(1, openid, "");
			}

			@Override
			public void onLoginSuccess(String openid, String nickName) {
				onThirdLoginSuccess(1, openid, nickName);
			}

			@Override
			public void onLoginFail() {
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onCancel() {
				handler.sendEmptyMessage(1);
			}
		});
	}
	
	/**
	 * 调用新浪登录
	 */
	private void sinaLogin(){
		// Failure posts 7 and cancel posts 8; both codes show the same toast text.
		SinaLogin.getInstance().login(context, new SinaLogin.SinaLoginListener() {
			
			@Override
			public void onComplete(String sinaUid,String sinaNickName) {
				IwyProgress.getInstance().showProgress(context, "");
				onThirdLoginSuccess(3, sinaUid, sinaNickName);
			}
			
			@Override
			public void onFailed() {
				handler.sendEmptyMessage(7);
			}
			
			@Override
			public void onCancel() {
				handler.sendEmptyMessage(8);
			}
		});
	}
	
	/**
	 * 利用第三方信息调服务器登录，结果交给handler处理
	 * @param thirdType 1:QQ 2:微信 3:新浪
	 */
	private void onThirdLoginSuccess(final int thirdType,String openId,String thirdNickName){
		// The listener may be called off the main thread, so every outcome is posted to the
		// main-looper handler. Values are carried in msg.obj, such as the new-user flag (5) or the
		// server result code (4).
		LoginHelper.getInstance().thirdLogin(thirdType, openId, thirdNickName, new LoginHelper.LoginListener() {
			
			@Override
			public void onSuccess(int newUser, String userName) {
				handler.obtainMessage(5,newUser).sendToTarget();
			}
			
			@Override
			public void onSuccess() {
				handler.sendEmptyMessage(6);
			}
			
			@Override
			public void onNetError() {
				handler.sendEmptyMessage(2);
			}
			
			@Override
			public void onFailed(int resultCode) {
				handler.obtainMessage(4,resultCode).sendToTarget();
			}
			
			@Override
			public void onFailed() {
				handler.sendEmptyMessage(3);
			}
		});
	}
	
	/**
	 * Maps the server result code passed with message 4 to a toast, for example -30 shows the
	 * frozen-account text.
	 */
	private void hanlderErrorCode(int errorCode) {
		
		switch (errorCode) {
		case 0:
			ToastHelper.makeText(context, "登录失败");
			break;
		case -10:
		case -12:
		case -15:
		case -18:
			ToastHelper.makeText(context, "数据异常，登录失败");
			break;
		case -30:
			ToastHelper.makeText(context, "该用户名已被冻结");
			break;
		// Codes not listed here show no toast, but the progress dialog has already been dismissed
		// by the handler.
		default:
			break;
		}
	}
	
	/**
	 * Holds the message codes 0 to 10 shared by the QQ, Sina, WeChat and server listeners above.
	 * It runs on the main looper, so it can show toasts and start activities whatever thread
	 * posted the message.
	 */
	Handler handler = new Handler(Looper.getMainLooper()){
		@SuppressWarnings({ "deprecation", "unchecked" })
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Each code ends a login attempt, so the dialog shown at click time is dismissed
			// before the code is dispatched.
			IwyProgress.getInstance().dismissProgress();
			switch (msg.what) {
			case 0:
				ToastHelper.makeText(context, "QQ受权失败");
				break;
			case 1:
				ToastHelper.makeText(context, "QQ取消授权");
				break;
			case 2:
				ToastHelper.makeText(context, "请检查网络是否连接正确");
				break;
			case 3:
				ToastHelper.makeText(context, "登录失败,请稍候再试");
				break;
			case 4:
				// obj holds the boxed resultCode; it is turned into text and parsed back, so -30
				// becomes "-30" and then -30.
				int errorCode = Integer.valueOf(msg.obj.toString());
				hanlderErrorCode(errorCode);
				break;
			case 5:
				// The flag is saved under "newUser" before navigating. A value of 1 opens
				// InfoTipActivity, and any other value opens MainActivity.
				int newUser = Integer.valueOf(msg.obj.toString());
				PrefUtil.instance().setIntPref("newUser", newUser);
				//==1为新用户
				if(1== newUser){
					startActivity(new Intent(context,InfoTipActivity.class));
				}else{//老用户直接进入主页面
					startActivity(new Intent(context,MainActivity.class));
				}
				break;
			case 6://登录成功
				startActivity(new Intent(context,MainActivity.class));
				break;
			case 7:
				ToastHelper.makeText(context, "Sina授权失败");
				break;
			case 8:
				ToastHelper.makeText(context, "Sina授权失败");
				break;
			case 9:
				ToastHelper.makeText(context, "微信登录失败");
				break;
			case 10:
				ToastHelper.makeText(context, "微信取消登录");
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Registers for the three WeChat broadcast actions that onBroadCastReceive tells apart.
	 */
	@Override
	protected ArrayList<String> addBroadCastAction() {
		ArrayList<String> list = new ArrayList<String>();
		list.add("wxLoginInvoke");
		list.add("weixinErrUserCancel");
		list.add("weixinErrAuthDenied");
		return list;
	}
	
	@Override
	protected void onBroadCastReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("wxLoginInvoke".equals(action)){
			String token = intent.getStringExtra("value");
			// The token in the "value" extra is used to fetch the WeChat profile, and WxListener
			// then continues into the shared server login.
			WXHelper.getUserInfoFromWX(token, new WxListener());
		}else if("weixinErrUserCancel".equals(action)){
			IwyProgress.getInstance().dismissProgress();
			ToastHelper.makeText(context, "用户取消登录");
		}else if("weixinErrAuthDenied".equals(action)){
			// Cancel and denial never reach the handler, so the dialog is dismissed here directly.
			IwyProgress.getInstance().dismissProgress();
			ToastHelper.makeText(context, "用户授权失败");
		}
	}
	
	/**
	 * Feeds the WeChat profile into onThirdLoginSuccess as type 2. It posts 9 on failure and 10 on
	 * cancel, and the header image URL is not used.
	 */
	class WxListener extends WXHelper.WXListener{

		@Override
		public void onSuccessed(String openid, String nickname, String headimgurl) {
			onThirdLoginSuccess(2, openid, nickname);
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
	
	//触摸监听器
	class TouchListener implements View.OnTouchListener{
		private View view = null;
		public TouchListener(View view){
			this.view = view;
		}
		/**
		 * Dims the given view to alpha 0.1 on press and sets it to 0.3 on release. Returning false
		 * leaves the event to the view's own handling, so clicks still fire.
		 */
		@SuppressWarnings("deprecation")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			if(MotionEvent.ACTION_DOWN == action){
				view.setAlpha(0.1f);
			}else if(MotionEvent.ACTION_UP == action){
				view.setAlpha(0.3f);
			}
			return false;
		}
	}
}
