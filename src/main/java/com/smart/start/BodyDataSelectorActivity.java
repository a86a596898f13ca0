/*
 * Lets the user pick one body circumference (upper chest, under-chest, hip or waist) on a
 * horizontal number wheel and sends the picked number back to the caller. The intent extras
 * bodyPosition, requestCode and value choose the illustration, the title, the wheel range and the
 * starting item. The wheel listener keeps DEFAULT_RESULT equal to the number on screen, and onSure
 * returns that number in the extra "value" with the incoming requestCode as the result code.
 */
package com.smart.start;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.base.BaseActivitiy;
import com.smart.base.CustomFontTextView;
import com.smart.sport.ITextView;
import com.smart.wheelview.HorizontalWheelView;
import com.smart.wheelview.OnWheelChangedListener;
import com.smart.wheelview.adapter.BaseWheelViewAdapter;
import com.welreza.lvdong.R;
import com.utils.lib.ss.info.DeviceInfo;

import java.util.ArrayList;

/**
 * 选择身体围度的页面
 */
public class BodyDataSelectorActivity extends BaseActivitiy
{
    /**
     * Despite the name, this holds the current selection: initViews sets it, every wheel change
     * overwrites it, and onSure returns it.
     */
    private int DEFAULT_RESULT = 70; 
    /**
     * A position in the wheel's list, not a measurement; for a range starting at base b, position
     * = value - b.
     */
    private int defuatCurrentItem = DEFAULT_RESULT;
    /**
     * These numbers match the bodyPosition intent extra; any other value, including the default 0,
     * gets the generic 0–300 wheel.
     */
    public static class BodyPosition
    {
        public static final int SHANG_XIONG_WEI = 1;
        public static final int XIA_XIONG_WEI = 2;
        public static final int TUN_WEI = 3;
        public static final int YAO_WEI = 4;
    }

    // 结果
    private ITextView resultTextView = null;
    // 身体部位的位置 1：上胸围 2：下胸围 3：臀围 4：腰围
    private int bodyPosition = 0;
    /**
     * Sent back unchanged as the result code in onSure.
     */
    private int requestCode = 0;
    
    /**
     * The caller's previous measurement; a value below the range start is replaced by that range's
     * default.
     */
    private int value = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout is set before super.onCreate, so any view lookups that run during the base
        // onCreate find these views.
        setContentView(R.layout.body_data_selector_activity_view);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getIntentData()
    {
        // A missing extra gives 0, which matches no BodyPosition constant.
        bodyPosition = getIntent().getIntExtra("bodyPosition",0);
        requestCode = getIntent().getIntExtra("requestCode",0);
        value = getIntent().getIntExtra("value",0);
    }

    @Override
    protected void initViews()
    {
        resultTextView = (ITextView)findViewById(R.id.result_textview);
        resultTextView.setTextColor(getResources().getColor(com.pull.sdk.util.R.color.c1));
        
        ImageView tipImageView = (ImageView)findViewById(R.id.tip_imageview);
        // Any other position leaves the image view with whatever the layout sets.
        if(bodyPosition == BodyPosition.SHANG_XIONG_WEI)
        {
            tipImageView.setImageResource(R.drawable.shang_xiongwei_icon);
        }
        else if(bodyPosition == BodyPosition.XIA_XIONG_WEI)
        {
            tipImageView.setImageResource(R.drawable.xia_xiongwei_icon);
        }
        else if(bodyPosition == BodyPosition.YAO_WEI)
        {
            tipImageView.setImageResource(R.drawable.yao_wei_icon);
        }
        else if(bodyPosition == BodyPosition.TUN_WEI)
        {
            tipImageView.setImageResource(R.drawable.tun_wei_icon);
        }
        
        HorizontalWheelView wheelView = (HorizontalWheelView)findViewById(R.id.horizontal_wheelview);
        ArrayList<Integer> list = new ArrayList<Integer>();
        if(bodyPosition == BodyPosition.SHANG_XIONG_WEI)
        {
            // Values 70 to 168 (99 items). The default position 18 shows 70 + 18 = 88. A saved 95
            // gives position 25, and list.get(25) is 95.
            for(int i=70;i<169;i++)
            {
                list.add(i);
            }
            if(value<70)
            {
                defuatCurrentItem = 18;
                DEFAULT_RESULT = 88;
            }
            else
            {
                defuatCurrentItem = value - 70;
                DEFAULT_RESULT = value;
            }
        }
        else if(bodyPosition == BodyPosition.XIA_XIONG_WEI)
        {
            // Values 58 to 143 (86 items); default position 17 gives 58 + 17 = 75.
            for(int i=58;i<144;i++)
            {
                list.add(i);
            }
            if(value<58)
            {
                defuatCurrentItem = 17;
                DEFAULT_RESULT = 75;
            }
            else
            {
                defuatCurrentItem = value - 58;
                DEFAULT_RESULT = value;
            }
        }
        else if(bodyPosition == BodyPosition.YAO_WEI)
        {
            // Values 40 to 140 (101 items); default position 20 gives 40 + 20 = 60.
            for(int i=40;i<141;i++)
            {
                list.add(i);
            }
            if(value<40)
            {
                defuatCurrentItem = 20;
                DEFAULT_RESULT = 60;
            }
            else
            {
                defuatCurrentItem = value - 40;
                DEFAULT_RESULT = value;
            }
        }
        else if(bodyPosition == BodyPosition.TUN_WEI)
        {
            // Values 50 to 150 (101 items); default position 36 gives 50 + 36 = 86.
            for(int i=50;i<151;i++)
            {
                list.add(i);
            }
            if(value<50)
            {
                defuatCurrentItem = 36;
                DEFAULT_RESULT = 86;
            }
            else
            {
                defuatCurrentItem = value - 50;
                DEFAULT_RESULT = value;
            }
        }
        else
        {
            // Values 0 to 300. Position and result keep their initial 70, and list.get(70) is 70,
            // so the wheel and the label agree.
            for(int i=0;i<301;i++)
            {
                list.add(i);
            }            
        }

        // Shows the starting value before the wheel has moved, since the listener fires only on
        // changes.
        resultTextView.setText(DEFAULT_RESULT+"");
        BaseWheelViewAdapter adapter = new BaseWheelViewAdapter(context,list);
        wheelView.setViewAdapter(adapter);
        wheelView.setCurrentItem(defuatCurrentItem);
        // Thirty items are laid out across the visible width of the horizontal wheel.
        wheelView.setVisibleItems(30);
        
        // The listener gets the same list as the adapter so that wheel positions map back to
        // values.
        wheelView.addChangingListener(new WheelListener(list));
    }
    
