/*
 * Shows a weekly or monthly sport analysis: a horizontal bar list for each period, and a summary
 * of distance, time and calories, comparisons with the previous period and a score. initViews
 * loads per-week and per-month records from SportRecord. initWrapperList turns them into fixed
 * slot lists shared with two AnalysisWeekAdapter instances. A simulated click on the week tab then
 * runs the same path as a user switching tabs. The index field holds the active tab and steers
 * freshViewsWhenItemClick, showOnStart and scrollToCurrentItem, so chgViews has to run before
 * them.
 */
package com.smart.sportdata;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.AdapterView;

import com.pull.sdk.util.R.color;
import com.smart.base.BaseActivitiy;
import com.smart.base.CommonTitleView;
import com.smart.base.CustomFontTextView;
import com.smart.emptyview.ImageCharEmptyView;
import com.smart.util.DateUtil;
import com.smart.util.SpannableUtil;
import com.smart.view.HorizontalListView;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.DateHepler;
import com.utils.lib.ss.common.MathUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class AnalysisActivity extends BaseActivitiy {
	
	private ImageCharEmptyView emptyView = null;
	
	private CustomFontTextView weekTextView = null;
	private CustomFontTextView monthTextView = null;
	private CustomFontTextView scoreValuateTextView = null;
	private CustomFontTextView timeSpaceTextView = null;
	private CustomFontTextView distanceTextView = null;
	private CustomFontTextView timeTextView = null;
	private CustomFontTextView calorieTextView = null;
	private CustomFontTextView lstWeekCompare1TextView = null;
	private CustomFontTextView lstWeekCompare2TextView = null;
	private CustomFontTextView lstWeekCompare3TextView = null;
	private CustomFontTextView describ1TextView = null;
	private CustomFontTextView describ2TextView = null;
	private CustomFontTextView describ3TextView = null;
	
	private HorizontalListView week_horizontalListView = null;
	/**
	 * Slot wrappers shown by the week list, filled once in initWrapperList; weekAdapter holds this
	 * same list, so selection flags set here reach the bars after notifyDataSetChanged.
	 */
	private ArrayList<SportRecordWrapper> weeklist = new ArrayList<SportRecordWrapper>();
	private AnalysisWeekAdapter weekAdapter = null;
	
	private HorizontalListView month_horizontalListView = null;
	private ArrayList<SportRecordWrapper> monthList = new ArrayList<SportRecordWrapper>();
	private AnalysisWeekAdapter monthAdapter = null;
	
	/**
	 * Raw per-week and per-month records as returned by SportRecord; the last element of each list
	 * is what a tab switch shows and what the first scroll targets.
	 */
	private ArrayList<SportRecord> orignalWeekOfYearList = new ArrayList<SportRecord>();
	private ArrayList<SportRecord> orignalMonthOfYearList = new ArrayList<SportRecord>();
	/**
	 * These hold the same wrapper objects that are copied into weeklist and monthList, so a flag
	 * changed through either list is seen by both.
	 */
	private ArrayList<SportRecordWrapper> weekWrapperList = new ArrayList<SportRecordWrapper>();
	private ArrayList<SportRecordWrapper> monthWrapperList = new ArrayList<SportRecordWrapper>();
	
	/** 滚动至当前的item，只在第一次进入此界面时，自动滚动到当前item，之后就不用了 **/
	private boolean firstShowWeek = true;
	private boolean firstShowMonth = true;
	
	/**
	 * Tab switch: chgViews has to set index before showOnStart and scrollToCurrentItem, because
	 * both read it to choose week or month data.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.week_textview:
				chgViews(0);
				week_horizontalListView.setVisibility(View.VISIBLE);
				month_horizontalListView.setVisibility(View.GONE);
				showOnStart();
				if (firstShowWeek) {
					firstShowWeek = false;
					scrollToCurrentItem();
				}
				break;
			case R.id.month_textview:
				chgViews(1);
				week_horizontalListView.setVisibility(View.GONE);
				month_horizontalListView.setVisibility(View.VISIBLE);
				showOnStart();
				if (firstShowMonth) {
					firstShowMonth = false;
					scrollToCurrentItem();
				}
				break;
				
			}
		}
	};
	
	AdapterView.OnItemClickListener weekItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position is clamped to 0..size-1: with 99 week slots, a reported position of 120
			// becomes 98. An empty list ignores the click.
			int weekSize = weeklist.size();
			if (weekSize == 0) return;
			position = position >= weekSize ? weekSize - 1 : position;
			position = position < 0 ? 0 : position;
			
			SportRecordWrapper wrapper = weeklist.get(position);
			final SportRecord record = wrapper.getSportRecord();
			// A slot with no record is never selected; the list is only given a delayed
			// smoothScroll.
			if (record == null) {
				handler.postDelayed(new Runnable() {
					public void run() {
						week_horizontalListView.smoothScroll();
					}
				}, 100);
				return;
			}
			// Clicking the already selected bar keeps the selection and shows that record in the
			// summary again.
			boolean selected = wrapper.isSelected();
			if (selected) {
				handler.postDelayed(new Runnable() {
					public void run() {
						week_horizontalListView.smoothScroll();
					}
				}, 100);
				freshViewsWhenItemClick(record);
				return;
			}
			// Only one wrapper in the list carries the selected flag, so all the others are
			// cleared before this one is marked.
			for (SportRecordWrapper temp : weeklist) {
				temp.setSelected(false);
			}
			wrapper.setSelected(true);
			weekAdapter.notifyDataSetChanged();
			// On every path smoothScroll runs 100 ms later through the main-looper handler, not
			// directly inside the click.
			handler.postDelayed(new Runnable() {
				public void run() {
					week_horizontalListView.smoothScroll();
				}
			}, 100);
			freshViewsWhenItemClick(record);
		}
	};
	
	/**
	 * Same selection rules as weekItemClickListener, applied to the month slots and monthAdapter.
	 */
	AdapterView.OnItemClickListener monthItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			int monthSize = monthList.size();
			if (monthSize == 0) return;
			position = position >= monthSize ? monthSize - 1 : position;
			position = position < 0 ? 0 : position;
			
			SportRecordWrapper wrapper = monthList.get(position);
			final SportRecord record = wrapper.getSportRecord();
			if (record == null) {
				handler.postDelayed(new Runnable() {
					public void run() {
						month_horizontalListView.smoothScroll();
					}
				}, 100);
				return;
			}
			boolean selected = wrapper.isSelected();
			if (selected) {
				handler.postDelayed(new Runnable() {
					public void run() {
						month_horizontalListView.smoothScroll();
					}
				}, 100);
				freshViewsWhenItemClick(record);
				return;
			}
			for (SportRecordWrapper temp : monthList) {
				temp.setSelected(false);
			}
			wrapper.setSelected(true);
			monthAdapter.notifyDataSetChanged();
			handler.postDelayed(new Runnable() {
				public void run() {
					month_horizontalListView.smoothScroll();
				}
			}, 100);
			freshViewsWhenItemClick(record);
		}
	};
	
	/**
	 * Bound to the main looper; it is used only to run the posted scroll runnables, since
	 * handleMessage adds nothing to the default.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Week or month number of the last raw record, as last set by scrollToCurrentItem; it keeps
	 * its old value when the chosen list is empty.
	 */
	int currentItem = 0;
	
	/**
	 * Active tab, written only by chgViews: 0 means weeks, any other value means months.
	 */
	int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.analysis_acitivy_view);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected boolean needScrollToFinish() {
		return false;
	}
	@Override
	protected void getIntentData() {
		super.getIntentData();
	}
	@Override
	protected void initViews() {
		emptyView = (ImageCharEmptyView) findViewById(R.id.emptyview);
		// With no records at all the empty view is shown, but setup still continues below.
		int count = SportRecord.getCount();
		if (count == 0) {
			showEmptyView();
		}
		weekTextView = (CustomFontTextView) findViewById(R.id.week_textview);
		monthTextView = (CustomFontTextView) findViewById(R.id.month_textview);
		scoreValuateTextView = (CustomFontTextView) findViewById(R.id.sorce_valuate_textview);
		// Placeholder score text with its "80分" part colored; showScore replaces it whenever a
		// record is shown.
		String text = "得分 80分，真棒!";
		SpannableStringBuilder builder = SpannableUtil.getInstance().getSpannableString(text, "80分", getResources().getColor(color.c1));
		scoreValuateTextView.setText(builder);
		timeSpaceTextView = (CustomFontTextView) findViewById(R.id.week_time_space_textview);
		distanceTextView = (CustomFontTextView) findViewById(R.id.total_km_textview);
		timeTextView = (CustomFontTextView) findViewById(R.id.total_time_textview);
		calorieTextView = (CustomFontTextView) findViewById(R.id.total_calore_textview);
		lstWeekCompare1TextView = (CustomFontTextView) findViewById(R.id.lstweek_1_compare_textview);
		lstWeekCompare2TextView = (CustomFontTextView) findViewById(R.id.lstweek_2_compare_textview);
		lstWeekCompare3TextView = (CustomFontTextView) findViewById(R.id.lstweek_3_compare_textview);
		describ1TextView = (CustomFontTextView) findViewById(R.id.describ_compare1_textview);
		describ2TextView = (CustomFontTextView) findViewById(R.id.describ_compare2_textview);
		describ3TextView = (CustomFontTextView) findViewById(R.id.describ_compare3_textview);
		
		orignalWeekOfYearList.addAll(SportRecord.getRecordForWeekCalorie());
		orignalMonthOfYearList.addAll(SportRecord.getRecordForMonthCalorie());
		
		week_horizontalListView = (HorizontalListView) findViewById(R.id.week_horizontallistview);
		// The adapter holds weeklist itself, which is still empty here and is filled later by
		// initWrapperList; dataType 0 makes bar heights use weekly calorie totals.
		weekAdapter = new AnalysisWeekAdapter(context, weeklist);
		week_horizontalListView.setAdapter(weekAdapter);
		weekAdapter.setDataType(0);
		weekAdapter.notifyDataSetChanged();
		week_horizontalListView.setOnItemClickListener(weekItemClickListener);
		
		month_horizontalListView = (HorizontalListView) findViewById(R.id.month_horizontallistview);
		monthAdapter = new AnalysisWeekAdapter(context, monthList);
		month_horizontalListView.setAdapter(monthAdapter);
		// dataType 1 makes the month bars use monthly calorie totals.
		monthAdapter.setDataType(1);
		monthAdapter.notifyDataSetChanged();
		month_horizontalListView.setOnItemClickListener(monthItemClickListener);
		
		initWrapperList();
		// Runs the week tab's click path once, after the slot lists exist. This selects the week
		// tab, fills the summary and schedules the first scroll.
		listener.onClick(findViewById(R.id.week_textview));
	}
	
	@Override
	protected void initTitle() {
		CommonTitleView commonTitleView = (CommonTitleView) findViewById(R.id.title_view);
        commonTitleView.setRightBtnVisibility(View.GONE);
        commonTitleView.setCenterTitleText("数据分析");
        commonTitleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
			@Override
			public void onLeftBtnClick() {
				finish();
			}
		});
	}
	@Override
	protected void initListener() {
		ArrayList<Integer> idList = new ArrayList<Integer>();
		idList.add(R.id.week_textview);
		idList.add(R.id.month_textview);
		for (Integer id : idList) {
			findViewById(id).setOnClickListener(listener);
		}
	}
	
	/**
	 * The runnable runs 600 ms later with the index and item taken at the time of the call, so a
	 * tab switch inside that delay still scrolls the intended list.
	 */
	private void scrollToCurrentItem() {
		// The target is the week or month number of the last raw record on the active tab, passed
		// as the item to setCurrentItem.
		if (index == 0) {
			int weekSize = orignalWeekOfYearList.size();
			if (weekSize > 0) {
				SportRecord lstSportRecord = orignalWeekOfYearList.get(weekSize - 1);
				if (lstSportRecord != null) {
					int lstweek = lstSportRecord.getWeekOfYear();
					currentItem = lstweek;
				}
			}
		} else {
			int monthSize = orignalMonthOfYearList.size();
			if (monthSize > 0) {
				SportRecord lstSportRecord = orignalMonthOfYearList.get(monthSize - 1);
				if (lstSportRecord != null) {
					int lstMonth = lstSportRecord.getMonthOfYear();
					currentItem = lstMonth;
				}
			}
		}
		final int tab = index;
		final int item = currentItem;
		handler.postDelayed(new Runnable() {
			public void run() {
				if (tab == 0) {
					week_horizontalListView.setCurrentItem(item);
				} else {
					month_horizontalListView.setCurrentItem(item);
				}
			}
		}, 600);
	}
	
	private void initWrapperList() {
		// Without weekly records neither list is filled, even when monthly records exist.
		if (orignalWeekOfYearList.isEmpty()) return;
		if (true) {
			HashMap<Integer, SportRecord> weekMap = new HashMap<Integer, SportRecord>();
			// Records are keyed by week number, so a later record with the same week replaces an
			// earlier one.
			for (SportRecord record : orignalWeekOfYearList) {
				weekMap.put(record.getWeekOfYear(), record);
			}
			int currentWeek = DateHepler.getWeekOfYear();
			// Builds 99 slots, from index 0 holding week 1 to index 98 holding week 99. Weeks with
			// no record get an empty wrapper, and records outside 1..99 get no slot.
			for (int i = 1 ; i < 100; i++) {
				SportRecordWrapper wrapper = new SportRecordWrapper();
				SportRecord record = weekMap.get(i);
				if (record != null) {
					wrapper.setSportRecord(record);
					// Only the slot of the current calendar week is preselected, and only when
					// that week has a record.
					wrapper.setSelected(currentWeek == record.getWeekOfYear());
				}
				wrapper.setWeekOfYear(i);
				weekWrapperList.add(wrapper);
			}
			weeklist.addAll(weekWrapperList);
			weekMap.clear();
		}
		if (true) {
			int currentMonth = DateHepler.getMonthOfYear();
			HashMap<Integer, SportRecord> monthMap = new HashMap<Integer, SportRecord>();
			for (SportRecord record : orignalMonthOfYearList) {
				monthMap.put(record.getMonthOfYear(), record);
			}
			// Builds 25 month slots with index 0 holding month 1; the empty-slot and preselection
			// rules are the same as for weeks.
			for (int i = 1; i < 26; i++) {
				SportRecordWrapper wrapper = new SportRecordWrapper();
				SportRecord record = monthMap.get(i);
				if (record != null) {
					wrapper.setSportRecord(record);
					wrapper.setSelected(currentMonth == record.getMonthOfYear());
				}
				wrapper.setMonthOfYear(i);
				monthWrapperList.add(wrapper);
			}
			monthList.addAll(monthWrapperList);
			monthMap.clear();
		}
	}
	
	private void freshViewsWhenItemClick(SportRecord record) {
		// Index 0 of each totals array feeds the time views through secondConvert2Hour. Index 1
		// feeds the distance views through meter2Km. Index 2 feeds the calorie views and the
		// score.
		if (index == 0) {
			int weekOfYear = record.getWeekOfYear();
			Date startDate = DateHepler.getWeekStartDate(weekOfYear);
			Date endDate = DateHepler.getWeekEndDate(weekOfYear);
			timeSpaceTextView.setText(new StringBuilder().append(DateHepler.dateFormat(startDate, "MM.dd")).append("~").append(DateHepler.dateFormat(endDate, "MM.dd")).toString());
			double[] result = SportRecord.getTotalParamsByWeek(weekOfYear);
			distanceTextView.setText(new StringBuilder().append(MathUtil.meter2Km(result[1])).toString());
			timeTextView.setText(DateUtil.secondConvert2Hour(MathUtil.double2Integer(result[0])));
			calorieTextView.setText(new StringBuilder().append(MathUtil.double2Scale(result[2], 2)).toString());
			describ1TextView.setText(SportDescribe.describeDistance(result[1]));
			describ2TextView.setText(SportDescribe.describeTime(result[0]));
			describ3TextView.setText(SportDescribe.describeCalorie(result[2]));
			// The comparison uses the preceding week number, so week 1 is compared with week 0.
			double[] lstWeekResult = SportRecord.getTotalParamsByWeek(weekOfYear - 1);
			lstWeekCompare1TextView.setText(SportDescribe.describeCompareDistance(result[1], lstWeekResult[1]));
			lstWeekCompare2TextView.setText(SportDescribe.describeCompareTime(result[0], lstWeekResult[0]));
			lstWeekCompare3TextView.setText(SportDescribe.describeCompareCalorie(result[2], lstWeekResult[2]));
			showScore(result[2]);
		} else {
			int monthOfYear = record.getMonthOfYear();
			timeSpaceTextView.setText(new StringBuilder().append(monthOfYear).append(" 月").toString());
			double[] result = SportRecord.getTotalParamsByMonth(monthOfYear);
			distanceTextView.setText(new StringBuilder().append(MathUtil.meter2Km(result[1])).toString());
			timeTextView.setText(DateUtil.secondConvert2Hour(MathUtil.double2Integer(result[0])));
			calorieTextView.setText(new StringBuilder().append(MathUtil.double2Scale(result[2], 2)).toString());
			describ1TextView.setText(SportDescribe.describeDistance(result[1]));
			// For a month, the time description gets the total divided by 4 (14400 s becomes 3600
			// s), while the total itself is shown unchanged.
			describ2TextView.setText(SportDescribe.describeTime(MathUtil.divide(result[0], 4d)));
			describ3TextView.setText(SportDescribe.describeCalorie(result[2]));
			double[] lstMonthResult = SportRecord.getTotalParamsByMonth(monthOfYear - 1);
			// The comparison texts are worded for weeks, so 周 is replaced by 月 to make them refer
			// to months; month 1 is compared with month 0.
			lstWeekCompare1TextView.setText(SportDescribe.describeCompareDistance(result[1], lstMonthResult[1]).replace("周", "月"));
			lstWeekCompare2TextView.setText(SportDescribe.describeCompareTime(result[0], lstMonthResult[0]).replace("周", "月"));
			lstWeekCompare3TextView.setText(SportDescribe.describeCompareCalorie(result[2], lstMonthResult[2]).replace("周", "月"));
			showScore(result[2]);
		}
	}
	
	private void showOnStart() {
		// An empty monthly list hides the header and the scroll content and leaves the summary
		// untouched. Otherwise the last raw record of the active tab is shown.
		if (orignalMonthOfYearList.isEmpty()) {
			findViewById(R.id.top_layout).setVisibility(View.INVISIBLE);
			findViewById(R.id.scrollview).setVisibility(View.INVISIBLE);
		} else {
			SportRecord record = null;
			if (index == 0) {
				record = orignalWeekOfYearList.get(orignalWeekOfYearList.size() - 1);
			} else {
				record = orignalMonthOfYearList.get(orignalMonthOfYearList.size() - 1);
			}
			if (record != null) {
				freshViewsWhenItemClick(record);
			}
		}
	}
	
	private void chgViews(int index) {
		this.index = index;
		// The week and month tabs always take opposite selectors and opposite colors, decided by
		// the same index test.
		weekTextView.setBackgroundResource(index == 0 ? R.drawable.week_corner_n_retangle_selector : R.drawable.week_corner_p_retangle_selector);
		weekTextView.setTextColor(index == 0 ? getResources().getColor(R.color.c14_c1_press_color) : getResources().getColor(R.color.c1_c14_press_color));
		monthTextView.setBackgroundResource(index == 0 ? R.drawable.month_corner_n_retangle_selector : R.drawable.month_corner_p_retangle_selector);
		monthTextView.setTextColor(index == 0 ? getResources().getColor(R.color.c1_c14_press_color) : getResources().getColor(R.color.c14_c1_press_color));
	}
	
	private void showScore(double calorie) {
		// The score bands are above 80, 61 to 80, 31 to 60, and 30 or below. For example, 60 gets
		// 加油 and 61 gets 真棒.
		int score = SportDescribe.getScorByCalorie(calorie);
		String text;
		if (score > 80) {
			text = "得分" + score  + "分，干得漂亮!";
		} else if (score > 60 && score <= 80) {
			text = "得分" + score  + "分，真棒!"; 
		} else if (score > 30 && score <= 60) {
			text = "得分" + score  + "分，加油!";  
		} else {
			text = "得分" + score  + "分，请加倍努力!";  
		}
		// Only the "<score>分" part of the text is colored.
		SpannableStringBuilder builder = SpannableUtil.getInstance().getSpannableString(text, score + "分", getResources().getColor(color.c1));
		scoreValuateTextView.setText(builder);
	}
	
	private void showEmptyView() {
		emptyView.setVisibility(View.VISIBLE);
		emptyView.setText("暂时还没有运动哦");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
