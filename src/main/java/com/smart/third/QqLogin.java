/*
 * Signs a user in to QQ through the Tencent SDK and then fetches that user's profile. A caller
 * gets the shared instance, which clears the stored third-party nickname and image, and calls
 * login with an Activity and a listener. The Activity must pass its onActivityResult here so the
 * SDK can deliver the result to loginListener. On success, loginListener stores the openid,
 * reports it, puts the token on the Tencent object and requests the profile. UserInfoListener then
 * stores the nickname and image, saves the profile fields through ThirdInfo and broadcasts
 * "uploadThirdInfo".
 */
package com.smart.third;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.smart.thirdinfo.ThirdInfo;
import com.smart.util.BroadcastUtil;
import com.smart.util.ILog;
import com.smart.util.PrefUtil;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.utils.lib.ss.common.ToastHelper;

import org.json.JSONObject;

/**
 * QQ登陆类
 */
public class QqLogin{


    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static QqLogin qqLogin = null;

    /**
     * Set by login and read later by the callbacks, so it stays null until login has run.
     */
    private Activity context = null;

    /**
     * The caller's listener from the latest login; every loginListener callback goes to it.
     */
    private QqLoginListener qqloginListener = null;

    /**
     * Replaced on each login; onActivityResult forwards nothing while it is null.
     */
    private Tencent tencent = null;

    /**
     * 获取QqLogin实例
     * @return QqLogin
     */
    public static QqLogin getInstance(){
        if(qqLogin == null){
            qqLogin = new QqLogin();
        }

        // Runs on every call, not just the first, so a nickname or image from an earlier
        // third-party login is cleared before UserInfoListener writes new ones.
        PrefUtil.instance().setPref("thirdNickname","");
        PrefUtil.instance().setPref("thirdImage","");

        return qqLogin;
    }

    /**
     * QQ登录
     * @param context
     * @param qqloginListener
     */
    public void login(Activity context, QqLoginListener qqloginListener){
        this.context = context;
        this.qqloginListener = qqloginListener;

        // A new Tencent object is created for each login, replacing the previous one that the
        // callbacks and onActivityResult use.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID",context);
        if (tencent == null) {
            ToastHelper.makeText(context, "error cased !");
        } else {
            // "all" is the permission scope requested; the result reaches loginListener only after
            // onActivityResult forwards the Activity's result.
            tencent.login(context, "all", loginListener);
        }
    }

    /**
     * Receives the SDK's login result; errors and cancels go straight to the caller's listener.
     */
    IUiListener loginListener = new IUiListener() {

        @Override
        public void onError(UiError uiError) {
            qqloginListener.onLoginFail();
        }

        @Override
        public void onComplete(Object object) {

            if(object == null){
                qqloginListener.onLoginFail();
                return;
            } else {
                JSONObject jsonResponse = (JSONObject) object;
                // An empty object such as {} counts as a failure, the same as a null result.
                if (null != jsonResponse && jsonResponse.length() == 0) {
                    qqloginListener.onLoginFail();
                    return ;
                }

                ILog.e("----QQ_Login--------onComplete--------");
                try {
                    // getString throws if any of the three keys is missing; the catch below only
                    // logs it, so the caller gets neither success nor failure.
                    String token = jsonResponse.getString("access_token");
                    String expires = jsonResponse.getString("expires_in");
                    String openId = jsonResponse.getString("openid");

                    PrefUtil.instance().setPref("qqOpenId", openId);
                    // The caller is told of success before the profile is fetched, so at this
                    // point the nickname and image in preferences are still the cleared values.
                    qqloginListener.onLoginSuccess(openId);
                    // The token and openid are set only when all three strings are non-empty;
                    // getQQToken below reads them back.
                    if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                            && !TextUtils.isEmpty(openId)) {
                        tencent.setAccessToken(token, expires);
                        tencent.setOpenId(openId);
                    }

                    // Depends on the setters above, because UserInfo is built from the Tencent
                    // object's current QQToken.
                    UserInfo userInfo = new UserInfo(context, tencent.getQQToken());
                    userInfo.getUserInfo(new UserInfoListener());
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }


        }

        @Override
        public void onCancel() {
            qqloginListener.onCancel();
        }
    };

    /**
     * Must be called from the hosting Activity's onActivityResult. It does nothing before login
     * has created tencent, or when data is null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(tencent != null && data != null){
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);

            // The data is also passed to handleResultData, but only for this one request and
            // result code pair.
            if (requestCode == 10100 && resultCode == 10101) {
                Tencent.handleResultData(data, loginListener);
            }
        }
    }

    /**
     * The methods are empty defaults, so a caller overrides only the callbacks it needs.
     */
    public static abstract class QqLoginListener {
        public void onLoginSuccess(String openid){

        }
        public void onLoginSuccess(String openid, String nickName) {

        }

        public void onLoginFail() {

        }

        public void onCancel() {

        }
    }

    /**
     * Handles the profile reply. Its results go to preferences, ThirdInfo and a broadcast, not to
     * qqloginListener, and a cancel or error is ignored.
     */
    class UserInfoListener implements IUiListener{

        @Override
        public void onComplete(Object response) {
            if(response == null){
                return;
            }

            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                return ;
            }

            try{
                // If any of these keys is missing, getString throws and the catch skips both the
                // save and the broadcast.
                String nickname = jsonResponse.getString("nickname");
                String image = jsonResponse.getString("figureurl_qq_2");
                String sex = jsonResponse.getString("gender");
                String city = jsonResponse.getString("city");
                String province = jsonResponse.getString("province");

                PrefUtil.instance().setPref("thirdNickname",nickname);
                PrefUtil.instance().setPref("thirdImage",image);

                // 1 男，2 女
                int istemp = TextUtils.isEmpty(sex) || sex.equals("男") ? 1 : 2;

                // Keys and values are parallel arrays that must keep the same order; for example
                // "sex" pairs with istemp, which is 1 when gender is empty or 男 and 2 for any
                // other value.
                String[] keys = {"nickName","image","sex","city","province"};
                Object[] values = {nickname,image,istemp,city,province};

                //保存第三方信息
                ThirdInfo.save(keys,values);

                //通知上传第三方信息
                BroadcastUtil.sendBroadcast("uploadThirdInfo");
            }catch (Exception e){
                e.printStackTrace();
            }


        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(UiError uiError) {

        }

    }
}
