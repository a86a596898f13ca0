/*
 * Shows the user's personal-best sport records in seven rows, one row for each record type 1 to 7,
 * and lets a tap on a filled row open that sport's detail page. Construction schedules handler
 * message 1, which calls getData to request records from the server. The reply comes back as
 * message 0 and is parsed; a successful non-empty list is shown and then saved through TopRecord.
 * A non-200 reply, or message 9999998, shows the locally saved records instead. Broadcasts either
 * fetch the data again or fold the newest local run into the rows it beat. Every filled row keeps
 * its sport id as a view tag, and the click listener reads that tag.
 */
package com.smart.sport;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.smart.base.BaseRelativeLayout;
import com.smart.base.CustomFontDigitTextView;
import com.smart.base.CustomFontTextView;
import com.smart.sportdata.SportRecord;
import com.smart.util.CommonUtil;
import com.smart.util.DateUtil;
import com.smart.util.NetHelper2;
import com.smart.util.Number2Text;
import com.smart.util.PageEnter;
import com.smart.util.PrefUtil;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.MathUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rows start in the state the inflated layout gives them; the fill methods below only add values,
 * tags, colours and sizes.
 */
public class TopScoreLayoutView extends BaseRelativeLayout{

	//最长距离
	private CustomFontTextView time1TextView = null;
	/**
	 * Besides the distance text, this view's tag holds the sport id that the row 1 click opens.
	 */
	private CustomFontDigitTextView distanceTextView = null;
	/**
	 * Made visible, and emptyDistanceTextView hidden, the first time a distance record is shown;
	 * nothing in this class reverses that swap.
	 */
	private LinearLayout distanceKmLayout = null;
	private CustomFontTextView emptyDistanceTextView = null;
	
	//最长时间
	private CustomFontTextView time2TextView = null;
	private CustomFontDigitTextView longestTimeTextView = null;
	
	//最快配速
	private CustomFontTextView time3TextView = null;
	private CustomFontDigitTextView bestPaceTextView = null;
	
	//最快5公里
	private CustomFontTextView time4TextView = null;
	private CustomFontDigitTextView mls5TextView = null;
	
	//最快10公里
	private CustomFontTextView time5TextView = null;
	private CustomFontDigitTextView mls10TextView = null;
	
	//最快半程马松（21公里）
	private CustomFontTextView time6TextView = null;
	private CustomFontDigitTextView mlsBanchenTextView = null;
	
	//最快全程马凌
	private CustomFontTextView time7TextView = null;
	private CustomFontDigitTextView mlsQuanchenTextView = null;
	
	/**
	 * Resolved once in initViews, then applied to each value view only when a record fills it, so
	 * empty rows keep the layout's colour.
	 */
	private int color_c1 = 0;
	
	public TopScoreLayoutView(Context context) {
		super(context);
		init();
		
		// The handler field's initializer has already run before this line, so message 1 reaches
		// it and calls getData 600 ms after construction.
		handler.sendEmptyMessageDelayed(1, 600);
	}

	@Override
	protected void initViews() {
		LayoutInflater.from(context).inflate(R.layout.top_score_view, this);
		
		time1TextView = (CustomFontTextView) findViewById(R.id.time1_textview);
		distanceTextView = (CustomFontDigitTextView) findViewById(R.id.distance_textview);
		distanceKmLayout = (LinearLayout) findViewById(R.id.distance_km_layout);
		emptyDistanceTextView = (CustomFontTextView) findViewById(R.id.empty_distance_textview);
		
		time2TextView = (CustomFontTextView) findViewById(R.id.time2_textview);
		longestTimeTextView = (CustomFontDigitTextView) findViewById(R.id.longest_time_textview);
		
		time3TextView = (CustomFontTextView) findViewById(R.id.time3_textview);
		bestPaceTextView = (CustomFontDigitTextView) findViewById(R.id.best_space_textview);
		
		time4TextView = (CustomFontTextView) findViewById(R.id.time4_textview);
		mls5TextView = (CustomFontDigitTextView) findViewById(R.id.malasong_5_textview);
		
		time5TextView = (CustomFontTextView) findViewById(R.id.time5_textview);
		mls10TextView = (CustomFontDigitTextView)findViewById(R.id.malasong_10_textview);
		
		time6TextView = (CustomFontTextView) findViewById(R.id.time6_textview);
		mlsBanchenTextView = (CustomFontDigitTextView) findViewById(R.id.malasong_banchen_textview);
		
		time7TextView = (CustomFontTextView) findViewById(R.id.time7_textview);
		mlsQuanchenTextView = (CustomFontDigitTextView) findViewById(R.id.malasong_quanchen_textview);
		
		// The colour resource comes from another library's R class, not from the app's own R.
		color_c1 = getResources().getColor(com.pull.sdk.util.R.color.c1);
	}

