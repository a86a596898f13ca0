/*
 * Shows one stored run, looked up by the "uuid" extra, as text statistics, a pace list, heart-rate
 * and step-frequency charts and a track drawn on a Baidu map. The main-looper handler is the hub.
 * The first window focus posts message 2 after 300 ms, which fills the text views and draws the
 * map overlays. freshViews in turn posts message 0 for the per-kilometre list and starts a pool
 * thread whose heart-rate query answers with message 3 (data) or 4 (none). The share button
 * snapshots the map, renders a hidden share layout into two bitmaps and hands them to the share
 * helper.
 */
package com.smart.sportdata;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.smart.baidu.BaiduUtils;
import com.smart.base.BaseActivitiy;
import com.smart.base.CommonTitleView;
import com.smart.base.CustomFontTextView;
import com.smart.chart.HRateCharView;
import com.smart.chart.HrBgColorCharView;
import com.smart.chart.StepFreqCharView;
import com.smart.share.ShareContent;
import com.smart.share.ShareHelper;
import com.smart.sport.TopSingleRecord;
import com.smart.third.ImageLoadListener;
import com.smart.third.QqShare;
import com.smart.third.UniversalImageLoadTool;
import com.smart.util.BmpUtil;
import com.smart.util.CommonUtil;
import com.smart.util.DateUtil;
import com.smart.util.ILog;
import com.smart.util.Number2Text;
import com.smart.util.PrefUtil;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.MathUtil;
import com.utils.lib.ss.common.ThreadPool;
import com.utils.lib.ss.common.ToastHelper;

import java.util.ArrayList;

/**
 **运动跑步数据统计界面
 **
 **
 */
@SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
public class RunningHistoryActivity extends BaseActivitiy {

	// The info window currently shown for a kilometre marker, kept so the next marker click hides
	// it before opening a new one.
	private InfoWindow mInfoWindow;
	private ScrollView iScrollView = null;
	private MapView mapView = null;
	private BaiduMap baiduMap = null;
	// Set here but not read by any code in this class.
	boolean isFirstLoc = true;
	// Point the recenter button animates to: the middle track point once addRealOverLay has run,
	// otherwise the saved latitude/longitude preferences.
	private LatLng centerLatlng = null;
	private SportRecord sportRecord = null;
	private CustomFontTextView hrTypeTextView = null; 
	private String uuid = null ;
	// Run length in seconds, assigned in freshViews and later reused as the time span of the step
	// and heart-rate charts.
	private int totalSencods = 0 ;

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fresh_location_imagview:
				// Before the track is drawn, fall back to the stored preferences, each defaulting
				// to "0", so the map centres on (0, 0) when nothing was saved; a non-numeric
				// preference makes Double.valueOf throw.
				if (null == centerLatlng) {
					centerLatlng = new LatLng(
							Double.valueOf(PrefUtil.instance().getPref(
									"latitude", "0")),
							Double.valueOf(PrefUtil.instance().getPref(
									"longitude", "0")));
				}
				if (null != centerLatlng) {
					// Turn off the my-location layer so it does not pull the view away from the
					// chosen point.
					baiduMap.setMyLocationEnabled(false);
					MapStatusUpdate u = MapStatusUpdateFactory
							.newLatLng(centerLatlng);
					baiduMap.animateMapStatus(u);
				}

				break;

