/*
 * Completes a WeChat sign-in from an authorization code. getUserInfoFromWX builds the
 * token-exchange URL and queues a ThreadPool task. The task requests that URL, reads openid and
 * access_token, stores the openid, and then requests the user-info URL built from them. When the
 * reply has the nickname, image and openid, it stores the nickname and image, broadcasts
 * "uploadThirdInfo", saves the profile fields when they parse, and calls onSuccessed. A missing
 * field or any exception ends in onFailed.
 */
package com.smart.third;

import com.smart.thirdinfo.ThirdInfo;
import com.smart.util.BroadcastUtil;
import com.smart.util.ILog;
import com.smart.util.PrefUtil;
import com.utils.lib.ss.common.ThreadPool;
import com.utils.lib.ss.net.HttpHelper;

import org.json.JSONObject;

public class WXHelper{

    /**
     * Returns as soon as the task is queued. The result arrives only through wxListener, which may
     * be null, and is called from inside the queued Runnable.
     */
    public static void getUserInfoFromWX(String code, WXListener wxListener) {
        final String wxAuthUrl = initAuthUrl(code);
        ThreadPool.add(new Runnable() {

            @Override
            public void run() {

                try{
                    //认证，获取OpenID及access_token
                    String res = HttpHelper.sendRequest(new String[]{wxAuthUrl},null);

                    // A null or non-JSON reply makes the constructor throw, and the outer catch
                    // reports onFailed.
                    JSONObject jsonObject = new JSONObject(res);
                    // isNull is true both for a missing key and for a JSON null, so either one
                    // skips to onFailed.
                    if(!jsonObject.isNull("openid") && !jsonObject.isNull("access_token")){

                        String openid = jsonObject.getString("openid");
                        String access_token = jsonObject.getString("access_token");

                        PrefUtil.instance().setPref("wxOpenId", openid);

                        //根据openID access_token等信息拉取用户信息
                        String wxUserInfo = initUserInfoUrl(access_token,openid);
                        // A second network call, made only after the token exchange succeeds.
                        String userInfoRes = HttpHelper.sendRequest(new String[]{wxUserInfo},null);

                        ILog.e("wx","userInfo::   "+userInfoRes);

                        JSONObject userInfoJSONObject = new JSONObject(userInfoRes);
                        // All three fields must be present; otherwise control falls through to
                        // onFailed below.
                        if(!userInfoJSONObject.isNull("openid") && !userInfoJSONObject.isNull("nickname") && !userInfoJSONObject.isNull("headimgurl")){

                            String nickName = userInfoJSONObject.getString("nickname");
                            String image = userInfoJSONObject.getString("headimgurl");

                            // The nickname and image are stored and broadcast before the optional
                            // fields are parsed, so they are kept even if that parse fails.
                            PrefUtil.instance().setPref("thirdNickname",nickName);
                            PrefUtil.instance().setPref("thirdImage",image);

                            //通知上传用户基本信息
                            BroadcastUtil.sendBroadcast("uploadThirdInfo");

                            //保存用户其他信息
                            try{
                                // If sex, city or province is missing, only the ThirdInfo save is
                                // skipped and success is still reported. sex is stored as the raw
                                // integer from the reply, without the gender-string mapping that
                                // QqLogin and SinaLogin apply.
                                int sex = userInfoJSONObject.getInt("sex");
                                String city = userInfoJSONObject.getString("city");
                                String province = userInfoJSONObject.getString("province");

                                String[] keys = {"nickName", "image", "sex", "city", "province"};
                                Object[] values = {nickName, image, sex, city, province};

                                //保存第三方信息
                                ThirdInfo.save(keys, values);

                            }catch(Exception e){
                                e.printStackTrace();
                            }

                            if(wxListener != null){
                                wxListener.onSuccessed(openid,nickName,image);
                            }
                            // Returning here is what keeps onFailed from also being called after
                            // success.
                            return;
                        }
                    }

                    // Reached when either reply lacks a required field.
                    if(wxListener != null){
                        wxListener.onFailed();
                    }

                }catch(Exception e){
                    e.printStackTrace();
                    if(wxListener != null){
                        wxListener.onFailed();
                    }
                }
            }
        });
    }

    /**
     * The code is appended as given, without URL encoding, to build the authorization_code
     * exchange request.
     */
    private static String initAuthUrl(String code){
        String wxAuthUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
                + "YOUR_WX_APP_ID" + "&secret=" + "YOUR_WX_APP_SECRET"
                + "&code=" + code + "&grant_type=authorization_code";
        return wxAuthUrl;
    }

    /**
     * Builds the user-info request from the token and openid returned by the exchange.
     */
    private static String initUserInfoUrl(String access_token,String openid){
        String wxUserInfo = "https://api.weixin.qq.com/sns/userinfo?access_token="+access_token+"&openid="+openid;
        return wxUserInfo;
    }

    /**
     * The methods are empty defaults, so a caller overrides only the ones it needs.
     */
    public static abstract class WXListener {

        public void onSuccessed(String openid, String nickname, String img){
        }

        public void onAuthSuccess(String openid){
        }

        public void onFailed() {
        }

        public void onCanced() {
        }

    }


}
