/*
 * Runs one workout session on a map screen. First the user picks a time target, a distance target
 * or a counter start. After that, ScheduleRun ticks advance runningTime, while Baidu location
 * fixes and bracelet streaming broadcasts feed distance, pace, heart rate and steps into
 * runCoverView and SportDataRecorder. Distance comes from consecutive accepted GPS fixes when
 * door_mode is nonzero, or from step counts times a stride table when door_mode is 0. The
 * main-looper handler moves work from the timer, location and broadcast callbacks onto the UI
 * thread by message code. Completing either saves and uploads the run on a pool thread, or, for a
 * short run, offers to discard it.
 */
package com.smart.sport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.smart.application.IApplication;
import com.smart.baidu.BaiduHelper;
import com.smart.baidu.BaiduLocationHelper;
import com.smart.base.BaseActivitiy;
import com.smart.base.CommonDialog;
import com.smart.ble.HrExceptionCheck;
import com.smart.sport_data_to_server.IDataNetHelper;
import com.smart.sportdata.BaiduLatLngDbHepler;
import com.smart.sportdata.CenterSetDistanceView;
import com.smart.sportdata.CenterSetTimeView;
import com.smart.sportdata.SportDataRecorder;
import com.smart.sportdata.TipCounterView;
import com.smart.start.SmartDevice;
import com.smart.step.MyOrientaionListener;
import com.smart.third.ImageLoadListener;
import com.smart.third.UniversalImageLoadTool;
import com.smart.util.BmpUtil;
import com.smart.util.BroadcastUtil;
import com.smart.util.DateUtil;
import com.smart.util.GpsHelper;
import com.smart.util.ILog;
import com.smart.util.PageEnter;
import com.smart.util.PrefUtil;
import com.smart.view.IwyProgress;
import com.smart.voice.BaiduVoice;
import com.smart.voice.VoiceHelper;
import com.smart.voice.VoiceHelperAAA;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.MathUtil;
import com.utils.lib.ss.common.ThreadPool;
import com.utils.lib.ss.common.ToastHelper;
import com.utils.lib.ss.net.NetStatus;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class RunActivity extends BaseActivitiy {
	/**
	 * Largest distance in meters between consecutive fixes that isLocationException still accepts;
	 * a longer jump is rejected.
	 */
	private static final double LATLNG_DISTANCE = 45;
	/**
	 * Set true in onResume and false in onDestroy, so other code can tell that a run screen is
	 * alive.
	 */
	public static boolean ing_sportting_now = false;
	private MapView mapView = null;
	private BaiduMap baiduMap = null;
	/**
	 * Sliding window of at most the two latest accepted fixes; freshDistance adds the span between
	 * them, and pausing clears it so the paused gap is not counted.
	 */
	private ArrayList<LatLng> latLngList = new ArrayList<LatLng>();
	private LatLng currentLatLng = null;
	/**
	 * Incremented once per timer tick that arrives while not paused; it is compared against the
	 * second-based targets and thresholds.
	 */
	private int runningTime = 0;
	/**
	 * Cumulative meters, from GPS spans or from stride-based estimates depending on door_mode.
	 */
	private double runningDistance = 0;
	private boolean isOnPause = false;
	private boolean isCompleted = false;
	/**
	 * Becomes true in read2Start and gates location handling, most broadcasts and overlay drawing.
	 */
	private boolean isReadStart = false;
	private boolean isVoiceOn = false;
	/**
	 * Start time in whole seconds as a string; it keys the recorder, the stored track, the upload
	 * and the history page for this run.
	 */
	private String uuid = new StringBuilder().append(System.currentTimeMillis() / 1000l).toString();
	/**
	 * Distance target in meters, set only for runType 2; it stays 0 otherwise.
	 */
	private int totalSetMeters = 0;
	/**
	 * Time target in seconds, set only for runType 3; it stays 0 otherwise.
	 */
	private int totalSetSeconds = 0;
	private SportDataRecorder sportDataRecorder = new SportDataRecorder(uuid);
	private CenterSetTimeView centerSetTimeView = null;
	private CenterSetDistanceView centerSetDistanceView = null;
	private TipCounterView tipCounterView = null;
	private RunCoverView runCoverView = null;
	private MyOrientaionListener orientaionListener = null;
	/**
	 * Heart-rate mode chosen in a setup view; the counter start sets it to 0.
	 */
	private int hrMode = 2;
	/**
	 * Cadence-to-stride table, loaded in read2Start only for door_mode 0; while null, no
	 * step-based distance is added.
	 */
	private SparseArray<Double> strideArray = null;
	private ScheduleRun scheduleRun = null;
	private int runType = 0;
	private int door_mode = 0;
	private VoiceHelper voiceHelper = null;
	private int color_red = 0;
	/**
	 * Tracks whether the activity is in the foreground; map overlays are not drawn while false.
	 */
	private boolean onShows = true;
	/**
	 * Handles the four run buttons, and is also called directly by handler code 6 and by
	 * continueSport.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fresh_location_imagview:

				// Recentering needs a prior fix in currentLatLng; the my-location layer is
				// re-enabled because addRealOverLay turns it off.
				if (null != currentLatLng) {
					if (null != baiduMap) {
						baiduMap.setMyLocationEnabled(true);
					}
					reLocation(currentLatLng);
				}
				break;
			case R.id.complete_textview: {
				// Both flags are set first so ticks and location updates stop while the completion
				// check or its dialog is showing; continueSport clears them again.
				isCompleted = true;
				isOnPause = true;
				VoiceHelperAAA.speak(isVoiceOn, context.getResources().getString(R.string.complete_sport));
				onCompleteSport();
			}
				break;
			case R.id.pause_textview: {
				isOnPause = true;
				findViewById(R.id.pause_textview).setVisibility(View.GONE);
				findViewById(R.id.running_control_layout).setVisibility(View.VISIBLE);
				VoiceHelperAAA.speak(isVoiceOn, context.getResources().getString(R.string.pause_sport));
				// Emptying the window means the first fix after resuming starts a new span instead
				// of bridging the paused distance.
				latLngList.clear();
			}
				break;
			case R.id.continue_textview: {
				isOnPause = false;

				findViewById(R.id.pause_textview).setVisibility(View.VISIBLE);
				findViewById(R.id.running_control_layout).setVisibility(View.GONE);
				BaiduVoice.getInstance().speak(isVoiceOn, context.getResources().getString(R.string.resume_sport));
			}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Runs on the main looper. Codes: 0 timer tick, 2 possible speed reset, 3 heart-rate and step
	 * refresh, 5 run start, 6 recenter, 7 save finished.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: {
				freshRunningTime();
			}
				break;
			case 2: {
				// The speed shows "--" only after 8 consecutive rejected fixes; any accepted fix
				// resets the count to 0.
				if (locExcptionCount >= 8) {
					runCoverView.setSpeed("--");
				}
			}
				break;
			case 3:
				freshHeartRateProgress();
				break;
			case 5: {
				read2Start();
			}
				break;

			case 6:
				// Sent when a fix repeats the previous coordinates; it reuses the refresh button's
				// path to recenter the map.
				listener.onClick(findViewById(R.id.fresh_location_imagview));
				break;
			case 7: {
				IwyProgress.getInstance().dismissProgress();
				// msg.obj is the uuid passed by recordSport. The history page opens, then
				// onBackPressed closes this screen because isCompleted is already true.
				String cUUid = String.valueOf(msg.obj);
				PageEnter.getInstance().toRunHistoryPage(context, cUUid);
				onBackPressed();
			}
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.run_activity_view);
		super.onCreate(savedInstanceState);
		GpsHelper.getInstance().checkGpsOpened(context, true);
	}

	@Override
	protected void getIntentData() {
		// Defaults are runType 3, the time-target setup, and door_mode 1, GPS-based distance.
		runType = getIntent().getIntExtra("runType", 3);
		door_mode = getIntent().getIntExtra("door_mode", 1);
	}

	@Override
	protected void initViews() {
		initBaiduParams();
		// runType picks the setup view: 3 uses the time target, 2 uses the distance target, and
		// any other value uses the counter, which starts at once and begins the run from its own
		// callback.
		if (3 == runType) {
			centerSetTimeView = (CenterSetTimeView) findViewById(R.id.set_time_view);
			centerSetTimeView.setVisibility(View.VISIBLE);
			centerSetTimeView.setViewOnclickListener(new CenterSetTimeView.ViewOnclickListener() {
				@Override
				public void onStart(int tMinutes, int hearRateMode) {
					// Minutes to seconds, e.g. 30 becomes 1800; message 5 then runs read2Start on
					// the main thread.
					totalSetSeconds = tMinutes * 60;
					hrMode = hearRateMode;
					handler.sendEmptyMessage(5);
				}
			});
		} else if (2 == runType) {
			centerSetDistanceView = (CenterSetDistanceView) findViewById(R.id.set_distance_view);
			centerSetDistanceView.setVisibility(View.VISIBLE);
			centerSetDistanceView.setViewOnclickListener(new CenterSetDistanceView.ViewOnclickListener() {
				@Override
				public void onStart(int totalKm, int hearRateMode) {
					// Kilometers to meters, e.g. 5 becomes 5000.
					totalSetMeters = totalKm * 1000;
					hrMode = hearRateMode;
					handler.sendEmptyMessage(5);
				}
			});
		} else {
			tipCounterView = (TipCounterView) findViewById(R.id.tip_count_view);
			tipCounterView.setVisibility(View.VISIBLE);
			tipCounterView.setViewOnclickListener(new TipCounterView.ViewOnclickListener() {
				@Override
				public void onStart() {
					hrMode = 0;
					handler.sendEmptyMessage(5);
				}
			});
			tipCounterView.start();
		}
		runCoverView = (RunCoverView) findViewById(R.id.run_coverview);
		runCoverView.setRunType(runType);
		runCoverView.setCoverListener(new RunCoverView.CoverListener() {
			@Override
			public void onVoiceSetChg(boolean switchOnOrOff) {
				isVoiceOn = switchOnOrOff;
			}
		});
	}

	/**
	 * Order matters here. The recorder gets the begin time before the timer starts, VoiceHelper is
	 * built only after both targets and hrMode are final because it receives them at construction,
	 * and isReadStart opens location and broadcast handling only once the timer exists. Voice is
	 * switched on at every start.
	 */
	private void read2Start() {
		this.enterTime = System.currentTimeMillis() / 1000l;
		sportDataRecorder.onSportBegin(enterTime, hrMode, runType);
		color_red = getResources().getColor(com.pull.sdk.util.R.color.c1);
		if (3 == runType) {
			centerSetTimeView.setVisibility(View.GONE);
		} else if (2 == runType) {
			centerSetDistanceView.setVisibility(View.GONE);
		} else if (1 == runType) {
			tipCounterView.setVisibility(View.GONE);
		}
		// Loading strides only for door_mode 0 is what enables culateDistanceOnInDoorMode; in
		// other modes it returns early.
		if (door_mode == 0) {
			strideArray = SportsStride.getStrides();
		}

		findViewById(R.id.b1_layout).setVisibility(View.VISIBLE);
		runCoverView.setVisibility(View.VISIBLE);
		runCoverView.freshHrSpaceView(hrMode);
		startRecordRunningTime();
		isVoiceOn = true;
		VoiceHelperAAA.speak(isVoiceOn, getResources().getString(R.string.start_sport));
		isReadStart = true;
		HrExceptionCheck.ON_SPORT_PAGE = true;
		voiceHelper = new VoiceHelper(context, runType, hrMode, totalSetMeters, totalSetSeconds, sportDataRecorder);
		if (!HrExceptionCheck.getInstance().isHrReceivingNormal()) {// 该手机手环连接失败，提示错误
			onHrException();
		} // end if
		// If the map SDK was never marked as initialized, the user is warned and can retry
		// initialization.
		checkBaiduInit();
	}

	@Override
	protected void initListener() {
		ArrayList<Integer> viewIdList = new ArrayList<Integer>();
		viewIdList.add(R.id.fresh_location_imagview);
		viewIdList.add(R.id.pause_textview);
		viewIdList.add(R.id.continue_textview);
		viewIdList.add(R.id.complete_textview);
		for (Integer viewId : viewIdList) {
			findViewById(viewId).setOnClickListener(listener);
		} // end for
	}

	/**
	 * Posts message 0 so the tick runs on the main looper; ticks during a pause are dropped, so
	 * runningTime excludes paused time.
	 */
	class ScheduleListener extends ScheduleRun.ScheduleRunListener {
		@Override
		public void onTimeFlip() {
			if (!isOnPause) {
				handler.sendEmptyMessage(0);
			}

		}
	}

	private void startRecordRunningTime() {
		scheduleRun = new ScheduleRun(1);
		scheduleRun.setScheduleRunListener(new ScheduleListener());
	}

	/**
	 * Can be called repeatedly; after the first stop, scheduleRun is null and nothing happens.
	 */
	private void stopTimer() {
		if (null != scheduleRun) {
			scheduleRun.stop();
			scheduleRun = null;
		}
	}

	/**
	 * Called per unpaused tick. For a time target, onSportAchieved fires on the first tick where
	 * runningTime reaches totalSetSeconds and again on every tick after.
	 */
	private void freshRunningTime() {
		runningTime++;
		runCoverView.setRunningTime(totalSetSeconds, runningTime);
		sportDataRecorder.updateRunningTime(runningTime);
		if (null != voiceHelper) {
			voiceHelper.speakByTime(isVoiceOn, runningTime, runningDistance);
		}
		DataMonitor.simlateHrAndSteps();
		if (runType == 3 && runningTime >= totalSetSeconds) {
			runCoverView.onSportAchieved();
		}
	}

	private void checkBaiduInit() {
		// The pref value 1 is written by startInitBaidu; any other value, including the default 0,
		// shows the dialog.
		int baiduInit = PrefUtil.instance().getIntPref("baiduInit", 0);
		if (1 != baiduInit) {
			final CommonDialog dialog = new CommonDialog(context);
			dialog.show();
			dialog.setContent("百度地图没有初始化成功，将不能正确记录运动轨迹");
			dialog.setLeftBtnText("继续运动");
			dialog.setRightBtnText("初始化地图");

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
					startInitBaidu();
				}
			});

		}
	}

	private void startInitBaidu() {
		// Nothing happens without a network; the flag is written before SDKInitializer.initialize
		// is called.
		if (NetStatus.checkNetWorkStatus(context)) {
			PrefUtil.instance().setIntPref("baiduInit", 1);
			SDKInitializer.initialize(IApplication.getInstance());
			BaiduHelper.getInstance().registerBaiduReceiver(context);
		}
	}

	private void onCompleteSport() {
		// A run is saved with at least 180 ticks and 100 m, or with 500 m at any duration.
		// Example: 4 minutes and 80 m shows the dialog, while 2 minutes and 600 m is saved.
		if ((runningTime >= 60 * 3 && runningDistance >= 100) || (runningDistance >= 500)) {
			recordSport();
		} else {
			final CommonDialog dialog = new CommonDialog(context);
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContent("您本次的运动量太少了，无法进行成绩分析，是否继续运动？");
			dialog.setLeftBtnText("结束");
			dialog.setRightBtnText("继续运动");

			dialog.setLeftBtnOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (null != sportDataRecorder) {
						// Ending a short run removes what the recorder already stored under this
						// uuid, then closes the screen.
						sportDataRecorder.deletePreData();
					}
					finish();
				}
			});

			dialog.setRightBtnOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					continueSport();
				}
			});
		}
	}

	private void continueSport() {
		isCompleted = false;
		// Reuses the continue button's handler to unpause and restore the controls.
		listener.onClick(findViewById(R.id.continue_textview));
	}

	/**
	 * The final voice summary and recorder completion run on the UI thread. The upload waits 2 s
	 * on a pool thread, and message 7 is sent on both success and exception so the progress dialog
	 * is always dismissed.
	 */
	private void recordSport() {
		if (null != voiceHelper) {
			voiceHelper.speakOnEnd(runningTime, runningDistance);
		}
		IwyProgress.getInstance().showProgress(context, "正在保存分析数据，请稍等...");
		// sportStreet keeps the last nonempty street seen during the run; if there is none, the
		// street of the last fix is used.
		this.sportStreet = TextUtils.isEmpty(sportStreet) && null != bdLocation ? bdLocation.getStreet() : sportStreet;
		sportDataRecorder.onSportComplete(runningTime, runningDistance, totalSteps, sportStreet);
		ThreadPool.add(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000l);
					IDataNetHelper.getInstance().sendDataToServer(uuid);
					BroadcastUtil.sendBroadcast("freshSportRecord");
					handler.obtainMessage(7, uuid).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(7, uuid).sendToTarget();
				}
			}
		});
	}

	// ----------------------百度地图--------------------------------------------------------------
	private BDLocation bdLocation = null;
	/**
	 * Map rotation in degrees, overwritten by each orientation change.
	 */
	private float bduDirection = 115;
	/**
	 * Consecutive fixes rejected by isLocationException; handler code 2 reads it.
	 */
	private int locExcptionCount = 0;
	/**
	 * Only the first fix after start pans the map in onMapRelocation.
	 */
	private boolean isFirstLoc = true;

	/**
	 * Ignores fixes before the run starts, and throttles to one fix per two wall-clock seconds.
	 * Each kept fix passes through DataMonitor.getLatLng before use. With door_mode 0, fixes only
	 * pan the map and update bdLocation, and never add distance.
	 */
	class LocationListener extends BaiduLocationHelper.BaiduLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (isReadStart) {
				long nowTime = System.currentTimeMillis() / 1000;
				// With lastTime 100, a fix at 101 is dropped and one at 102 is kept.
				if (nowTime - lastTime >= 2) {
					lastTime = nowTime;
					LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
					latLng = DataMonitor.getInstance().getLatLng(latLng);
					onMapRelocation(latLng);
					ILog.e("---latLng--new--: " + latLng.latitude + "     " + latLng.longitude + "  speed: " + location.getSpeed() + " \n  "
							+ location.getCity() + "  " + location.getAddrStr());
					bdLocation = location;
					if (door_mode != 0) {
						if (isLocationException(latLng)) {
							if (isReadStart) {
								locExcptionCount++;
								handler.sendEmptyMessage(2);
							}
						} else {
							locExcptionCount = 0;
							whenLocationChanged(location, latLng);
						} // end if
					} // end if
				} // end if
			} // end if
		}
	}

	/**
	 * Detaches the listener before destroying the location helper, so no more fixes reach this
	 * activity.
	 */
	private void onBaiduDestoryed() {
		if (null != locationListener) {
			locationListener = null;
			BaiduLocationHelper.getInstance().setBaiduLocationListener(null);
			BaiduLocationHelper.getInstance().onDestory();
		}
		if (null != mapView) {
			mapView.onDestroy();
		}
	}

	/**
	 * Later panning is done by addRealOverLay through reLocation; this only handles the first fix.
	 */
	private void onMapRelocation(final LatLng latLng) {
		if (isFirstLoc) {
			isFirstLoc = false;
			handler.post(new Runnable() {
				@Override
				public void run() {
					mapView.showZoomControls(false);
					MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
					baiduMap.animateMapStatus(mapStatusUpdate);
				} // end fun
			});

		} // end if
	}

	/**
	 * Whether the new location is to be treated as an exception (unchanged,
	 * jumped too far or moving too fast).
	 */
	private boolean isLocationException(final LatLng latLng) {
		// Before start, the fix only becomes the reference and true is returned. After start,
		// identical coordinates count as an exception and trigger a recenter. Otherwise the
		// reference always moves to the new fix, even when rejected, so the next jump is measured
		// from it. The fix is accepted at 45 m or less when the current bdLocation speed is at
		// most 80. Example: a 30 m step at speed 10 is accepted, while a 60 m step is rejected.
		boolean isException = true;
		if (null == currentLatLng || !isReadStart) {
			currentLatLng = latLng;
		}
		if (isReadStart) {
			boolean locationUnChange;
			if (0 == MathUtil.compareTo(currentLatLng.latitude, latLng.latitude)//
					&& 0 == MathUtil.compareTo(currentLatLng.longitude, latLng.longitude)) {
				locationUnChange = true;
			} else {
				locationUnChange = false;
			}

			if (locationUnChange) {
				handler.sendEmptyMessage(6);
			} else {
				int result = MathUtil.compareTo(DistanceUtil.getDistance(currentLatLng, latLng), LATLNG_DISTANCE);
				currentLatLng = latLng;
				// bdLocation was set to this same fix just before the call, so the speed checked
				// is the new fix's own.
				if (1 != result && null != bdLocation && !(bdLocation.getSpeed() > 80)) {
					isException = false;
				} // end 2
			} // end 1
		} // end if
		return isException;
	}

	/**
	 * recordLatlng must run before freshDistance, which needs two points. runningDistance is
	 * updated before the recorder and freshSpeed read it.
	 */
	private void whenLocationChanged(BDLocation location, LatLng latLng) {
		if (isReadStart && !isOnPause) {
			recordLatlng(latLng);
			freshDistance();
			addRealOverLay();
			recordOnDistanceChg(latLng);
			freshSpeed();
			if (null != bdLocation) {
				String cStreet = bdLocation.getStreet();
				if (!TextUtils.isEmpty(cStreet)) {
					sportStreet = cStreet;
				}
			}
		} // end if
	}

	/**
	 * Called for each accepted GPS fix, and, in door_mode 0, from every heart-rate refresh with a
	 * null position. The distance target is checked on every call, and onSportAchieved is run on
	 * the UI thread.
	 */
	private void recordOnDistanceChg(LatLng latLng) {// distance
		sportDataRecorder.startRecord(runningTime, runningDistance, latLng, heartRate, totalSteps, sportStreet);
		if (null != voiceHelper) {
			voiceHelper.speakByDistace(isVoiceOn, runningTime, runningDistance);
		}
		if (runType == 2 && runningDistance >= totalSetMeters) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					runCoverView.onSportAchieved();
				}
			});
		}
	}

	/**
	 * Drops the oldest entry so the window never exceeds two points.
	 */
	private void recordLatlng(LatLng latLng) {
		if (latLngList.size() >= 2) {
			latLngList.remove(0);
		} // end if
		latLngList.add(latLng);
	}

	private void freshDistance() {
		// With fewer than two points, nothing is added; the current total is just shown, as "0.00"
		// when it is exactly zero.
		if (latLngList.size() < 2) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					runCoverView.setDistance(0 == runningDistance ? "0.00" : new StringBuilder().append(MathUtil.meter2Km(runningDistance)).toString());
				}
			});
		} else {
			double distance = DistanceUtil.getDistance(latLngList.get(0), latLngList.get(1));
			runningDistance = MathUtil.add(runningDistance, distance);
			showDistance();
		}
	}

	private void showDistance() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				double distance2Km = MathUtil.meter2Km(runningDistance);
				runCoverView.setDistance(new StringBuilder().append(distance2Km).toString());
			}
		});
	}

	/**
	 * Projects the current kilometer's pace from its partial distance. Example: 2300 m,
	 * runningTime 750 and getLastKmTime 600 give km_which 2, 300 m left and 150 s, so 1000/300 ×
	 * 150 = 500 s per km. At an exact kilometer boundary, or with zero elapsed time, the
	 * recorder's stored pace for km_which is used instead.
	 */
	private void freshSpeed() {
		try {
			int lastKmTime = sportDataRecorder.getLastKmTime();
			int km_left_time = runningTime - lastKmTime;
			int km_which = MathUtil.double2Integer(runningDistance) / 1000;
			double km_left_meters = MathUtil.subtract(runningDistance, km_which * 1000);
			if (0 != km_left_meters && 0 != km_left_time) {
				double meter_beisu = MathUtil.divide(1000.0, km_left_meters);
				double kmTimeNeed = MathUtil.multiply(meter_beisu, km_left_time);
				int realTime = MathUtil.double2Integer(kmTimeNeed);
				showRealPace(realTime);
			} else {
				int kmpaceTime = sportDataRecorder.getKmPace(km_which);
				showRealPace(kmpaceTime);
			} // end if
		} catch (Exception e) {
			e.printStackTrace();
		} // end try catch
	}

	/**
	 * When DateUtil gives "--", the shown speed is replaced only if locExcptionCount has reached
	 * 8; otherwise the previous value stays.
	 */
	private void showRealPace(int totalSeconds) {
		final String text = DateUtil.seconds2RunningPace(totalSeconds);
		if ("--".equals(text)) {
			handler.sendEmptyMessage(2);
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					runCoverView.setSpeed(text);
				}
			});
		}
	}

	// ----------------------百度地图--------------------------------------------------------------
	private ArrayList<LatLng> lastLatLngList = new ArrayList<LatLng>();
	private Marker endPointMarker = null;
	/**
	 * Ensures the head-image load for the end marker is requested only once.
	 */
	private boolean isMarkerLoading = false;
	private BitmapDescriptor startDescriptor = null;
	private OverlayOptions startPointOverlayOptions = null;
	private BitmapDescriptor endDescriptor = null;
	private OverlayOptions endPointOverlayOptions = null;
	/**
	 * End of the last drawn segment, so each new segment starts where the previous one stopped.
	 */
	private LatLng lastDrawPointLatLng = null;
	private LocationListener locationListener = null;
	/**
	 * Wall-clock seconds of the last kept fix, for the two-second throttle.
	 */
	private long lastTime = 0;
	private String sportStreet = null;

	/**
	 * Builds the end marker from the inflated view, using the loaded head image rounded, or the
	 * free_running drawable on failure. It keeps the descriptor and options so addOverLay can
	 * re-add the marker after a map clear.
	 */
	class MarkerLoadListener extends ImageLoadListener {
		private View view = null;
		private LatLng latLng = null;

		public MarkerLoadListener(View view, LatLng latLng) {
			this.view = view;
			this.latLng = latLng;
		}

		@Override
		public void onLoadingComplete(String url, View imageView, Bitmap bitmap) {
			if (null != latLng) {
				if (null != bitmap) {
					ImageView headImageView = (ImageView) view.findViewById(R.id.head_imageview);
					headImageView.setImageBitmap(BmpUtil.getRoundedCornerBitmap(bitmap, 360));
				}
				endDescriptor = BitmapDescriptorFactory.fromView(view);
				endPointOverlayOptions = new MarkerOptions()//
						.position(latLng)//
						.icon(endDescriptor)//
						.anchor(-50, 0)//
						.draggable(false);
				endPointMarker = (Marker) (baiduMap.addOverlay(endPointOverlayOptions));
			} // end if
		}

		@Override
		public void onLoadingFailed(String url, View imageView, FailReason reason) {
			if (null != latLng) {
				endDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.free_running);
				endPointOverlayOptions = new MarkerOptions()//
						.position(latLng)//
						.icon(endDescriptor)//
						.anchor(-50, 0)//
						.draggable(false);
				endPointMarker = (Marker) (baiduMap.addOverlay(endPointOverlayOptions));
			} // end if
		}
	}

	/**
	 * Latest heart rate and per-packet step count from the streaming broadcast; a disconnect
	 * resets both to 0.
	 */
	private int heartRate = 0;
	private int stepsPerSencond = 0;
	private int totalSteps = 0;
	private boolean isFirstReceiverHr = true;

	/**
	 * Runs on each message 3, from a streaming packet or a disconnect. Steps accumulate per
	 * packet. Within a minute, cadence is extrapolated, e.g. 80 steps at second 30 gives 80 × 2 =
	 * 160 per minute. At a minute rollover, the raw steps since the last rollover are used. Both
	 * are capped at 220.
	 */
	private void freshHeartRateProgress() {
		if (!isOnPause) {
			if (isReadStart) {
				runCoverView.setHeartRate(heartRate);
			}
			totalSteps += stepsPerSencond;
			int cMinSeq = runningTime / 60;
			if (cMinSeq == minSeq) {
				int seconds = runningTime % 60;
				int cMinStep = totalSteps - lstTotalMinSteps;
				// Second 0 within the same minute is skipped to avoid dividing by zero.
				if (0 != seconds) {
					double temp1 = MathUtil.divide(60.0, seconds);
					double temp2 = MathUtil.multiply(cMinStep, temp1);
					int stepsPerMin = MathUtil.double2Integer(temp2);
					stepsPerMin = stepsPerMin > 220 ? 220 : stepsPerMin;
					runCoverView.setStepFreq(stepsPerMin);
					culateDistanceOnInDoorMode(stepsPerMin);
				}
			} else {
				int cMinStep = totalSteps - lstTotalMinSteps;// 分钟运动步数
				cMinStep = cMinStep > 220 ? 220 : cMinStep;
				runCoverView.setStepFreq(cMinStep);
				minSeq = cMinSeq;
				lstTotalMinSteps = totalSteps;
				culateDistanceOnInDoorMode(cMinStep);// 根据每分钟步数推算运动距离
				// In GPS mode, the stride learned over the finished minute is the GPS meters
				// divided by steps, to 2 places. Example: 180 m over 200 steps gives 0.9.
				if (1 == door_mode) {
					// 校验步幅
					if (cMinStep > 0) {
						double cMinDistance = MathUtil.subtract(runningDistance, lastMinDistance);
						double stride = MathUtil.divide(cMinDistance, cMinStep, 2);
						SportsStride.upate(cMinStep, stride);
					} // end if
					lastMinDistance = runningDistance;// 更新为最近一分钟内的距离
				} // end if
			}
			sportDataRecorder.recordHrAndSteps(false, runningTime, heartRate, totalSteps);
			if (isReadStart) {
				if (null != voiceHelper) {
					voiceHelper.speakByHeartRate(isVoiceOn, hrMode, heartRate);
				}
			}
			// In stride mode there are no GPS spans, so distance recording and the distance target
			// are driven from here.
			if (0 == door_mode) {
				recordOnDistanceChg(null);
			}
		}
	}

	/**
	 * Baselines captured at the last minute rollover: distance, total steps and minute index.
	 */
	private double lastMinDistance = 0;
	int lstTotalMinSteps = 0;
	int minSeq = 0;

	/**
	 * Active only for door_mode 0 with a loaded table. The stride for the cadence falls back to
	 * StrideHelper's default, and distance grows by packet steps × stride, e.g. 3 steps × 0.9 =
	 * 2.7 m.
	 */
	private void culateDistanceOnInDoorMode(final int avgMinStep) {// 根据每分钟的步数推算运动距离
		if (1 == door_mode || null == strideArray) {
			return;
		} // end if
		double stride = strideArray.get(avgMinStep, StrideHelper.getDefValue(avgMinStep));//
		ILog.e("--stepsPerSencond--:  步数 " + stepsPerSencond);
		double distance = MathUtil.multiply(stepsPerSencond, stride);
		runningDistance = MathUtil.add(runningDistance, distance, 2);
		showDistance();
		showIndoorPace(avgMinStep, stride);
	}

	/**
	 * Pace from cadence and stride: 180 steps per minute at 1.0 m is 3 m/s, so 333.33 becomes 333
	 * s per km. Zero speed passes 0 to showRealPace.
	 */
	private void showIndoorPace(final int avgMinStep, double stride) {
		double step_per_sencond = MathUtil.divide(avgMinStep, 60.0);
		double meters_per_sencond = MathUtil.multiply(step_per_sencond, stride);
		if (0 == meters_per_sencond) {
			showRealPace(0);
		} else {
			double seconds_result = MathUtil.divide(1000.0, meters_per_sencond, 2);
			int seconds = MathUtil.double2Integer(seconds_result);
			showRealPace(seconds);
		} // end if
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to whichever setup view this runType created.
		if (null != centerSetTimeView) {
			centerSetTimeView.onActivityResult(requestCode, resultCode, data);
		}
		if (null != centerSetDistanceView) {
			centerSetDistanceView.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected ArrayList<String> addBroadCastAction() {
		ArrayList<String> list = new ArrayList<String>();
		list.add("gpsSignal1");
		list.add("freshHeartRate");
		list.add("bleStateConnected");
		list.add("bleStateDisconnected");
		list.add("freshStreammingData");
		list.add("gpsDisabled");
		list.add("gpsEnabled");
		list.add("hrCheckException");
		list.add("hrCheckNormal");
		return list;
	}

	@Override
	protected void onBroadCastReceive(Context context, Intent intent) {
		// Until the run has started, only bracelet status broadcasts are handled.
		String action = intent.getAction();
		if (isReadStart || "freshHeartRate".equals(action) || "bleStateConnected".equals(action)
				|| "bleStateDisconnected".equals(action)) {
			if ("gpsSignal1".equals(action)) {
				int value = intent.getIntExtra("value", 1);
				runCoverView.setGpsStatus(value);
			} else if ("freshHeartRate".equals(action)) {
				if (!isReadStart) {
					if (2 == runType) {
						centerSetDistanceView.setBleStatus(1);
					} else if (3 == runType) {
						centerSetTimeView.setBleStatus(1);
					} // end if
				} // end if
			} else if ("bleStateConnected".equals(action)) {
				if (!isReadStart) {
					if (2 == runType) {
						centerSetDistanceView.setBleStatus(1);
					} else if (3 == runType) {
						centerSetTimeView.setBleStatus(1);
					} // end if
				} // end if
			} else if ("bleStateDisconnected".equals(action)) {
				if (!isReadStart) {
					if (2 == runType) {
						centerSetDistanceView.setBleStatus(0);
					} else if (3 == runType) {
						centerSetTimeView.setBleStatus(0);
					} // end if
				} // end if
				// Zeroing means the refresh after a disconnect adds no steps and shows a heart
				// rate of 0.
				heartRate = 0;
				stepsPerSencond = 0;
				if (isReadStart) {
					handler.sendEmptyMessage(3);
				}
			} else if ("freshStreammingData".equals(action)) {
				// Only a two-element array of heart rate and steps is used; other lengths are
				// ignored.
				int[] data = intent.getIntArrayExtra("stremmingData");
				int length = data.length;
				if (length == 2) {
					heartRate = data[0];
					stepsPerSencond = data[1];
					handler.sendEmptyMessage(3);

					// The device serial is attached to the recorder once, on the first packet
					// after start.
					if (isFirstReceiverHr && isReadStart) {
						isFirstReceiverHr = false;
						sportDataRecorder.addDeviceSn(SmartDevice.getLstSn());
					} // end if
				} // end if
			} else if ("gpsDisabled".equals(action)) {
				GpsHelper.getInstance().checkGpsOpened(context, true);
			} else if ("gpsEnabled".equals(action)) {
				GpsHelper.getInstance().dissGpsTipDialog();
			} else if ("hrCheckException".equals(action)) {
				onHrException();
			} else if ("hrCheckNormal".equals(action)) {
				if (null != runCoverView) {
					runCoverView.onHrNormal();
				}
			} // end if
		} // end if
	}

	private void onHrException() {// 该手机手环连接失败，提示错误
		if (null != runCoverView) {
			runCoverView.onHrException();
		}
	}

	@Override
	public void onBackPressed() {// 运动尚未结束
		// Before start, back leaves normally; during a run, it is refused until completion sets
		// isCompleted.
		if (!isReadStart) {
			super.onBackPressed();
		} else {
			if (!isCompleted) {// 禁止退出
				ToastHelper.makeText(context, "运动还没有结束，不能退出");
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	protected boolean finishByXMove() {
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops overlay drawing while in the background.
		onShows = false;
		baiduOnPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		onShows = true;
		ing_sportting_now = true;
		// After returning, the map resumes and the current segment and distance are redrawn.
		if (isReadStart) {
			baiduOnResume();
			addRealOverLay();
			showDistance();
		}
	}

	@Override
	protected void onDestroy() {
		// Location and the map are torn down first, then the orientation sensor; the static flags
		// are cleared and the timer stops last.
		onBaiduDestoryed();
		if (null != orientaionListener) {
			orientaionListener.stop();
		}
		HrExceptionCheck.ON_SPORT_PAGE = false;
		ing_sportting_now = false;
		super.onDestroy();
		stopTimer();
	}

	private void baiduOnResume() {
		if (null != mapView) {
			mapView.onResume();
		}
		if (null != orientaionListener) {
			orientaionListener.start();
		}
		runCoverView.setOnShows(true);
	}

	private void baiduOnPause() {
		if (isReadStart) {
			runCoverView.setOnShows(false);
			if (null != mapView) {
				mapView.onPause();
			}
			if (null != orientaionListener) {
				orientaionListener.stop();
			}
		}
	}

	/**
	 * Removes the MapView children at index 1 and then 2; after the first removal, the former
	 * index 3 sits at 2. A missing child is caught so setup continues. The map starts at zoom 18.
	 */
	private void initBaiduParams() {
		mapView = (MapView) findViewById(R.id.mapview);
		mapView.showZoomControls(false);
		try {
			mapView.removeViewAt(1);
			mapView.removeViewAt(2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		baiduMap = mapView.getMap();
		baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18));
		baiduMap.setMyLocationEnabled(true);
		initBaidu();
	}

	/**
	 * Starts location on the application context and installs the listener that feeds
	 * isLocationException.
	 */
	private void initBaidu() {// 初始化百度定位
		BaiduLocationHelper.getInstance().initLocation(IApplication.getInstance());
		locationListener = new LocationListener();
		BaiduLocationHelper.getInstance().setBaiduLocationListener(locationListener);
		initOrientaionListener();
	}

	/**
	 * Reuses an existing sensor listener; each heading change rotates the map.
	 */
	private void initOrientaionListener() {
		if (null == orientaionListener) {
			orientaionListener = new MyOrientaionListener(IApplication.getInstance());
		}
		orientaionListener.start();
		orientaionListener.setOnOrientationListener(new MyOrientaionListener.OnOrientationListener() {
			@Override
			public void onOrientationChanged(float x) {
				ILog.e("--orientaionListener--: " + x);
				bduDirection = x;
				perfomRotate();
			}
		});
	}

	/**
	 * Rebuilds the current map status with the new rotation; any exception is swallowed, so a
	 * failed rotation is skipped.
	 */
	private void perfomRotate() {
		try {
			if (null == baiduMap) {
				return;
			}
			MapStatus mapStatus = baiduMap.getMapStatus();
			if (null == mapStatus) {
				return;
			} // end if
			MapStatus ms = new MapStatus.Builder(mapStatus).rotate(bduDirection).build();
			if (null == ms) {
				return;
			} // end if
			MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
			if (null == u) {
				return;
			} // end if
			if (null == baiduMap) {
				return;
			} // end if
			baiduMap.animateMapStatus(u);
		} catch (Exception e) {
		}
	}

	/**
	 * Pans without changing zoom; a null point or map returns quietly.
	 */
	private void reLocation(LatLng latLng) {
		if (null == latLng) {
			return;
		} // end if
		try {
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
			if (null == u) {
				return;
			} // end if
			if (null == baiduMap) {
				return;
			} else {
				baiduMap.animateMapStatus(u);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} // end try catch
	}

	/**
	 * Redraws the whole stored track for this uuid after a clear: a polyline when there are two or
	 * more points, the start marker, and the end marker from saved options. lastDrawPointLatLng is
	 * set to the track's last point so incremental segments continue from it.
	 */
	private void addOverLay() {// 添加覆盖物 轨迹
		if (!onShows) {
			return;
		} // end if
		ArrayList<LatLng> points = BaiduLatLngDbHepler.getLatLngs(uuid);
		int size = points.size();
		if (0 == size) {
			return;
		} // end if
		if (size >= 2) {
			OverlayOptions ooPolyline = new PolylineOptions().width(8).color(color_red).points(points);
			baiduMap.addOverlay(ooPolyline);
		} // end if
		if (null == startDescriptor) {
			startDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.start_postion);
		} // end if

		if (null == startPointOverlayOptions) {
			startPointOverlayOptions = new MarkerOptions()//
					.position(points.get(0))//
					.icon(startDescriptor)// 添加地址坐标
					.draggable(false);// 起点与终点无法移动
		} // end if
		baiduMap.addOverlay(startPointOverlayOptions);
		if (null != endPointOverlayOptions) {
			endPointMarker = (Marker) (baiduMap.addOverlay(endPointOverlayOptions));
		} // end if
		lastDrawPointLatLng = points.get(size - 1);
		if (null != endPointMarker) {
			endPointMarker.setPosition(lastDrawPointLatLng);
		} // end if
	}

	/**
	 * 添加覆盖物 实时 定位
	 */
	private void addRealOverLay() {
		// Called per accepted fix and on resume. It hides the my-location layer and pans to
		// currentLatLng.
		if (null == baiduMap || !onShows) {
			return;
		} // end if
		baiduMap.setMyLocationEnabled(false);
		reLocation(currentLatLng);
		// When runningTime % 50 is 30 (at 30, 80, 130 and so on), the map is cleared and the
		// stored track redrawn. This keeps the number of per-fix overlays bounded.
		if (30 == (runningTime % 50)) {
			baiduMap.clear();
			addOverLay();
			ILog.e("------------baiduMap-----clear-----------------");
		} else {
			ArrayList<LatLng> points = this.latLngList;
			int size = points.size();
			if (0 == size) {
				return;
			} // end if
			if (size >= 2) {
				lastLatLngList.clear();
				if (null == lastDrawPointLatLng) {
					lastDrawPointLatLng = points.get(size - 2);
				} // end if
				lastLatLngList.add(lastDrawPointLatLng);
				LatLng secondLatLng = points.get(size - 1);
				lastLatLngList.add(secondLatLng);
				lastDrawPointLatLng = secondLatLng;
				OverlayOptions ooPolyline = new PolylineOptions().width(8).color(color_red).points(lastLatLngList);
				baiduMap.addOverlay(ooPolyline);
			} // end if

			// A single point, e.g. the first fix or the first one after a pause, gets a fresh
			// start marker there.
			if (size < 2) {
				startDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.start_postion);
				startPointOverlayOptions = new MarkerOptions()//
						.position(points.get(0))//
						.icon(startDescriptor)// 添加地址坐标
						.draggable(false);// 起点与终点无法移动
				baiduMap.addOverlay(startPointOverlayOptions);
			} // end if
			if (size >= 2) {
				// The end marker is created asynchronously once; after that it is only moved to
				// the newest point.
				if (null == endPointMarker) {
					if (!isMarkerLoading) {
						isMarkerLoading = true;
						View view = LayoutInflater.from(context).inflate(R.layout.marker_view, null);
						ImageView headImageView = (ImageView) view.findViewById(R.id.head_imageview);
						UniversalImageLoadTool.disPlay(PrefUtil.getImage(), headImageView, R.drawable.free_running, 360,//
								new MarkerLoadListener(view, points.get(points.size() - 1)));
					}
				} else {
					endPointMarker.setPosition(points.get(size - 1));
				} // end if
			} // end if
		}
	}
}