	@Override
	protected void initListener() {
		// All seven row layouts share one listener, and each id must exist in top_score_view or
		// findViewById returns null and the loop throws.
		ArrayList<Integer> idList = new ArrayList<Integer>();
		idList.add(R.id.tab_1_layout);
		idList.add(R.id.tab_2_layout);
		idList.add(R.id.tab_3_layout);
		idList.add(R.id.malasong_5_layout);
		idList.add(R.id.malasong_10_layout);
		idList.add(R.id.malasong_banchen_layout);
		idList.add(R.id.malasong_quanchen_layout);
		
		for (Integer id : idList) {
			findViewById(id).setOnClickListener(listener);
		}
	}
	
	/**
	 * Rows 1 to 3 read the sport id from their value text view, and rows 4 to 7 read it from the
	 * clicked layout itself, which matches where each fill method stores the tag. A row that was
	 * never filled has no tag, so a tap on it does nothing.
	 */
	OnClickListener listener = new OnClickListener() {	
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tab_1_layout:
			{
				// Set by onLongestDistancereRecord through setTag(getSport_id()); toString turns
				// whatever id type was stored into the string the detail page takes.
				Object tag = (Object) distanceTextView.getTag();
				
				if (null != tag) {
					String uuid = (String) tag.toString();
					
					if (null != uuid) {
						PageEnter.getInstance().toSportDetailPage(context, uuid);
					}
				}
				break;
			}
			case R.id.tab_2_layout:
			{
				Object tag = (Object) longestTimeTextView.getTag();
				
				if (null != tag) {
					String uuid = (String) tag.toString();
					
					if (null != uuid) {
						PageEnter.getInstance().toSportDetailPage(context, uuid);
					}
				}
				break;
			}
			case R.id.tab_3_layout:
			{
				Object tag = (Object) bestPaceTextView.getTag();
				
				if (null != tag) {
					String uuid = (String) tag.toString();
					
					if (null != uuid) {
						PageEnter.getInstance().toSportDetailPage(context, uuid);
					}
				}
				
				break;
			}
			case R.id.malasong_5_layout:
			{
				// on5Km puts the id on the layout rather than on mls5TextView, so this branch
				// reads the clicked view's own tag.
				Object tag = (Object) v.getTag();
			
				if (null != tag) {
					String uuid = (String) tag.toString();
					
					if (null != uuid) {
						PageEnter.getInstance().toSportDetailPage(context, uuid);
					}
				}
			  
				break;
			}
			case R.id.malasong_10_layout:
			{
				Object tag = (Object) v.getTag();
				
				if (null != tag) {
					String uuid = (String) tag.toString();
					
					if (null != uuid) {
						PageEnter.getInstance().toSportDetailPage(context, uuid);
					}
				}
				
				break;
			}
			case R.id.malasong_banchen_layout:
			{
				Object tag = (Object) v.getTag();
				
				if (null != tag) {
					String uuid = (String) tag.toString();
					
					if (null != uuid) {
						PageEnter.getInstance().toSportDetailPage(context, uuid);
					}
				}
			
				
				break;
			}
			case R.id.malasong_quanchen_layout:
			{
				Object tag = (Object) v.getTag();
				
				if (null != tag) {
					String uuid = (String) tag.toString();
					
					if (null != uuid) {
						PageEnter.getInstance().toSportDetailPage(context, uuid);
					}
				}
				
				
				break;
			}

			default:
				break;
			}
		}
	};
	
	/**
	 * The handler and the 0 given here match the handler's case 0, which parses the reply; the
	 * request carries only the stored uid.
	 */
	private void getData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", PrefUtil.getUid());
		
		NetHelper2.getInstance().sendRequest(context, params, handler, 0, new String[]{"http://api1.sportapp.example/index.php/sport/sports/getSportRecords"});
	}
	
	/**
	 * Expects a JSON object with responseCode, then result, then a records array. Only code 200
	 * with result 1 and at least one record changes the view. Code 200 with any other result, or
	 * with an empty list, leaves the rows untouched and does not fall back to saved data. Any
	 * parse failure or missing key is caught and printed, and it also shows nothing.
	 */
	private void parseGetSportRecordResult(String getSportRecordResult) {
		try {
			JSONObject jsonObject = new JSONObject(getSportRecordResult);
			
			int responseCode = jsonObject.getInt("responseCode");
			
			if (200 == responseCode) {
				int result = jsonObject.getInt("result");
				
				switch (result) {
				case 1:
				{
					JSONArray jsonArray = jsonObject.getJSONArray("records");
					
					// fastjson maps each array element onto a TopRecord by field name; the type
					// field then chooses the row in showResult.
					List<TopRecord> topRecords = JSON.parseArray(jsonArray.toString(), TopRecord.class);
					
					if (!topRecords.isEmpty()) {
						showResult(topRecords);
						// Saved after showing, so the locally cached copy that onNetError reads is
						// replaced only by a non-empty successful reply.
						TopRecord.save(topRecords);
					}
					
					break;
				}

				default:
					break;
				}
			}else {
				onNetError();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each record is routed by its type: 1 is distance, 2 time, 3 pace, and 4 to 7 are the four
	 * fixed-distance rows. Unknown types are skipped. If two records share a type, the later one
	 * overwrites the row.
	 */
	private void showResult(List<TopRecord> topRecords) {
		if (!topRecords.isEmpty()) {
			for(TopRecord topRecord : topRecords){
				int type = topRecord.getType();
				
				switch (type) {
				case 1:
				{
					onLongestDistancereRecord(topRecord);
					
					break;
				}
				case 2:
				{
					onLongestTimeRecord(topRecord);
					
					break;
				}
				case 3:
				{
					onBestPaceSportRecord(topRecord);
					
					break;
				}
				case 4:
				{
					on5Km(topRecord);
					
					break;
				}
				case 5:
				{
					on10Km(topRecord);
					
					break;
				}
				case 6:
				{
					onBanChengMls(topRecord);
					
					break;
				}
				case 7:
				{
					onQuanChengMls(topRecord);
					
					break;
				}
					
				default:
					break;
				}
			}
		}
	}
	
	/*
	 * 设置最长距离记录
	 */
	private void onLongestDistancereRecord(TopRecord topRecord){

		if(null != topRecord){
			// The distance goes through MathUtil.meter2Km before Number2Text formats it, so the
			// stored value and the shown value are in different units.
			distanceTextView.setText(Number2Text.double2Text(MathUtil.meter2Km(topRecord.getDistance())));
			distanceTextView.setTag(topRecord.getSport_id());
			
			emptyDistanceTextView.setVisibility(View.GONE);
			distanceKmLayout .setVisibility(View.VISIBLE);
			
			// The caption reads date, a space, then start~end. The date comes from the start time,
			// and both ends are turned into strings and passed to DateUtil.strToDateLongHour.
			String time = timestamp2SpecialFormatYearString(topRecord.getStart_time());
	
			String startAndEndTime = DateUtil.strToDateLongHour(topRecord
					.getStart_time()+"")+"~"+DateUtil.strToDateLongHour(topRecord
					.getEnd_time()+"");
			
			time1TextView.setText(time+" "+startAndEndTime);
			time1TextView.setVisibility(View.VISIBLE);
		}
	}
	
	/*
	 * 设置最长时间记录
	 */
	private void onLongestTimeRecord(TopRecord topRecord){
		if(null != topRecord){
			// Colour and pixel size from dimen s8 are applied only when a record arrives, which
			// sets filled rows apart from ones still holding layout defaults.
			longestTimeTextView.setTextColor(color_c1);
			longestTimeTextView.setText(DateUtil.secondConvert2Hour(topRecord.getDuration()));
			longestTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.s8));
			longestTimeTextView.setTag(topRecord.getSport_id());
			
			String time = timestamp2SpecialFormatYearString(topRecord.getStart_time());

		    String startAndEndTime = DateUtil.strToDateLongHour(topRecord.
		    		getStart_time()+"")+"~"+DateUtil.strToDateLongHour(topRecord
					.getEnd_time()+"");
		    
			time2TextView.setText(time+" "+startAndEndTime);
			time2TextView.setVisibility(View.VISIBLE);
		}
	}
	
	/*
	 * 设置最快配速
	 */
	private void onBestPaceSportRecord(TopRecord topRecord){
		if(null != topRecord){
			bestPaceTextView.setTextColor(color_c1);
			// Pace comes from getFastest_pace and is formatted by
			// CommonUtil.seconds2RunningPaceText rather than the hour formatter used for
			// durations.
			bestPaceTextView.setText(CommonUtil.seconds2RunningPaceText(topRecord.getFastest_pace()));
			bestPaceTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.s8));
			bestPaceTextView.setTag(topRecord.getSport_id());
			
			String time = timestamp2SpecialFormatYearString(topRecord.getStart_time());
			
		    String startAndEndTime = DateUtil.strToDateLongHour(topRecord.
		    		getStart_time()+"")+"~"+DateUtil.strToDateLongHour(topRecord
					.getEnd_time()+"");
		    
			time3TextView.setText(time+" "+startAndEndTime);
			time3TextView.setVisibility(View.VISIBLE);
		}
	}
	
	/*
	 * 设置5公里记录
	 */
	private void on5Km(TopRecord topRecord){
		if(null != topRecord){
			mls5TextView.setTextColor(color_c1);
			// For rows 4 to 7 the duration is the value shown. When called from onFreshSportRecord
			// it has already been replaced with the split time for that distance.
			mls5TextView.setText(DateUtil.secondConvert2Hour(topRecord.getDuration()));
			mls5TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.s8));
			// The tag goes on the row layout, which is what the malasong_5_layout click branch
			// reads.
			findViewById(R.id.malasong_5_layout).setTag(topRecord.getSport_id());
			
			String time = timestamp2SpecialFormatYearString(topRecord.getStart_time());
			
		    String startAndEndTime = DateUtil.strToDateLongHour(topRecord.
		    		getStart_time()+"")+"~"+DateUtil.strToDateLongHour(topRecord
					.getEnd_time()+"");
			time4TextView.setText(time+" "+startAndEndTime);
			time4TextView.setVisibility(View.VISIBLE);
		}
	}
	
	/*
	 * 设置10公里记录
	 */
	private void on10Km(TopRecord topRecord){
		if(null != topRecord){
			mls10TextView.setTextColor(color_c1);
			mls10TextView.setText(DateUtil.secondConvert2Hour(topRecord.getDuration()));
			mls10TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.s8));
			findViewById(R.id.malasong_10_layout).setTag(topRecord.getSport_id());
			
			String time = timestamp2SpecialFormatYearString(topRecord.getStart_time());
			
		    String startAndEndTime = DateUtil.strToDateLongHour(topRecord.
		    		getStart_time()+"")+"~"+DateUtil.strToDateLongHour(topRecord
					.getEnd_time()+"");
			time5TextView.setText(time+" "+startAndEndTime);
			time5TextView.setVisibility(View.VISIBLE);
		}
	}
	
	/*
	 * 设置半程马松记录
	 */
	private void onBanChengMls(TopRecord topRecord){
		if(null != topRecord){
			mlsBanchenTextView.setTextColor(color_c1);
			mlsBanchenTextView.setText(DateUtil.secondConvert2Hour(topRecord.getDuration()));
			mlsBanchenTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.s8));
			findViewById(R.id.malasong_banchen_layout).setTag(topRecord.getSport_id());
			
			String time = timestamp2SpecialFormatYearString(topRecord.getStart_time());

		    String startAndEndTime = DateUtil.strToDateLongHour(topRecord.
		    		getStart_time()+"")+"~"+DateUtil.strToDateLongHour(topRecord
					.getEnd_time()+"");
			time6TextView.setText(time+" "+startAndEndTime);
			time6TextView.setVisibility(View.VISIBLE);
		}
	}
	
	/*
	 * 设置全程马松记录
	 */
	private void onQuanChengMls(TopRecord topRecord){
		if(null != topRecord){
			mlsQuanchenTextView.setTextColor(color_c1);
			mlsQuanchenTextView.setText(DateUtil.secondConvert2Hour(topRecord.getDuration()));
			mlsQuanchenTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.s8));
			findViewById(R.id.malasong_quanchen_layout).setTag(topRecord.getSport_id());
			
			String time = timestamp2SpecialFormatYearString(topRecord.getStart_time());

		    String startAndEndTime = DateUtil.strToDateLongHour(topRecord.
		    		getStart_time()+"")+"~"+DateUtil.strToDateLongHour(topRecord
					.getEnd_time()+"");
			time7TextView.setText(time+" "+startAndEndTime);
			time7TextView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The year is dropped when the timestamp falls in the current year. For example, a run from
	 * this year gives the "MM月dd日" form, and one from an earlier year gives "yyyy年MM月dd日". Both
	 * years come from DateUtil.getYear, so the comparison relies on it reading this timestamp and
	 * currentTimeMillis in the same unit.
	 */
	public static String timestamp2SpecialFormatYearString(long timestamp) {
		int nowYear = DateUtil.getYear(System.currentTimeMillis());
		int year = DateUtil.getYear(timestamp);
		
		if (nowYear == year) {
			return DateUtil.timestamp2String(timestamp, "MM月dd日");
		}else {
			return DateUtil.timestamp2String(timestamp, "yyyy年MM月dd日");
		}
		
	}
	
	/*
	 * 网络失败时显示本地保存的记录
	 */
	private void onNetError() {
		// Shows the cached records without saving anything, so the cache is left as the last
		// successful reply or the last local update.
		ArrayList<TopRecord> topRecords = TopRecord.getTopRecords();
		
		showResult(topRecords);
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
		String action = intent.getAction();
		
		// Fetches everything from the server again, which may overwrite rows that
		// onFreshSportRecord filled locally.
		if ("refreshUserInfo".equals(action)) {
			getData();
		}else if ("freshSportRecord".equals(action)) {
			onFreshSportRecord();
		}
	}
	
	/**
	 * Loads the last saved run by uuid and converts it to a TopRecord. It then updates only the
	 * rows this run beat, showing each row and writing it to storage with TopRecord.update. update
	 * takes the row type plus keys and values arrays that line up by index. Because a failure
	 * partway through is caught, rows updated before the failure stay shown and saved.
	 */
	private void onFreshSportRecord(){
		
		try{
			String uuid = SportRecord.getLastUuid();
			SportRecord sportRecord = SportRecord.getSportRecord(uuid);
			
			if (null != sportRecord) {
				
				com.smart.sport.TopRecord topRecord = TopRecord.fromSportRecord(sportRecord);
				if(null !=topRecord){
			
					TopSingleRecord topSingleRecord = TopSingleRecord.getTopSingleRecord(uuid);
					
					//判断最长里程 最长时间 最快配速
					if(null != topSingleRecord){ 
						// A positive value marks that this run set that record; zero or less
						// leaves the row and its stored copy unchanged.
						double max_distance = topSingleRecord.getMaxDistance();
						int max_time = topSingleRecord.getMaxTime();
						int max_pace = topSingleRecord.getMaxPace();
						
						if(max_distance > 0){
							onLongestDistancereRecord(topRecord);
							
							// keys[i] pairs with new_values[i]; the type value 1 repeats update's
							// first argument so the stored row keeps its type.
							String[] keys = {"type" ,"distance" ,"end_time" , "sport_id", "start_time"};
							Object[] new_values = {1 ,topRecord.getDistance() ,topRecord.getEnd_time() , topRecord.getSport_id(), topRecord.getStart_time()};
							com.smart.sport.TopRecord.update(1, keys, new_values);
						}
						
						if(max_time > 0){
							onLongestTimeRecord(topRecord);
							String[] keys = {"type" ,"duration" ,"end_time" , "sport_id", "start_time"};
							Object[] new_values = {2 ,topRecord.getDuration() ,topRecord.getEnd_time() , topRecord.getSport_id(), topRecord.getStart_time()};
							com.smart.sport.TopRecord.update(2, keys, new_values);
						}
						
						if(max_pace > 0){
							onBestPaceSportRecord(topRecord);
							String[] keys = {"type" ,"fastest_pace" ,"end_time" , "sport_id", "start_time"};
							Object[] new_values = {3 ,topRecord.getFastest_pace() ,topRecord.getEnd_time() , topRecord.getSport_id(), topRecord.getStart_time()};
							com.smart.sport.TopRecord.update(3, keys, new_values);
						}
					}
					
					//5公里
					
					boolean exist_1 = TopSingleRecord.exist(uuid , 1);
					
					// Split indexes 1 to 4 map to row types 4 to 7, which is index plus 3. For
					// example, exist(uuid, 2) drives the 10 km row, type 5.
					if(exist_1){
						// The shared topRecord's duration is replaced with this run's split time
						// of that type before each row is shown and saved. Each block must set it
						// before it reads it, because the previous block changed it.
						topRecord.setDuration(TopSingleRecord.getTopSingleRecord(1).getTotalSeconds());
						
						on5Km(topRecord);
						
						String[] keys = {"type" ,"duration" ,"end_time" , "sport_id", "start_time"};
						Object[] new_values = {4 ,topRecord.getDuration() ,topRecord.getEnd_time() , topRecord.getSport_id(), topRecord.getStart_time()};
						com.smart.sport.TopRecord.update(4, keys, new_values);
					}
					
					//10公里
					
					boolean exist_2 = TopSingleRecord.exist(uuid , 2);
					
					// Same pattern as the previous block, with index 2 feeding row type 5;
					// duration is reset first because the previous block left its own split time
					// there.
					if(exist_2){
						topRecord.setDuration(TopSingleRecord.getTopSingleRecord(2).getTotalSeconds());
						
						on10Km(topRecord);
						
						String[] keys = {"type" ,"duration" ,"end_time" , "sport_id", "start_time"};
						Object[] new_values = {5 ,topRecord.getDuration() ,topRecord.getEnd_time() , topRecord.getSport_id(), topRecord.getStart_time()};
						com.smart.sport.TopRecord.update(5, keys, new_values);
					}
					
					//半程马拉松
					
					boolean exist_3 = TopSingleRecord.exist(uuid , 3);				
					// Index 3 feeds row type 6 and the malasong_banchen views.
					if(exist_3){
						topRecord.setDuration(TopSingleRecord.getTopSingleRecord(3).getTotalSeconds());
						
						onBanChengMls(topRecord);
						
						String[] keys = {"type" ,"duration" ,"end_time" , "sport_id", "start_time"};
						Object[] new_values = {6 ,topRecord.getDuration() ,topRecord.getEnd_time() , topRecord.getSport_id(), topRecord.getStart_time()};
						com.smart.sport.TopRecord.update(6, keys, new_values);
					}
					
					//全程马拉松
					boolean exist_4 = TopSingleRecord.exist(uuid , 4);
					
					// Index 4 feeds row type 7, the last row, so the duration set here is the
					// value topRecord keeps afterwards.
					if(exist_4){
						topRecord.setDuration(TopSingleRecord.getTopSingleRecord(4).getTotalSeconds());
						
						onQuanChengMls(topRecord);
						
						String[] keys = {"type" ,"duration" ,"end_time" , "sport_id", "start_time"};
						Object[] new_values = {7 ,topRecord.getDuration() ,topRecord.getEnd_time() , topRecord.getSport_id(), topRecord.getStart_time()};
						com.smart.sport.TopRecord.update(7, keys, new_values);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	

	/**
	 * Bound to the main looper, so parsing and view updates run on the UI thread whichever thread
	 * posts the message. Case 0 is the server reply, case 1 starts a fetch, and 9999998 takes the
	 * same local fallback as a non-200 reply. Unknown codes are ignored.
	 */
	Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
			{

				// String.valueOf turns a null obj into "null", which fails JSON parsing.
				// parseGetSportRecordResult catches that failure, so nothing is shown.
				String getSportRecordResult = String.valueOf(msg.obj);
				parseGetSportRecordResult(getSportRecordResult);
				
				break;
			}
			case 1:
				getData();
				break;
		
			case 9999998:
				onNetError();
				break;
			default:
				break;
			}
		}
	};
	
}
