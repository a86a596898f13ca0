/*
 * Shows the signed-in user's profile for editing, keeps each edit in fields, and sends the changes
 * to the server when the user leaves the page. initViews fills the fields and labels from the
 * cached UserInfo. The click listener opens pickers and dialogs whose answers come back through
 * onActivityResult or listener callbacks and overwrite those fields. onBackPressed runs
 * updateUserInfo, which sends only the values that differ from UserInfo, writes all of them back
 * to the local cache, and broadcasts a refresh. Third-party binding starts a QQ, Weibo or WeChat
 * login, posts the returned id through bindData, and the shared handler routes each server reply
 * by its message code.
 */
package com.smart.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.smart.base.BaseActivitiy;
import com.smart.base.CommonContentSelectorDialog;
import com.smart.base.CommonTitleView;
import com.smart.base.CustomFontEditText;
import com.smart.base.CustomFontTextView;
import com.smart.photo.PhotoFolderDialog;
import com.smart.start.CameraUtilActivity;
import com.smart.third.QqLogin;
import com.smart.third.SinaLogin;
import com.smart.third.UniversalImageLoadTool;
import com.smart.third.WXHelper;
import com.smart.third.WebChat;
import com.smart.util.BmpUtil;
import com.smart.util.BroadcastUtil;
import com.smart.util.Constant;
import com.smart.util.ILog;
import com.smart.util.NetHelper;
import com.smart.util.PageEnter;
import com.smart.util.PrefUtil;
import com.smart.view.IwyProgress;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.CheckHelper;
import com.utils.lib.ss.common.DateHepler;
import com.utils.lib.ss.common.MathUtil;
import com.utils.lib.ss.common.ToastHelper;
import com.utils.lib.ss.info.DeviceInfo;
import com.utils.lib.ss.net.UpLoadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

@SuppressLint("ClickableViewAccessibility") public class EditUserInfoActivity extends BaseActivitiy {
    /**
     * Unit suffixes for the labels; they are read from resources in initViews, so they stay null
     * until that has run.
     */
    private String UNIT_CM     = null;
    private String UNIT_KG     = null;
    private String UNIT_AGE    = null;
    /**
     * Head image shown on the page; after a crop it holds the new local file path, and
     * updateLocalInfo falls back to it when no new image is set.
     */
    private String orignal_Image = null;
    private String nickName      = null;
    /**
     * Working copies of the editable values. A value of 0 means not set: its label shows the
     * placeholder text and, for the four xiongWei/wei values, the matching add_ layout is shown.
     */
    private int    sex           = 0;
    private int    age           = 0;
    private int    height        = 0;
    private double weight        = 0;
    private int shangXiongWei = 0;
    private int xiaXiongWei = 0;
    private int yaoWei = 0;
    private int tunWei = 0;
    /**
     * Cached profile from when the page was built; updateUserInfo compares the working values
     * against it to find what changed.
     */
    private UserInfo userInfo = UserInfo.getUserInfo();

