/*
 * Lets the user pick one of three sport modes (free, distance, time) and leads through a chain of
 * dialogs before opening the run page. A tap goes to onStartSportClick. If the user profile is
 * incomplete, a dialog offers to edit it or to continue. startSport then asks for confirmation
 * when a heart-rate device is connected but no normal heart rate is coming in.
 * showDoorSelectDialog asks for outdoor or indoor, and DialogListener hands the choice to
 * onDoorModeClicked, which calls PageEnter.toRunPage. The tapped view id is carried through every
 * step in final parameters and the DialogListener field.
 */
package com.smart.sportdata;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.smart.base.BaseRelativeLayout;
import com.smart.base.CommonDialogWithTitle;
import com.smart.ble.HrExceptionCheck;
import com.smart.sport.OutOrInDoorSelectDialog;
import com.smart.user.EditUserInfoActivity;
import com.smart.user.UserInfo;
import com.smart.util.PageEnter;
import com.welreza.lvdong.R;

import java.util.ArrayList;

@SuppressLint("ClickableViewAccessibility")
public class SportMainView  extends BaseRelativeLayout{

    public SportMainView(Context context){
        super(context);
        init();
    }

    protected void init(){
        super.init();
    }

    @Override
    protected void initViews(){
        LayoutInflater.from(this.context).inflate(R.layout.sport_main__view, this);
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onStartSportClick(view.getId());
        }
    };

    /**
     * Dims the tile to 0.8 alpha while it is pressed or dragged and restores full alpha on release
     * or cancel. Returning false lets the click listener still receive the tap.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                {
                    v.setAlpha(0.8f);
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    v.setAlpha(1f);
                    break;
                }
            }
            return false;
        }
    };

    @Override
    protected void initListener(){
        ArrayList<Integer> idList = new ArrayList<Integer>();
        idList.add(R.id.free_layout);
        idList.add(R.id.distance_layout);
        idList.add(R.id.time_layout);

        // All three ids must be present in the inflated layout, or findViewById returns null and
        // setting a listener throws.
        for(Integer id : idList){
            this.findViewById(id).setOnClickListener(listener);
            this.findViewById(id).setOnTouchListener(touchListener);
        }

    }

    private void onStartSportClick(final int viewId){
        // When the profile is incomplete, starting is routed through the tip dialog, which can
        // still lead to startSport.
        if(!UserInfo.checkUserInfoComplete()){
            showUserInfoTipDialog(viewId);
        }
        else{
            this.startSport(viewId);
        }
    }

    private void startSport(final int viewId){
        // The heart-rate confirmation is only asked while HrExceptionCheck reports a connection.
        // With no device connected, the flow goes straight to the door dialog.
        boolean bleChecking = HrExceptionCheck.getInstance().isConnectting();
        if(bleChecking){
            boolean hrChecking = HrExceptionCheck.getInstance().isHrReceivingNormal();
            if(!hrChecking){
                final CommonDialogWithTitle dialog = new CommonDialogWithTitle(this.context);
                dialog.show();
                dialog.setTitleText("温馨提示");
                dialog.setContent("您的心率设备已连接，但还有没检测到心率，要继续运动吗？");
                dialog.setLeftBtnText("取消");
                dialog.setRightBtnText("继续运动");
                dialog.setLeftBtnOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setRightBtnOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Confirming goes on to the same door dialog that the normal path uses,
                        // with the original view id.
                        SportMainView.this.showDoorSelectDialog(viewId);
                    }
                });
            }
            else{
                this.showDoorSelectDialog(viewId);
            }
        }
        else{
            this.showDoorSelectDialog(viewId);
        }
    }

    private void showUserInfoTipDialog(final int viewId){
        final CommonDialogWithTitle dialog = new CommonDialogWithTitle(this.context);
        dialog.show();
        dialog.setTitleText("您尚未完善个人资料");
        // The message says that missing height, age and weight affect heart-rate zones, voice
        // prompts and calorie figures.
        dialog.setContent("您的身高、年龄、体重尚未完善，这将会影响您的心率区间值、运动语音提醒、卡路里消耗等体验，同时为了获得更准确的运动指导，请完善资料。");
        dialog.setRightBtnText("完善资料");
        dialog.setLeftBtnText("继续运动");
        dialog.setRightBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                context.startActivity(new Intent(context, EditUserInfoActivity.class));
            }
        });
        dialog.setLeftBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Continuing calls startSport directly, skipping the profile check, so this dialog
                // is not shown a second time for this tap.
                SportMainView.this.startSport(viewId);
            }
        });
    }

    private void showDoorSelectDialog(final int viewId){
        OutOrInDoorSelectDialog dialog = new OutOrInDoorSelectDialog(this.context);
        dialog.show();
        dialog.setDialogSelectListener(new DialogListener(viewId));
    }

    class DialogListener extends OutOrInDoorSelectDialog.DialogSelectListener{

        /**
         * Remembers which tile opened the dialog, because the door-choice callbacks themselves
         * carry no view id.
         */
        int viewId = 0;
        public DialogListener(int viewId) {
            this.viewId = viewId;
        }

        @Override
        public void onOutDoorClick() {
            // Outdoor is passed as door type 1 and indoor as 0.
            SportMainView.this.onDoorModeClicked(this.viewId, 1);
        }

        @Override
        public void onInDoorClick() {
            SportMainView.this.onDoorModeClicked(this.viewId, 0);
        }

        /**
         * Cancelling opens no page and ends the flow.
         */
        @Override
        public void onCancelClick() {

        }
    }

    private void onDoorModeClicked(int viewId, int doorType){
        // Maps free, distance and time to run modes 1, 2 and 3. An id outside these three opens
        // nothing.
        switch (viewId){
            case R.id.free_layout:{
                PageEnter.getInstance().toRunPage(this.context, 1, doorType);
                break;
            }
            case R.id.distance_layout:{
                PageEnter.getInstance().toRunPage(this.context, 2, doorType);
                break;
            }
            case R.id.time_layout:{
                PageEnter.getInstance().toRunPage(this.context, 3, doorType);
                break;
            }
        }
    }
}