			default:
				break;
			}
		}
	};

	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// onDestroy nulls mapView, so any message still arriving after that is dropped here
			// instead of touching released map or views.
			if (null == mapView) {
				return;
			}
			switch (msg.what) {
			case 0:
				@SuppressWarnings("unchecked")
				ArrayList<KmTime> tempList = (ArrayList<KmTime>) msg.obj;
				freshRunningPaceListview(tempList);
			    // Filling and resizing the list can scroll the page, so it is reset to the top
			    // afterwards.
			    iScrollView.smoothScrollTo(0, 0);
				break;
			case 2:
				// Texts are filled before the overlays, because freshViews sets totalSencods and
				// starts the heart-rate thread that the charts depend on.
				freshViews();
				addRealOverLay();
				break;
			case 3:
				@SuppressWarnings("unchecked")
				ArrayList<SportHr> hrList = (ArrayList<SportHr>) msg.obj;
				freshHrView(hrList);
				break;
			case 4:
				findViewById(R.id.heart_rate_layout).setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	private BitmapDescriptor startDescriptor = null;
	private BitmapDescriptor endDescriptor = null;

	// Runs on the thread pool so the heart-rate query stays off the UI thread; results come back
	// only through the handler, which does all view work.
	class HrRunnalbe implements Runnable {

		@Override
		public void run() {
			// An empty result hides the whole heart-rate section (message 4); otherwise the list
			// travels as msg.obj to freshHrView (message 3).
			ArrayList<SportHr> hrList = HeartRateDbHelper.getSimpleHrs(uuid);
			if (hrList.isEmpty()) {
				handler.sendEmptyMessage(4);
			} else {
				handler.obtainMessage(3, hrList).sendToTarget();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so any view lookups made during the superclass
		// setup find these views.
		setContentView(R.layout.running_history_activity_view);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void getIntentData() {
		uuid = getIntent().getStringExtra("uuid");
		sportRecord = SportRecord.getSportRecord(uuid);
		// With no stored record the user is told the data is missing and the screen backs out.
		if (sportRecord == null) {
			ToastHelper.makeText(context, "运动数据不存在，即将退出");
			this.onBackPressed();
		}
	}

	@Override
	protected void initViews() {
		iScrollView = (ScrollView) findViewById(R.id.scrollview);
		mapView = (MapView) findViewById(R.id.mapview);
		initBaiduParams();
		// While a finger is down or moving on the map, the scroll view is told not to steal the
		// gesture, so drags pan the map. Only ACTION_UP lets the scroll view intercept again; a
		// cancel event takes the else branch.
		baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					iScrollView.requestDisallowInterceptTouchEvent(false);
				} else {
					iScrollView.requestDisallowInterceptTouchEvent(true);
				}
			}
		});
		hrTypeTextView = (CustomFontTextView) findViewById(R.id.hr_type_textview);
	}

	@Override
	protected void initTitle() {
		CommonTitleView commonTitleView = (CommonTitleView) findViewById(R.id.title_view);
		commonTitleView.setRightBtnBackgroud(R.drawable.share_b_selector);
		commonTitleView.setCenterTitleText("数据分析");
		commonTitleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
			@Override
			public void onLeftBtnClick() {
				finish();
			}

			@Override
			public void onRightBtnClick() {
				// Sharing waits for the asynchronous map snapshot; the share call itself happens
				// only inside onComplete.
				initShareView(new SnapshortListener() {
					@Override
					public void onComplete(Bitmap shareBitmap, Bitmap serverBitmap) {
						ShareContent.ShareParam shareParam = new ShareContent.ShareParam();
						shareParam.shareId = uuid ;
						// Share type 2 with the run uuid as id; both the record and the two
						// rendered bitmaps go into the parameters.
						shareParam.shareType = 2 ;
						shareParam.sportRecord = sportRecord;
						shareParam.shareThumb = shareBitmap ;
						shareParam.serverThumb = serverBitmap;
						ShareHelper.getInstance().share(context, shareParam);
					}
				});
				
			}
		});
	}

	@Override
	protected void initListener() {
		// Every id in this list gets the shared click listener; there is one entry now.
		ArrayList<Integer> viewIdList = new ArrayList<Integer>();
		viewIdList.add(R.id.fresh_location_imagview);
		for (Integer viewId : viewIdList) {
			findViewById(viewId).setOnClickListener(listener);
		}
	}

	private void freshViews() {
		// Builds "date startHour~endHour", e.g. a run from 07:10 to 07:55 yields the short date, a
		// space, then the two hours joined by "~".
		String startAndEndTime = new StringBuilder(String.valueOf(
				DateUtil.strToDateLongHour(new StringBuilder(String
						.valueOf(sportRecord.getStartTime())).toString())))
				.append("~")
				.append(DateUtil.strToDateLongHour(new StringBuilder(String
						.valueOf(sportRecord.getEndTime())).toString()))
				.toString();
		String timeSpace = new StringBuilder(
				String.valueOf(DateUtil
						.strToDateshotYear(new StringBuilder(String
								.valueOf(sportRecord.getStartTime())).toString())))
				.append(" ").append(startAndEndTime).toString();
		((CustomFontTextView) findViewById(R.id.time_space_textview))
				.setText(timeSpace);
		totalSencods = sportRecord.getTotalSconds();
		String totalSecondsText = DateUtil.secondConvert2Hour(totalSencods);
		((CustomFontTextView) findViewById(R.id.sport_time_textview))
				.setText(totalSecondsText);
		double meter2Km = MathUtil.meter2Km(sportRecord.getDistance());
		((CustomFontTextView) findViewById(R.id.sport_distance_textview))
		       .setText(Number2Text.double2Text(meter2Km));
		double calorie = sportRecord.getTotalCalorie() ;
		((CustomFontTextView) findViewById(R.id.consume_textview))
				.setText(Number2Text.double2Text(calorie));
		((CustomFontTextView) findViewById(R.id.average_running_speed_textview))
				.setText(Number2Text.double2Text(sportRecord.getAvgSpeed()));

		// The per-kilometre rows are posted as message 0 instead of bound here, so the list is
		// filled in a later handler pass.
		ArrayList<KmTime> kmTimeList = KmTimeDbHelper.getKmTime(uuid);
		handler.obtainMessage(0, kmTimeList).sendToTarget();

		((CustomFontTextView) findViewById(R.id.highest_running_pace_textview))
				.setText(CommonUtil.seconds2RunningPaceText(sportRecord
						.getFastestPace()));
		((CustomFontTextView) findViewById(R.id.average_running_pace_textview))
				.setText(CommonUtil.seconds2RunningPaceText(sportRecord
						.getAvgPace()));
		// Counts how many personal-best flags this run earns. The count goes to SportDescribe
		// together with heart rate, aerobic rate, steps and cadence.
		int recordCount = 0 ;
		TopSingleRecord topSingleRecord = TopSingleRecord
				.getTopSingleRecord(uuid);
		if (null != topSingleRecord) {
			int maxTime = topSingleRecord.getMaxTime();
			if (maxTime > 0) {
				addReadStarFlag(R.id.sport_time_flag_textview);
				recordCount++ ;
			}
			double  maxDistance = topSingleRecord.getMaxDistance();
			// The distance flag needs compareTo to return 1 against 1.0. A maxDistance of 0.5 gets
			// no star, while 1.5 does and adds to recordCount; the average-speed flag below uses
			// the same test.
			if (1 == MathUtil.compareTo(maxDistance, 1d)) {
				addReadStarFlag(R.id.sport_distance_flag_textview);
				recordCount++ ;
			}
		    int maxPace = topSingleRecord.getMaxPace() ;
		    if (maxPace > 0) {
		    	addReadStarFlag(R.id.highest_running_pace_time_flag_textview);
		    	recordCount++ ;
			}
		    int maxAvgPace = topSingleRecord.getMaxAvgPace();
		    if (maxAvgPace > 0) {
		    	addReadStarFlag(R.id.average_running_pace_flag_textview);
		    	recordCount++ ;
			}
		    double maxAvgSpeed = topSingleRecord.getMaxAvgSpeed();
		    if (1 == MathUtil.compareTo(maxAvgSpeed, 1d)) {
		    	addReadStarFlag(R.id.average_running_speed_flag_textview);
		    	recordCount++ ;
			}
		}
		
		String sportValuate = SportDescribe.getSportValuateDescrib(context,
				recordCount,sportRecord.getAvgHr(),
				sportRecord.getAfbRate(),sportRecord.getTotalSteps(),
				sportRecord.getAvgPitch());
		// An empty evaluation text hides the award view rather than showing a blank line.
		if (TextUtils.isEmpty(sportValuate)) {
			((CustomFontTextView) findViewById(R.id.sport_award_textview))
					.setVisibility(View.GONE);
		} else {
			((CustomFontTextView) findViewById(R.id.sport_award_textview))
					.setText(sportValuate);
		}
		((CustomFontTextView) findViewById(R.id.end_time_textview))
				.setText(totalSecondsText);
		((CustomFontTextView) findViewById(R.id.steps_end_time_textview))
		    .setText(totalSecondsText);

		// Started only after totalSencods is set, so freshHrView can pass the right time span to
		// the chart.
		ThreadPool.add(new HrRunnalbe());
		int totalSteps = sportRecord.getTotalSteps();
		// The step section is hidden when the record has no steps or when the per-minute step
		// table returns no rows; otherwise cadence numbers and the chart are filled.
		if (totalSteps < 1) {
			findViewById(R.id.min_steps_layout).setVisibility(View.GONE);
		} else {
			ArrayList<MinStep> stepList = MinStepDbHelper.getKmTime(uuid);
			int stepsSize = stepList.size();
			if (stepsSize == 0) {
				findViewById(R.id.min_steps_layout).setVisibility(View.GONE);
			} else {
				CustomFontTextView averageStepTextView = (CustomFontTextView) findViewById(R.id.average_steps_textview);
				CustomFontTextView maxStepTextView = (CustomFontTextView) findViewById(R.id.max_steps_textview);
				CustomFontTextView totalStepTextView = (CustomFontTextView) findViewById(R.id.total_steps_textview);
				averageStepTextView
						.setText(new StringBuilder(String.valueOf(sportRecord
								.getAvgPitch())).toString());
				int maxStep = sportRecord.getMaxPitch();
				maxStepTextView.setText(new StringBuilder(String
						.valueOf(maxStep)).toString());
				totalStepTextView.setText(new StringBuilder(
						String.valueOf(totalSteps)).toString());
				StepFreqCharView stepFreqCharViewCharView = (StepFreqCharView) findViewById(R.id.steps_charview);
				stepFreqCharViewCharView.freshViews(stepList, totalSencods);
			}
		}
	}

	private void freshHrView(ArrayList<SportHr> hrList) {
		// Called from handler message 3 on the main thread, after freshViews has set totalSencods.
		freshHeartRate();
		HrBgColorCharView hrBgColorCharView = (HrBgColorCharView) findViewById(R.id.hr_bg_color_charview);
		hrBgColorCharView.setHrMode(sportRecord.getSport_hr_type());
		
		HRateCharView hRateCharView = (HRateCharView) findViewById(R.id.hr_charview);
		hRateCharView.freshViews(hrList,totalSencods) ;
		if (null != sportRecord) {
			int hr_type = sportRecord.getSport_hr_type();
			String hr_type_text = "有氧燃脂";
			// Heart-rate modes 1 to 5 each get their own label; any other value keeps the initial
			// label, which equals mode 2's.
			switch (hr_type) {
			case 1:
				hr_type_text = "轻松慢跑";
				break;
			case 2:
				hr_type_text = "有氧燃脂";
				break;
			case 3:
				hr_type_text = "耐力锻炼";
				break;
			case 4:
				hr_type_text = "无氧训练";
				break;
			case 5:
				hr_type_text = "极限训练";
				break;
			}
			hrTypeTextView.setText(hr_type_text);
		}
	}

	private void freshRunningPaceListview(ArrayList<KmTime> kmTimeList) {
		// An empty list leaves the list view untouched.
		if (!kmTimeList.isEmpty()) {
			ListView listView = (ListView) findViewById(R.id.running_pace_listview);
			KmTimeAdapter adapter = new KmTimeAdapter(context, kmTimeList);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// The list sits inside a ScrollView, so its height is set to fit all rows rather than
			// scrolling on its own.
			CommonUtil.setListViewHeightBasedOnChildren(listView);
		}
	}

	// Falls back to 0, 0 and 60 when there is no record; the aerobic rate is shown with a "%"
	// suffix.
	private void freshHeartRate() {
		((CustomFontTextView) findViewById(R.id.average_heart_rate_textview))
				.setText(new StringBuilder(String.valueOf(sportRecord == null ? 0 : sportRecord.getAvgHr()
						)).toString());
		((CustomFontTextView) findViewById(R.id.max_heart_rate_textview))
				.setText(new StringBuilder(String.valueOf(sportRecord != null ? sportRecord.getMaxHr() : 0
						)).toString());
		((CustomFontTextView) findViewById(R.id.youyang_ranzhilv_textview))
				.setText(new StringBuilder(
						String.valueOf(sportRecord == null ? 60 : sportRecord.getAfbRate())).append("%")
						.toString());
	}

	// Places the end-of-track marker once the user image has loaded into the inflated marker view.
	// The view and point list are captured at construction, and size is the point count at that
	// moment.
	class MarkerLoadListener extends ImageLoadListener {
		View view = null;
		ArrayList<LatLng> points = null;
		int size = 0;

		public MarkerLoadListener(View view, ArrayList<LatLng> points) {
			this.view = view;
			this.points = points;
			size = points.size();
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Skips drawing when there are no points or the activity has been destroyed (mapView
			// null). Otherwise the marker view, now holding the loaded image, becomes the icon at
			// the last point.
			if (size != 0 && null != mapView) {
				endDescriptor = BitmapDescriptorFactory.fromView(this.view);
				OverlayOptions ooB = new MarkerOptions()
						.position(points.get(size - 1)).icon(endDescriptor)
						.draggable(false);
				baiduMap.addOverlay(ooB);
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			if (size != 0 && null != mapView) {
				// On a failed load the end marker uses the default drawable instead of the
				// inflated view.
				endDescriptor = BitmapDescriptorFactory
						.fromResource(R.drawable.free_running);
				OverlayOptions ooB = new MarkerOptions()
						.position(points.get(size - 1)).icon(endDescriptor)
						.draggable(false);
				baiduMap.addOverlay(ooB);
			}
		}
	}

	private void addRealOverLay() {
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		ArrayList<LatLng> sourceLatLngList = BaiduLatLngDbHepler.getLatLngs(uuid) ;
		if(null != sportRecord) {
			// Platform 1 stores coordinates that must be converted to Baidu coordinates before
			// drawing; other platforms are drawn as stored. The raw list is cleared once it is
			// converted.
			if (sportRecord.getPlatform() == 1) {
				points.addAll(BaiduUtils.otherGps2BaiduGps(sourceLatLngList));
				sourceLatLngList.clear();
			} else {
				points.addAll(sourceLatLngList);
			}
			int size = points.size();
			// A track needs at least two points; with fewer, the whole map block is hidden.
			if (size < 2) {
				findViewById(R.id.baidu_map_layout).setVisibility(View.GONE);
			} else {
				if (size >= 2) {
					if (size >= 2) {
						OverlayOptions ooPolyline = new PolylineOptions().width(6)
	                        .color(0xAAFF0000).points(points);
						if(null == baiduMap) {
							return;
						}
						baiduMap.addOverlay(ooPolyline);
					}

	                // The start marker is drawn right away at the first point. The end marker at
	                // the last point is added later by MarkerLoadListener, after the image load
	                // succeeds or fails.
	                startDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.start_postion);
					OverlayOptions ooA = new MarkerOptions()
							.position(points.get(0)).icon(startDescriptor)
							.draggable(false);
					baiduMap.addOverlay(ooA);
	                View view = LayoutInflater.from(context).inflate(R.layout.marker_view, null);
	                ImageView headImageView = (ImageView)view.findViewById(R.id.head_imageview);
	                UniversalImageLoadTool.disPlay(PrefUtil.getImage(), headImageView, R.drawable.free_running, 360, new MarkerLoadListener(view,points));
	                baiduMap.setMyLocationEnabled(false);
	                // Middle point by index, e.g. 9 points give index 4; the recenter button uses
	                // it.
	                centerLatlng = points.get(size/2);
	        		// The camera is fitted to the bounds of every track point, so the whole route
	        		// is in view.
	        		LatLngBounds.Builder builder = new LatLngBounds.Builder();
	        	    for(LatLng latLng : points){
	        	    	builder.include(latLng);
	        	    }
	        		MapStatusUpdate u = MapStatusUpdateFactory
							.newLatLngBounds(builder.build());
	                baiduMap.animateMapStatus(u);	
	                addMarkers();
				} else {
					listener.onClick(findViewById(R.id.fresh_location_imagview));
				}
			}
		}
	}

	private void addMarkers() {
		// A fresh copy of the kilometre rows; the click listener below keeps this copy and reads
		// from it.
		final ArrayList<KmTime> list = KmTimeDbHelper.getKmTime(uuid) ;
		int size = list.size() ;
        // Thins the markers on long runs. Up to 10 rows shows every kilometre, 11–15 every 2nd,
        // 16–24 every 4th, 25–50 every 5th, and above 50 every 6th.
        int rato = 1 ;
     	if (size > 10 && size <= 15) {
     		rato = 2 ;
		} else if (size > 15 && size < 25) {
			rato = 4 ;
		} else if (size >= 25 && size <=50) {
			rato = 5 ;
		} else if (size > 50) {
			rato = 6 ;
		}
     	int lastIndex = size - 2 ;
		for (int i = 0; i < size; i++) {
			// Index 0 and the last two rows are always kept; others only when (i+1) is a multiple
			// of rato. For 12 rows (rato 2) the labels drawn are 1, 2, 4, 6, 8, 10, 11 and 12.
			if (i > 0 && i < lastIndex && (i+1)%rato != 0) {
				continue ;
			}
			KmTime kmTime = list.get(i) ;
			double kmSeq =  kmTime.getKmSeq() ;
			// Rows whose kmSeq compares below 1 are skipped, so an unfinished first kilometre gets
			// no marker.
			if(-1 != MathUtil.compareTo(kmSeq, 1d)) {
				LatLng latLng = new LatLng(kmTime.getLatitude(), kmTime.getLongitude());
				int plateForm = sportRecord.getPlatform() ;
				if (1 == plateForm) {
					latLng = BaiduUtils.otherGps2BaiduGps(latLng) ;
				}
				// The label i+1 is also used as the marker's zIndex, which the click handler reads
				// back to find the row.
				addMarker(latLng,i+1);
			}
		}
		
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				int index = marker.getZIndex();
				// zIndex 0 belongs to markers not made by addMarker, such as start and end;
				// returning false leaves their click to the map's default handling.
				if (index == 0) {
					return false ;
				}
				int size = list.size() ;
				if(size == 0) {
					return false ;
				}
				// Converts the 1-based km label back to a list index and clamps it into range.
				int newIndex = index - 1 ;
				if(newIndex >= size) {
					newIndex = size-1 ;
				}
				if(newIndex < 0) {
					newIndex = 0 ;
				}
				KmTime kmTime = list.get(newIndex);
				View view = LayoutInflater.from(context).inflate(R.layout.info_window_view_view, null);
				CustomFontTextView textView = (CustomFontTextView) view.findViewById(R.id.textview);
				String content  = new StringBuilder(String.valueOf(index)).append("公里").toString();
				int secondsPerKm = kmTime.getSecondsPerKm() ;
				String pace = DateUtil.seconds2RunningPace(secondsPerKm) ;
				int kmAverageHr = kmTime.getAvg_hr() ;
				// Heart rate is added on a new line only when it is non-zero. Pace goes on its own
				// line when there is no heart rate and after a space otherwise; a zero pace is
				// left out.
				if(kmAverageHr != 0) {
					content = new StringBuilder(String.valueOf(content))
					.append("\n心率: ").append(kmAverageHr).toString();
				}
				if(secondsPerKm != 0) {
					if(kmAverageHr == 0) {
						content = new StringBuilder(String.valueOf(content)).append("\n配速：").append(pace)
								.toString();
					} else {
						content = new StringBuilder(String.valueOf(content)).append(" 配速：").append(pace)
								.toString();
					}
				}
				textView.setText(content);
				if(null != mInfoWindow) {
					baiduMap.hideInfoWindow();
				}
				// The info window is drawn from the rendered view, placed 60 pixels above the
				// marker's position.
				mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), marker.getPosition(), -60, null);
                baiduMap.showInfoWindow(mInfoWindow);
				ILog.e("------------onMarkerClick------------::  " + index);
				return true;
			}
		});
	}

	private void addMarker(LatLng llA, int i) {
		// Renders a circle view showing the kilometre number into a bitmap icon, with zIndex
		// carrying the same number.
		View view = LayoutInflater.from(context).inflate(R.layout.circle_marker_view, null);
		CustomFontTextView textView = (CustomFontTextView) view.findViewById(R.id.textview);
        textView.setText(new StringBuilder(String.valueOf(i)).toString());
		BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(view);
		OverlayOptions ooA = new MarkerOptions()
			.position(llA).icon(descriptor).zIndex(i)
			.draggable(true);
		baiduMap.addOverlay(ooA);
	}

	private void initShareView(final SnapshortListener snapshortListener) {
		final View shareView = findViewById(R.id.share_layout);
		// INVISIBLE rather than GONE, so the share layout still takes part in layout and can be
		// drawn into bitmaps.
		shareView.setVisibility(View.INVISIBLE);
		baiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
			@Override
			public void onSnapshotReady(Bitmap bitmap) {
				ImageView mapImageView = (ImageView) shareView.findViewById(R.id.map_imageview);
				mapImageView.setImageBitmap(bitmap);
				// With no record nothing is filled and the listener is never called, so the share
				// does not start.
				if (null != sportRecord) {
					long startTime = sportRecord.getStartTime();
					String timeTxt = new StringBuilder(
							String.valueOf(DateUtil.strToFormatDate(
									new StringBuilder(String.valueOf(startTime))
											.toString(), "yyyy年MM月dd日")))
							.append("  ")
							.append(DateUtil.timestamp2String(1000 * startTime,
									"HH:mm")).toString();
					((CustomFontTextView) shareView
							.findViewById(R.id.name_textview)).setText(PrefUtil.getNickName());
					((CustomFontTextView) shareView
							.findViewById(R.id.num_days_textview))
							.setText("运动第" + sportRecord.getNumDays() + "天");
					((CustomFontTextView) shareView
							.findViewById(R.id.sport_time_textview))
							.setText(timeTxt);
					((CustomFontTextView) shareView
							.findViewById(R.id.time_textview))
							.setText(DateUtil.secondConvert2Hour(sportRecord
									.getTotalSconds()));
					((CustomFontTextView) shareView
							.findViewById(R.id.distance_textview))
							.setText(new StringBuilder(String.valueOf(MathUtil
									.meter2Km(sportRecord.getDistance())))
									.toString());
					((CustomFontTextView) shareView
							.findViewById(R.id.calorie_textview))
							.setText(new StringBuilder(String
									.valueOf(sportRecord.getTotalCalorie()))
									.toString());
					((CustomFontTextView) shareView
							.findViewById(R.id.avg_pace_textview))
							.setText(DateUtil.seconds2RunningPace(sportRecord
									.getAvgPace()));
					((CustomFontTextView) shareView
							.findViewById(R.id.step_feq_textview))
							.setText(new StringBuilder(String
									.valueOf(sportRecord.getAvgPitch()))
									.toString());
					((CustomFontTextView) shareView
							.findViewById(R.id.avg_speed_textview))
							.setText(new StringBuilder(String
									.valueOf(sportRecord.getAvgSpeed()))
									.toString());
					((CustomFontTextView) shareView
							.findViewById(R.id.share_hr_textview))
							.setText(new StringBuilder(String
									.valueOf(sportRecord.getAvgHr()))
									.toString());
					String hrLevlel = null;
					int afbRate = sportRecord.getAfbRate();
					// Rates the aerobic percentage in three grades: 80 and above is the top grade,
					// 50–79 the middle and below 50 the lowest; e.g. 65 gives the middle grade.
					if (afbRate >= 80) {
						hrLevlel = "优";
					} else if (afbRate < 80 && afbRate >= 50) {
						hrLevlel = "良";
					} else {
						hrLevlel = "差";
					}
					((CustomFontTextView) shareView.findViewById(R.id.hr_valuate_textview)).setText(hrLevlel);
					ImageView qrImageView = (ImageView)shareView.findViewById(R.id.qr_imageview);
					// The QR image is generated from a fixed string.
					qrImageView.setImageBitmap(BmpUtil
							.createQRImage("http://www.download.example/dl.html"));
					// Two bitmaps are taken from the same view. The first includes the bottom
					// block, shown again after an earlier share, and the second is captured after
					// that block is removed.
					shareView.findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
					Bitmap shareBitmap = BmpUtil.convertViewToBitmap(shareView) ;
					shareView.findViewById(R.id.bottom_layout).setVisibility(
							View.GONE);
					Bitmap serverBitmap = BmpUtil.convertViewToBitmap(shareView) ;
					if (null != snapshortListener) {
						snapshortListener.onComplete(shareBitmap,serverBitmap);
					}
					// The layout is hidden only after onComplete has returned, so both bitmaps are
					// already captured.
					shareView.setVisibility(View.GONE);
				}
			}
		});
	}

	// A concrete class with an empty default; callers subclass it and override onComplete.
	public static class SnapshortListener {
		public void onComplete(Bitmap shareBitmap, Bitmap serverBitmap) {
		}
	}

	private void addReadStarFlag(int resid) {
		CustomFontTextView view = (CustomFontTextView) findViewById(resid);
		Drawable drawable = getResources().getDrawable(R.drawable.red_star);
		// setCompoundDrawables draws using the drawable's own bounds, so they are set to its
		// minimum size first; without bounds the star would not appear.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		view.setCompoundDrawables(drawable, null, null, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The share helper receives the result first so it can finish a share flow started from
		// this screen.
		QqShare.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Ensures the delayed message 2 is posted only on the first focus gain; later focus changes,
	// such as returning from sharing, do not redraw the overlays.
	boolean hasInitialed = false;
	private void initBaiduParams() {
		mapView.showZoomControls(false);
		try {
			// After the first removal the later children shift down, so the second call removes
			// what was originally at index 3. An exception from too few children is caught and
			// printed.
			mapView.removeViewAt(1);
			mapView.removeViewAt(2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		baiduMap = mapView.getMap();
		// The my-location layer starts on; showing the track or recentering turns it off.
		baiduMap.setMyLocationEnabled(true);
	}

	@Override
	protected boolean needScrollToFinish() {
		return false;
	}

	@Override
	protected void onResume() {
		// The map view's lifecycle calls are forwarded alongside the activity's own.
		mapView.onResume();
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && !hasInitialed) {
			hasInitialed = true ;
			// The 300 ms delay lets the first layout finish before the map overlays and camera fit
			// run.
			handler.sendEmptyMessageDelayed(2, 300);
		} 
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Dropping queued messages keeps the delayed message 2 and any heart-rate result from
		// running after teardown; nulling mapView makes late image callbacks skip their work.
		handler.removeCallbacksAndMessages(null);
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		super.onDestroy();
	}
}
