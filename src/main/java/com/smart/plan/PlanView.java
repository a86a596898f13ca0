/*
 * Shows the user's sport plan list inside a pull-to-refresh sticky-header list and opens a plan's
 * detail page on tap. Half a second after construction the handler loads the list. The success
 * reply is parsed into the list the adapter reads, then the adapter is notified. While the view is
 * attached to a window a receiver listens for "freshSportPlan", and each such broadcast empties
 * the list and reloads it without the progress dialog.
 */
package com.smart.plan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStickyListView;
import com.handmark.stickylistheaders.StickyListHeadersListView;
import com.smart.base.CommonTitleView;
import com.smart.cosmetologe.FreshView;
import com.smart.cosmetologe.NewsNav;
import com.smart.third.IwyScrollListener;
import com.smart.util.Constant;
import com.smart.util.ILog;
import com.smart.util.NetHelper;
import com.smart.util.PageEnter;
import com.smart.util.PrefUtil;
import com.smart.view.IwyProgress;
import com.welreza.lvdong.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanView extends FreshView implements PullToRefreshBase.OnRefreshListener2<ListView>{
	private PullToRefreshStickyListView pullToRefreshStickyListView = null;
	private StickyListHeadersListView strickyListView = null;
	private PlanAdapter adapter = null;
	/**
	 * Shared with the adapter, which reads it directly; parse only appends, so any reload must
	 * clear it first.
	 */
	private ArrayList<Plan> list = new ArrayList<Plan>();
	
	public PlanView(Context context) {
		super(context);
		init();
	}

	@Override
	protected void init() {
		super.init();
		// Delayed message 0 triggers the first load with the progress dialog instead of loading
		// during construction.
		handler.sendEmptyMessageDelayed(0, 500);
	}

	@Override
	protected void initViews() {
		LayoutInflater.from(context).inflate(R.layout.plan_view, this);
		pullToRefreshStickyListView = (PullToRefreshStickyListView) findViewById(R.id.sticky_list);
		pullToRefreshStickyListView.setOnRefreshListener(this);
		strickyListView = (StickyListHeadersListView) pullToRefreshStickyListView.getRefreshableView();
		strickyListView.setOnScrollListener(new IwyScrollListener());
		adapter = new PlanAdapter(context, list);
		strickyListView.setAdapter(adapter);
		strickyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int size = list.size();
				// An empty list returns early, so list.get is never called out of range.
				if (size==0){
					return;
				}
				// Treats position as one past the list index and clamps it into range: with 3
				// plans, position 0 gives index 0, position 2 gives 1, and position 9 gives 2.
				int pos = position-1 >= size ? size-1 : position-1;
				pos = pos<0?0:pos;
				Plan plan = list.get(pos);
				PageEnter.getInstance().toPlanDetailPage(context,plan.getId());
			}
		});
	}

	@Override
	protected void initTitle() {
		CommonTitleView commonTitleView = (CommonTitleView) findViewById(R.id.title_view);
		commonTitleView.setLeftBtnText(R.string.my_history);
		commonTitleView.setRightBtnText(R.string.custom_plan);
		commonTitleView.setTitleBackgroundResource(com.pull.sdk.util.R.color.c1);
		commonTitleView.setCenterTitleTextColor(getResources().getColor(com.pull.sdk.util.R.color.c14));
		commonTitleView.setCenterTitleText(R.string.title_plan);
	}

	@Override
	protected void initListener() {
		super.initListener();
	}

	@Override
	public void onFresh(NewsNav nav) {
		
	}

	private void getData(boolean showLoading){
		
		if (showLoading) {
			IwyProgress.getInstance().showProgress(context,"");
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", PrefUtil.getUid());
		NetHelper.getInstance().sendRequest(context,params,handler, Constant.SPORT_PLAN_LIST_URLS);
	}
	
	Handler handler = new Handler(Looper.getMainLooper()){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				// request succeeded
				case 9999999:{
					IwyProgress.getInstance().dismissProgress();
					String json = String.valueOf(msg.obj);
					ILog.e("运动计划: "+json);
					parse(json);
					// Notified on the main thread after parse has appended the new plans.
					adapter.notifyDataSetChanged();
					break;								
				}
				// request failed
				case 9999998:{
					IwyProgress.getInstance().dismissProgress();
					break;								
				}
				case 0:{
					getData(true);
					break;								
				}
				// Sent by the receiver: clears the rows at once, then reloads quietly; without the
				// clear, parse would append duplicates.
				case 1:{
					list.clear();
					adapter.notifyDataSetChanged();
					getData(false);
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
			// Plans from "in" are appended before those from "json", each passed its own second
			// argument to Plan.parseFromJsonArray; any other result leaves the list unchanged.
			if (!jsonObject.isNull("result") && 1==jsonObject.getInt("result")){
				if (!jsonObject.isNull("in")){
					JSONArray jsonArray = jsonObject.getJSONArray("in");
					list.addAll(Plan.parseFromJsonArray(jsonArray,"BBBB"));
				}
				if (!jsonObject.isNull("json")){
					JSONArray jsonArray = jsonObject.getJSONArray("json");
					list.addAll(Plan.parseFromJsonArray(jsonArray,"AAAA"));
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}
	
	class Receiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("freshSportPlan".equals(action)){
				handler.sendEmptyMessage(1);
			}
		}
	}
	
	private void registerReceiver() {
		// The null check keeps one registration per attach; detaching unregisters and clears the
		// field so the next attach registers again.
		if(receiver == null) {
			receiver = new Receiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("freshSportPlan");
			context.registerReceiver(receiver, filter);
		}
	}

	private void unRegisterReceiver(){
		if(receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		registerReceiver();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		unRegisterReceiver();
	}

	Receiver receiver = null;
}
