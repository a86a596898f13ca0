/*
 * Phone-and-password sign-in screen. Text watchers on both fields check the input as the user
 * types, and update the check icons, the error line and the login button. When the typed phone
 * matches the last signed-in user, that user's avatar is shown. Tapping login hands the phone and
 * password to LoginHelper with nomalLoginListener, whose callbacks post codes 0, 1 or 2 to
 * handler, so progress and navigation run on the main thread. The forgot-password screen starts
 * with request code 100, and a phone it returns is written back into the phone field.
 */
package com.smart.start;

import android.content.Intent;
import android.os.Bundle;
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
import com.smart.main.MainActivity;
import com.smart.third.UniversalImageLoadTool;
import com.smart.user.UserInfo;
import com.smart.util.CommonUtil;
import com.smart.util.LoginHelper;
import com.smart.util.PageEnter;
import com.smart.view.IwyProgress;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.ActivityStack;
import com.utils.lib.ss.common.CheckHelper;

import java.util.ArrayList;

/**
 * 登录
 *
 */
public class LoginActivity extends BaseActivitiy {

    /**
     * Bound in initViews before the text watchers are attached; the watchers and check methods
     * dereference these views without null checks.
     */
    private ImageView headIconImageView = null;
    private CustomFontEditText telEditText = null;
    private CustomFontEditText pwdEditText = null;
    private ImageView telCheckImageView = null;
    private ImageView pwdCheckImageView = null;

    /**
     * Phone and avatar URL of the last signed-in user, read once in initViews and compared against
     * the typed phone by showLstLoginInfo.
     */
    private String lstLoginTel = null;
    private String lstLoginImage = null;
    /**
     * Phone from the launching intent's "tel" extra, null when absent; when set it takes priority
     * over the last-login phone.
     */
    private String tel = null;

    /**
     * Shared click handler for the four views registered in initListener.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){

                // A tap clears the field only when the phone fails the check, which is when the
                // icon shows clear_selector; a valid phone is left untouched.
                case R.id.tel_check_right_imageview:{
                    if(!checkPhone(telEditText.getText().toString())){
                        telEditText.setText("");
                    }
                    break;
                }

                // Same rule for the password: it is cleared only when checkPwd rejects it.
                case R.id.pwd_check_right_imageview:{
                    if(!checkPwd(pwdEditText.getText().toString())){
                        pwdEditText.setText("");
                    }
                    break;
                }

                case R.id.login_tv:{
                    login();
                    break;
                }

                case R.id.froget_pwd_tv:{
                    // Request code 100 is matched in onActivityResult to read back the phone
                    // entered on the recovery screen.
                    startActivityForResult(new Intent(context, FindPwdActivity.class), 100);
                    break;
                }
            }
        }
    };

    /**
     * Bound to the main looper so login callbacks touch views on the UI thread, whichever thread
     * they arrive on. Code 0 is success, 1 a network error, 2 a failure reported by LoginHelper.
     */
    Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case 0:{
                    IwyProgress.getInstance().dismissProgress();
                    ((CustomFontTextView)findViewById(R.id.login_tv)).setText("登录...");
                    // The login label is reset and MainActivity started; this screen is not
                    // finished here.
                    startActivity(new Intent(context, MainActivity.class));
                    break;
                }

                case 1:{
                    // Only network errors set a message here; for code 2 any message comes from
                    // loginError.
                    showError(true, R.string.net_error);
                    IwyProgress.getInstance().dismissProgress();
                    break;
                }

