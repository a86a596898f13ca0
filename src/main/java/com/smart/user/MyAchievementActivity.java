/*
 * Shows lifetime sport totals and personal bests from every stored SportRecord. initViews sums
 * time, distance and calories over the records, then sorts the same list twice so that element 0
 * is first the longest session and then the farthest one. initTitle makes the left title button
 * act as back.
 */
package com.smart.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.smart.base.BaseActivitiy;
import com.smart.base.CommonTitleView;
import com.smart.sportdata.SportRecord;
import com.smart.util.CommonUtil;
import com.smart.util.DateUtil;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.MathUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * @ClassName: MyAchievementActivity
 * @Description:成就页
 */
public class MyAchievementActivity extends BaseActivitiy{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, the same order the other activities in this
		// package use.
		setContentView(R.layout.my_achievement_activity_view);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void getIntentData() {
		super.getIntentData();
	}
	@Override
	protected void initViews() {
		ArrayList<SportRecord> allList = SportRecord.getAllRecords();
		int size = allList.size();
		// With no records the method returns before any text is set, so every field keeps the
		// layout's text.
		if(size == 0)
			return;
		int totalTime = 0;
		double totalDistance = 0;
		double totalCalorie = 0;
		
		for (int i = 0; i < size; i++) {
			 SportRecord record = allList.get(i);
			 // Seconds are summed in an int, so records of 1800 and 3600 seconds give 5400.
			 totalTime += record.getTotalSconds();
			 totalDistance = MathUtil.add(totalDistance, record.getDistance());
			 totalCalorie = MathUtil.add(totalCalorie, record.getTotalCalorie(), 2);
		}
		//累计运动时间
		TextView totalTimeTextView = (TextView) findViewById(R.id.total_time_textview);
		totalTimeTextView.setText(DateUtil.secondConvert2Hour(totalTime));
		
		//累计运动里程
		TextView totalDistanceert = (TextView) findViewById(R.id.total_distance_textview);
		totalDistanceert.setText(MathUtil.meter2Km(totalDistance)+"");
		
		//累计消耗卡路里
		TextView totalKcalTextView = (TextView) findViewById(R.id.total_kcal_textview);
		totalKcalTextView.setText(totalCalorie + "");
		//排序 最长运动时间
		
		Collections.sort(allList, new Comparator<SportRecord>() {

			@Override
			public int compare(SportRecord s1, SportRecord s2) {
				int s1Time = s1.getTotalSconds();
				int s2Time = s2.getTotalSconds();
				// Sorts in descending order of seconds: sorting 1800 and 3600 gives 3600 then
				// 1800, so index 0 is the longest session.
				return s1Time > s2Time ? -1 : (s1Time == s2Time) ? 0 : 1;
			}
		});
		
		TextView mostLongTimeTextView = (TextView) findViewById(R.id.most_long_time_textview);
		// size is at least 1 at this point, so index 0 exists.
		mostLongTimeTextView.setText(DateUtil.secondConvert2Hour(allList.get(0).getTotalSconds()));
	
		//最远里程
		Collections.sort(allList, new Comparator<SportRecord>() {

			@Override
			public int compare(SportRecord s1, SportRecord s2) {
				double s1Dis = s1.getDistance();
				double s2Dis = s2.getDistance();
				// The arguments are swapped so the order is the reverse of MathUtil.compareTo,
				// which puts the greatest distance first. This re-sorts the list, so the time
				// order is gone after this.
				return MathUtil.compareTo(s2Dis, s1Dis);
			}
		});
		
		TextView mostDisTanceTextView = (TextView) findViewById(R.id.most_distance_textview);
		// The distance goes through meter2Km, as the total above does.
		mostDisTanceTextView.setText(MathUtil.meter2Km(allList.get(0).getDistance())+"");
		
		//最快配速
		
		ArrayList<Integer> paceList = new ArrayList<Integer>();
		
		Collections.sort(paceList, new Comparator<Integer>() {

			@Override
			public int compare(Integer p1, Integer p2) {
				return p1 > p2 ? -1 : (p1 == p2) ?0:1;
			}
		});
		TextView fastPaceTextView = (TextView) findViewById(R.id.fast_pace_textview);
		if(paceList.size() > 0)
		 fastPaceTextView.setText(CommonUtil.seconds2RunningPaceText(paceList.get(0)));
		
	}

	@Override
	protected void initTitle() {
		CommonTitleView titleView = (CommonTitleView) findViewById(R.id.title_view);
		titleView.setRightBtnVisibility(View.GONE);
		titleView.setCenterTitleText(R.string.my_achivement);
		titleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
			
			@Override
			public void onLeftBtnClick() {
				// The left title button behaves like the system back key.
				onBackPressed();
			}
		});
	}

	@Override
	protected void initListener() {
		super.initListener();
	}
}
