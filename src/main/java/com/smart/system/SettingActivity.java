/*
 * Serves as the settings hub. It shows the avatar, nickname and app version read through PrefUtil,
 * and each row opens another screen or starts an app update check. Logging out asks for
 * confirmation, then notifies the server, sets the stored uid to "0", and opens a start screen
 * chosen by the stored login type. It then clears activity group 1 and stops BleService. The
 * activity adds itself to group 1 when created, so that clear closes it as well, and a
 * "refreshUserInfo" broadcast re-reads the profile fields.
 */
package com.smart.system;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.smart.base.BaseActivitiy;
import com.smart.base.CommonDialog;
import com.smart.base.CommonTitleView;
import com.smart.base.CustomFontTextView;
import com.smart.ble.BleService;
import com.smart.dev.DevListActivity;
import com.smart.start.ReStartAppActivity;
import com.smart.start.StartAppActivity;
import com.smart.third.UniversalImageLoadTool;
import com.smart.update.AppUpdate;
import com.smart.user.EditUserInfoActivity;
import com.smart.user.SelfTestActivity;
import com.smart.util.NetCommonUtils;
import com.smart.util.PrefUtil;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.ActivityStack;

import java.util.ArrayList;

/**
 * 我的设置界面
 */
public class SettingActivity extends BaseActivitiy {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.setting_activity_view);
        // The layout is set before the base class's onCreate runs, so it is already in place
        // during that call.
        super.onCreate(savedInstanceState);

        // Group 1 is the same key that whenLogout clears, so this screen is closed on logout.
        ActivityStack.getInstance().add(1, this);
    }

    @Override
    protected void initViews() {
        // Only the profile fields are read here. They are re-read whenever "refreshUserInfo"
        // arrives.
        initUserInfo();
    }

    private void initUserInfo() {
        ImageView headIconImageView = (ImageView) findViewById(R.id.head_icon_imageview);
        // The stored image is loaded into the head icon, with a placeholder drawable shown while
        // it loads.
        UniversalImageLoadTool.disPlay(PrefUtil.getImage(), headIconImageView, R.drawable.def_loading_circle_image,360);

        CustomFontTextView nickNameTextView = (CustomFontTextView) findViewById(R.id.name_textview);
        nickNameTextView.setText(PrefUtil.getNickName());

        CustomFontTextView appVersionTextView = (CustomFontTextView) findViewById(R.id.app_version_textview);
        appVersionTextView.setText("当前 " + PrefUtil.getVersionName());
    }

    @Override
    protected void initTitle() {
        CommonTitleView commonTitleView = (CommonTitleView) findViewById(R.id.title_view);
        commonTitleView.setRightBtnVisibility(View.GONE);
        commonTitleView.setCenterTitleText(R.string.setting);
        commonTitleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });
    }

    @Override
    protected void initListener() {
        // All eight rows share one listener, which switches on the view id.
        ArrayList<Integer> idList = new ArrayList<>();
        idList.add(R.id.user_icon_layout);
        idList.add(R.id.self_test_layout);
        idList.add(R.id.my_device_layout);
        idList.add(R.id.account_set_layout);
        idList.add(R.id.msg_set_layout);
        idList.add(R.id.app_version_layout);
        idList.add(R.id.suggestion_layout);
        idList.add(R.id.logout_textview);

        for (Integer viewId : idList) {
            findViewById(viewId).setOnClickListener(listener);
        }
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.user_icon_layout:
                    startActivity(new Intent(context, EditUserInfoActivity.class));
                    break;
                case R.id.self_test_layout:
                    startActivity(new Intent(context, SelfTestActivity.class));
                    break;
                case R.id.my_device_layout:
                    // The device row opens DevListActivity.
                    startActivity(new Intent(context, DevListActivity.class));
                    break;
                case R.id.account_set_layout:
                    startActivity(new Intent(context, AccountSetActivity.class));
                    break;
                case R.id.msg_set_layout:
                    startActivity(new Intent(context, MsgSettingActivity.class));
                    break;
                case R.id.app_version_layout:
                    // The update check runs inside AppUpdate with this context, and no screen is
                    // started from here.
                    new AppUpdate(context).checkUpdate();
                    break;
                case R.id.suggestion_layout:
                    startActivity(new Intent(context, SuggestionActivity.class));
                    break;
                case R.id.logout_textview:
                    loginOut();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 退出登录
     * */
    private void loginOut(){
        final CommonDialog dialog = new CommonDialog(context);
        dialog.show();
        dialog.setContent(getString(R.string.login_out_tip));
        dialog.setLeftBtnText(getString(R.string.login_out));
        dialog.setRightBtnText(getString(R.string.cancel));
        dialog.setLeftBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before whenLogout starts the next screen and clears the
                // activity group.
                dialog.dismiss();
                whenLogout();
            }
        });

        dialog.setRightBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 退出登录时要做的操作
     * */
    private void whenLogout(){
        // The server is told while the uid is still stored.
        NetCommonUtils.logOut();
        // After this, the stored uid holds "0".
        PrefUtil.instance().setPref("uid", "0");
        // A stored value of 4, which is also the default when none is saved, opens
        // StartAppActivity. Any other value opens ReStartAppActivity.
        int lstLoginType = PrefUtil.instance().getIntPref("loginType", 4);
        Intent intent = null;
        if (4 == lstLoginType) {
            intent = new Intent(context, StartAppActivity.class);
        } else {
            intent = new Intent(context, ReStartAppActivity.class);
        }
        // The next screen is started before clear(1) finishes the grouped activities, this one
        // included, so it is launched while this activity is still alive.
        startActivity(intent);

        ActivityStack.getInstance().clear(1);

        // The BLE service is stopped last, after the screens have changed.
        BleService.stop(context);
    }

    @Override
    protected ArrayList<String> addBroadCastAction() {
        ArrayList<String> list = new ArrayList<>();
        list.add("refreshUserInfo");
        return list;
    }

    @Override
    protected void onBroadCastReceive(Context context, Intent intent) {
        // This is the only action registered, so any other broadcast is ignored.
        String action = intent.getAction();
        if("refreshUserInfo".equals(action))
            initUserInfo();
    }
}
