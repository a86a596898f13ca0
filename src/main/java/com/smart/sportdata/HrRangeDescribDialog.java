/*
 * Shows a dialog that describes one of five heart-rate training modes, picked by an index from 1
 * to 5. onCreate inflates the layout at full screen width, looks up the four text views and reads
 * the highlight colour. freshView then fills the title, percentage band, description and duration
 * from parallel arrays that share that index, so entries at the same position belong together.
 * freshView calls show() first so that onCreate has already run before any view is written.
 */
package com.smart.sportdata;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.smart.base.BaseDialog;
import com.smart.base.CustomFontTextView;
import com.smart.util.SpannableUtil;
import com.welreza.lvdong.R;

import java.text.MessageFormat;

/**
 * 心率区间描述对话框
 *
 */
@SuppressLint("InflateParams")
public class HrRangeDescribDialog extends BaseDialog {

    private Context context = null;// 上下文
    private CustomFontTextView titleTexttView = null;// 标题
    private CustomFontTextView hrTextView = null;// 心率区间值
    private CustomFontTextView CustomFontTextView = null;// 说明
    private CustomFontTextView timeTextView = null;// 时长

    private int C2_COLOR = 0;
    /**
     * Slot 0 of every parallel array here is blank, so an index of 0 (or any multiple of 6) fills
     * the dialog with empty text.
     */
    private String[] titles = new String[] { "",
            "轻松慢跑模式",
            "有氧燃脂模式",
            "耐力锻炼模式",
            "无氧训练模式",
            "极限训练模式" };
    private String[] hrs = new String[] { "", "50%~60%",
            "60%~70%",
            "70%~80%",
            "80%~90%",
            "90%~100%" };

    /**
     * Each description has one {0} placeholder; freshView fills it with the bpm range from
     * HeartRate.getGoalHr for the same index.
     */
    String text1 = "该模式对应您的心率区间值为{0},主要用于改善健康,培养基础体力.属于恢复性训练区间,适合刚开始运动和伤愈复出的人选择.适合进行慢跑、步行。";
    String text2 = "该模式对应您的心率区间值为{0},主要用于心血管健康的基本训练,体重控制。此时有氧代谢供能的比例最大,适合燃脂减肥的效率最高。适合进行跑步等有氧燃脂锻炼。";
    String text3 = "该模式对应您的心率区间值为{0},在该区间锻炼可以提高心肺功能耐力，提高训练状态。能量主要由碳水化合物提供，想在马拉松比赛中取得好成绩，可选择该区间进行锻炼。适合进行耐力训练, 10公里跑。";
    String text4 = "该模式对应您的心率区间值为{0},该区间主要用于提高无氧运动能力与极限，提高速度，在跑步训练中属于典型的速度训练。可在该区间内进行冲刺训练，如400米往返冲刺跑。";
    String text5 = "该模式对应您的心率区间值为{0},又称运动员最大能力训练区间，主要用于培养竞技体能，可让速度最大提高。进入该区间，说明身体已经趋近极限，需要小心控制，心脏长时间在如此高的负荷下运转有可能对身体造成损伤。可在该区间进行冲刺训练，如100米短跑";
    private String[] items = new String[] { "", text1, text2, text3, text4, text5 };

    /**
     * Placeholders filled with the matching entry of times; only index 5 reads "less than", so
     * index 5 yields "少于5分钟".
     */
    private String[] timeTxts = new String[] { "", "{0}分钟", "{0}分钟", "{0}分钟", "{0}分钟", "少于{0}分钟" };
    private String[] times = new String[] { "", "20~40", "40~80", "10~40", "2~10", "5" };

    /**
     * 构造函数
     *
     * @param context：上下文
     */
    public HrRangeDescribDialog(Context context) {
        // Uses the CyDialog style unless a theme is passed explicitly.
        super(context, R.style.CyDialog);
        this.context = context;
    }

    /**
     * 构造函数
     *
     * @param context：上下文
     */
    public HrRangeDescribDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * 构造函数
     *
     * @param context          :上下文
     * @param cancelable       :是否可以取消
     * @param cancelListener   :取消时的回调
     */
    public HrRangeDescribDialog(Context context, boolean cancelable,
                                DialogInterface.OnCancelListener cancelListener) {

        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Forces the width to the screen's full pixel width, so the dialog spans the display edge
        // to edge.
        params.width = context.getResources().getDisplayMetrics().widthPixels;

        // 加载布局文件
        View view = LayoutInflater.from(context).inflate(
                R.layout.hr_range_describ_dialog, null);
        this.setContentView(view, params);
        // Views must be looked up after setContentView, or findViewById finds nothing.
        initViews();

        // Read here rather than in the constructor, so it is only set once the dialog has been
        // created through show().
        this.C2_COLOR = context.getResources().getColor(com.pull.sdk.util.R.color.c2);
    }

    /**
     * 加载控件
     */
    private void initViews() {
        titleTexttView = (CustomFontTextView) findViewById(R.id.title_textview);
        hrTextView = (CustomFontTextView) findViewById(R.id.hr_textview);
        CustomFontTextView = (CustomFontTextView) findViewById(R.id.des_textview);
        timeTextView = (CustomFontTextView) findViewById(R.id.time_textview);
    }

    /**
     * 根据索引刷新界面
     * @param index
     */
    public void freshView(int index) {

        // The first show() triggers onCreate, which creates the views and sets C2_COLOR; writing
        // text before this call would hit null views.
        this.show();

        // Folds larger indexes back into the 0..5 table range, e.g. 7 becomes 1 and shows the easy
        // jogging mode with 50%~60%.
        index = index % 6;// 容错处理，取余

        // 标题
        String title = titles[index];
        titleTexttView.setText(title);

        // 心率区间
        String hr = hrs[index];
        // Passes the whole string together with the part to mark, so the band is shown in
        // C2_COLOR.
        SpannableStringBuilder hrStringBuilder = SpannableUtil.getInstance()
                .getSpannableString(hr, hr, C2_COLOR);
        hrTextView.setText(hrStringBuilder);

        // 描述
        String txt = items[index];
        int[] range = HeartRate.getGoalHr(index);

        // Joins the two bounds with a tilde; if getGoalHr returned 110 and 130, this gives
        // "110~130".
        String hrRange = new StringBuilder(String.valueOf(range[0])).append("~").append(range[1]).toString();
        String result = MessageFormat.format(txt, hrRange);

        // The inserted bpm range is the part marked in C2_COLOR within the description.
        SpannableStringBuilder textStringBuilder = SpannableUtil.getInstance()
                .getSpannableString(result, hrRange, C2_COLOR);

        CustomFontTextView.setText(textStringBuilder);

        // 时长
        String timeTxt = timeTxts[index];
        String time = times[index];

        String timeShowTxt = MessageFormat.format(timeTxt, time);
        SpannableStringBuilder stringBuilder = SpannableUtil.getInstance()
                .getSpannableString(timeShowTxt, time, C2_COLOR);

        timeTextView.setText(stringBuilder);

    }

    @Override
    public void show() {
        Window window = getWindow();
        // Window setup happens before super.show() so the centred position and animation already
        // apply when the dialog appears.
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.share_style);
        super.show();
    }

}
