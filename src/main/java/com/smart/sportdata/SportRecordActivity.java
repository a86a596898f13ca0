/*
 * Shows the user's sport records as a pull-to-refresh sticky-header list, fetched from the server
 * ten at a time. getData sends the request with the shared start offset, and the main-looper
 * handler takes the reply. A successful page is parsed, stored through SportRecord and merged into
 * the list the adapter holds. The other two handled message codes fall back to locally stored
 * records and swap in an empty view. Pull-down resets start to 0; pull-up sets it to the number of
 * records shown, unless the last page came back short.
 */
package com.smart.sportdata;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStickyListView;
import com.handmark.stickylistheaders.StickyListHeadersListView;
import com.smart.base.BaseActivitiy;
import com.smart.base.CommonTitleView;
import com.smart.emptyview.ImageCharAndBtnEmptyView;
import com.smart.emptyview.NetLossEmptyView;
import com.smart.sport_data_to_server.ISports;
import com.smart.third.IwyScrollListener;
import com.smart.user.UserRunRecordAdapter;
import com.smart.util.BroadcastUtil;
import com.smart.util.ILog;
import com.smart.util.NetHelper2;
import com.smart.util.PageEnter;
import com.smart.util.PrefUtil;
import com.smart.view.IwyProgress;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 运动记录
 */
