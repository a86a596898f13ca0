/*
 * Shows the detail page for one finished workout, chosen by the uuid extra in the intent. It
 * requests the workout from the server, and on success ParseRunnable parses the JSON on a pool
 * thread, saves each part locally under uuid and posts numbered messages to the main-thread
 * handler. The handler fills the four parameter panels or hides the ones with no data. Message 1
 * fills the summary and sets totalSencods before the heart-rate and step charts (messages 3 and 4)
 * read it. The route and markers are drawn only when the gpsDataSaveCompete broadcast arrives,
 * from points read back from local storage, and sharing snapshots the map into a hidden layout.
 */
package com.smart.sport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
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
import com.smart.share.ShareContent;
import com.smart.share.ShareHelper;
import com.smart.sport_data_to_server.IGps;
import com.smart.sport_data_to_server.IHr;
import com.smart.sport_data_to_server.IPace;
import com.smart.sport_data_to_server.IPitch;
import com.smart.sport_data_to_server.ISports;
import com.smart.sport_data_to_server.ITopRecord;
import com.smart.sportdata.BaiduLatLngDbHepler;
import com.smart.sportdata.KmTime;
import com.smart.sportdata.KmTimeDbHelper;
import com.smart.sportdata.MinStep;
import com.smart.sportdata.SportDescribe;
import com.smart.sportdata.SportHr;
import com.smart.sportdata.SportRecord;
import com.smart.third.ImageLoadListener;
import com.smart.third.QqShare;
import com.smart.third.UniversalImageLoadTool;
import com.smart.util.BmpUtil;
import com.smart.util.DateUtil;
import com.smart.util.ILog;
import com.smart.util.NetHelper2;
import com.smart.util.PrefUtil;
import com.smart.view.IwyProgress;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.MathUtil;
import com.utils.lib.ss.common.ThreadPool;
import com.utils.lib.ss.common.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
public class SportDetailActivity extends BaseActivitiy {
	private ScrollView iScrollView = null;
	private MapView mapView = null;
	private BaiduMap baiduMap = null;
	private SportDetailParam1LayoutView param1LayoutView = null;
	private SportDetailParam2LayoutView param2LayoutView = null;
	private SportDetailParam3LayoutView param3LayoutView = null;
	private SportDetailParam4LayoutView param4LayoutView = null;
	private LatLng centerLatlng = null;
	
	// Assigned on the ParseRunnable pool thread just before message 1 is posted, and read on the
	// main thread by the handler, the summary, the map and sharing. While it is null, sharing only
	// shows a toast.
	private SportRecord sportRecord = null;
	// Read from the intent extra "uuid"; it is sent as sportId in the request and is the key for
	// every local save and read in this class.
	private String uuid = null;
	// Set from the record in onGetRightResult and passed to both charts as the time span.
	private int totalSencods = 0;
	
	// The only click handled is the re-center button, which moves the map to centerLatlng. When no
	// route has set centerLatlng yet, it falls back to the saved latitude and longitude
	// preferences, defaulting to "0".
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fresh_location_imagview:
				if(centerLatlng == null){
					centerLatlng = new LatLng(
							Double.valueOf(PrefUtil.instance().getPref("latitude", "0")),
							Double.valueOf(PrefUtil.instance().getPref("longitude", "0")));
				}
				
				if(null != centerLatlng){
					// Turns off the my-location layer before the move, as addRealOverLay does
					// before framing the route.
					baiduMap.setMyLocationEnabled(false);
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(centerLatlng);
					baiduMap.animateMapStatus(u);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.sport_detail_activity_view);
		super.onCreate(savedInstanceState);
		
