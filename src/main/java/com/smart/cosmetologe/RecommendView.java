/*
 * Shows one news category as a pull-to-refresh sticky-header list with an optional auto-scrolling
 * banner pager and page dots on top. onFresh records the category id and, only on its first call,
 * schedules the first load through the main-thread handler; pull gestures reset or advance pageNum
 * and request again. NetHelper2 delivers results back to that same handler, whose success branch
 * parses JSON into list and imageList, refreshes the adapter and rebuilds the banner, and whose
 * failure branch shows a toast. Banner page changes come back through the handler to move the
 * selected dot.
 */
package com.smart.cosmetologe;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStickyListView;
import com.handmark.stickylistheaders.StickyListHeadersListView;
import com.smart.autoscrollviewpager.AutoScrollViewPager;
import com.smart.emptyview.ImageCharEmptyView;
import com.smart.third.IwyScrollListener;
import com.smart.util.Constant;
import com.smart.util.JsonTool;
import com.smart.util.NetHelper2;
import com.smart.util.PageEnter;
import com.smart.view.IwyProgress;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.MathUtil;
import com.utils.lib.ss.common.ToastHelper;
import com.utils.lib.ss.info.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendView extends FreshView implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshStickyListView pullToRefreshStickyListView = null;
	private StickyListHeadersListView strickyListView = null;
	
	private View headerView = null;
	private AutoScrollViewPager viewPager = null;
	/**
	 * Banner entries as string maps, filled from the response's 'top' array and handed to
	 * ImagePagerAdapter.
	 */
	private ArrayList<HashMap<String, String>> imageList = new ArrayList<HashMap<String,String>>();
	
	private RecommendAdapter adapter = null;
	/**
	 * Shared with RecommendAdapter by reference; parse changes it in place and
	 * notifyDataSetChanged follows.
	 */
	private ArrayList<News> list = new ArrayList<News>();
	
	private String navId = null;
	/**
	 * Zero-based page sent as 'page'; zero also tells parse to drop earlier results.
	 */
	private int pageNum = 0;
	
	/**
	 * Guards onFresh so only its first call triggers an automatic load.
	 */
	private boolean loadBefore = false;
	/**
	 * When false, 'top' banners are ignored and the header is never rebuilt; it must be set before
	 * a response is parsed to take effect.
	 */
	private boolean showHeaderView = true;
	
	public RecommendView(Context context) {
		super(context);
		init();
	}

	@Override
	protected void initViews() {
		LayoutInflater.from(context).inflate(R.layout.recommend_view, this);
		pullToRefreshStickyListView = (PullToRefreshStickyListView) findViewById(R.id.sticky_list);
		pullToRefreshStickyListView.setOnRefreshListener(this);
		strickyListView = (StickyListHeadersListView) pullToRefreshStickyListView.getRefreshableView();
		strickyListView.setOnScrollListener(new IwyScrollListener());
		
		headerView = View.inflate(context, R.layout.recommend_header_view, null);
		viewPager = (AutoScrollViewPager) headerView.findViewById(R.id.view_pager);
		
		// The header is added before setAdapter, so the list starts with one header row ahead of
		// the news rows.
		strickyListView.addHeaderView(headerView);
		adapter = new RecommendAdapter(context, list);
		strickyListView.setAdapter(adapter);
		
		// Pauses banner auto-scroll while the list moves and resumes it once scrolling settles to
		// idle.
		strickyListView.setOnScrollListener(new IwyScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				super.onScrollStateChanged(view, scrollState);
				if(AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState){
					viewPager.startAutoScroll();
				}else{
					viewPager.stopAutoScroll();
				}
			}
		});
		
		strickyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int size = list.size();
				if(0 != size){
					// The clicked position counts the list's header rows ahead of the first news
					// item. Out-of-range values are clamped to the first or last item.
					int i = position - strickyListView.getHeaderViewsCount();
					if(i >= size){
						i = size - 1;
					}
					if(i < 0){
						i = 0;
					}
					News news = list.get(i);
					PageEnter.getInstance().toWebDetail(context, news.getId(), news.getUrl(), news.getImage());
				}
			}
		});
		
	}

	@Override
	public void onFresh(NewsNav nav) {
		this.navId = nav.getId(); 
		if(!loadBefore){
			loadBefore = true;
			// Delayed by 500 ms through message 0, which shows the progress dialog and calls
			// getData on the main thread.
			handler.sendEmptyMessageDelayed(0, 500);
		}
	}
	
	
	public void setShowHeaderView(boolean showHeaderView) {
		this.showHeaderView = showHeaderView;
	}


	/**
	 * Bound to the main looper so each case runs on the UI thread. Message 1 carries a banner page
	 * index in obj, 9999999 carries response text handled as success, and 9999998 is handled as a
	 * failed request.
	 */
	Handler handler = new Handler(Looper.getMainLooper()){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				IwyProgress.getInstance().showProgress(context, "");
				getData();
				break;
			case 1:
				int position = (Integer) msg.obj;
				onItemDotFresh(position);
				break;
			case 9999999:
				IwyProgress.getInstance().dismissProgress();
				String result = String.valueOf(msg.obj);
				parse(result);
				adapter.notifyDataSetChanged();
				addEmpty();
				break;
				
			case 9999998:
				IwyProgress.getInstance().dismissProgress();
				ToastHelper.makeText(context, "请检查网络是否正常连接");
				addEmpty();
				break;
				
			default:
				break;
			}
		}
		
	};
	
	private void getData(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tid", navId);
		params.put("page", String.valueOf(pageNum));
		// Asynchronous: the result arrives later as a message on handler, not as a return value.
		NetHelper2.getInstance().sendRequest(context, params, handler, Constant.NEWS_LISTS);
	}
	
	/**
	 * Accepts data only when responseCode is 200 and result is 1; any other value, or an exception
	 * while reading the JSON, ends in a failure toast.
	 */
	private void parse(String json){
		try {
			JSONObject jsonObject = new JSONObject(json);
			int responseCode = jsonObject.getInt("responseCode");
			if(200 == responseCode){
				if(jsonObject.isNull("result")){
					ToastHelper.makeText(context, "请求失败");
				}else{
					int result = jsonObject.getInt("result");
					if(1 == result){
						// A first-page response replaces both lists; later pages append, e.g. page
						// 2 adds its items after those of pages 0 and 1.
						if(pageNum == 0){
							imageList.clear();
							list.clear();
						}
						if(!jsonObject.isNull("top") && showHeaderView){
							JSONArray jsonArray = jsonObject.getJSONArray("top");
							int length = jsonArray.length();
							for (int i = 0; i < length; i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								HashMap<String, String> map = JsonTool.parseJsonObjectOnlyString(object);
								imageList.add(map);
							}
						}
						if(!jsonObject.isNull("json")){
							JSONArray jsonArray = jsonObject.getJSONArray("json");
							ArrayList<News> parseList = News.parseFromJsonArray(jsonArray);
							list.addAll(parseList);
						}
						if(showHeaderView){
							initHeaderViews();
						}
					}else{
						ToastHelper.makeText(context, "请求失败");
					}
				}
			}else{
				ToastHelper.makeText(context, "请求失败");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			ToastHelper.makeText(context, "请求失败");
		}
	}
	
	/**
	 * Rebuilds the banner from imageList: sizes the pager, sets an infinite-loop adapter and
	 * starts auto-scroll, then creates one dot per image with the first selected. With no images
	 * the header row is removed from the list instead.
	 */
	private void initHeaderViews(){
		int size = imageList.size();
		if(0 != size){
			int width = DeviceInfo.getScreenWith(context);
			// Keeps a width to height ratio of 1.613, e.g. a 1080 px wide screen gives a height of
			// about 670 px.
			int height = MathUtil.double2Integer(MathUtil.divide(width, 1.613));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
			viewPager.setLayoutParams(params);
			ImagePagerAdapter adapter = new ImagePagerAdapter(context, imageList);
			viewPager.setAdapter(adapter.setInfiniteLoop(true));
			viewPager.setInterval(4000);
			viewPager.startAutoScroll();
			// Detaching the previous listener first keeps repeated loads from stacking duplicate
			// page callbacks.
			viewPager.removeOnPageChangeListener(pageChangeListener);
			viewPager.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int arg0) {
					// Forwards the page to the handler as message 1 rather than updating the dots
					// directly.
					handler.obtainMessage(1, arg0).sendToTarget();
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {
					
				}
			});
			
			dotsList.clear();
			for (int i = 0; i < size; i++) {
				ItemDot itemDot = new ItemDot();
				itemDot.setPosition(i);
				itemDot.setSelected(i == 0 ? true : false);
				dotsList.add(itemDot);
			}
			GridView gridView = (GridView) findViewById(R.id.item_dot_gridview);
			gridView.setNumColumns(size);
			ViewGroup.LayoutParams gParams = gridView.getLayoutParams();
			// Each dot column is 12 dp wide, so five banners make a 60 dp grid, converted to
			// pixels.
			int gwith = DeviceInfo.dip2px(context, 12) * size;
			gParams.width = gwith;
			gridView.setLayoutParams(gParams);
			dotAdapter = new ItemDotAdapter(context, dotsList);
			gridView.setAdapter(dotAdapter);
		}else{
			strickyListView.removeHeaderView(headerView);
		}
	}
	
	private ViewPager.OnPageChangeListener pageChangeListener = null;
	private ArrayList<ItemDot> dotsList = new ArrayList<ItemDot>();
	private ItemDotAdapter dotAdapter = null;
	/**
	 * Before any banner has been built the dot list is empty and the call does nothing.
	 */
	private void onItemDotFresh(int position){
		 
		 int size = dotsList.size();
		 if(0 != size){
			 // The modulo maps any pager position onto a dot, e.g. position 7 with 5 dots selects
			 // dot 2.
			 ItemDot cItemDot = dotsList.get(position % size);
			 for(ItemDot dot : dotsList){
				 dot.setSelected(false);
			 }
			 cItemDot.setSelected(true);
			 dotAdapter.notifyDataSetChanged();
		 }
	}
	
	private void addEmpty(){
		// Installs the empty view only once; later calls find it already set and do nothing.
		View view = strickyListView.getEmptyView();
		if(null == view){
			ImageCharEmptyView emptyView = new ImageCharEmptyView(context);
			emptyView.setText("没有发现新的内容");
			emptyView.setImage(R.drawable.no_content_icon);
			strickyListView.setEmptyView(emptyView);
		}
	}

	
	private void pullDown() {
		// Resetting to 0 makes parse clear the lists, so a pull-down replaces content instead of
		// appending.
		pageNum = 0;
		getData();
	}

	private void pullUp() {
		// Advanced before the request, so the next page number is the one sent.
		pageNum ++;
		getData();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pullDown();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		pullUp();
	}
	
}