public class SportRecordActivity extends BaseActivitiy implements PullToRefreshBase.OnRefreshListener2<ListView>{
	private StickyListHeadersListView strickyListView = null;
	/**
	 * The adapter is built over this same list object, so every change here must be followed by
	 * notifyDataSetChanged for the rows to update.
	 */
	private ArrayList<SportRecord> list = new ArrayList<SportRecord>();
	private UserRunRecordAdapter adapter = null;	
	/**
	 * Offset sent as the start parameter; 0 asks for the first page, which replaces the list
	 * instead of adding to it.
	 */
	private int start = 0;
	private static final int rows = 10;
	/**
	 * Set when the server reports result 0 or a page smaller than rows; pull-up then only shows a
	 * toast and sends no request.
	 */
	private boolean isLoadingOver = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.sport_record_activity_view);
		super.onCreate(savedInstanceState);
		getData();
		IwyProgress.getInstance().showProgress(context, "");
	}
	
	@Override
	protected void initTitle() {
		CommonTitleView titleView = (CommonTitleView) findViewById(R.id.title_view);
		titleView.setTitleBackgroundColor(this.getResources().getColor(com.pull.sdk.util.R.color.c1));
		titleView.setCenterTitleText("运动记录");
		titleView.setRightBtnVisibility(View.GONE);
		titleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {

			@Override
			public void onLeftBtnClick() {
				onBackPressed();
			}
		});
	}
	
	@Override
	protected void initViews() {
		PullToRefreshStickyListView pullToRefreshStickyListView = (PullToRefreshStickyListView) findViewById(R.id.sticky_list);
		pullToRefreshStickyListView.setOnRefreshListener(this);
		strickyListView = (StickyListHeadersListView) pullToRefreshStickyListView.getRefreshableView();
		strickyListView.setOnScrollListener(new IwyScrollListener());
		adapter = new UserRunRecordAdapter(context, list);
		strickyListView.setAdapter(adapter);
		strickyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position is treated as one past the record index and clamped into
				// the list. For example, with 5 records, positions 0 and 1 both open record 0 and
				// position 7 opens record 4; an empty list ignores the click.
				int size=list.size();
				if(size==0){
					return;
				}
				int pos=position-1;
				if(pos>=size){
					pos=(size-1);
				}
				if(pos<0){
					pos=0;
				}
				SportRecord sportRecord=list.get(pos);
				String uuid = sportRecord.getUuid();
				PageEnter.getInstance().toSportDetailPage(context, uuid);
			}
		});
	}
	
	@Override
	protected void initListener() {
		super.initListener();
	}
	
	Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Reply to getData's request, which passes 0 as its message code; msg.obj is turned
			// into text, parsed, and then the no-records empty view is ensured.
			case 0:
				IwyProgress.getInstance().dismissProgress();
				String getSportPaginationResult = String.valueOf(msg.obj);
				ILog.e("--getSportPaginationResult--: " + getSportPaginationResult);
				parseGetSportPaginationResult(getSportPaginationResult);
				setSportRecordEmptyView();
				break;
			// Shows the net_error toast and, only when nothing is listed yet, fills the list from
			// locally stored records before installing the reload empty view.
			case 9999998:
				IwyProgress.getInstance().dismissProgress();
				ToastHelper.makeText(context, getResources().getString(R.string.net_error));
				if(list.isEmpty()){//增加本地记录
					list.addAll(SportRecord.getAllRecords());
					adapter.notifyDataSetChanged();
				}
				setNetLossEmptyView();
				break;
			// Same local fallback as the branch above, but with no toast and with the no-records
			// empty view.
			case 9999997:
				IwyProgress.getInstance().dismissProgress();
				if(list.isEmpty()){//增加本地记录
					list.addAll(SportRecord.getAllRecords());
					adapter.notifyDataSetChanged();
				}
				setSportRecordEmptyView();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Sends the user id, start and rows as strings; the handler's first case receives the reply.
	 */
	private void getData(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", PrefUtil.getUid());
		params.put("start", String.valueOf(start));
		params.put("rows", String.valueOf(rows));
		NetHelper2.getInstance().sendRequest(context, params, handler, 0, 
				new String[]{"http://api1.sport-app.example/index.php/sport/sports/getSportsPagination"});	
	}
	
	private void parseGetSportPaginationResult(String getSportPaginationResult){
		try {
			JSONObject jo = new JSONObject(getSportPaginationResult);
			int responseCode = jo.getInt("responseCode");
			// Any other responseCode, or a result other than 0 or 1, leaves the list unchanged;
			// JSON errors are printed and swallowed.
			if(200 == responseCode){
				int result = jo.getInt("result");
				switch(result){
				case 0:
					isLoadingOver = true;
					break;
				case 1:
					JSONArray jo_array = jo.getJSONArray("sports");
					List<ISports> iSports = JSON.parseArray(jo_array.toString(), ISports.class);
					SportRecord.addRecord(iSports);
					// A full page means more may follow. For example, 10 items keep paging open,
					// while 7 items close it.
					isLoadingOver = (iSports.size() >= rows) ? false : true;
					// A refresh from offset 0 drops what is shown, so the stored records are
					// listed afresh.
					if(start == 0){
						list.clear();
					}
					// Every stored record is merged in, not just this page; contains skips ones
					// already listed, going by SportRecord's equals.
					ArrayList<SportRecord> tempList = SportRecord.getAllRecords();
					for(SportRecord record : tempList){
						if(!list.contains(record)){
							list.add(record);
						}
					}
					adapter.notifyDataSetChanged();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Makes the list's empty view the no-records view. An empty view of another kind is removed
	 * from the list's parent, then a new no-records view is built, added to that parent and set.
	 * An existing no-records view is kept as is.
	 */
	private void setSportRecordEmptyView(){
		View emptyView = strickyListView.getEmptyView();
		if(emptyView != null){
			if(!(emptyView instanceof ImageCharAndBtnEmptyView)){
				try {
					((ViewGroup) strickyListView.getParent()).removeView(emptyView);
				} catch (Exception e) {
				}
			}
		}
		if(emptyView == null || (emptyView != null && !(emptyView instanceof ImageCharAndBtnEmptyView))){
			ImageCharAndBtnEmptyView imageCharAndBtnEmptyView = new ImageCharAndBtnEmptyView(context);
			imageCharAndBtnEmptyView.setImage(R.drawable.empty_sport_icon);
			imageCharAndBtnEmptyView.setText("无运动记录...\n我们可以不美丽，但是不能不努力");
			imageCharAndBtnEmptyView.setBtnText("开始锻炼");
			// The button sends the startSportNow broadcast and leaves this page.
			imageCharAndBtnEmptyView.setBtnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BroadcastUtil.sendBroadcast("startSportNow");
					onBackPressed();
				}
			});
			ViewGroup parentView = (ViewGroup) strickyListView.getParent();
			parentView.addView(imageCharAndBtnEmptyView);
			strickyListView.setEmptyView(imageCharAndBtnEmptyView);
			imageCharAndBtnEmptyView.endLoadingView();
		}
	}
	
	/**
	 * Same swap as setSportRecordEmptyView, but for the network-loss view; its reload button
	 * repeats getData with the current start.
	 */
	private void setNetLossEmptyView(){
		View emptyView = strickyListView.getEmptyView();
		if(emptyView != null){
			if(!(emptyView instanceof NetLossEmptyView)){
				try {
					((ViewGroup) strickyListView.getParent()).removeView(emptyView);
				} catch (Exception e) {
				}
			}
		}
		if(emptyView == null || (emptyView != null && !(emptyView instanceof NetLossEmptyView))){
			NetLossEmptyView netLossEmptyView = new NetLossEmptyView(context);
			netLossEmptyView.setReloadClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getData();
				}
			});
			ViewGroup parentView = (ViewGroup) strickyListView.getParent();
			parentView.addView(netLossEmptyView);
			strickyListView.setEmptyView(netLossEmptyView);
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		onPullDown();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		onPullUp();
	}
	
	private void onPullDown(){
		start = 0;
		getData();
	}
	
	private void onPullUp(){
		if(isLoadingOver){
			ToastHelper.makeText(context, "没有更多数据了");
			return;
		}
		// The next page begins after the records shown; for example, 20 listed records give start
		// 20.
		start = list.size();
		getData();
	}
}