		// getData sends uuid, so it must run after getIntentData has read the extra. The progress
		// dialog is dismissed by handler message 0, 9999997 or 9999998.
		getData();
		IwyProgress.getInstance().showProgress(context, "");
	}
	
	@Override
	protected void getIntentData() {
		uuid = getIntent().getStringExtra("uuid");
	}
	
	@Override
	protected void initViews() {
		iScrollView = (ScrollView)findViewById(R.id.scrollview);;
		mapView = (MapView)findViewById(R.id.mapview);
		
		initBaiduParams();
		// While a finger is on the map, the parent ScrollView is told not to intercept touches, so
		// dragging pans the map instead of the page. ACTION_UP hands scrolling back to the
		// ScrollView.
		baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
			
			@Override
			public void onTouch(MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					iScrollView.requestDisallowInterceptTouchEvent(false);
				}else{
					iScrollView.requestDisallowInterceptTouchEvent(true);
				}
			}
		});
		
		param1LayoutView = (SportDetailParam1LayoutView)findViewById(R.id.param_1_layout);
		param2LayoutView = (SportDetailParam2LayoutView)findViewById(R.id.param_2_layout);
		param3LayoutView = (SportDetailParam3LayoutView)findViewById(R.id.param_3_layout);
		param4LayoutView = (SportDetailParam4LayoutView)findViewById(R.id.param_4_layout);
	}
	
	@Override
	protected void initTitle() {
		CommonTitleView commonTitleView = (CommonTitleView) findViewById(R.id.title_view);
		commonTitleView.setRightBtnBackgroud(R.drawable.share_b_selector);
		commonTitleView.setCenterTitleText("数据分析");
		commonTitleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
			public void onRightBtnClick() {
				onShare();
			}
			
			public void onLeftBtnClick() {
				finish();
			}
		});
	}
	
	@Override
	protected void initListener() {
		// Clickable view ids are collected in a list so more buttons can share the one listener;
		// only the re-center button is registered now.
		ArrayList<Integer> viewIdList = new ArrayList<Integer>();
		viewIdList.add(R.id.fresh_location_imagview);
		for(Integer viewId : viewIdList){
			findViewById(viewId).setOnClickListener(listener);
		}
	}
	
	// Needs the parsed record, because the share card and the share parameters are both built from
	// sportRecord.
	private void onShare() {
		if(sportRecord == null){
			ToastHelper.makeText(context, "数据异常，暂不能分享");
		}else{
			// The callback runs after the map snapshot is ready, so sharing is asynchronous and
			// follows initShareView's capture order.
			initShareView(new SnapshortListener() {
				
				@Override
				public void onComplete(Bitmap shareBitmap, Bitmap serverBitmap) {
					/**
					 * 分享第一步
					 */
					ShareContent.ShareParam shareParam = new ShareContent.ShareParam();
					shareParam.shareId = uuid;
					shareParam.shareType = 2;
					shareParam.sportRecord = sportRecord;
					shareParam.shareThumb = shareBitmap;
					shareParam.serverThumb = serverBitmap;
					ShareHelper.getInstance().share(context, shareParam);
				}
			});
		}
	}

	// Runs on the main looper, so every UI change from ParseRunnable goes through these message
	// codes. It returns early once onDestroy has nulled mapView, so late messages touch no
	// released views.
	Handler handler = new Handler(Looper.getMainLooper()){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(null == mapView){
				return;
			}
			switch(msg.what){
			// Posted when the response has no "sport" object; the page shows a toast and closes.
			case 5:
				ToastHelper.makeText(context, "数据不存在，即将退出");
				onBackPressed();
				break;
			// The server reply is in msg.obj, and getData passed this code with the handler when
			// it sent the request.
			case 0:
				IwyProgress.getInstance().dismissProgress();
				String getSportDetailresult = String.valueOf(msg.obj);
				parseGetSportDetailresult(getSportDetailresult);
				break;
			case 1:
				onGetRightResult();
				break;
			case 2:
				@SuppressWarnings("unchecked")
				ArrayList<KmTime> tempList = (ArrayList<KmTime>) msg.obj;
				// The per-kilometre splits go to the pace panel, and the page is scrolled back to
				// the top afterwards.
				param2LayoutView.setKmTimeList(tempList);
				iScrollView.smoothScrollTo(0, 0);
				break;
			case 3:
				@SuppressWarnings("unchecked")
				ArrayList<SportHr> sportHrs = (ArrayList<SportHr>) msg.obj;
				// Reads sportRecord and totalSencods, which message 1 has already set.
				// ParseRunnable posts 1 before 3 and 4 from one thread, so the main looper handles
				// them in that order.
				param3LayoutView.setAvgHr(sportRecord.getAvgHr());
				param3LayoutView.setMaxHr(sportRecord.getMaxHr());
				param3LayoutView.setAfbRate(sportRecord.getAfbRate());
				param3LayoutView.setSportHrMode(sportRecord.getSport_hr_type());
				param3LayoutView.setHrCharView(sportHrs, totalSencods);
				break;
			case 4:
				@SuppressWarnings("unchecked")
				ArrayList<MinStep> minSteps = (ArrayList<MinStep>) msg.obj;
				param4LayoutView.setAvgStepFreq(sportRecord.getAvgPitch());
				param4LayoutView.setMaxStepFreq(sportRecord.getMaxPitch());
				param4LayoutView.setTotalSteps(sportRecord.getTotalSteps());
				param4LayoutView.freshStepCharView(minSteps, totalSencods);
				break;
			// Codes 6, 7 and 8 hide the heart-rate panel, the step panel and the map when that
			// data is missing or empty.
			case 6:
				param3LayoutView.setVisibility(View.GONE);
				break;
			case 7:
				param4LayoutView.setVisibility(View.GONE);
				break;
			case 8:
				findViewById(R.id.baidu_map_layout).setVisibility(View.GONE);
				break;
			// Posted by this class for any non-200 code, an unknown result value or a parse
			// exception. Code 9999998 is not sent anywhere in this class.
			case 9999997:
				IwyProgress.getInstance().dismissProgress();
				ToastHelper.makeText(context, "请求失败");
				break;
			case 9999998:
				IwyProgress.getInstance().dismissProgress();
				ToastHelper.makeText(context, getResources().getString(R.string.net_error));
				break;
			default:
				break;
			}
		};
	};
	
	// Sends uid and sportId; the reply comes back to the handler as message 0.
	private void getData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", PrefUtil.getUid());
		params.put("sportId", uuid);
		NetHelper2.getInstance().sendRequest(context, 
				params, 
				handler, 
				0, new String[]{"http://api1.sportapp.example/index.php/sport/sports/getSportDetails"});
	}
	
	// Only responseCode 200 with result 1 goes on to parsing, which runs on ThreadPool. result 0
	// shows a "not synced" toast, and every other outcome, including malformed JSON, posts
	// 9999997.
	private void parseGetSportDetailresult(String getSportDetailresult) {
		try {
			JSONObject jsonObject = new JSONObject(getSportDetailresult);
			int responseCode = jsonObject.getInt("responseCode");
			if(200 == responseCode){
				int result = jsonObject.getInt("result");
				switch(result){
				case 0:
					ToastHelper.makeText(context, "数据未同步");
					break;
				case 1:
					ThreadPool.add(new ParseRunnable(jsonObject));
					break;
				default:
					handler.sendEmptyMessage(9999997);
					break;
				}
			}else{
				handler.sendEmptyMessage(9999997);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(9999997);
		}
	}
	
	// Parses one detail response off the main thread. It posts results to the handler and stores
	// each section locally under uuid.
	class ParseRunnable implements Runnable{
		private JSONObject jsonObject = null;
		public ParseRunnable(JSONObject jsonObject) {
			this.jsonObject = jsonObject;
		}
		
		@Override
		public void run() {
			try {
				// Best records are saved before message 1 is posted, so the TopSingleRecord lookup
				// by uuid in onGetRightResult runs after this save.
				if(!jsonObject.isNull("record")){
					JSONArray recordArray = jsonObject.getJSONArray("record");
					List<ITopRecord> iTopRecordslist = JSON.parseArray(recordArray.toString(), ITopRecord.class);
					TopSingleRecordDbHelper.saveDataFromServer(uuid, iTopRecordslist);
					ILog.e("--recordArray--" + ": " + recordArray);
				}
				
				if(jsonObject.isNull("sport")){
					handler.sendEmptyMessage(5);
				}else{
					JSONObject sportJsonObject = jsonObject.getJSONObject("sport");
					ISports iSports = JSON.parseObject(sportJsonObject.toString(), ISports.class);
					// The record is assigned before message 1 is posted, so the handler sees it
					// set. It is then stored locally through SportRecord.addRecord.
					sportRecord = ISports.fromIsports(iSports);
					handler.sendEmptyMessage(1);
					SportRecord.addRecord(iSports);
					
					//KmTime
					if(!jsonObject.isNull("pace")){
						JSONArray paceArray = jsonObject.getJSONArray("pace");
						List<IPace> pacelist = JSON.parseArray(paceArray.toString(), IPace.class);
						// An empty pace list posts nothing, so the pace panel stays as it is. Pace
						// is also the only section that is not hidden when it is missing.
						if(pacelist.isEmpty()){
						}else{
							ArrayList<KmTime> kmTimes = new ArrayList<KmTime>();
							kmTimes.addAll(IPace.fromIpaceList(pacelist));
							handler.obtainMessage(2, kmTimes).sendToTarget();
							IPace.add(uuid, pacelist.toArray(new IPace[pacelist.size()]));
						}
					}
					
					//SportHr
					if(!jsonObject.isNull("hr")){
						JSONArray hrArray = jsonObject.getJSONArray("hr");
						List<IHr> hrlist = JSON.parseArray(hrArray.toString(), IHr.class);
						if(hrlist.isEmpty()){
							handler.sendEmptyMessage(6);
						}else{
							ArrayList<SportHr> hrs = new ArrayList<SportHr>();
							hrs.addAll(IHr.fromIHrs(hrlist));
							handler.obtainMessage(3, hrs).sendToTarget();
							IHr.add(uuid, hrlist);
						}
					}else{
						handler.sendEmptyMessage(6);
					}
					
					//MinStep
					if(!jsonObject.isNull("pitch")){
						JSONArray pitchArray = jsonObject.getJSONArray("pitch");
						List<IPitch> pitchlist = JSON.parseArray(pitchArray.toString(), IPitch.class);
						if(pitchlist.isEmpty()){
							handler.sendEmptyMessage(7);
						}else{
							ArrayList<MinStep> steps = new ArrayList<MinStep>();
							steps.addAll(IPitch.fromIpitchs(pitchlist));
							handler.obtainMessage(4, steps).sendToTarget();
							IPitch.save(uuid, pitchlist.toArray(new IPitch[pitchlist.size()]));
						}
					}else{
						handler.sendEmptyMessage(7);
					}
					
					// GPS points are only stored here and not drawn; the route appears when the
					// gpsDataSaveCompete broadcast calls addRealOverLay. A missing or empty array
					// hides the map with message 8.
					if(!jsonObject.isNull("gps")){
						JSONArray gpsArray = jsonObject.getJSONArray("gps");
						List<IGps> iGpslist = JSON.parseArray(gpsArray.toString(), IGps.class);
						if(iGpslist.isEmpty()){
							handler.sendEmptyMessage(8);
						}else{
							BaiduLatLngDbHepler.addLatlng(uuid, iGpslist);
						}
					}else{
						handler.sendEmptyMessage(8);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(9999997);
			}
		}
	}
	
	// Fills the time range and the panels 1 and 2 from sportRecord. It also counts up to five
	// stars, one for each best-record value in TopSingleRecord that is above zero; for example, a
	// longer time and a faster pace give star_count 2.
	private void onGetRightResult() {
		String startAndEndTime = DateUtil.strToDateLongHour(""+sportRecord.getStartTime()) + "~" + DateUtil.strToDateLongHour(""+sportRecord.getEndTime());
		String timeSpace = DateUtil.strToDateshotYear(""+sportRecord.getStartTime()) + " " + startAndEndTime;
		((CustomFontTextView)findViewById(R.id.time_space_textview)).setText(timeSpace);
		
		// Set here so that the chart messages 3 and 4, which arrive later, get the real duration.
		totalSencods = sportRecord.getTotalSconds();
		param1LayoutView.setDuration(totalSencods);
		param1LayoutView.setDistance(sportRecord.getDistance());
		param1LayoutView.setCalorie(sportRecord.getTotalCalorie());
		
		param2LayoutView.setHighestPace(sportRecord.getFastestPace());
		param2LayoutView.setAvgPace(sportRecord.getAvgPace());
		param2LayoutView.setAvgSpeed(sportRecord.getAvgSpeed());
		
		int star_count = 0;
		TopSingleRecord tr = TopSingleRecord.getTopSingleRecord(uuid);
		if(null != tr){
			int maxTime = tr.getMaxTime();
			if(maxTime > 0){
				param1LayoutView.setDurationStar();
				++star_count;
			}
			
			double maxDistance = tr.getMaxDistance();
			if(maxDistance > 0.0){
				param1LayoutView.setDistanceStar();
				++star_count;
			}
			
			int maxPace = tr.getMaxPace();
			if(maxPace > 0){
				param2LayoutView.setFastPaceStar();
				++star_count;
			}
			
			int avgPace = tr.getMaxAvgPace();
			if(avgPace > 0){
				param2LayoutView.setAvgPaceStar();
				++star_count;
			}
			
			double avgSpeed = tr.getMaxAvgSpeed();
			if(avgSpeed > 0.0){
				param2LayoutView.setAvgSpeedStar();
				++star_count;
			}
		}

		// Stars, heart rate, aerobic rate, steps and cadence decide the verdict text; an empty
		// result hides the text view.
		String sportValuate = SportDescribe.getSportValuateDescrib(context, star_count, sportRecord.getAvgHr(), sportRecord.getAfbRate(), sportRecord.getTotalSteps(), sportRecord.getAvgPitch());
		if(TextUtils.isEmpty(sportValuate)){
			((CustomFontTextView)findViewById(R.id.sport_award_textview)).setVisibility(View.GONE);
		}else{
			((CustomFontTextView)findViewById(R.id.sport_award_textview)).setText(sportValuate);
		}
	}
	
	// Start and end marker icons are stored in fields because the end icon is built later in
	// MarkerLoadListener.
	private BitmapDescriptor startDescriptor = null;
	private BitmapDescriptor endDescriptor = null;
	private InfoWindow mInfoWindow;
	
	// Reads the saved route for uuid and draws it with a start marker, an end marker and kilometre
	// markers, then frames the whole route. Platform 1 points are converted with otherGps2BaiduGps
	// first, and other platforms are used as they are. Without a record nothing is drawn.
	private void addRealOverLay() {
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		ArrayList<LatLng> sourceLatLngList = BaiduLatLngDbHepler.getLatLngs(uuid);
		if(null != sportRecord){
			if(sportRecord.getPlatform() == 1){
				points.addAll(BaiduUtils.otherGps2BaiduGps(sourceLatLngList));
				sourceLatLngList.clear();
			}else{
				points.addAll(sourceLatLngList);
			}
		}else{
			return;
		}

		int size = points.size();
		// One point or none cannot form a line, so the map section is hidden instead.
		if(size < 2){
			findViewById(R.id.baidu_map_layout).setVisibility(View.GONE);
			return;
		}else if(size >= 2){
			if (size >= 2){
				// A 6-pixel, translucent red polyline (ARGB colour) through all points in recorded
				// order.
				OverlayOptions ooPolyline = new PolylineOptions().width(6).color(0xAAFF0000).points(points);
				baiduMap.addOverlay(ooPolyline);
			}
			startDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.start_postion);
			OverlayOptions ooA = new MarkerOptions().position(points.get(0)).icon(startDescriptor).draggable(false);
			baiduMap.addOverlay(ooA);
			
			View view = LayoutInflater.from(context).inflate(R.layout.marker_view, null);
			ImageView headImageView = (ImageView) view.findViewById(R.id.head_imageview);
			// The end marker waits for the user's avatar to load into marker_view;
			// MarkerLoadListener adds it either way.
			UniversalImageLoadTool.disPlay(PrefUtil.getImage(), headImageView, R.drawable.free_running, 360, new MarkerLoadListener(view, points));
			
			baiduMap.setMyLocationEnabled(false);
			// The middle point becomes the re-center target; with 5 points it is points.get(2).
			centerLatlng = points.get(size/2);
			// The camera is fitted to a box around every point, so the full route is in view.
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for(LatLng latLng : points){
				builder.include(latLng);
			}
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(builder.build());
			baiduMap.animateMapStatus(u);
			addMarkers();
			
		}else{
			listener.onClick(findViewById(R.id.fresh_location_imagview));
		}
		
	}
	
	// Places numbered kilometre markers from the stored splits and thins them out on long runs.
	// rato is 1 up to 10 splits, 2 for 11 to 15, 4 for 16 to 24, 5 for 25 to 50 and 6 above 50.
	private void addMarkers() {
		final ArrayList<KmTime> list = KmTimeDbHelper.getKmTime(uuid);
		int size = list.size();
		int rato = 1;
		if(size > 10 && size <= 15){
			rato = 2;
		}else if(size > 15 && size < 25){
			rato = 4;
		}else if(size >= 25 && size <= 50){
			rato = 5;
		}else if(size > 50){
			rato = 6;
		}
		
		// The first split and the last two are always kept. In between, split i is kept only when
		// (i+1) is a multiple of rato. For 12 splits with rato 2 the labels are 1, 2, 4, 6, 8, 10,
		// 11 and 12.
		int lastIndex = size - 2;
		
		for(int i = 0; i < size; ++i){
			if(i != 0 && i < lastIndex &&  ((i+1) % rato) != 0){
				continue;
			}
			
			KmTime kmTime = list.get(i);
			// Only splits whose getKmSeq is not below 1.0 get a marker.
			if(-1 != MathUtil.compareTo(kmTime.getKmSeq(), 1.0)){
				LatLng latLng = new LatLng(kmTime.getLatitude(), kmTime.getLongitude());
				int plateForm = sportRecord.getPlatform();
				if(1 == plateForm){
					latLng = BaiduUtils.otherGps2BaiduGps(latLng);
				}
				// The label i+1 is also the marker's zIndex, which the click handler uses to find
				// the split again.
				addMarker(latLng, i+1);
			}
		}
		
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			/**
			 * 地图 Marker 覆盖物点击事件监听函数
			 * @param marker 被点击的 marker
			 */
            public boolean onMarkerClick(Marker marker) {
            	boolean ret = false;
    			int zIndex = marker.getZIndex();
    			// A zIndex of 0 is not treated as a kilometre marker, and false is returned so the
    			// map handles the click.
    			if(zIndex == 0){
    				ret = false;
    			}else{
        			int size = list.size();
        			if(size == 0){
        				ret = false;
        			}else{
        				// The zIndex is turned back into a list index and clamped to 0..size-1, so
        				// label 3 reads list.get(2).
        				int newIndex = zIndex - 1;
        				if(newIndex >= size){
        					newIndex = size - 1;
        				}
        				if(newIndex < 0){
        					newIndex = 0;
        				}
        				KmTime kmTime = list.get(newIndex);
        				
        				View view = LayoutInflater.from(context).inflate(R.layout.info_window_view_view, null);
        				CustomFontTextView textView = (CustomFontTextView)view.findViewById(R.id.textview);
        				
        				// The text is the kilometre label with the average heart rate and the pace
        				// added only when they are not 0. The pace goes on a new line when there
        				// is no heart rate and after a space when there is.
        				String content = zIndex + "公里";
        				int pace = kmTime.getSecondsPerKm();
        				String paceStr = DateUtil.seconds2RunningPace(pace);
        				int hr = kmTime.getAvg_hr();
        				if(hr != 0){
        					content = content + "\n心率: " + hr;
        				}
        				if(pace != 0){
        					if(hr == 0){
        						content = content + "\n配速：" + paceStr;
        					}else{
        						content = content + " 配速：" + paceStr;
        					}
        				}
        				textView.setText(content);
            			// Only one info window is open at a time; the earlier one is hidden before
            			// the new one is shown 60 pixels above the marker.
            			if(null != mInfoWindow){
            				baiduMap.hideInfoWindow();
            			}
            			mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), marker.getPosition(), -60, null);
            			baiduMap.showInfoWindow(mInfoWindow);
            			
            			ILog.e( "------------onMarkerClick------------::  " + zIndex);
            			// Returning true marks the click as handled.
            			ret = true;
        			}
        			
    			}
                return ret;
            }
        });
	}
	
	// Draws the label i into circle_marker_view, turns that view into the icon, and stores i as
	// the zIndex for click lookup.
	private void addMarker(LatLng llA, int i) {
		View view = LayoutInflater.from(context).inflate(R.layout.circle_marker_view, null);
		CustomFontTextView textView = (CustomFontTextView)view.findViewById(R.id.textview);
		textView.setText(i+"");
		BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(view);
        OverlayOptions ooA = new MarkerOptions().position(llA).icon(descriptor).zIndex(i).draggable(true);
        baiduMap.addOverlay(ooA);
	}
	
	// The share layout is set INVISIBLE rather than GONE, so it keeps a laid-out size while it is
	// drawn into bitmaps. The map snapshot arrives in the callback and fills the card, and the
	// layout is set GONE when done.
	private void initShareView(final SnapshortListener snapshortListener) {
		final View shareView = findViewById(R.id.share_layout);
		shareView.setVisibility(View.INVISIBLE);
		baiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
			public void onSnapshotReady(Bitmap bitmap) {
				ImageView mapImageView = (ImageView)shareView.findViewById(R.id.map_imageview);
				mapImageView.setImageBitmap(bitmap);
				
				//name_textview
				if(null != sportRecord){
					// startTime is in seconds; it is multiplied by 1000 for timestamp2String and
					// passed as it is to strToFormatDate.
					long startTime = sportRecord.getStartTime();
					String timeTxt = DateUtil.strToFormatDate(startTime+"", "yyyy年MM月dd日") + "  " +
							DateUtil.timestamp2String(startTime * 1000, "HH:mm");
					
					((CustomFontTextView)shareView.findViewById(R.id.name_textview)).setText(PrefUtil.getNickName());
					((CustomFontTextView)shareView.findViewById(R.id.num_days_textview)).setText("运动第" + sportRecord.getNumDays() + "天");
					((CustomFontTextView)shareView.findViewById(R.id.sport_time_textview)).setText(timeTxt);
					((CustomFontTextView)shareView.findViewById(R.id.time_textview)).setText(DateUtil.secondConvert2Hour(sportRecord.getTotalSconds()));
					((CustomFontTextView)shareView.findViewById(R.id.distance_textview)).setText(MathUtil.meter2Km(sportRecord.getDistance()) + "");
					((CustomFontTextView)shareView.findViewById(R.id.calorie_textview)).setText(sportRecord.getTotalCalorie() + "");
					((CustomFontTextView)shareView.findViewById(R.id.avg_pace_textview)).setText( DateUtil.seconds2RunningPace(sportRecord.getAvgPace()));
					((CustomFontTextView)shareView.findViewById(R.id.step_feq_textview)).setText(sportRecord.getAvgPitch() + "");
					((CustomFontTextView)shareView.findViewById(R.id.avg_speed_textview)).setText(sportRecord.getAvgSpeed() + "");
					((CustomFontTextView)shareView.findViewById(R.id.share_hr_textview)).setText(sportRecord.getAvgHr() + "");
					String hrLevlel ;
					// An aerobic rate of 80 or more gets the top grade, 50 to 79 the middle one
					// and below 50 the lowest; for example, 65 gets the middle grade.
					int afbRate = sportRecord.getAfbRate();
					if(afbRate >= 80){
						hrLevlel = "优";
					}else if(afbRate < 80 && afbRate >= 50 ){
						hrLevlel = "良";
					}else{
						hrLevlel = "差";
					}
					((CustomFontTextView)shareView.findViewById(R.id.hr_valuate_textview)).setText(hrLevlel);
					
					// The QR code on the card is generated from a fixed link each time a share is
					// made.
					ImageView qrImageView = (ImageView)shareView.findViewById(R.id.qr_imageview);
					qrImageView.setImageBitmap(BmpUtil.createQRImage("http://www.sportapp.example/dl.html"));
					
					// Capture order matters. shareBitmap includes bottom_layout, shown again after
					// an earlier share, and serverBitmap is taken after hiding it, so it lacks that
					// part.
					shareView.findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
					Bitmap shareBitmap = BmpUtil.convertViewToBitmap(shareView);
					shareView.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
					Bitmap serverBitmap = BmpUtil.convertViewToBitmap(shareView);
					// Both bitmaps go to the listener before the card is hidden again.
					if(null != snapshortListener){
						snapshortListener.onComplete(shareBitmap, serverBitmap);
					}
					shareView.setVisibility(View.GONE);
				}
			}
		});
	}
	
	// Callers override onComplete; the base version does nothing.
	public static class SnapshortListener{
		public void onComplete(Bitmap shareBitmap, Bitmap serverBitmap){
		}
	}
	
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	    // Results are forwarded to QqShare first, so its share callbacks run before the base class
	    // sees the result.
	    QqShare.getInstance().onActivityResult(requestCode, resultCode, data);
	    super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected ArrayList<String> addBroadCastAction() {
		ArrayList<String> list = new ArrayList<String>();
		// Registers for the action that onBroadCastReceive waits for before drawing the route.
		list.add("gpsDataSaveCompete");
		return list;
	}
	
	@Override
	protected void onBroadCastReceive(Context context, Intent intent) {
		if(null != intent){
			String action = intent.getAction();
			if(!TextUtils.isEmpty(action) && "gpsDataSaveCompete".equals(action)){
				addRealOverLay();
			}
		}
	}
	
	// Hides the zoom controls and removes two child views of the map view by position. An
	// exception there is only logged, so getting the map still runs.
	private void initBaiduParams() {
		mapView.showZoomControls(false);
		try{
			mapView.removeViewAt(1);
			mapView.removeViewAt(2);
		}catch(Exception exception){
			exception.printStackTrace();
		}
		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true);
	}
	
	@Override
	protected boolean needScrollToFinish() {
		return false;
	}
	
	@Override
	protected void onResume() {
		// The map view is resumed, paused and destroyed together with the activity.
		mapView.onResume();
		super.onResume();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Turns true the first time the window gains focus and never goes back to false.
		if (hasFocus && !hasInitialed) {
			hasInitialed = true;
		}
	}
	
	boolean hasInitialed = false; // 是否初始化了，在每次显示当前页面时作一次初始化，并且只作一次
	
	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Pending handler messages are dropped and mapView is nulled. The handler and
		// MarkerLoadListener check mapView, so callbacks that arrive late skip the destroyed map.
		handler.removeCallbacksAndMessages(null);
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		super.onDestroy();
	}
	
	// Adds the end marker at the last route point once the avatar load ends. On success it uses
	// the inflated marker_view as the icon; on failure it uses the free_running drawable.
	class MarkerLoadListener extends ImageLoadListener{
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
			if(size != 0 && null != mapView){
				// Uses the marker layout kept in the field, not the view passed to the callback.
				endDescriptor = BitmapDescriptorFactory.fromView(this.view);
				OverlayOptions ooB = new MarkerOptions().position(points.get(size-1)).icon(endDescriptor).draggable(false);
				baiduMap.addOverlay(ooB);
			}
		}
		
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			if(size != 0 && null != mapView){
				endDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.free_running);
				OverlayOptions ooB = new MarkerOptions().position(points.get(size-1)).icon(endDescriptor).draggable(false);
				baiduMap.addOverlay(ooB);
			}
		}
	}
}