    @Override protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so it is already in place when the base class's
        // creation code runs.
        setContentView(R.layout.edit_userinfo_activity_view);
        super.onCreate(savedInstanceState);
    }


    /**
     * Copies each value from userInfo into its field and label, so it also serves as the reload
     * step in onFreshUserInfo.
     */
    @Override protected void initViews() {
        UNIT_CM = getString(R.string.unit_cm);
        UNIT_KG = getString(R.string.unit_kg);
        UNIT_AGE = getString(R.string.unit_age);

        ImageView imageView = (ImageView)findViewById(R.id.user_imageview);
        orignal_Image = userInfo.getImage();
        UniversalImageLoadTool.disPlay(orignal_Image, imageView, R.drawable.def_loading_circle_image, 360);

        CustomFontEditText nicknameTextView = (CustomFontEditText)findViewById(R.id.nickname_textview);
        nickName = userInfo.getNickName();
        nicknameTextView.setText(nickName);
        // Puts the cursor after the last character of the nickname.
        nicknameTextView.setSelection(nicknameTextView.getText().toString().length());

        CustomFontTextView upXiongWeiTextView = (CustomFontTextView)findViewById(R.id.up_xiongwei_textview);
        shangXiongWei = userInfo.getUpXiongWei();
        upXiongWeiTextView.setText(0 == shangXiongWei ? "请输入" : shangXiongWei + " " + UNIT_CM);

        CustomFontTextView xiaXiongWeiTextView = (CustomFontTextView)findViewById(R.id.xia_xiongwei_textview);
        xiaXiongWei = userInfo.getXiaXiongWei();
        xiaXiongWeiTextView.setText(0 == xiaXiongWei ? "请输入" : xiaXiongWei + " " + UNIT_CM);

        CustomFontTextView yaoweiTextView = (CustomFontTextView)findViewById(R.id.yaowei_textview);
        yaoWei = userInfo.getYaowei();
        yaoweiTextView.setText(0 == yaoWei ? "请输入" : yaoWei + " " + UNIT_CM);

        CustomFontTextView tunweiTextView = (CustomFontTextView)findViewById(R.id.tun_wei_textview);
        tunWei = userInfo.getTunwei();
        tunweiTextView.setText(0 == tunWei ? "请输入" : tunWei + " " + UNIT_CM);

        CustomFontTextView heightTextView = (CustomFontTextView)findViewById(R.id.height_textview);
        height = userInfo.getHeight();
        heightTextView.setText(0 == height ? "请输入" : height + " " + UNIT_CM);

        CustomFontTextView weightTextView = (CustomFontTextView)findViewById(R.id.weight_textview);
        weight = userInfo.getWeight();
        weightTextView.setText(0.0 == weight ? "请输入" : weight + " " + UNIT_KG);

        CustomFontTextView ageTextView = (CustomFontTextView)findViewById(R.id.age_textview);
        // Age is not stored; it is derived from the birthday and turned back into a birthday when
        // saved.
        age = DateHepler.getAgeByBirthday(userInfo.getBirthday());
        ageTextView.setText(0 == age ? "请输入" : age + " " + UNIT_AGE);

        CustomFontTextView sexTextView = (CustomFontTextView)findViewById(R.id.sex_textview);
        sex = userInfo.getSex();
        // Sex 2 gets one label and every other value, including 0, gets the other.
        sexTextView.setText(2 == sex ? "女" : "男");

        ProgressBar progressBar = (ProgressBar)findViewById(R.id.progressbar);
        // The bar's full width is the screen width less 30dp, and it is scaled by the completion
        // percent. With a 1080 px screen at density 3, 30dp is 90 px, so totalWith is 990; at 40
        // percent the bar is 990 × 0.4 = 396 px wide.
        int totalWith = DeviceInfo.getScreenWith(context) - DeviceInfo.dip2px(context, 30f);
        int percent = UserInfo.getInfoPercent();
        int progressWith = MathUtil.double2Integer(MathUtil.multiply(totalWith, MathUtil.divide(percent, 100.0)));
        ViewGroup.LayoutParams params = progressBar.getLayoutParams();
        params.width = progressWith;
        progressBar.setLayoutParams(params);
        CustomFontTextView percentTxTextView = (CustomFontTextView)findViewById(R.id.percent_textview);
        percentTxTextView.setText(percent + " %");

        findViewById(R.id.add_shangxiongwei_layout).setVisibility(0 == shangXiongWei ? View.VISIBLE : View.GONE);
        findViewById(R.id.add_xiaxiongwei_layout).setVisibility(0 == xiaXiongWei ? View.VISIBLE : View.GONE);
        findViewById(R.id.add_yaowei_layout).setVisibility(0 == yaoWei ? View.VISIBLE : View.GONE);
        findViewById(R.id.add_tunwei_layout).setVisibility(0 == tunWei ? View.VISIBLE : View.GONE);

        // A bind row is shown only while the profile has no id for that service, so a bound
        // account cannot be bound again from here.
        findViewById(R.id.bind_qq_layout).setVisibility(CheckHelper.isNullOrEmpty(userInfo.getQqThirdId()) ? View.VISIBLE : View.GONE);
        findViewById(R.id.bind_weibo_layout).setVisibility(CheckHelper.isNullOrEmpty(userInfo.getWeiboThirdId()) ? View.VISIBLE : View.GONE);
        findViewById(R.id.bind_webchat_layout).setVisibility(CheckHelper.isNullOrEmpty(userInfo.getWeixinThirdId()) ? View.VISIBLE : View.GONE);
    }


    @Override protected void initTitle() {
        CommonTitleView commonTitleView = (CommonTitleView)findViewById(R.id.title_view);
        commonTitleView.setRightBtnVisibility(View.GONE);
        commonTitleView.setCenterTitleText(R.string.edit_user_info);
        commonTitleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {

            @Override public void onLeftBtnClick() {
                onBackPressed();
            }

        });
    }


    /**
     * The add_ rows and the plain rows for the same measurement go to the same listener case, so
     * either one opens the same picker.
     */
    @Override protected void initListener() {
        ArrayList<Integer> idList = new ArrayList<Integer>();
        idList.add(R.id.add_shangxiongwei_layout);
        idList.add(R.id.add_xiaxiongwei_layout);
        idList.add(R.id.add_yaowei_layout);
        idList.add(R.id.add_tunwei_layout);

        idList.add(R.id.bind_webchat_layout);
        idList.add(R.id.bind_qq_layout);
        idList.add(R.id.bind_weibo_layout);

        idList.add(R.id.head_image_layout);
        idList.add(R.id.nickname_layout);
        idList.add(R.id.age_layout);
        idList.add(R.id.height_layout);
        idList.add(R.id.weight_layout);
        idList.add(R.id.up_xiongwei_layout);
        idList.add(R.id.xia_xiongwei_layout);
        idList.add(R.id.yaowei_layout);
        idList.add(R.id.tun_wei_layout);
        idList.add(R.id.sex_layout);

        for (Integer viewId : idList) {
            findViewById(viewId).setOnClickListener(listener);
        }
    }

    /**
     * Time of the last unanswered tap on the sex row, used by the double-tap check below.
     */
    long clickTime = 0l;
    View.OnClickListener listener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            switch (v.getId()) {
                case R.id.add_shangxiongwei_layout:
                case R.id.up_xiongwei_layout:
                    // Each measurement picker gets its own request code, 10001 to 10004, which the
                    // second switch in onActivityResult uses to know which field to update.
                    PageEnter.getInstance().toBodyDataSelectorPage(EditUserInfoActivity.this, 1, shangXiongWei, 10001);
                    break;
                case R.id.add_xiaxiongwei_layout:
                case R.id.xia_xiongwei_layout:
                    PageEnter.getInstance().toBodyDataSelectorPage(EditUserInfoActivity.this, 2, xiaXiongWei, 10002);
                    break;
                case R.id.add_yaowei_layout:
                case R.id.yaowei_layout:
                    PageEnter.getInstance().toBodyDataSelectorPage(EditUserInfoActivity.this, 4, yaoWei, 10003);
                    break;
                case R.id.add_tunwei_layout:
                case R.id.tun_wei_layout:
                    PageEnter.getInstance().toBodyDataSelectorPage(EditUserInfoActivity.this, 3, tunWei, 10004);
                    break;
                case R.id.head_image_layout:
                    chgHeadImage();
                    break;
                case R.id.age_layout:
                    // Age, height and weight use request codes 3, 4 and 5, which the first switch
                    // in onActivityResult handles.
                    PageEnter.getInstance().toSelectAgePage(context, age, 3);
                    break;
                case R.id.height_layout:
                    PageEnter.getInstance().toSelectHeightPage(context, height, 4);
                    break;
                case R.id.weight_layout:
                    PageEnter.getInstance().toSelectWeightPage(context, weight, 5);
                    break;
                case R.id.sex_layout:
                    // the sex dialog opens only on a second tap within 600 ms
                    long cTime = System.currentTimeMillis();
                    if(cTime - clickTime < 600){
                        // Resetting to 0 stops a third quick tap from opening the dialog again. A
                        // tap at 1000 ms is stored, a tap at 1400 ms is 400 ms later and opens the
                        // dialog, and a tap at 2000 ms is then measured against 0 and is only
                        // stored.
                        clickTime = 0;
                        showSexSelectDialog();
                    }else{
                        clickTime = cTime;
                    }
                    break;
                case R.id.bind_qq_layout:
                    qqBinding();
                    break;
                case R.id.bind_weibo_layout:
                    weiboBinding();
                    break;
                case R.id.bind_webchat_layout:
                    webchatBinding();
                    break;
            }
        }


    };


    /**
     * Both success callbacks bind with type 1. The one with no nickname sends an empty string.
     * bindingType is set first so parseBindJson knows which row to hide when the reply arrives.
     */
    private void qqBinding() {
        QqLogin.getInstance().login(this, new QqLogin.QqLoginListener() {

            @Override public void onLoginSuccess(String openid, String nickName) {
                bindingType = 1;
                bindData(1, openid, nickName);
            }

            @Override public void onLoginSuccess(String openid) {
                bindingType = 1;
                bindData(1, openid, "");
            }

            @Override public void onLoginFail() {
                ToastHelper.makeText(context, "授权失败");
            }

            @Override public void onCancel() {
                ToastHelper.makeText(context, "取消绑定");
            }
        });
    }


    private void weiboBinding() {
        SinaLogin.getInstance().login(context, new SinaLogin.SinaLoginListener() {

            @Override public void onComplete(String sinaUid, String sinaNickName) {
                bindingType = 3;
                bindData(3, sinaUid, sinaNickName);
            }

            @Override public void onFailed() {
                ToastHelper.makeText(context, "授权失败");
            }

            @Override public void onCancel() {
                ToastHelper.makeText(context, "取消绑定");
            }

        });
    }


    /**
     * Only starts the WeChat login. Its result comes back as the wxLoginInvoke broadcast, which
     * leads through WxListener to bindData with type 2.
     */
    private void webchatBinding() {
        WebChat.getInstance().login(context);
    }


    /**
     * The bind type is also passed as the request's message code, matching handler cases 1 to 3,
     * which all send the reply to parseBindJson.
     */
    private void bindData(int type, String openid, String nickName) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", PrefUtil.getUid());
        params.put("type", type + "");
        params.put("thirdId", openid);
        params.put("nickname", nickName);
        NetHelper.getInstance().sendRequest(context, params, handler, type, "http://api1.sample-app.example/index.php/user/user/binding");
    }


    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The QQ and Weibo SDK results are passed on before this page's own request codes are
        // checked.
        QqLogin.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        SinaLogin.getInstance().onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 2 is the camera page. Only when it returns result code 10001 is temp.jpg in
            // external storage sent to the 110dp square crop, whose output comes back as request
            // 200.
            case 2:
                if (10001 == resultCode) {
                    File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
                    BmpUtil.startPhotoZoom(EditUserInfoActivity.this, Uri.fromFile(picture), DeviceInfo.dip2px(context, 110), DeviceInfo.dip2px(context, 110), 200);
                }

                break;
            case 3:
                if (null != data) {
                    age = data.getIntExtra("age", 0);
                    CustomFontTextView ageTextView = (CustomFontTextView)findViewById(R.id.age_textview);
                    ageTextView.setText(age + " " + UNIT_AGE);
                }
                break;
            case 4:
                if (null != data) {
                    height = data.getIntExtra("height", 0);
                    CustomFontTextView heightTextView = (CustomFontTextView)findViewById(R.id.height_textview);
                    heightTextView.setText(height + " " + UNIT_CM);
                }
                break;
            case 5:
                if (null != data) {
                    weight = data.getDoubleExtra("weight", 0);
                    CustomFontTextView weightTextView = (CustomFontTextView)findViewById(R.id.weight_textview);
                    weightTextView.setText(weight + " " + UNIT_KG);
                }
                break;
        }

        // This second switch covers the crop result and the four measurement pickers. Its codes do
        // not overlap with those of the first switch, so each request is handled at most once.
        switch (requestCode) {
            case 200:
                if (null != data) {
                    // The crop returns the bitmap itself in the data extra. It is saved to a file,
                    // and that file path becomes headImageUrl, which makes updateUserInfo upload
                    // the image.
                    Bitmap bmp = data.getParcelableExtra("data");
                    if (null != bmp) {
                        File file = BmpUtil.saveBmpToFile(bmp);
                        ImageView imageView = (ImageView)findViewById(R.id.user_imageview);
                        UniversalImageLoadTool.disPlay("file://" + file, imageView, R.drawable.def_loading_circle_image, 360);
                        headImageUrl = file.getAbsolutePath();
                        orignal_Image = headImageUrl;
                    } else {
                        ToastHelper.makeText(context, "请重新选择头像");
                    }
                } else {
                    ToastHelper.makeText(context, "请重新选择头像");
                }

                break;
            case 10001:
                if (null != data) {
                    shangXiongWei = data.getIntExtra("value", 0);
                    CustomFontTextView upXiongWeiTextView = (CustomFontTextView)findViewById(R.id.up_xiongwei_textview);
                    upXiongWeiTextView.setText(shangXiongWei + " " + UNIT_CM);
                    // A returned 0 shows the add_ row again; any other value hides it.
                    findViewById(R.id.add_shangxiongwei_layout).setVisibility(0 == shangXiongWei ? View.VISIBLE : View.GONE);
                }
                break;
            case 10002:
                if (null != data) {
                    xiaXiongWei = data.getIntExtra("value", 0);
                    CustomFontTextView xiaXiongWeiTextView = (CustomFontTextView)findViewById(R.id.xia_xiongwei_textview);
                    xiaXiongWeiTextView.setText(xiaXiongWei + " " + UNIT_CM);
                    findViewById(R.id.add_xiaxiongwei_layout).setVisibility(0 == xiaXiongWei ? View.VISIBLE : View.GONE);
                }
                break;
            case 10003:
                if (null != data) {
                    yaoWei = data.getIntExtra("value", 0);
                    CustomFontTextView yaoWeiTextView = (CustomFontTextView)findViewById(R.id.yaowei_textview);
                    yaoWeiTextView.setText(yaoWei + " " + UNIT_CM);
                    findViewById(R.id.add_yaowei_layout).setVisibility(0 == yaoWei ? View.VISIBLE : View.GONE);
                }
                break;
            case 10004:
                if (null != data) {
                    tunWei = data.getIntExtra("value", 0);
                    CustomFontTextView tunWeiTextView = (CustomFontTextView)findViewById(R.id.tun_wei_textview);
                    tunWeiTextView.setText(tunWei + " " + UNIT_CM);
                    findViewById(R.id.add_tunwei_layout).setVisibility(0 == tunWei ? View.VISIBLE : View.GONE);
                }
                break;

        }
    }


    /**
     * Bound to the main looper so the replies can touch views and show toasts. Code 0 is the
     * profile update, 1 to 3 are bind replies by type, 9 and 10 come from WxListener, and 9999998
     * shows the network message.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {

        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String result = String.valueOf(msg.obj);
                    ILog.e("更新资料:  " + result);
                    parse(result);
                    break;

                case 1:
                    String qqResult = String.valueOf(msg.obj);
                    ILog.e("qqResult:  " + qqResult);
                    parseBindJson(qqResult);
                    break;

                case 2:
                    String webchatResult = String.valueOf(msg.obj);
                    ILog.e("webchatResult:  " + webchatResult);
                    parseBindJson(webchatResult);
                    break;

                case 3:
                    String xnResult = String.valueOf(msg.obj);
                    ILog.e("xnResult:  " + xnResult);
                    parseBindJson(xnResult);
                    break;

                case 9:
                    IwyProgress.getInstance().dismissProgress();
                    ToastHelper.makeText(context, "授权失败");
                    break;

                case 10:
                    IwyProgress.getInstance().dismissProgress();
                    ToastHelper.makeText(context, "取消绑定");
                    break;

                case 9999998:
                    ToastHelper.makeText(context, "请检查网络是否正常连接");
                    break;
            }
        }

    };
    /**
     * Type of the last binding started (1 QQ, 2 WeChat, 3 Weibo), set by the login callbacks and
     * read by parseBindJson.
     */
    int bindingType = 0;


    /**
     * Item 0 opens the camera with request code 2 and item 1 opens the album picker. The dialog is
     * closed after either choice and on cancel.
     */
    private void chgHeadImage() {
        final CommonContentSelectorDialog dialog = new CommonContentSelectorDialog(context);
        dialog.show();
        dialog.setItems("自拍", "从相册选择");
        dialog.setDialogItemClickLister(new CommonContentSelectorDialog.DialogItemClickLister() {

            @Override public void onItemClickListener(int position) {
                switch (position) {
                    case 0:
                        startActivityForResult(new Intent(context, CameraUtilActivity.class), 2);
                        break;

                    case 1:
                        selectPhotoFormAlbum();
                        break;
                }
                dialog.dismiss();
            }

            @Override public void onCance() {
                dialog.dismiss();
            }

        });
    }


    private void selectPhotoFormAlbum() {
        PageEnter.getInstance().toSelectPictures(context, 1, new PhotoFolderDialog.PhotoSelectedListener() {

            @Override public void onPhotoSelected(ArrayList<String> photoPathList) {
                // An empty selection does nothing. Otherwise only the first path is cropped, with
                // the same 110dp size and request code 200 as the camera path.
                if (!photoPathList.isEmpty()) {
                    String path = photoPathList.get(0);
                    BmpUtil.startPhotoZoom(EditUserInfoActivity.this, Uri.fromFile(new File(path)), DeviceInfo.dip2px(context, 110), DeviceInfo.dip2px(context, 110), 200);
                }
            }
        });
    }


    private void showSexSelectDialog() {
        SexSelectDialog dialog = new SexSelectDialog(context);
        dialog.show();
        // The dialog is opened on the current sex. A choice only changes the field and label; the
        // value is sent later by updateUserInfo.
        dialog.freshViews(sex);
        dialog.setSexSelectListener(new SexSelectDialog.SexSelectListener() {

            @Override public void onSexSelected(int newSex) {
                final CustomFontTextView sexTextView = (CustomFontTextView)findViewById(R.id.sex_textview);
                sex = newSex;
                sexTextView.setText(2 == sex ? "女" : "男");
            }

        });
    }


    // changes are sent to the server when leaving the page
    @Override public void onBackPressed() {
        // The title's back button also calls onBackPressed, so both ways of leaving save before
        // the page closes.
        updateUserInfo();
        super.onBackPressed();
    }

    String headImageUrl = null;


    /**
     * Builds a request with uid plus each value that differs from userInfo, re-reading the
     * nickname from the edit box first because it has no change listener.
     */
    public void updateUserInfo() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", PrefUtil.getUid());
        nickName = ((EditText)findViewById(R.id.nickname_textview)).getText().toString();
        if (!nickName.equals(userInfo.getNickName())) {
            params.put("nickname", nickName);
        }
        // Age is compared with the age derived from the stored birthday. Only when it differs is a
        // new birthday, made from the age, sent.
        int birth2Age = DateHepler.getAgeByBirthday(userInfo.getBirthday());
        if (age != birth2Age) {
            String age2Birth = DateHepler.age2Birthday(age);
            params.put("birthday", age2Birth);
        }
        if (height != userInfo.getHeight()) params.put("height", height + "");
        // Weight is a double, so it is compared through MathUtil.compareTo rather than !=.
        if (0 != MathUtil.compareTo(weight, userInfo.getWeight())) params.put("weight", weight + "");
        if (shangXiongWei != userInfo.getUpXiongWei()) params.put("bust", shangXiongWei + "");
        if (xiaXiongWei != userInfo.getXiaXiongWei()) params.put("under_bust", xiaXiongWei + "");
        if (yaoWei != userInfo.getYaowei()) params.put("waistline", yaoWei + "");
        if (tunWei != userInfo.getTunwei()) params.put("hipline", tunWei + "");
        if (sex != userInfo.getSex()) params.put("sex", sex + "");
        // only "uid" in params means nothing changed
        if (CheckHelper.isNullOrEmpty(headImageUrl)) {
            // Without a new image the request is skipped when only uid is present. With an image,
            // the upload is sent even when no other field changed.
            if (1 != params.size()) {
                NetHelper.getInstance().sendRequest(context, params, handler, 0, Constant.UPDATE_USER_INFOS);
                // The local cache is written right after the request is sent, without waiting for
                // the reply; parse then re-fetches the profile either way.
                updateLocalInfo();
            }
        } else {
            UpLoadHelper.uploadFiles(context, Constant.UPDATE_USER_INFOS, NetHelper.getInstance().specialHandleParams(params),
                headImageUrl, handler, 0);

            updateLocalInfo();
        }

    }


    /**
     * keys and new_values are parallel arrays of ten entries, matched by position, so a new field
     * must be added to both at the same index.
     */
    private void updateLocalInfo() {
        String[] keys = {
                "image","nickName","birthday","height","weight",
                "shangxiongwei","xiaxiongwei","yaowei","tunwei","sex"
        };
        // The stored birthday is kept unless the age changed, so an unchanged age does not replace
        // the exact date with one made from the age.
        String age2Birth = age != DateHepler.getAgeByBirthday(userInfo.getBirthday()) ? DateHepler.age2Birthday(age) : userInfo.getBirthday();
        Object[] new_values = {
                (TextUtils.isEmpty(headImageUrl) ? orignal_Image : headImageUrl),nickName,age2Birth,height,weight,
                shangXiongWei,xiaXiongWei,yaoWei,tunWei,sex
        };
        UserInfo.update(keys, new_values);
        PrefUtil.instance().setPref("userImage", (TextUtils.isEmpty(headImageUrl) ? orignal_Image : headImageUrl));
        PrefUtil.instance().setPref("userName", nickName);
        // This activity listens for refreshUserInfo too, so the broadcast also reloads this page
        // through onFreshUserInfo.
        BroadcastUtil.sendBroadcast("refreshUserInfo");
    }


    /**
     * When the reply has a result field, result 1 re-fetches the profile quietly and any other
     * value shows the failure toast before re-fetching. A reply without result does nothing, and
     * unparsable text is treated as a failure.
     */
    private void parse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (!jsonObject.isNull("result")) {
                int resultCode = jsonObject.getInt("result");
                switch (resultCode) {
                    case 1:
                        UserNetHelper.getUserInfo(context);
                        break;
                    default:
                        ToastHelper.makeText(context, "更新资料失败");
                        UserNetHelper.getUserInfo(context);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.makeText(context, "更新资料失败");
            UserNetHelper.getUserInfo(context);
        }
    }


    /**
     * Result 1 and -20 both hide the row for bindingType, but only 1 re-fetches the profile. -30
     * and the listed failure codes only show a toast. Any other code is ignored, and a parse error
     * shows the failure toast.
     */
    private void parseBindJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (!jsonObject.isNull("result")) {
                int result = jsonObject.getInt("result");
                switch (result) {
                    case 1:
                        ToastHelper.makeText(context, "绑定成功");
                        if (1 == bindingType) {
                            findViewById(R.id.bind_qq_layout).setVisibility(View.GONE);
                        } else if (2 == bindingType) {
                            findViewById(R.id.bind_webchat_layout).setVisibility(View.GONE);
                        } else if (3 == bindingType) {
                            findViewById(R.id.bind_weibo_layout).setVisibility(View.GONE);
                        }
                        UserNetHelper.getUserInfo(context);
                        break;
                    case -30:
                        ToastHelper.makeText(context, "账号已被绑定");
                        break;
                    case -20:
                        ToastHelper.makeText(context, "已绑定");
                        if (1 == bindingType) {
                            findViewById(R.id.bind_qq_layout).setVisibility(View.GONE);
                        } else if (2 == bindingType) {
                            findViewById(R.id.bind_webchat_layout).setVisibility(View.GONE);
                        } else if (3 == bindingType) {
                            findViewById(R.id.bind_weibo_layout).setVisibility(View.GONE);
                        }
                        break;
                    case 0:
                    case -10:
                    case -12:
                    case -15:
                    case -18:
                        ToastHelper.makeText(context, "绑定失败");
                        break;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.makeText(context, "绑定失败");
        }
    }


    /**
     * Takes a fresh UserInfo and reruns initViews, which overwrites every working field with the
     * stored values.
     */
    private void onFreshUserInfo() {
        userInfo = UserInfo.getUserInfo();
        initViews();
    }

    /**
     * Actions this page is registered for; each is handled in onBroadCastReceive.
     */
    @Override protected ArrayList<String> addBroadCastAction() {
        ArrayList<String> list = new ArrayList<String>();
        list.add("freshCountyProvinceCity");
        list.add("wxLoginInvoke");
        list.add("weixinErrUserCancel");
        list.add("weixinErrAuthDenied");
        list.add("refreshUserInfo");
        return list;
    }


    @Override protected void onBroadCastReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("freshCountyProvinceCity".equals(action)){
            // nothing to do on this page
        }else if ("wxLoginInvoke".equals(action)) {
            // The WeChat token arrives in the value extra and is exchanged for the user's openid
            // and nickname through WxListener.
            String token = intent.getStringExtra("value");
            WXHelper.getUserInfoFromWX(token, new WxListener());
        } else if ("weixinErrUserCancel".equals(action)) {
            IwyProgress.getInstance().dismissProgress();
            ToastHelper.makeText(context, "用户取消登录");
        } else if ("weixinErrAuthDenied".equals(action)) {
            IwyProgress.getInstance().dismissProgress();
            ToastHelper.makeText(context, "用户授权失败");
        }else if("refreshUserInfo".equals(action)){
            onFreshUserInfo();
        }
    }


    /**
     * Turns the WeChat lookup result into the same flow as QQ and Weibo. Success binds with type
     * 2, and failure and cancel go through the handler so the progress view is dismissed and the
     * toast is shown there.
     */
    class WxListener extends WXHelper.WXListener {

        @Override public void onSuccessed(String openid, String nickname, String headimgurl) {
            bindingType = 2;
            bindData(2, openid, nickname);
        }

        @Override public void onFailed() {
            handler.sendEmptyMessage(9);
        }

        @Override public void onCanced() {
            handler.sendEmptyMessage(10);
        }

    }

}
