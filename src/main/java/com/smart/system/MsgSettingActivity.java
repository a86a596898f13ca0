/*
 * Shows two on/off switches, one for sound and one for vibration, each stored as an int preference
 * where 1 (the default) means on and 0 means off. initViews draws each switch from its stored
 * value. Each click reads the current value, flips both the image and the stored value, and so
 * keeps them in step.
 */
package com.smart.system;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.smart.base.BaseActivitiy;
import com.smart.base.CommonTitleView;
import com.smart.util.PrefUtil;
import com.welreza.lvdong.R;

import java.util.ArrayList;

public class MsgSettingActivity extends BaseActivitiy{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base class's onCreate runs, so it is already in place
        // during that call.
        setContentView(R.layout.msg_setting_activity_view);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        // Any value other than 0 is drawn as on, including the default of 1 before the user ever
        // taps.
        int sound = PrefUtil.instance().getIntPref("sound", 1);
        ((ImageView)findViewById(R.id.sound_btn)).setImageResource(0 == sound ? R.drawable.switch_off : R.drawable.switch_on);
        int viberate = PrefUtil.instance().getIntPref("viberate", 1);
        ((ImageView)findViewById(R.id.viberate_btn)).setImageResource(0 == viberate ? R.drawable.switch_off : R.drawable.switch_on);
    }

    @Override
    protected void initTitle() {
        CommonTitleView commonTitleView = (CommonTitleView)findViewById(R.id.title_view);
        commonTitleView.setRightBtnVisibility(View.GONE);
        commonTitleView.setCenterTitleText(R.string.msg_setting);
        commonTitleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onLeftBtnClick() {
              onBackPressed();
            }
        });
    }

    @Override
    protected void initListener() {
        ArrayList<Integer> idList = new ArrayList<>();
        idList.add(R.id.sound_btn);
        idList.add(R.id.viberate_btn);

        for(Integer viewId : idList){
            findViewById(viewId).setOnClickListener(listener);
        }
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sound_btn:
                    // Only 1 counts as on here. A stored 1 becomes 0 with the off image, and any
                    // other value becomes 1 with the on image.
                    int sound = PrefUtil.instance().getIntPref("sound", 1);
                    ((ImageView)v).setImageResource(1 == sound ? R.drawable.switch_off : R.drawable.switch_on);
                    PrefUtil.instance().setIntPref("sound", 1 == sound ? 0 : 1);
                    break;
                case R.id.viberate_btn:
                    // Uses the same flip rule as sound: 1 becomes 0, and anything else becomes 1.
                    int viberate = PrefUtil.instance().getIntPref("viberate", 1);
                    ((ImageView)v).setImageResource(1 == viberate ? R.drawable.switch_off : R.drawable.switch_on);
                    PrefUtil.instance().setIntPref("viberate", 1 == viberate ? 0 : 1);
                    break;
                default:
                    break;
            }
        }
    };
}
