/*
 * Drives an in-run overlay that has two copies of its stat widgets: a full-height spread panel and
 * a compact retract panel. A single click listener switches between the panels, toggles voice and
 * opens the heart-rate exception dialog. The public setters push time, distance, speed and cadence
 * into both panels. Heart rate is drawn on a 0–240 seek bar. Its thumb is a coloured ring around
 * an image loaded asynchronously, rendered to a bitmap. Seek bar progress only moves once that
 * thumb exists. Zone colours need freshHrSpaceView to have run first, and most setters do nothing
 * while onShows is false.
 */
package com.smart.sport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.smart.base.BaseRelativeLayout;
import com.smart.base.CustomFontTextView;
import com.smart.ble.HrCheckExceptionDialog;
import com.smart.sportdata.HeartRate;
import com.smart.third.ImageLoadListener;
import com.smart.third.ImageOptions;
import com.smart.third.UniversalImageLoadTool;
import com.smart.util.BmpUtil;
import com.smart.util.DateUtil;
import com.smart.util.PrefUtil;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.MathUtil;
import com.utils.lib.ss.info.DeviceInfo;

import java.util.ArrayList;

@SuppressLint({"InflateParams", "UseSparseArrays"})
public class RunCoverView extends BaseRelativeLayout {

    private LinearLayout spreadCoverLayout = null;
    private LinearLayout retractCoverLayout = null;

    private CustomFontTextView spreadSportTimeTextview = null;
    private CustomFontTextView retractSportTimeTextview = null;

    private CustomFontTextView spreadSportDistanceTextview = null;
    private CustomFontTextView retractSportDistanceTextview = null;

    private CustomFontTextView spreadSportSpeedTextview = null;
    private CustomFontTextView retractSportSpeedTextview = null;

    private CustomFontTextView leftTimeTextview = null;

    private CustomFontTextView spreadStepFeqTextView = null;
    private CustomFontTextView retractStepFeqTextView = null;

    private LinearLayout leftTimeLayout = null;
    private LinearLayout achieveLayout = null;

    private CustomFontTextView hrExceptionTextView = null;
    private CustomFontTextView reTractHrExceptionTextView = null;

    private ImageView spreadVoiceImageview = null;
    private ImageView retractVoiceImageview = null;

    private RelativeLayout gpsLayout = null;

    private CustomFontTextView heartRateTextView = null;
    private SeekBar retractHeartRateSeekBar = null;
    private SeekBar spreadHeartRateSeekBar = null;


    // Tracks which panel is visible, so heart-rate progress goes only to that panel's seek bar. It
    // is set to false during setup by the simulated spread click.
    private boolean isRetract = true;
    private boolean isVoiceOn = true;
    // Becomes true only after setSeekBarThumb has installed a thumb from a non-null bitmap. Until
    // then setHeartRateProgress ignores readings.
    private boolean isSeekBarThumOk = false;

    private CustomFontTextView gpsTextView = null;
    private CustomFontTextView gpsTipTextView = null;

    // Starts at 0, which matches none of the handled statuses, so the first setGpsStatus call with
    // any other value always redraws.
    private int gpsStatus = 0;
    // Gate checked by most setters. While false, incoming values are dropped rather than queued.
    private boolean onShows = true;


