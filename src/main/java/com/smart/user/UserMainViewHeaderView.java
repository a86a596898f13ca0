/*
 * Draws the user page header: a round avatar, a blurred copy of the same image as background, and
 * a title bar with the nickname, a message button and a settings button. initUserViews reads the
 * image URL and nickname from PrefUtil and reloads images only when the URL differs from the one
 * remembered in headImage. A refreshUserInfo broadcast runs initUserViews again, so profile edits
 * show without rebuilding the view. Clicking the avatar opens EditUserInfoActivity.
 */
package com.smart.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.smart.base.BaseRelativeLayout;
import com.smart.base.CommonTitleView;
import com.smart.msgcenter.MsgActivity;
import com.smart.system.SettingActivity;
import com.smart.third.ImageLoadListener;
import com.smart.third.UniversalImageLoadTool;
import com.smart.util.ImageUtil;
import com.smart.util.PrefUtil;
import com.welreza.lvdong.R;

import java.util.ArrayList;
import java.util.Iterator;

public class UserMainViewHeaderView extends BaseRelativeLayout {

    private CommonTitleView commonTitleView = null;

    // 用户logo
    private ImageView headIconImageView = null;

    /**
     * Null until the first load; compared with the preference URL so unchanged images are not
     * fetched again.
     */
    private String headImage = null; // 当前显示的用户图片路径

    /**
     * Shared by every view id registered in initListener; a new clickable view needs both its id
     * added there and a case here.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
            
            case R.id.head_imageview:
                intent = new Intent(context, EditUserInfoActivity.class);
                context.startActivity(intent);
                
                break;



            default:
                break;
            }
            
        }
    };
    
    
    public UserMainViewHeaderView(Context context) {
        super(context);
        init();
    }

    public UserMainViewHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserMainViewHeaderView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void init() {
        super.init();

    }

    @Override
    protected void initViews() {
        LayoutInflater.from(context).inflate(R.layout.user_main_view_header_view,this);
        headIconImageView = (ImageView) findViewById(R.id.head_imageview);

        
        
        
        initUserViews();
    }
    
    private void initUserViews(){
        String headIconUrl = PrefUtil.getImage();

        // On the first call headImage is null, so both images load; a later call with the same URL
        // skips them and only updates the title. If PrefUtil.getImage returns null, headImage
        // stays null and the images load again on every call.
        if (headImage == null || !headImage.equals(headIconUrl)) {
            headImage = headIconUrl;
            UniversalImageLoadTool.disPlay(PrefUtil.getImage(),
                    headIconImageView, R.drawable.def_home_circl_icon, 360);
            final ImageView bgImageView = (ImageView) findViewById(R.id.bg_imageview);
            UniversalImageLoadTool.disPlay(PrefUtil.getImage(),
                    bgImageView, R.drawable.def_home_head_icon,
                    new ImageLoadListener() {
                        @Override
                        public void onLoadingComplete(String imageUrl, View view,
                                Bitmap bitmap) {
                            // With a null bitmap the background keeps the def_home_head_icon
                            // placeholder; otherwise it shows the box-blurred image.
                            if (bitmap != null) {
                                Drawable drawable = ImageUtil
                                        .BoxBlurFilter(bitmap);
                                bgImageView.setImageDrawable(drawable);
                            }
                        }
                    });
        }
        
        // The title is set only once initTitle has found it; initTitle also sets the nickname
        // itself.
        if(commonTitleView !=null){
            commonTitleView.setCenterTitleText(PrefUtil.getNickName());
        }
    }

    @Override
    protected void initTitle() {
        commonTitleView = (CommonTitleView) findViewById(R.id.title_view);
        commonTitleView
                .setTitleBackgroundColor(getResources().getColor(
                        com.pull.sdk.util.R.color.transparent));

        commonTitleView.setCenterTitleText(PrefUtil.getNickName());
        commonTitleView.setRightBtnBackgroud(R.drawable.new_setting_icon);
        commonTitleView.setLeftBtnBackgroud(R.drawable.main_msg_icon);

        commonTitleView
                .setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
                    // Left button opens the message center, right button opens settings.
                    public void onLeftBtnClick() {
                        context.startActivity(new Intent(context,
                                MsgActivity.class));
                    }

                    public void onRightBtnClick() {
                        context.startActivity(new Intent(context,
                                SettingActivity.class));

                    }
                });
    }

    // 一些View的监听事件
    protected void initListener() {
        // Every id in this list gets the shared listener; only the avatar is registered now.
        ArrayList<Integer> viewIdList = new ArrayList<Integer>();
        viewIdList.add(R.id.head_imageview);
        
        Iterator<Integer> iterator = viewIdList.iterator();
        while (iterator.hasNext()) {
            findViewById((int) iterator.next()).setOnClickListener(listener);
        }
    }

    @Override
    protected ArrayList<String> addBroadCastAction() {
        // Only refreshUserInfo is listed, and onBroadCastReceive reacts to that action alone by
        // rerunning initUserViews.
        ArrayList<String> list = new ArrayList<String>();
        list.add("refreshUserInfo");
        return list;
    }

    @Override
    protected void onBroadCastReceive(Context context,Intent intent) {
        String action = intent.getAction();
        if ("refreshUserInfo".equals(action)) {
            initUserViews();
        }
    }

    

}