                case 2:{
                    IwyProgress.getInstance().dismissProgress();
                    break;
                }

            }
        }
    };

    /**
     * Maps LoginHelper callbacks to handler codes. onFailed(int) also calls loginError directly
     * for a result-specific message; its showError calls post to the UI thread themselves.
     */
    LoginHelper.LoginListener nomalLoginListener = new LoginHelper.LoginListener() {
        @Override
        public void onNetError() {
            handler.sendEmptyMessage(1);
        }

        @Override
        public void onFailed() {
            handler.sendEmptyMessage(2);
        }

        @Override
        public void onFailed(int resultCode) {
            handler.sendEmptyMessage(2);
            loginError(resultCode);
        }

        @Override
        public void onSuccess() {
            handler.sendEmptyMessage(0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.login_activity_view);

        super.onCreate(savedInstanceState);

        ActivityStack.getInstance().add(0, this);
    }

    @Override
    protected void getIntentData() {
        // Null when the extra is missing; initViews guards its use with CheckHelper.isNullOrEmpty.
        tel = getIntent().getStringExtra("tel");
    }

    @Override
    protected void initViews() {
        headIconImageView = (ImageView)findViewById(R.id.head_icon_imageview);
        telEditText = (CustomFontEditText)findViewById(R.id.tel_edittext);
        pwdEditText = (CustomFontEditText)findViewById(R.id.pwd_edittext);
        telCheckImageView = (ImageView)findViewById(R.id.tel_check_right_imageview);
        pwdCheckImageView = (ImageView)findViewById(R.id.pwd_check_right_imageview);

        // The watchers are attached before any preset phone is written, so the setText calls below
        // already run validation and refresh the button.
        telEditText.addTextChangedListener(phoneChgListener);
        pwdEditText.addTextChangedListener(pwdChgListener);

        if(!CheckHelper.isNullOrEmpty(tel)){
            telEditText.setText(tel);
            pwdEditText.requestFocus();
        }

        // Assumes getLastLoginUserInfo returns an object. An empty stored phone makes
        // showLstLoginInfo do nothing.
        UserInfo userInfo = UserInfo.getLastLoginUserInfo();
        lstLoginTel = userInfo.getPhone();
        lstLoginImage = userInfo.getImage();
        //最后一次登录
        showLstLoginInfo(tel);
    }

    /**
     * With no stored phone nothing changes. With empty input the stored phone is filled in, which
     * also fires the phone watcher. With a typed phone the avatar shows only when it equals the
     * stored phone and a stored image exists; stored 13800000000 with typed 13900000000 hides it.
     */
    private void showLstLoginInfo(String inputTel){
        if(!TextUtils.isEmpty(lstLoginTel)){

            if(TextUtils.isEmpty(inputTel)){
                telEditText.setText(lstLoginTel);
                pwdEditText.requestFocus();

                if(TextUtils.isEmpty(lstLoginImage)){
                    headIconImageView.setVisibility(View.GONE);
                }else{
                    headIconImageView.setVisibility(View.VISIBLE);
                    UniversalImageLoadTool.disPlay(lstLoginImage, headIconImageView, R.drawable.def_loading_circle_image, 360);
                }
            }else{
                if(inputTel.equals(lstLoginTel)){
                    if(TextUtils.isEmpty(lstLoginImage)){
                        headIconImageView.setVisibility(View.GONE);
                    }else{
                        headIconImageView.setVisibility(View.VISIBLE);
                        UniversalImageLoadTool.disPlay(lstLoginImage, headIconImageView, R.drawable.def_loading_circle_image, 360);
                    }
                }else{
                    headIconImageView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void initTitle() {
        CommonTitleView commonTitleView = (CommonTitleView)findViewById(R.id.title_view);
        commonTitleView.setLeftBtnBackgroud(R.drawable.title_close_selector);
        commonTitleView.setCenterTitleText(R.string.login);
        commonTitleView.setRightBtnText("注册");
        commonTitleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }

            @Override
            public void onRightBtnClick() {
                startActivity(new Intent(context, RegisterActivity.class));
            }
        });
    }

    @Override
    protected void initListener() {
        // Every id here must exist in the layout, since the findViewById result is dereferenced
        // without a null check.
        ArrayList<Integer> viewIdList = new ArrayList<Integer>();
        viewIdList.add(R.id.login_tv);
        viewIdList.add(R.id.froget_pwd_tv);
        viewIdList.add(R.id.tel_check_right_imageview);
        viewIdList.add(R.id.pwd_check_right_imageview);

        for(Integer viewId : viewIdList){
            findViewById(viewId).setOnClickListener(listener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode){

            case 100:{
                // A result can arrive with no intent, for example when the screen is closed with
                // back.
                if(data == null) break;
                String tel = data.getStringExtra("tel");
                // Only a non-empty, all-digit phone is accepted, and focus then moves to the
                // password field.
                if(!TextUtils.isEmpty(tel) && TextUtils.isDigitsOnly(tel)){
                    EditText telEditText = (EditText)findViewById(R.id.tel_edittext);
                    telEditText.setText(tel);
                    EditText pwdEditText = (EditText)findViewById(R.id.pwd_edittext);
                    pwdEditText.requestFocus();
                }

                break;
            }
        }
    }

    private void login(){
        // The fields are read raw, without re-running checkPhone or checkPwd; only the button's
        // enabled state gates this call.
        CommonUtil.closeKeyBroad(context, ((EditText)findViewById(R.id.pwd_edittext)).getWindowToken());

        String tel = ((EditText)findViewById(R.id.tel_edittext)).getText().toString();
        String pwd = ((EditText)findViewById(R.id.pwd_edittext)).getText().toString();

        LoginHelper.getInstance().nomalLogin(tel, pwd, nomalLoginListener);
        // The progress indicator is shown after the request starts; handler dismisses it for each
        // of its three codes.
        IwyProgress.getInstance().showProgress(context, "");
    }

    /**
     * Turns a server result code into a message; codes not listed leave the error line as it was.
     * Code -20 also opens the unregistered-phone page with the typed phone.
     */
    private void loginError(int resultCode){
        switch (resultCode){
        case 0:{
            showError(true, R.string.phone_or_pwd_error);
            break;
        }
        case -20:{
            showError(true, R.string.phone_not_exist);
            String tel = ((EditText)findViewById(R.id.tel_edittext)).getText().toString();
            PageEnter.getInstance().toUnRegisterPage(context, tel);
            break;
        }
        case -30:{
            showError(true, R.string.phone_frozen);
            break;
        }

        case -10:
        case -12:
        case -15:
        case -18:{
            showError(true, R.string.param_error);
            break;
        }

        }
    }

    /**
     * Checks the phone first and, only if it passes, the current password; pwdChgListener mirrors
     * this with the password first.
     */
    ITextChangedListener phoneChgListener = new ITextChangedListener() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkInput(true, s.toString(), pwdEditText.getText().toString());
        }
    };

    ITextChangedListener pwdChgListener = new ITextChangedListener() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkInput(false, telEditText.getText().toString(), s.toString());
        }
    };

    /**
     * Login is enabled only when both checks pass, and the second check is skipped when the first
     * fails. Each check rewrites the error line, so the last one run decides it: a valid phone
     * with password "abc" ends on invalid_input_pwd, because 3 < 6. An invalid phone hides the
     * avatar.
     */
    private void checkInput(boolean checkPhoneFirst, String phone, String pwd){
        boolean isCheckRight = false;

        if(checkPhoneFirst){
            boolean isPhoneRight = checkPhone(phone);
            if(isPhoneRight){
                isCheckRight = checkPwd(pwd);
                showLstLoginInfo(phone);
            }else{
                headIconImageView.setVisibility(View.GONE);
            }
        }else{
            boolean isPwdRight = checkPwd(pwd);
            if(isPwdRight){
                isCheckRight = checkPhone(phone);
            }
        }

        setLoginBtnEndabled(isCheckRight);
    }

    /**
     * A failing phone shows invalid_input_phone and sets the icon to clear_selector, which the
     * click handler treats as a clear action.
     */
    private boolean checkPhone(String phone){
        boolean isRight = CheckHelper.isRightFomatPhone(phone);
        showError(!isRight, R.string.invalid_input_phone);
        telCheckImageView.setImageResource(isRight ? R.drawable.check_right : R.drawable.clear_selector);
        return isRight;
    }

    private boolean checkPwd(String pwd){
        boolean isRight = false;

        // An empty password shows please_input_pwd but leaves the check icon as it was.
        if(CheckHelper.isNullOrEmpty(pwd)){
            showError(true, R.string.please_input_pwd);
        }else{
            // At least 6 characters with no upper bound: a 5-character password fails and a
            // 6-character one passes.
            isRight = pwd.length() >= 6;
            showError(!isRight, R.string.invalid_input_pwd);
            pwdCheckImageView.setImageResource(isRight ? R.drawable.check_right : R.drawable.clear_selector);
        }

        return isRight;
    }

    /**
     * The disabled state uses a flat colour from another library's resources instead of the
     * press-state drawable.
     */
    private void setLoginBtnEndabled(boolean enable){
        CustomFontTextView loginTextView = (CustomFontTextView)findViewById(R.id.login_tv);
        loginTextView.setEnabled(enable);

        if(enable){
            loginTextView.setBackgroundResource(R.drawable.c1_c10_press_bg);
        }else{
            loginTextView.setBackgroundColor(getResources().getColor(com.pull.sdk.util.R.color.c10));
        }
    }

    /**
     * Posts to the UI thread, so callers on any thread can use it. Hiding uses INVISIBLE, which
     * keeps the line's space and leaves the old text in place.
     */
    private void showError(final boolean show, final int resid){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomFontTextView textView = (CustomFontTextView)findViewById(R.id.error_textview);
                textView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                if(show){
                    textView.setText(resid);
                }
            }
        });
    }
}