    // Shared by every view registered in initListener. The voice and exception cases each cover
    // the ids from both panels, so the two panels behave the same.
    OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.spread_voice_imageview:
                case R.id.retract_voice_imageview:
                    voiceImageClick();
                    break;
                case R.id.no_hr_detected_textview:
                case R.id.retract_no_hr_detected_textview:
                    new HrCheckExceptionDialog(context).show();
                    break;
                case R.id.spread_textview:
                    setCoverLayoutParams(false);
                    break;
                case R.id.retract_textview:
                    setCoverLayoutParams(true);
                    break;
            }
        }


    };

    public RunCoverView(Context context) {
        super(context);
        init();
    }

    public RunCoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RunCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        super.init();
    }

    protected void initViews() {
        LayoutInflater.from(context).inflate(R.layout.run_cover_view, this);
        initConvers();
    }

    // Every lookup is scoped to one panel's layout because both panels reuse the same child ids,
    // such as sport_time_textview. A lookup on the whole view would return only the first match.
    private void initConvers() {
        spreadCoverLayout = (LinearLayout) findViewById(R.id.spread_cover_layout);
        retractCoverLayout = (LinearLayout) findViewById(R.id.retract_cover_layout);

        spreadSportTimeTextview = (CustomFontTextView) spreadCoverLayout.findViewById(R.id.sport_time_textview);
        retractSportTimeTextview = (CustomFontTextView) retractCoverLayout.findViewById(R.id.sport_time_textview);

        spreadSportDistanceTextview = (CustomFontTextView) spreadCoverLayout.findViewById(R.id.sport_distance_textview);
        retractSportDistanceTextview = (CustomFontTextView) retractCoverLayout.findViewById(R.id.sport_distance_textview);

        spreadSportSpeedTextview = (CustomFontTextView) spreadCoverLayout.findViewById(R.id.sport_speed_textview);
        retractSportSpeedTextview = (CustomFontTextView) retractCoverLayout.findViewById(R.id.sport_speed_textview);

        heartRateTextView = (CustomFontTextView) spreadCoverLayout.findViewById(R.id.current_heartrate_textview);

        spreadVoiceImageview = (ImageView) spreadCoverLayout.findViewById(R.id.spread_voice_imageview);
        retractVoiceImageview = (ImageView) retractCoverLayout.findViewById(R.id.retract_voice_imageview);

        retractHeartRateSeekBar = (SeekBar) retractCoverLayout.findViewById(R.id.seekBar);
        retractHeartRateSeekBar.setEnabled(false);
        // The maximum of 240 is the same scale freshHrSpaceView divides the bar width by, so zone
        // widths and thumb position line up. The bars are disabled so the user cannot drag them.
        retractHeartRateSeekBar.setMax(240);
        retractHeartRateSeekBar.setProgress(1);

        spreadHeartRateSeekBar = (SeekBar) spreadCoverLayout.findViewById(R.id.seekBar);
        spreadHeartRateSeekBar.setEnabled(false);
        spreadHeartRateSeekBar.setMax(240);
        spreadHeartRateSeekBar.setProgress(1);

        hrExceptionTextView = (CustomFontTextView) spreadCoverLayout.findViewById(R.id.no_hr_detected_textview);
        reTractHrExceptionTextView = (CustomFontTextView) retractCoverLayout.findViewById(R.id.retract_no_hr_detected_textview);


        leftTimeLayout = (LinearLayout) spreadCoverLayout.findViewById(R.id.left_time_layout);
        achieveLayout = (LinearLayout) spreadCoverLayout.findViewById(R.id.achieved_layout);


        // gpsLayout must be assigned before the simulated click below, because
        // setCoverLayoutParams changes its visibility.
        gpsLayout = (RelativeLayout) findViewById(R.id.gps_layout);

        leftTimeTextview = (CustomFontTextView) spreadCoverLayout.findViewById(R.id.left_time_textview);

        spreadStepFeqTextView = (CustomFontTextView) spreadCoverLayout.findViewById(R.id.steps_textview);
        retractStepFeqTextView = (CustomFontTextView) retractCoverLayout.findViewById(R.id.steps_textview);


        setSeekbarThumb();


        // Runs the spread case of the listener directly. The view therefore starts expanded,
        // overriding the true default of isRetract.
        listener.onClick(findViewById(R.id.spread_textview));

    }

    // The 20dp ImageView is only the load target. The real thumb is built in
    // SeekBarThumbLoaderListener once the image loads or fails.
    private void setSeekbarThumb() {
        ImageView imageView = new ImageView(context);
        int width = DeviceInfo.dip2px(context, 20);
        ViewGroup.LayoutParams paramsv = new ViewGroup.LayoutParams(width, width);

        imageView.setLayoutParams(paramsv);

        String finalurl = PrefUtil.getImage();
        SeekBarThumbLoaderListener imgListener = new SeekBarThumbLoaderListener();
        UniversalImageLoadTool.disPlay(finalurl, imageView,
                ImageOptions.initImageOptions(R.drawable.def_loading_circle_image, 360), imgListener);
    }


    protected void initTitle() {
        TextView statusBarTextView = (TextView) findViewById(R.id.status_bar_textview);
        int statusBarHeight = DeviceInfo.getStatusBarHeight(context);
        // A reported height of 0 leaves the placeholder at its layout height instead of collapsing
        // it.
        if (statusBarHeight != 0) {
            ViewGroup.LayoutParams layoutParams = statusBarTextView.getLayoutParams();
            layoutParams.height = statusBarHeight;
            statusBarTextView.setLayoutParams(layoutParams);
        }
    }

    protected void initListener() {


        ArrayList<Integer> viewIdList = new ArrayList<>();
        // Registering a listener makes cover_layout clickable, so taps on it are consumed even
        // though the switch has no case for its id. Each id here must exist in the inflated
        // layout, or findViewById returns null.
        viewIdList.add(R.id.cover_layout);
        viewIdList.add(R.id.spread_textview);
        viewIdList.add(R.id.retract_textview);
        viewIdList.add(R.id.spread_voice_imageview);
        viewIdList.add(R.id.retract_voice_imageview);
        viewIdList.add(R.id.no_hr_detected_textview);
        viewIdList.add(R.id.retract_no_hr_detected_textview);
        for (Integer viewId : viewIdList) {
            findViewById(viewId).setOnClickListener(listener);
        }
    }

    // Retracted, the cover wraps its content and shows the retract panel and GPS bar. Spread, it
    // fills the parent and hides both.
    private void setCoverLayoutParams(boolean isRetract) {
        this.isRetract = isRetract;
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.cover_layout);
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        if (isRetract) {
            layoutParams.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        }
        linearLayout.setLayoutParams(layoutParams);
        findViewById(R.id.retract_cover_layout).setVisibility(isRetract ? View.VISIBLE : View.GONE);
        findViewById(R.id.spread_cover_layout).setVisibility(isRetract ? View.GONE : View.VISIBLE);

        gpsLayout.setVisibility(isRetract ? View.VISIBLE : View.GONE);
    }

    // Both icons always show the same state after the flip. The listener, if one is set, receives
    // the new value.
    private void voiceImageClick() {
        isVoiceOn = !isVoiceOn;
        spreadVoiceImageview.setImageResource(isVoiceOn ? R.drawable.sport_voice_on
                : R.drawable.sport_voice_off);
        retractVoiceImageview.setImageResource(!isVoiceOn ? R.drawable.sport_voice_off
                : R.drawable.sport_voice_on);
        if (coverListener != null) {
            coverListener.onVoiceSetChg(isVoiceOn);
        }

    }

    // Heart-rate zone bounds. They stay 0 until freshHrSpaceView runs, so before that any positive
    // reading is coloured red.
    int minHr = 0;
    int maxHr = 0;

    public void freshHrSpaceView(int hrMode) {
        int[] hr = HeartRate.getGoalHr(hrMode);


        minHr = hr[0];
        maxHr = hr[1];

        TextView p1TextView = (TextView) spreadCoverLayout.findViewById(R.id.progress_1_textview);
        TextView p2TextView = (TextView) spreadCoverLayout.findViewById(R.id.progress_2_textview);
        TextView p11TextView = (TextView) retractCoverLayout.findViewById(R.id.progress_1_textview);
        TextView p22TextView = (TextView) retractCoverLayout.findViewById(R.id.progress_2_textview);

        // The two progress labels are sized as the segments below and inside the target zone on
        // the 240-step scale. For example, a 1080px screen with 60dp = 180px gives 900px and a
        // ratio of 3.75. Zone 120–160 then yields widths of 450px and 150px.
        int wholeViewWidth = DeviceInfo.getScreenWith(context) - DeviceInfo.dip2px(context, 60);
        double rato = MathUtil.divide(wholeViewWidth, 240.0);
        int progress1With = MathUtil.double2Integer(MathUtil.multiply(hr[0], rato));
        int progress2With = MathUtil.double2Integer(MathUtil.multiply(hr[1] - hr[0], rato));


        ViewGroup.LayoutParams params = p1TextView.getLayoutParams();
        params.width = progress1With;
        p1TextView.setLayoutParams(params);
        ViewGroup.LayoutParams params1 = p2TextView.getLayoutParams();
        params1.width = progress2With;
        p2TextView.setLayoutParams(params1);
        ViewGroup.LayoutParams params2 = p11TextView.getLayoutParams();
        params2.width = progress1With;
        p11TextView.setLayoutParams(params2);
        ViewGroup.LayoutParams params3 = p22TextView.getLayoutParams();
        params3.width = progress2With;
        p22TextView.setLayoutParams(params3);

    }


    // The number is written only to the spread panel's label. The bar position and colour go
    // through setHeartRateProgress.
    public void setHeartRate(int heartRate) {
        if (onShows) {
            heartRateTextView.setText(heartRate + "");
            setHeartRateProgress(heartRate);
        }
    }


    public void setSpeed(String speed) {
        if (onShows) {
            spreadSportSpeedTextview.setText(speed);
            retractSportSpeedTextview.setText(speed);
        }
    }


    public void setDistance(String distance) {
        if (onShows) {
            spreadSportDistanceTextview.setText(distance);
            retractSportDistanceTextview.setText(distance);
        }
    }

    // A cadence of 0 is shown as "--" rather than "0".
    public void setStepFreq(int stepsPerMin) {
        if (onShows) {
            String s = "";
            if (stepsPerMin == 0) {
                s = "--";
            } else {
                s = stepsPerMin + "";
            }
            spreadStepFeqTextView.setText(s);
            retractStepFeqTextView.setText(s);
        }
    }


    // With zone 120–160: a reading of 120 or below gives a green ring (type 0), 121–159 gives
    // yellow (1), and 160 or above gives red. Every reading rebuilds the thumb bitmap from
    // thumbBitmap.
    private void setHeartRateProgress(int heartRate) {
        if (isSeekBarThumOk && onShows) {

            if (heartRate <= minHr) {
                setSeekBarThumb(thumbBitmap, 0);//green
            } else if (heartRate > minHr && heartRate < maxHr) {
                setSeekBarThumb(thumbBitmap, 1);//yellow
            } else {
                setSeekBarThumb(thumbBitmap, 3);//red
            }

            // The reading is shifted up by 2 before becoming progress, so 150 puts the thumb at
            // 152.
            heartRate = heartRate + 2;
            // Only the visible panel's bar moves. The hidden one keeps its old position until a
            // reading arrives after the panels are switched.
            if (isRetract) {
                if (retractHeartRateSeekBar != null) {
                    retractHeartRateSeekBar.setProgress(heartRate);
                }
            } else {
                if (spreadHeartRateSeekBar != null) {
                    spreadHeartRateSeekBar.setProgress(heartRate);
                }
            }
        }
    }


    public void setRunningTime(int totalSeconds, int runningTime) {
        if (onShows) {
            String sportTime = DateUtil.secondConvert2Hour(runningTime);
            retractSportTimeTextview.setText(sportTime);
            spreadSportTimeTextview.setText(sportTime);
            freshLeftTime(totalSeconds, runningTime);
        }
    }

    // Remaining time is total minus elapsed. For example, 1800 and 1750 leave 50 seconds,
    // formatted by DateUtil. Elapsed 1900 gives −100, which is clamped to "00:00".
    private void freshLeftTime(int totalSeconds, int runningTime) {
        if (onShows) {
            int leftTime = totalSeconds - runningTime;
            if (leftTime <= 0) {
                leftTimeTextview.setText("00:00");
            } else {
                String leftTimeText = DateUtil.secondConvert2Hour(leftTime);
                leftTimeTextview.setText(leftTimeText);
            }
        }
    }

    public void setRunType(int runType) {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.spread_cover_layout);
        String title = "";
        // Types 1 and 2 get their own titles. Every other value, 3 included, gets the third title.
        if (1 == runType) {
            title = "自由模式";
        } else if (2 == runType) {
            title = "距离模式";
        } else {
            title = "时间模式";
        }

        ((CustomFontTextView) linearLayout.findViewById(R.id.center_title_textview)).setText(title);
        // The countdown is hidden for every type except 3. INVISIBLE keeps its space, and nothing
        // here makes it visible again.
        if (3 != runType) {
            linearLayout.findViewById(R.id.left_time_layout).setVisibility(View.INVISIBLE);
        }

    }


    // The heart-rate block becomes INVISIBLE rather than GONE, so the panel keeps its layout while
    // the exception label takes over. onHrNormal reverses this.
    public void onHrException() {
        hrExceptionTextView.setVisibility(View.VISIBLE);
        reTractHrExceptionTextView.setVisibility(View.VISIBLE);
        spreadCoverLayout.findViewById(R.id.hr_layout).setVisibility(View.INVISIBLE);
        retractCoverLayout.findViewById(R.id.hr_layout).setVisibility(View.INVISIBLE);
    }

    public void onHrNormal() {
        hrExceptionTextView.setVisibility(View.GONE);
        reTractHrExceptionTextView.setVisibility(View.GONE);
        spreadCoverLayout.findViewById(R.id.hr_layout).setVisibility(View.VISIBLE);
        retractCoverLayout.findViewById(R.id.hr_layout).setVisibility(View.VISIBLE);
    }


    // Swaps the countdown for the achieved banner. The null checks cover calls made before
    // initConvers has run.
    public void onSportAchieved() {
        if (achieveLayout != null) achieveLayout.setVisibility(View.VISIBLE);
        if (leftTimeLayout != null) leftTimeLayout.setVisibility(View.GONE);
    }


    public void setGpsStatus(int status) {
        // Repeated statuses are ignored. gpsStatus is stored even while onShows is false, so a
        // change that arrives while hidden is not drawn until the status changes again.
        if (gpsStatus != status) {
            gpsStatus = status;
            if (onShows) {
                // Status 1 and 2 get their own icons. Any other value is treated as the strongest
                // signal.
                Drawable drawable = getResources().getDrawable(1 == status ? R.drawable.gps_signal_1
                        : 2 == status ? R.drawable.gps_signal_2 : R.drawable.gps_signal_3);
                // Bounds must be set explicitly because setCompoundDrawables draws with the
                // drawable's current bounds.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                if (gpsTextView == null) gpsTextView = (CustomFontTextView) findViewById(R.id.gps_textview);
                if (gpsTipTextView == null)
                    gpsTipTextView = (CustomFontTextView) findViewById(R.id.gps_tip_textview);
                gpsTextView.setCompoundDrawables(drawable, null, null, null);
                String s = 1 == status ? "信号微弱，到户外才能准确记录哦" : 2 == status ? "信号较弱，到户外才能准确记录哦" : "信号很强";
                gpsTipTextView.setText(s);
            }

        }
    }


    // Every outcome ends with a thumb installed. A loaded bitmap is used as is, while a null
    // result, failure or cancellation falls back to the bundled default image. thumbBitmap is kept
    // so later heart-rate readings can recolour the ring.
    class SeekBarThumbLoaderListener extends ImageLoadListener {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage == null) {
                setDefaultSeekBarThumb();
                thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.def_loading_circle_image);
            } else {
                thumbBitmap = loadedImage;
                setSeekBarThumb(loadedImage, 0);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.def_loading_circle_image);
            setDefaultSeekBarThumb();
        }


        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.def_loading_circle_image);
            setDefaultSeekBarThumb();
        }
    }


    // Source image for the thumb icon, reused by setHeartRateProgress each time the zone colour is
    // redrawn.
    private Bitmap thumbBitmap = null;

    private void setDefaultSeekBarThumb() {
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.def_loading_circle_image);
        setSeekBarThumb(bitmap, 0);
    }

    // Type 0 is green, 1 is yellow and anything else is red. A null bitmap is ignored and leaves
    // isSeekBarThumOk unchanged.
    private void setSeekBarThumb(Bitmap bitmap, int type) {
        if (bitmap != null) {

            RelativeLayout thumbView = (RelativeLayout) findViewById(R.id.thumb_layout);

            ImageView bgImageView = (ImageView) findViewById(R.id.thumb_bg_imgview);

            bgImageView.setImageResource(0 == type ? R.drawable.green_hr_point_bg
                    : 1 == type ? R.drawable.yellow_hr_point_bg : R.drawable.red_hr_point_bg);


            ImageView imageView = (ImageView) findViewById(R.id.head_icon_imgview);
            // The ring background and rounded icon must be set before the snapshot below, or the
            // rendered thumb would show the previous colour.
            imageView.setImageBitmap(BmpUtil.getRoundedCornerBitmap(bitmap, 360));
            Bitmap thumBitmap = BmpUtil.convertView2Bitmap(thumbView);
            BitmapDrawable drawable = new BitmapDrawable(this.getResources(), thumBitmap);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // The same drawable is installed on both bars, so their thumbs always match.
            if (retractHeartRateSeekBar != null) retractHeartRateSeekBar.setThumb(drawable);
            if (spreadHeartRateSeekBar != null) spreadHeartRateSeekBar.setThumb(drawable);
            isSeekBarThumOk = true;

        }
    }


    public void setOnShows(boolean onShows) {
        this.onShows = onShows;
    }


    // Public and possibly null. voiceImageClick checks it before notifying.
    public CoverListener coverListener = null;

    public void setCoverListener(CoverListener coverListener) {
        this.coverListener = coverListener;
    }

    // A concrete class with an empty default, so callers override only what they need.
    public static class CoverListener {
        public void onVoiceSetChg(boolean switchOnOrOff) {

        }
    }

}
