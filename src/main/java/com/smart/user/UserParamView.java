/*
 * Header of the personal centre that shows integral points, medal count and sport count, and opens
 * a screen when one of the three areas is tapped. initData reads UserInfo and Medal on a
 * ThreadPool thread. It passes each value to a main-looper Handler under a message code: 0 for
 * integral, 1 for medals, 2 for sport count. The handler then writes the value into the matching
 * text view, so the views must be found in initViews before messages arrive. The values reload on
 * the "refreshUserInfo" and "freshSportRecord" broadcasts.
 */
package com.smart.user;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.smart.base.BaseRelativeLayout;
import com.smart.base.CustomFontDigitTextView;
import com.smart.shop.ShoppingActivity;
import com.smart.sportdata.SportRecordActivity;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.MathUtil;
import com.utils.lib.ss.common.ThreadPool;

import java.util.ArrayList;

/**
 * 
 * 类描述：个人中心头部数据
 * 
 */
public class UserParamView extends BaseRelativeLayout {

  private CustomFontDigitTextView sportCountTextView = null;
  private CustomFontDigitTextView medalCountTextView = null;
  private CustomFontDigitTextView integralTextView = null;


  /**
   * Bound to the main looper so the text views are set on the UI thread, although the data is read
   * on a pool thread.
   */
  Handler handler = new Handler(Looper.getMainLooper()) {
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
      case 0: {
        String integralText = String.valueOf(msg.obj);
        integralTextView.setText(integralText);
      }
        break;
      case 1: {
        String medalCountText = String.valueOf(msg.obj);
        medalCountTextView.setText(medalCountText);
      }
        break;
      case 2: {
        // For code 2, msg.obj is an Integer, so String.valueOf makes the text here.
        String sportCountText = String.valueOf(msg.obj);
        sportCountTextView.setText(sportCountText);
      }
        break;

      default:
        break;
      }

    };
  };

  /**
   * One listener serves all three areas; the clicked view's id picks sport records, medals or the
   * shop.
   */
  OnClickListener listener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
      case R.id.sport_count_layout:
        context.startActivity(new Intent(context, SportRecordActivity.class));
        break;
      case R.id.medal_count_layout:
        context.startActivity(new Intent(context, MedalActivity.class));
        break;
      case R.id.integral_layout:
        context.startActivity(new Intent(context, ShoppingActivity.class));
        break;
      default:
        break;
      }
    }
  };

  public UserParamView(Context context) {
    super(context);
    init();
  }

  public UserParamView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public UserParamView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  @Override
  protected void init() {
    super.init();

  }

  @Override
  protected void initViews() {
    // Inflating with this as the root attaches the layout to this view, so the following lookups
    // find its children; initData starts only after they are set.
    LayoutInflater.from(context).inflate(R.layout.user_param_view, this);
    sportCountTextView = (CustomFontDigitTextView) findViewById(R.id.count_textview);
    medalCountTextView = (CustomFontDigitTextView) findViewById(R.id.medal_count_textview);
    integralTextView = (CustomFontDigitTextView) findViewById(R.id.integral_textview);

    initData();
  }

  @Override
  protected void initListener() {
    // Each id must exist in user_param_view, since findViewById's result is used without a check.
    ArrayList<Integer> idList = new ArrayList<Integer>();
    idList.add(R.id.sport_count_layout);
    idList.add(R.id.medal_count_layout);
    idList.add(R.id.integral_layout);
    for (Integer id : idList) {
      findViewById(id).setOnClickListener(listener);
    }
  }

  private void initData() {

    ThreadPool.add(new Runnable() {
      @Override
      public void run() {
        try {
          // The read waits 400 ms; an interruption is ignored and the read goes ahead at once.
          Thread.sleep(400);
        } catch (Exception e) {
        }

        UserInfo userInfo = UserInfo.getUserInfo(); 
        // 积分
        int intergral = userInfo.getIntegral();
        String integralText = "";
        // Values above 10000 are shown in units of 万; for example, 12500 becomes 1.25万, while
        // exactly 10000 stays "10000".
        if (intergral > 10000) {
          double inwan = MathUtil.divide(intergral, 10000d);
          integralText = inwan + "万";
        } else {
          integralText = intergral + "";
        }
        handler.obtainMessage(0, integralText).sendToTarget();

        // 勋章数
        ArrayList<Medal> myMedals = Medal.getMyMedals();
        int myMedalSize = myMedals.size();
        String medalCountText = myMedalSize + "";
        handler.obtainMessage(1, medalCountText).sendToTarget();

        // 操作运动次数
        int sportCount = userInfo.getSport_count();
        // The sport count is sent as a raw int, unlike the two values before it, which are sent as
        // formatted strings.
        handler.obtainMessage(2, sportCount).sendToTarget();
      }
    });
  }

  @Override
  protected ArrayList<String> addBroadCastAction() {
    ArrayList<String> list = new ArrayList<String>();
    list.add("refreshUserInfo");
    list.add("freshSportRecord");
    return list;
  }

  @Override
  protected void onBroadCastReceive(Context context, Intent intent) {
    final String action = intent.getAction();
    // Both actions reload all three values in the same way.
    if ("refreshUserInfo".equals(action)) { 
      // 刷新界面
      initData();
    } else if("freshSportRecord".equals(action)){
      initData();
    }
  }
}
