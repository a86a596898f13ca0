/*
 * Shows one plan's detail screen and lets the user join or leave that plan. The plan id taken from
 * the launching intent is sent to the detail endpoint, and the reply, delivered to the main-thread
 * handler, fills the header views from the first "plan" entry and builds a clickable day list from
 * "days". The single button sends a join or a cancel request depending on joinedPlan. Each of
 * those replies reaches the same handler under its own request code, and on success updates the
 * button text and flag and sends a "freshSportPlan" broadcast.
 */
package com.smart.plan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.smart.base.BaseActivitiy;
import com.smart.base.CommonTitleView;
import com.smart.third.UniversalImageLoadTool;
import com.smart.util.BroadcastUtil;
import com.smart.util.CommonUtil;
import com.smart.util.Constant;
import com.smart.util.ILog;
import com.smart.util.NetHelper;
import com.smart.util.PageEnter;
import com.smart.util.PrefUtil;
import com.smart.view.IwyProgress;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.CheckHelper;
import com.utils.lib.ss.common.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanDetailActivity extends BaseActivitiy {

	/**
	 * Only a successful or already-joined join reply or a successful cancel reply changes this
	 * flag, and it decides which request the button sends next.
	 */
	private boolean joinedPlan = false;
	private String planId = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.plan_detail_activity_view);
		super.onCreate(savedInstanceState);
		// Loads with the progress dialog shown; the handler dismisses it when the success or
		// failure message arrives.
		getData(true);
	}
	
	@Override
	protected void getIntentData() {
		// Null when the extra is absent, in which case the detail, join and cancel requests all
		// carry a null planId value.
		planId = getIntent().getStringExtra("planId");
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initTitle() {
		CommonTitleView commonTitleView = (CommonTitleView) findViewById(R.id.title_view);
		commonTitleView.setTitleBackgroundColor(getResources().getColor(com.pull.sdk.util.R.color.transparent));
		commonTitleView.setRightBtnBackgroud(R.drawable.setting_look_about);
		commonTitleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
			@Override
			public void onLeftBtnClick() {
				finish();
			}
		});
	}

	@Override
	protected void initListener() {
		ArrayList<Integer> viewIdList = new ArrayList<Integer>();
		// Only the join button is wired; every tap goes through the shared listener, which
		// dispatches on the view id.
		viewIdList.add(R.id.join_plan_textview);
		for (Integer viewId : viewIdList) {
			findViewById(viewId).setOnClickListener(listener);
		}
	}
	
	private void getData(boolean showLoading){
		
		if (showLoading) {
			IwyProgress.getInstance().showProgress(context,"");
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("planId", planId);
		// Unlike the join and cancel calls, no request code is passed here; the handler parses
		// this reply under 9999999.
		NetHelper.getInstance().sendRequest(context,params,handler, Constant.PLAN_DETAIL_URLS);
	}
	
	/**
	 * Runs on the main looper so parsing can touch views directly. Codes 1 and 2 are the request
	 * codes given to the join and cancel calls. Only the detail load dismisses the progress
	 * dialog, since only it shows one.
	 */
	Handler handler = new Handler(Looper.getMainLooper()){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case JOIN_SPORT_PLAN:{
					String json = String.valueOf(msg.obj);
					ILog.e(json);
					parseJoinPlanResult(json);
					break;								
				}
				case CANCEL_SPORT_PLAN:{
					String json = String.valueOf(msg.obj);
					ILog.e(json);
					parseCancelPlan(json);
					break;								
				}
				// request succeeded
				case 9999999:{
					IwyProgress.getInstance().dismissProgress();
					String json = String.valueOf(msg.obj);
					ILog.e(json);
					parse(json);
					break;								
				}
				// request failed
				case 9999998:{
					IwyProgress.getInstance().dismissProgress();
					break;								
				}
				default:{
					break;
				}
			}
		};
	};

	private void parse(String json){
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Only a result of exactly 1 is accepted; a missing result or any other value leaves
			// the screen unchanged. A JSON error anywhere, including inside freshViews, is caught
			// below and stops the rest of parsing, so the day list may stay empty.
			if (!jsonObject.isNull("result")  && 1==jsonObject.getInt("result")){
				if (!jsonObject.isNull("plan")){
					JSONArray jsonArray = jsonObject.getJSONArray("plan");
					int length = jsonArray.length();
					if (length>0){
						// Only the first plan object is used; an empty array leaves the header
						// views as laid out.
						JSONObject object = jsonArray.getJSONObject(0);
						freshViews(object);
					}
				}
				if (!jsonObject.isNull("days")){
					JSONArray jsonArray = jsonObject.getJSONArray("days");
					// A fresh adapter and click listener replace any earlier ones each time a
					// reply is parsed.
					ArrayList<PlanDays> list = PlanDays.parseFromJsonArray(jsonArray);
					ListView listView = (ListView)findViewById(R.id.listview);
					PlanDaysAdapter adapter = new PlanDaysAdapter(context,list);
					listView.setAdapter(adapter);
					CommonUtil.setListViewHeightBasedOnChildren(listView);
					// The listener keeps this same list, so a tapped position maps to the row the
					// adapter shows.
					listView.setOnItemClickListener(new OnListItemClick(list));
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Set from the plan's image URL in freshViews and handed to the day page on each day click. It
	 * stays null when the reply has no image. Because parse calls freshViews before it builds the
	 * day list, the value is set before any day can be tapped.
	 */
	String image = null;
	private void freshViews(JSONObject jsonObject) throws Exception{
		// Each field is optional: a missing or JSON-null key skips its view and leaves the
		// layout's text.
		if (!jsonObject.isNull("image")){
			image = jsonObject.getString("image");
			ImageView imageView = (ImageView)findViewById(R.id.bg_imageview);
			UniversalImageLoadTool.disPlay(image, imageView, R.drawable.def_loading_rectangle_image);
		}
		if (!jsonObject.isNull("planName")){
			String planName = jsonObject.getString("planName");
			TextView textView = (TextView)findViewById(R.id.plan_name_textview);
			textView.setText(planName);
		}
		if (!jsonObject.isNull("difficulty")){
			String difficulty = jsonObject.getString("difficulty");
			freshDifficlStarView(difficulty);
		}
		if (!jsonObject.isNull("days")){
			String days = jsonObject.getString("days");
			TextView textView = (TextView)findViewById(R.id.total_time_textview);
			textView.setText(days);
		}
		if (!jsonObject.isNull("calorie")){
			String calorie = jsonObject.getString("calorie");
			TextView textView = (TextView)findViewById(R.id.total_cusume_textview);
			textView.setText(calorie);
		}
		if (!jsonObject.isNull("description")){
			String description = jsonObject.getString("description");
			TextView textView = (TextView)findViewById(R.id.describ_textview);
			textView.setText(description);
		}
	}
	
	private void freshDifficlStarView(String difficulty) {
		// A null, empty or non-digit difficulty, such as "3.5" or "-1", scores 0, while "4" scores
		// 4.
		int score = Integer.valueOf(CheckHelper.isNullOrEmpty(difficulty)||!TextUtils.isDigitsOnly(difficulty)?"0":difficulty);
		switch (score) {
		case 0: {
			break;
		}
		case 1: {
			break;
		}
		case 2: {
			break;
		}
		case 3: {
			break;
		}
		case 4: {
			break;
		}
		case 5: {
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Passed to NetHelper as the request code and used by the handler to route the join reply to
	 * parseJoinPlanResult.
	 */
	private static final int JOIN_SPORT_PLAN = 1;
	private void joinSportPlan(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", PrefUtil.getUid());
		params.put("planId", planId);
		// Sends the stored uid with the plan id; no progress dialog is shown for this request.
		NetHelper.getInstance().sendRequest(context,params,handler, JOIN_SPORT_PLAN, Constant.JOIN_PLAN_URLS);
	}
	
	/**
	 * A result of 1 flips the button to cancel. A result of -20 means the plan was already joined,
	 * so it also flips the button to cancel. A missing result or any other value counts as
	 * failure.
	 */
	private void parseJoinPlanResult(String json){
		// Parse errors are only printed, with no toast and no change to the button.
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.isNull("result")){
				ToastHelper.makeText(context, R.string.join_sport_plan_failed);
			}else{
				int result = jsonObject.getInt("result");
				switch (result) {
				case 1:{
					ToastHelper.makeText(context, R.string.join_sport_plan_success);
					hasJoinedSportPlan(true);
					break;
				}
				case -20:{
					ToastHelper.makeText(context, R.string.has_joined_sport_plan_success);
					hasJoinedSportPlan(true);
					break;
				}
				default:{
					ToastHelper.makeText(context, R.string.join_sport_plan_failed);
					break;
				}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	private void hasJoinedSportPlan(boolean joined){
		TextView textView = (TextView) findViewById(R.id.join_plan_textview);
		// Button text and flag change together, so the next tap sends the opposite request.
		textView.setText(joined?R.string.cancel_sport_plan:R.string.join_sport_plan);
		joinedPlan = joined;
		// Sent on every successful join or cancel, including the already-joined case; PlanView
		// listens for this same action string to reload its list.
		BroadcastUtil.sendBroadcast("freshSportPlan");
	}
	
	/**
	 * Request code for cancel, routed to parseCancelPlan by the handler; it must differ from
	 * JOIN_SPORT_PLAN.
	 */
	private static final int CANCEL_SPORT_PLAN = 2;
	private void cancelSportPlan(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", PrefUtil.getUid());
		params.put("planId", planId);
		NetHelper.getInstance().sendRequest(context,params,handler, CANCEL_SPORT_PLAN, Constant.CANCEL_PLAN_URLS);
	}
	
	private void parseCancelPlan(String json){
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.isNull("result")){
				ToastHelper.makeText(context, R.string.cancel_sport_plan_failed);
			}else{
				int result = jsonObject.getInt("result");
				switch (result) {
				// Only result 1 clears the flag; any other value keeps the button showing cancel.
				case 1:{
					ToastHelper.makeText(context, R.string.cancel_sport_plan_success);
					hasJoinedSportPlan(false);
					break;
				}
				default:{
					ToastHelper.makeText(context, R.string.cancel_sport_plan_failed);
					break;
				}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.join_plan_textview:{
					// Reads the flag at tap time. The flag changes only when a reply is parsed, so
					// a second tap before the reply arrives sends the same request again.
					if (joinedPlan){
						cancelSportPlan();
					}else{
						joinSportPlan();
					}
					break;								
				}
				default:{
					break;
				}
			}
		}
	};
	
	/**
	 * Maps a tapped day row to its PlanDays id and opens that day's page together with the plan
	 * image.
	 */
	class OnListItemClick implements AdapterView.OnItemClickListener{
		ArrayList<PlanDays> list = null;
		public OnListItemClick(ArrayList<PlanDays> list) {
			this.list = list;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			PlanDays planDays = list.get(position);
			PageEnter.getInstance().toPlanDaysDetailPage(context,planDays.getId(),image);
		}
	}
}
