/*
 * Refreshes the signed-in user's profile from the server and, after a third-party login, sends the
 * third-party nickname and avatar or binds the third-party id before refreshing. getUserInfo posts
 * the stored uid on a ThreadPool thread. When the reply is usable it stores the reply through
 * UserInfo.updateUserInfo and broadcasts "refreshUserInfo". updateThirdSdkUserInfo picks its path
 * from the loginType preference, and every third-party path ends in getUserInfo through a finally
 * block. State is shared through PrefUtil preferences and the UserInfo record.
 */
package com.smart.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.smart.application.IApplication;
import com.smart.third.ImageOptions;
import com.smart.third.UniversalImageLoadTool;
import com.smart.util.BroadcastUtil;
import com.smart.util.Constant;
import com.smart.util.ILog;
import com.smart.util.NetHelper;
import com.smart.util.PrefUtil;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.CheckHelper;
import com.utils.lib.ss.common.ThreadPool;
import com.utils.lib.ss.info.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述： 把第三登录的信息更新到服务器和存本地
 * 
 */

public class UserNetHelper {

  public static void getUserInfo(final Context context) {
    ThreadPool.add(new Runnable() {
      @Override
      public void run() {
        try {
          Map<String, String> params = new HashMap<String, String>();
          params.put("uid", PrefUtil.getUid());
          String result = NetHelper.getInstance().sendRequest(context, params,
              "http://api1.sportapp.example/index.php/user/user/getMyInfo");

          // An empty reply and the literal "NetError" both count as failure, so stored info and
          // the UI are left as they were; exceptions are only printed.
          if (!CheckHelper.isNullOrEmpty(result) && !"NetError".equals(result)) {
            // Storing comes before the broadcast so receivers such as UserParamView, which reread
            // UserInfo on "refreshUserInfo", see the new values.
            UserInfo.updateUserInfo(result); // 更新信息
            BroadcastUtil.sendBroadcast("refreshUserInfo"); // 发送更新个人中心广播
            ILog.e("------getUserInfo------: " + result);

            // The 20dp square ImageView is never added to a layout; it only gives the image loader
            // a target for the avatar URL held in PrefUtil.getImage().
            final ImageView im = new ImageView(context);
            int widthPx = DeviceInfo.dip2px(context, 20);
            ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(widthPx,widthPx);
            im.setLayoutParams(params2);
            UniversalImageLoadTool.disPlay(PrefUtil.getImage(), im, ImageOptions.initImageOptions(
                R.drawable.def_loading_circle_image, 360));
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * 更新第三方用户信息，默认采用服务器中的信息更新到本地 第三方登录界面成功，修改第三方的用户信息
   */
  public static void updateThirdSdkUserInfo() {
    // 获取登陆类型 默认4
    int type = PrefUtil.instance().getIntPref("loginType", 4);
    // 4 is also the default when no loginType is stored; this path only refreshes from the server
    // and uploads nothing.
    if (4 == type) {
      // 手动登陆 直接从服务器后去重新刷新数据 不做解析操作
      getUserInfo(IApplication.getInstance());
    } else {
      // 第三方登陆
      ThreadPool.add(new Runnable() {
        @Override
        public void run() {
          try {
            UserInfo userInfo = UserInfo.getUserInfo();
            String oldNickName = userInfo.getNickName();
            // A non-empty stored nickname means the profile already holds data, so only bindData
            // runs; the return still passes through finally, so getUserInfo follows.
            if (!CheckHelper.isNullOrEmpty(oldNickName)) {
              bindData(); // 有过更新信息，只需要绑定
              return;
            }
            // A newUser flag of 0, which is also the default, stops here; only a nonzero flag goes
            // on to the upload.
            int newUser = PrefUtil.instance().getIntPref("newUser", 0);
            if (newUser == 0) {
              return; // 新用户需要上传数据到服务器
            }
            Map<String, String> params = new HashMap<String, String>();
            String uid = PrefUtil.getUid();
            String nickName = PrefUtil.instance().getPref("thirdNickname","");
            String image = PrefUtil.instance().getPref("thirdImage","");
            // The upload needs a uid and at least one of thirdNickname and thirdImage; otherwise
            // it returns, and the finally refresh still runs.
            if (PrefUtil.isUidEmpty() || (CheckHelper.isNullOrEmpty(nickName) && CheckHelper.isNullOrEmpty(image))) {
              // 除了这些数据失败之外都算成功,客户端不需要再验证
              return;
            }

            params.put("uid", uid);
            params.put("nickname", nickName);
            // The third-party avatar is sent only when the stored profile has no image, so an
            // existing picture is kept; the nickname is always sent.
            String oldImage = userInfo.getImage();
            if(TextUtils.isEmpty(oldImage)){
              params.put("image", image);
            }
            
            String result = NetHelper.getInstance().sendRequest(
                IApplication.getInstance(), params, Constant.UPDATE_USER_INFOS);
            // The reply is not parsed; the refresh in finally reloads whatever the server now
            // holds.
            if (CheckHelper.isNullOrEmpty(result)) {
              return; // 没有网络之类的不做任何操作
            }
            ILog.e("--------updateThirdSdkUserInfo---------:: " + result);
          } catch (Exception e) {
            e.printStackTrace();
          } finally {
            // Runs after success, after any early return and after an exception alike.
            getUserInfo(IApplication.getInstance());
            ILog.e("--------updateThirdSdkUserInfo-------finally---- ");
          }
        }
      });
    }
  }

  /**
   * 绑定第三方用户信息 第三方登录之后，第一次使用服务器接口，绑定用户信息, 当存在第三方登录信息时，这时，就应该绑定第三方信息了
   * 
   * @throws Exception
   */
  private static String bindData() throws Exception {
    // The default here is 0, unlike the 4 used by updateThirdSdkUserInfo; any type other than 1, 2
    // or 3 leaves thirdId null.
    int type = PrefUtil.instance().getIntPref("loginType", 0);
    if (4 == type) {
      return null;
    }
    String thirdId = null;
    // Types 1, 3 and 2 read the qqOpenId, sinaOpenId and wxOpenId preferences.
    if (1 == type) {
      thirdId = PrefUtil.instance().getPref("qqOpenId");
    } else if (3 == type) {
      thirdId = PrefUtil.instance().getPref("sinaOpenId");
    } else if (2 == type) {
      thirdId = PrefUtil.instance().getPref("wxOpenId");
    }

    String nickName = PrefUtil.instance().getPref("thirdNickname","");
    // Binding needs a uid and at least one of thirdId and the third-party nickname.
    if (PrefUtil.isUidEmpty()
        || (CheckHelper.isNullOrEmpty(thirdId) && CheckHelper.isNullOrEmpty(nickName))) {
      return null;
    }

    // 上传数据到服务器
    Map<String, String> params = new HashMap<String, String>();
    params.put("uid", PrefUtil.getUid());
    params.put("type", type + "");
    params.put("thirdId", thirdId);
    params.put("nickname", nickName);
    String result = NetHelper.getInstance().sendRequest(
        IApplication.getInstance(), params, "http://api1.sportapp.example/index.php/user/user/binding");

    ILog.e("---third_blind-----: " + type + " : "+ nickName + " : " +result);
    // Returns the raw reply, or null when skipped; exceptions go to the caller's catch, and the
    // caller ignores the returned value.
    return result;

  }
}