    class WheelListener implements OnWheelChangedListener
    {
        ArrayList<Integer> list = null;
        int size = 0;
        public WheelListener(ArrayList<Integer> list)
        {
            this.list = list;
            size = list.size();
        }
        
        @Override
        public void onChanged(HorizontalWheelView wheel, int oldValue, int newValue)
        {
            // A position past the end of the list is ignored, and the last valid value stays
            // selected.
            if(newValue<size)
            {
                int value = list.get(newValue);
                resultTextView.setText(value+"");
                DEFAULT_RESULT = value;
            }
        }
    }

    @Override
    protected void initTitle()
    {
        CustomFontTextView centerTitleTextView = (CustomFontTextView) findViewById(R.id.title_textview);
        // Any unknown position also gets the upper-chest title, although its wheel runs from 0 to
        // 300.
        centerTitleTextView.setText((bodyPosition == BodyPosition.SHANG_XIONG_WEI ? "您的上胸围":
            bodyPosition == BodyPosition.XIA_XIONG_WEI ? "您的下胸围":
                bodyPosition == BodyPosition.TUN_WEI ? "您的臀围":
                    bodyPosition == BodyPosition.YAO_WEI ? "您的腰围":"您的上胸围"));        
        
        TextView statusBarTextView = (TextView) findViewById(R.id.status_bar_textview);
        // A reported height of 0 leaves the spacer at its layout height.
        int statusHeight = DeviceInfo.getStatusBarHeight(context);
        if (statusHeight != 0)
        {
            ViewGroup.LayoutParams params = statusBarTextView.getLayoutParams();
            params.height = statusHeight;
            statusBarTextView.setLayoutParams(params);
        }
    }
    
    @Override
    protected void initListener()
    {
        ArrayList<Integer> idList = new ArrayList<Integer>();
        idList.add(R.id.left_textview);
        idList.add(R.id.nextstep_textview);
        for(Integer id : idList)
        {
            ((View)findViewById(id)).setOnClickListener(listener);
        }
    }
    
    View.OnClickListener listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                // Confirms and returns the current DEFAULT_RESULT.
                case R.id.nextstep_textview: 
                    onSure();
                    break;
                    
                case R.id.left_textview:
                    // Leaving this way calls no setResult, so the caller gets the default canceled
                    // result and no "value".
                    finish();
                    break;

                default:
                    break;
            }
        }
    };
    
    private void onSure()
    {
        Intent intent = new Intent();
        intent.putExtra("value", DEFAULT_RESULT);
        // The caller's requestCode comes back as the result code, and the picked number travels in
        // the "value" extra.
        setResult(requestCode, intent);
        finish();
    }

    @Override
    protected boolean needScrollToFinish()
    {
        // Returning false tells the base activity that this screen does not use its
        // scroll-to-finish behaviour.
        return false;
    }
}
