/*
 * Runs register, password login and third-party login as Runnables queued on ThreadPool. Each
 * posts the form fields to a Constant URL through NetHelper. Each records loginType in prefs
 * before the request, and autoLogin later reads that value to replay the same kind of login with
 * the stored credentials and no listener. Replies that reach UserInfo.updateUserInfo are JSON
 * whose "result" is 1. The text "NetError" signals a network failure, and any other reply or
 * exception leads to a failure callback.
 */
package com.smart.util;

import android.text.TextUtils;

import com.smart.application.IApplication;
import com.smart.user.UserInfo;
import com.utils.lib.ss.common.ThreadPool;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginHelper {
	
	private static LoginHelper loginHelper = null;

	public static LoginHelper getInstance() {
		if (loginHelper == null) {
			loginHelper = new LoginHelper();
		}
		return loginHelper;
	}

	public void normalRegister(final String userName,final String passwd,
			final RegisterListener registerListener) {
		
		// Only records loginType 4 and logs the reply; registerListener gets no callback here.
		ThreadPool.add(new Runnable() {

			@Override
			public void run() {
				try {
					
					// Type 4 marks password login, the same value autoLogin uses as its default.
					PrefUtil.instance().setIntPref("loginType", 4);
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("username", userName);
					params.put("password", passwd);
					
					String result = NetHelper.getInstance().sendRequest(
							IApplication.getInstance(), params, Constant.RIGISTER_URLS);
					
					if("NetError".equals(result)){
						
					}else{
						
					}
					
					ILog.e(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}
		});
	}
	
	public void nomalLogin(final String userName,final String passwd,
			final LoginListener loginListener) {
		
		ThreadPool.add(new Runnable() {

			@Override
			public void run() {
				try {
					
					PrefUtil.instance().setIntPref("loginType", 4);
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("username", userName);
					params.put("password", passwd);
					
					String result = NetHelper.getInstance().sendRequest(
							IApplication.getInstance(), params, Constant.LOGIN_URLS);

					
					ILog.e(result);	
					
					if("NetError".equals(result)){
						if(loginListener != null){
							loginListener.onNetError();
						}
					}else{
						// Text that is not JSON throws here and goes to the catch, which calls
						// onFailed().
						JSONObject jsonObject = new JSONObject(result);
						if(jsonObject.isNull("result")){
							if(loginListener != null){
								loginListener.onFailed();
							}
							return;
						}
						
						int jResult = jsonObject.getInt("result");
						
						if(1 != jResult){
							if(loginListener != null){
								loginListener.onFailed(jResult);
							}
						}else{
							// The raw reply is handed to UserInfo before onSuccess so the listener
							// sees updated user data; account and password are saved afterwards
							// for autoLogin.
							UserInfo.updateUserInfo(result);
							if(loginListener != null){
								loginListener.onSuccess();
							}
							
							PrefUtil.instance().setPref("normalLoginAccount", userName);
							PrefUtil.instance().setPref("loginPasswd", passwd);
						}
						
					}
					
					
					
				} catch (Exception e) {
					e.printStackTrace();
					if(loginListener != null){
						loginListener.onFailed();
					}
				}
				
				
			}
		});
	}
	
	
	/**
	 * 第三方登录
	 */
	public void thirdLogin(final int type, final String openId,
			final String thirdNickName, final LoginListener listener) {

		ThreadPool.add(new Runnable() {

			@Override
			public void run() {
				try {
					// The type is stored before the request, so autoLogin replays this provider
					// even when this login fails.
					PrefUtil.instance().setIntPref("loginType", type);
					
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("type", type + "");
					params.put("thirdId", openId);
					params.put("nickname", thirdNickName);
					String result = NetHelper.getInstance().sendRequest(
							IApplication.getInstance(), params,
							Constant.THIRD_LOGIN_URLS);

					ILog.e(type+" thirdLogin: " + result);
					
					if("NetError".equals(result)){
						if(listener != null){
							listener.onNetError();
						}
					}else{
						
						JSONObject jsonObject = new JSONObject(result);
						if(jsonObject.isNull("result")){
							if(listener != null){
								listener.onFailed();
							}
						}else{
							int jResult = jsonObject.getInt("result");
							
							if(1 != jResult){
								if(listener != null){
									listener.onFailed(jResult);
								}
							}else{
								UserInfo.updateUserInfo(result);
								if(listener != null){
									// newUser defaults to 0 when the reply lacks it, and userName
									// is always passed as "".
									int newUser = 0;
									String userName="";
									if(!jsonObject.isNull("newUser")){
										newUser=jsonObject.getInt("newUser");
									}
									listener.onSuccess(newUser,userName);
								}
							}
						}
						
						
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(listener != null){
						listener.onFailed();
					}
				}
			}
		});

	}
	
	/**
	 * 自动登录
	 */
	public void autoLogin() {
		// Without a stored type it falls back to 4. Types 1, 3 and 2 read openId and nickname from
		// the qq, sina and wx prefs keys, and type 4 needs both account and password. Each login
		// runs with a null listener, so no callback fires.
		int loginType = PrefUtil.instance().getIntPref("loginType", 4);
		
		switch (loginType) {
		case 2:
			String wxOpenId = PrefUtil.instance().getPref("wxOpenId");
			String wxNickName = PrefUtil.instance().getPref("wxNickName");
			if(!TextUtils.isEmpty(wxOpenId)){
				thirdLogin(2, wxOpenId, wxNickName, null);
			}
			break;
		case 3:
			String sinaOpenId = PrefUtil.instance().getPref("sinaOpenId");
			String sinaNickName = PrefUtil.instance().getPref("sinaNickName");
			if(!TextUtils.isEmpty(sinaOpenId)){
				thirdLogin(3, sinaOpenId, sinaNickName, null);
			}
			break;
		case 1:
			String qqOpenId = PrefUtil.instance().getPref("qqOpenId");
			String qqNickName = PrefUtil.instance().getPref("qqNickName");
			if(!TextUtils.isEmpty(qqOpenId)){
				thirdLogin(1, qqOpenId, qqNickName, null);
			}
			break;
			case 4:
				String normalLoginAccount=PrefUtil.instance().getPref("normalLoginAccount");
				String pwd=PrefUtil.instance().getPref("loginPasswd");
				if(!TextUtils.isEmpty(normalLoginAccount)&&!TextUtils.isEmpty(pwd)){
					ILog.e("--NORAML--:: "+normalLoginAccount);
					nomalLogin(normalLoginAccount,pwd, null);
				}
				
				break;
		default:
			break;
		}
	}
	
	/**
	 * Every method has an empty body, so callers override only the callbacks they need.
	 */
	public static abstract class RegisterListener {
		public void onSuccess(){}
		
		public void onFailed(){}
		
		public void onFailed(int resultCode){}
		
		public void onNetError(){}
	}
	
	public static abstract class LoginListener {
		public void onSuccess(){}
		
		public void onSuccess(int newUser,String userName){}
		
		public void onFailed(){}
		
		public void onFailed(int resultCode){}
		
		public void onNetError(){}
	}
	
}
