/*
 * Shows the day detail for steps and calories. A ViewPager at the top holds a step chart and a
 * calorie chart, and below it only one of two lists is visible. The page chosen by the "firstPage"
 * extra (0 for steps, anything else for calories) is applied through a main-thread Handler
 * message. A second message, posted 300 ms after the views are built, fills the lists and
 * refreshes their adapters. viewChg swaps the visible list, title, header background and summary
 * texts together.
 */
package com.smart.sportdata;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.smart.base.BaseActivitiy;
import com.smart.base.CommonTitleView;
import com.smart.step.Step;
import com.welreza.lvdong.R;

import java.util.ArrayList;

/**
 * 步数和热量日详情
 */
public class StepsAndCalorieDayDetailActivity extends BaseActivitiy {
	/** head**/
	private CommonTitleView commonTitleView = null;
	/**顶部viewpager**/
	private ArrayList<GraBaseView> viewList = new ArrayList<GraBaseView>();
	private ViewPager viewPager = null;
	private TopPaperAdapter paperAdapter = null;
	/**步数*/
	private ArrayList<Step> stepList = new ArrayList<Step>();
	private StepsAdapter stepsAdapter = null;
	/**热量*/
	private ArrayList<Step> calorieList = new ArrayList<Step>();
	private CalorieAdapter  calorieAdapter = null;
	
	ListView stepsListView = null;
	ListView calorieListView = null;
	
	private int firstPage = 0;//显示的是第几页(0:步数，1:热量)
	
	/**
	 * Message 0 carries a page index in obj and switches the page; message 1 loads the day's steps
	 * into the list fields and updates the step total if the steps list is showing.
	 */
	Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				int pageIndex = Integer.valueOf(msg.obj.toString());
				viewChg(pageIndex);
				break;
			case 1:
				stepList.addAll(Step.getSteps());
				stepsAdapter.notifyDataSetChanged();
				
				// The calorie list receives the same Step records as the steps list field, and
				// CalorieAdapter presents them.
				calorieList.addAll(stepList);
				calorieAdapter.notifyDataSetChanged();
				TextView tv = (TextView) findViewById(R.id.center_textview);
				// The total is refreshed only while the steps list is showing, so the calorie
				// page's summary is left as viewChg set it.
				if (stepsListView.getVisibility() == View.VISIBLE) {
					tv.setText(Step.getTodaySteps() +"");
				}
				break;

			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.steps_and_calorie_day_detail_activity_view);
		super.onCreate(savedInstanceState);
		// Because this is sent as a message, viewChg runs on the main loop after onCreate returns
		// rather than inside it.
		handler.obtainMessage(0,firstPage == 0 ? 0 : 1).sendToTarget();
	}
	@Override
	protected void getIntentData() {
		firstPage = getIntent().getIntExtra("firstPage", 0);
	}
	@Override
	protected void initViews() {
		StepsCharView stepChar = new StepsCharView(context);
		// This local list shadows the field of the same name; both charts and the steps adapter
		// are given this list, while the field list is filled later by message 1.
		ArrayList<Step> stepList = Step.getSteps();
		stepChar.addData(stepList);
		
		CalorieCharView calorieChar = new CalorieCharView(context);
		calorieChar.addData(stepList);
		viewList.add(stepChar);
		viewList.add(calorieChar);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		paperAdapter = new TopPaperAdapter(viewList);
		viewPager.setAdapter(paperAdapter);
		// Any firstPage other than 0 maps to the calorie page, matching the message sent in
		// onCreate.
		viewPager.setCurrentItem(firstPage == 0 ? 0 : 1, true);
		
		calorieListView = (ListView) findViewById(R.id.calorie_listview);
		stepsListView = (ListView) findViewById(R.id.steps_listview);
		stepsAdapter = new StepsAdapter(context, stepList);
		stepsListView.setAdapter(stepsAdapter);
		
		calorieAdapter = new CalorieAdapter(context, calorieList);
		calorieListView.setAdapter(calorieAdapter);
		
		// Message 1 calls notifyDataSetChanged on both adapters, so it is queued only after both
		// are created above.
		handler.sendEmptyMessageDelayed(1, 300);
		
	}
	@Override
	protected void initTitle() {
		commonTitleView = (CommonTitleView) findViewById(R.id.title_view);
		commonTitleView.setTitleBackgroundColor(getResources().getColor(com.pull.sdk.util.R.color.transparent));
		commonTitleView.setCenterTitleText(R.string.steps_count_text);
		commonTitleView.setRightBtnVisibility(View.GONE);
		commonTitleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
			@Override
			public void onLeftBtnClick() {
				finish();
			}
		});
	}
	
	@Override
	protected void initListener() {
		super.initListener();
	}
	private void viewChg(int pageIndex){
		stepsListView.setVisibility(pageIndex == 0 ? View.VISIBLE : View.GONE);
		calorieListView.setVisibility(pageIndex == 0 ? View.GONE : View.VISIBLE);
		commonTitleView.setCenterTitleText(pageIndex == 0 ? R.string.steps_count_text : R.string.reliang_text);
		findViewById(R.id.top_layout).setBackgroundResource(pageIndex == 0 ? R.drawable.stes_bg : R.drawable.re_liang_bg);
		
		TextView tv1 = (TextView) findViewById(R.id.first_textview);
		tv1.setText("共");
		TextView tv2 = (TextView) findViewById(R.id.center_textview);
		// The calorie page shows a fixed figure here, while the steps page reads
		// Step.getTodaySteps().
		tv2.setText(pageIndex == 0 ? Step.getTodaySteps() +"" : "1235");
		TextView tv3 = (TextView) findViewById(R.id.last_textview);
		tv3.setText(pageIndex == 0 ? "步" : "kcal");
	}
	
	/**
	 * The pages are the prebuilt chart views. instantiateItem adds the stored view to the
	 * container and returns that view as the page key, which is why isViewFromObject compares by
	 * identity; destroyItem removes the view again.
	 */
	class TopPaperAdapter extends PagerAdapter{
		private ArrayList<GraBaseView> vList = null;
		public TopPaperAdapter(ArrayList<GraBaseView> vList) {
			super();
			this.vList = vList;
		}
		@Override
		public int getCount() {
			return vList.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			GraBaseView demoView = vList.get(position);
			container.removeView(demoView);
			super.destroyItem(container, position, object);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			GraBaseView demoView = vList.get(position);
			container.addView(demoView);
			return demoView;
		}
	}

}
