/*
 * Shows a full-screen dialog for choosing outdoor, indoor or cancel. One click listener serves all
 * three views: it closes the dialog and then forwards the choice to an optional
 * DialogSelectListener. show sets the gravity and animation before the window appears and
 * stretches the window to the screen size after it appears.
 */
package com.smart.sport;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.smart.base.BaseDialog;
import com.welreza.lvdong.R;

import java.util.ArrayList;
import java.util.List;

public class OutOrInDoorSelectDialog extends BaseDialog {

    /**
     * This may stay null; each forwarding method then does nothing beyond closing the dialog.
     */
    public DialogSelectListener dialogSelectListener = null;

    public OutOrInDoorSelectDialog(Context context) {
        super(context, R.style.photo_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.out_or_in_door_select_dialog_view);
        initListeners();
    }

    private void initListeners() {
        // The layout must contain all three ids, because findViewById is used without a null
        // check.
        List<Integer> viewIdList = new ArrayList<>();
        viewIdList.add(R.id.out_door_layout);
        viewIdList.add(R.id.in_door_layout);
        viewIdList.add(R.id.cancel_imageview);

        for (Integer viewId : viewIdList) {
            findViewById(viewId).setOnClickListener(listener);
        }
    }


    private void onOutDoorClick() {
        if (dialogSelectListener != null) {
            dialogSelectListener.onOutDoorClick();
        }
    }

    private void onInDoorClick() {
        if (dialogSelectListener != null) {
            dialogSelectListener.onInDoorClick();
        }
    }

    private void onCancelClick() {
        if (dialogSelectListener != null) {
            dialogSelectListener.onCancelClick();
        }
    }

    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The dialog is closed before the callback runs, so any click, including cancel,
            // closes it.
            dismiss();

            // Ids that are not listed here only close the dialog.
            switch (v.getId()) {
                case R.id.out_door_layout:
                    onOutDoorClick();
                    break;
                case R.id.in_door_layout:
                    onInDoorClick();
                    break;
                case R.id.cancel_imageview:
                    onCancelClick();
                    break;
            }

        }
    };

    public void setDialogSelectListener(DialogSelectListener dialogSelectListener) {
        this.dialogSelectListener = dialogSelectListener;
    }

    /**
     * The methods are empty, so a caller can override only the choices it handles.
     */
    public static class DialogSelectListener {

        public void onOutDoorClick() {
        }

        public void onInDoorClick() {

        }

        public void onCancelClick() {
        }

    }

    @Override
    public void show() {
        Window window = getWindow();
        //---------设置显示动画---------
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.share_style);
        // The width and height are set after super.show(), which replaces the size the layout gave
        // the window.
        super.show();
        //---------设置窗口宽度为充满全屏---------
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The window takes the full display size in pixels; on a 1080x1920 screen the dialog
        // window is 1080x1920.
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;
        window.setAttributes(lp);
    }



}
