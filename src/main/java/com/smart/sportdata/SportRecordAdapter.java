/*
 * Adapter that renders sport records as rows grouped under sticky week headers. The constructor
 * splits the list into sections wherever neighbouring records differ in week number. getSections,
 * getPositionForSection and getSectionForPosition answer from those two arrays. Each row shows a
 * running icon, a day label with the start and end time, the distance in km and the calories. Each
 * header labels the week as this week, last week or a date range, plus the week's record count.
 * startedWithinWeeks backs every week-number match with elapsed time, so the same week number from
 * an earlier year is not taken as recent.
 */
package com.smart.sportdata;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pull.sdk.util.R;
import com.smart.cosmetologe.BaseStickyListAdapter;
import com.smart.util.DateUtil;
import com.smart.util.SpannableUtil;
import com.utils.lib.ss.common.DateHepler;
import com.utils.lib.ss.common.MathUtil;

import java.util.ArrayList;

/**
 * 运动记录
 */
@SuppressLint("InflateParams")
 public class SportRecordAdapter extends BaseStickyListAdapter {
	private Context context = null;
	private ArrayList<SportRecord> list = null;
	/**
	 * Colour given to the unit part of the distance and calorie texts.
	 */
	private int c10_color = 0;
	/**
	 * Start index of each week section in the list.
	 */
	private int[] sectionIndices;  
	/**
	 * Week number of each section, aligned index for index with sectionIndices.
	 */
	private Object[] sectionsLetters; 
	
	public SportRecordAdapter(Context context, ArrayList<SportRecord> list){
		this.context = context;
		this.list = list;
		c10_color = context.getResources().getColor(R.color.c10);
		// Order matters here: getStartingLetters reads sectionIndices.
		sectionIndices = getSectionIndices();
		// Both section arrays are computed only here, so they describe the list as it was when the
		// adapter was built.
		sectionsLetters = getStartingLetters();	
		currentWeekOfYear = DateHepler.getWeekOfYear();
		// Week number that getHeaderView labels as last week.
		lastWeekOfYear = currentWeekOfYear - 1;
		// week starts at the first record's week number, the value getHeaderView compares against.
		if(!list.isEmpty()){
			week = list.get(0).getWeekOfYear();
		}
	}
	
	/**
	 * Starts a section at index 0 and wherever a record's week differs from the one before it. For
	 * example, weeks 12,12,11,11,10 give 0,2,4; an empty list gives an empty array.
	 */
	private int[] getSectionIndices(){
		ArrayList<Integer> tempIndices = new ArrayList<Integer>();
	 	int[] result = new int[tempIndices.size()];
		if(!list.isEmpty()){
			int type = list.get(0).getWeekOfYear();
			tempIndices.add(0);
			for(int i=1 ; i<list.size() ; i++){
			     int bType = list.get(i).getWeekOfYear();
			     if(type != bType){
			    	 type = bType;
			         tempIndices.add(i);  
			     }  
			}
		 	int[] re = new int[tempIndices.size()];
		 	for(int i=0 ; i<tempIndices.size() ; i++){
				re[i] = tempIndices.get(i);
			}
		 	result = re;
		}
	 	return result;  
	}
    /**
     * Reads the week number at each section start; indices 0,2,4 over the weeks above give
     * 12,11,10.
     */
    private Object[] getStartingLetters(){  
         Object[] letters = new Object[sectionIndices.length];  
         for(int i=0 ; i<sectionIndices.length ; i++){
        	 int content = list.get(sectionIndices[i]).getWeekOfYear();
             letters[i] = content;  
         }
         return letters;  
    }
    
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Holder of the row bound most recently, kept in a field.
	 */
	Holder holder = null;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The Holder constructor stores itself as the view's tag, and that tag is read back below
		// for new and reused views alike.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(com.welreza.lvdong.R.layout.sport_record_adapter_view, null);
			new Holder(convertView);
		}
		holder = (Holder) convertView.getTag();
		SportRecord sportRecord = list.get(position);

		holder.imageView.setImageResource(com.welreza.lvdong.R.drawable.running_flag);
		holder.typeTextView.setText("跑步");
		// Start and end times are appended to an empty string and formatted by
		// DateUtil.strToDateLongHour.
		String startTimeStr = DateUtil.strToDateLongHour(sportRecord.getStartTime() + "");
		String endTimeStr = DateUtil.strToDateLongHour(sportRecord.getEndTime() + "");
		String timeSpaceStr = startTimeStr + "~" + endTimeStr;
		
		int weekOfYear = sportRecord.getWeekOfYear();
		String dayTxt;
		// Records from the current week show "今天" or a weekday name, looked up by dayOfWeek - 1.
		// Older records, the same week number of an earlier year included, show their start date.
		if(weekOfYear == DateHepler.getWeekOfYear() && startedWithinWeeks(sportRecord, 1)){
			int dayOfWeek = sportRecord.getDayOfWeek();
			if(dayOfWeek == DateHepler.getDayOfWeek()){
				dayTxt = "今天";
			}else{
				dayTxt = DateHepler.getDayOfWeekTxt(dayOfWeek-1);
			}	
		}else{
			dayTxt = DateUtil.timestamp2String(sportRecord.getStartTime(), "MM月dd号");
		}
		holder.timeSpaceTextView.setText(dayTxt+" "+timeSpaceStr);
		String unitStr = " km";
		// Distance is converted from metres to km, and then its unit part is styled with c10_color
		// at size 12.
		String distance = MathUtil.meter2Km(sportRecord.getDistance()) + unitStr;
		SpannableStringBuilder distanceSpannableString = SpannableUtil.getInstance().getSpannableStrings(distance, unitStr, c10_color, 12);
		holder.distanceTextView.setText(distanceSpannableString);
		
		unitStr = "kcal";
		String calorie = sportRecord.getTotalCalorie() + unitStr;
		SpannableStringBuilder calorieSpannableString = SpannableUtil.getInstance().getSpannableStrings(calorie, unitStr, c10_color, 12);
		holder.calorieTextView .setText(calorieSpannableString);
		return convertView;
	}  
	/**
	 * Whether the record started less than the given number of weeks ago. With an equal week
	 * number this tells this year's week from the same week number of an earlier year.
	 */
	public static boolean startedWithinWeeks(SportRecord sportRecord, int weeks){
		// Start time is compared in seconds against the current time in seconds. For example,
		// weeks 2 allows less than 1,209,600 seconds. The L suffix makes the product a long.
		return System.currentTimeMillis() / 1000 - sportRecord.getStartTime() < weeks * 7 * 24 * 3600L;
	}
	/**
	 * Week number of the header bound last; it changes when a header for another week is drawn.
	 */
	int week = 0;
	HeaderHolder headerHolder = null;
	private int currentWeekOfYear;
	private int lastWeekOfYear;

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(com.welreza.lvdong.R.layout.sport_record_adapter_header_view, null);
			new HeaderHolder(convertView);
		}
		headerHolder = (HeaderHolder) convertView.getTag();
		SportRecord sportRecord = list.get(position);
		int weekOfYear = sportRecord.getWeekOfYear();
		// Both branches set the same texts; only the first one moves week to this record's week.
		if(week != weekOfYear){
			week = weekOfYear;
			// This week needs a matching week number and a start less than 7 days ago. Last week
			// needs the previous week number and a start less than 14 days ago. Anything else
			// shows the range from the week's start date to its end date.
			if(currentWeekOfYear==weekOfYear && startedWithinWeeks(sportRecord, 1)){
				String leftTxt="本周";
				headerHolder.leftTextView.setText(leftTxt);
			}else if(lastWeekOfYear==weekOfYear && startedWithinWeeks(sportRecord, 2)){
				String leftTxt="上周";
				headerHolder.leftTextView.setText(leftTxt);
			}else{
				String startDate=DateHepler.dateFormat(DateHepler.getWeekStartDate((sportRecord.getWeekOfYear())),"yyyy-MM-dd");
				String endDate=DateHepler.dateFormat(DateHepler.getWeekEndDate((sportRecord.getWeekOfYear())),"MM-dd");
				String leftTxt=startDate+"~"+endDate;
				headerHolder.leftTextView.setText(leftTxt);
			}
			// The count comes from the record's own total for its week, not from counting list
			// rows.
			String countTxt = "锻炼了" + sportRecord.getTotalRecordsOfWeek() + "次";
			headerHolder.countTextView.setText(countTxt);
		}else{
			if(currentWeekOfYear==weekOfYear && startedWithinWeeks(sportRecord, 1)){
				String leftTxt="本周";
				headerHolder.leftTextView.setText(leftTxt);
			}else if(lastWeekOfYear==weekOfYear && startedWithinWeeks(sportRecord, 2)){
				String leftTxt="上周";
				headerHolder.leftTextView.setText(leftTxt);
			}else{
				String startDate=DateHepler.dateFormat(DateHepler.getWeekStartDate((sportRecord.getWeekOfYear())),"yyyy-MM-dd");
				String endDate=DateHepler.dateFormat(DateHepler.getWeekEndDate((sportRecord.getWeekOfYear())),"MM-dd");
				String leftTxt=startDate+"~"+endDate;
				headerHolder.leftTextView.setText(leftTxt);
			}
			String countTxt = "锻炼了" + sportRecord.getTotalRecordsOfWeek() + "次";
			headerHolder.countTextView.setText(countTxt);
		}
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return sectionsLetters;
	}

	@Override
	public int getPositionForSection(int section) {
		// Out-of-range sections are clamped to the first or last section.
		if(section >= sectionIndices.length){
			section = sectionIndices.length - 1;
		}else if(section < 0){
			section = 0;
		}
		return sectionIndices[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the section before the first start beyond position. For example, starts 0,2,4
		// give section 1 for position 3 and section 2 for position 5.
		for(int i=0 ; i<sectionIndices.length ; i++){
			if(position < sectionIndices[i]){
				return i - 1;
			}
		}
		return sectionIndices.length - 1;
	}

	@Override
	public long getHeaderId(int position) {
		// The week number serves as the header id, so rows with equal week numbers share one
		// header.
		int weekOfYear = list.get(position).getWeekOfYear();
		return weekOfYear;
	}

	class Holder{
		private ImageView imageView = null;
		private TextView typeTextView = null;
		private TextView timeSpaceTextView = null;
		private TextView distanceTextView = null;
		private TextView calorieTextView = null;
		public Holder(View convertView) {
			imageView = (ImageView) convertView.findViewById(com.welreza.lvdong.R.id.imageview);
			
			typeTextView = (TextView) convertView.findViewById(com.welreza.lvdong.R.id.type_textview);
			timeSpaceTextView = (TextView) convertView.findViewById(com.welreza.lvdong.R.id.time_space_textview);
			// The duration layout is hidden in each row this adapter builds.
			convertView.findViewById(com.welreza.lvdong.R.id.time_long_layout).setVisibility(View.GONE);
			distanceTextView = (TextView) convertView.findViewById(com.welreza.lvdong.R.id.distance_textview);
			calorieTextView = (TextView) convertView.findViewById(com.welreza.lvdong.R.id.calorie_textview);
			convertView.setTag(this);
		}
	}
	
	class HeaderHolder{
		private TextView leftTextView = null;
		private TextView countTextView = null;
		public HeaderHolder(View convertView) {
			leftTextView = (TextView) convertView.findViewById(com.welreza.lvdong.R.id.left_textview);
			countTextView = (TextView) convertView.findViewById(com.welreza.lvdong.R.id.sport_count_textview);
			convertView.setTag(this);
		}
	}
}
