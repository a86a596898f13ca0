/*
 * Adapter for a sticky-header list of sport records grouped by week of year. Each row shows the
 * day and time span, distance in km, calories, street, city and a map image. Each header labels
 * its week as 本周, 上周 or a date range and shows that week's total distance. The fast-scroll
 * sections are worked out once, in the constructor, from the record order. A new section starts
 * wherever weekOfYear differs from the record before it, so same-week records must be adjacent to
 * share a section and a header.
 */
package com.smart.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pull.sdk.util.R;
import com.smart.base.CustomFontTextView;
import com.smart.cosmetologe.BaseStickyListAdapter;
import com.smart.sportdata.SportRecord;
import com.smart.sportdata.SportRecordAdapter;
import com.smart.third.UniversalImageLoadTool;
import com.smart.util.DateUtil;
import com.smart.util.Number2Text;
import com.smart.util.SpannableUtil;
import com.smart.util.ViewHolder;
import com.utils.lib.ss.common.DateHepler;
import com.utils.lib.ss.common.MathUtil;

import java.util.ArrayList;

/**
 * 类描述：跑步记录
 * 
 * 
 */
@SuppressLint("InflateParams")
public class UserRunRecordAdapter extends BaseStickyListAdapter {

  private Context context = null;
  private ArrayList<SportRecord> list = null;
  /**
   * Colour c1, used to highlight the distance number in each header.
   */
  private int c1_color = 0;
  /**
   * Set once in the constructor; lastWeekOfYear is simply this minus one, so week 1 gives 0.
   */
  private int currentWeekOfYear ; // 本周
  private int lastWeekOfYear ; // 上周
  /**
   * Starts as the first record's weekOfYear; getHeaderView compares against it and overwrites it.
   */
  int week = 0;


  public UserRunRecordAdapter(Context context, ArrayList<SportRecord> list) {
    this.context = context;
    this.list = list;
    // This order is required, because getStartingLetters reads sectionIndices; both also need list
    // to be assigned first.
    sectionIndices = getSectionIndices();
    sectionsLetters = getStartingLetters();

    currentWeekOfYear = DateHepler.getWeekOfYear();
    lastWeekOfYear = currentWeekOfYear - 1;
    if(!list.isEmpty()){
      SportRecord sRecord = list.get(0);
      week = sRecord.getWeekOfYear();
    }
    c1_color = context.getResources().getColor(R.color.c1);
  }

  @Override
  public int getCount() {
    return list.size();
  }

  @Override
  public Object getItem(int position) {
    // Returns the position rather than the record.
    return position;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View itemView = convertView;
    if (itemView == null) {
      itemView = LayoutInflater.from(context).inflate(
          com.welreza.lvdong.R.layout.user_run_record_adapter_view, null);
    }

    ImageView mapImageView = ViewHolder.getView(itemView, com.welreza.lvdong.R.id.map_imageview);
    ImageView medalImageView = ViewHolder.getView(itemView, com.welreza.lvdong.R.id.medal_imageview); // 暂时不做奖章
    CustomFontTextView positionTextView = ViewHolder.getView(itemView,
        com.welreza.lvdong.R.id.position_textview);
    CustomFontTextView timeTextView = ViewHolder.getView(itemView,
        com.welreza.lvdong.R.id.time_textview); // starttime-endtime
    CustomFontTextView distanceTextView = ViewHolder.getView(itemView,
        com.welreza.lvdong.R.id.distance_textview);
    CustomFontTextView calorieTextView = ViewHolder.getView(itemView,
        com.welreza.lvdong.R.id.calorie_textview);
    CustomFontTextView cityTextView = ViewHolder.getView(itemView,
        com.welreza.lvdong.R.id.city_textview);
    ImageView fullLine = ViewHolder.getView(itemView, com.welreza.lvdong.R.id.full_line);
    ImageView notFullLine = ViewHolder.getView(itemView, com.welreza.lvdong.R.id.not_full_line);

    SportRecord sportRecord = list.get(position);
    String startAndEndTime = DateUtil.strToDateLongHour(sportRecord.getStartTime()+"")+"~"+DateUtil.strToDateLongHour(sportRecord.getEndTime()+"");
    
    int weekOfYear = sportRecord.getWeekOfYear();
    String dayOfWeekTxt = "";
    // A relative day name is used only when the week number matches the current one and
    // SportRecordAdapter.startedWithinWeeks(record, 1) holds; otherwise the start timestamp is
    // shown as MM月dd日.
    if(weekOfYear == DateHepler.getWeekOfYear() && SportRecordAdapter.startedWithinWeeks(sportRecord, 1)){
      int dayOfWeek = sportRecord.getDayOfWeek();
      if(dayOfWeek == DateHepler.getDayOfWeek()){
        dayOfWeekTxt = "今天";
      }else{
        // The lookup receives dayOfWeek minus one; for example, a record day of 3 looks up index
        // 2.
        dayOfWeekTxt = DateHepler.getDayOfWeekTxt(dayOfWeek-1);
      }
    }else{
      dayOfWeekTxt = DateUtil.timestamp2String(sportRecord.getStartTime(), "MM月dd日");
    }
    timeTextView.setText(dayOfWeekTxt+" "+startAndEndTime);
    
    double distance = sportRecord.getDistance();
    // Stored distance is in meters and is turned into km before formatting.
    distance = MathUtil.meter2Km(distance);
    distanceTextView.setText(Number2Text.double2Text(distance));
    
    double calorie = sportRecord.getTotalCalorie();
    calorieTextView.setText(Number2Text.double2Text(calorie));
    
    String street = sportRecord.getStreet();
    String city = sportRecord.getCity();
    // An empty street or city shows 未知; 市 is appended to a city unless it already ends with 市, so
    // 广州 becomes 广州市.
    street = TextUtils.isEmpty(street) ? "未知" : street;
    positionTextView.setText(street);
    String city_text = "未知";
    if (!TextUtils.isEmpty(city)) {
      city_text = city.endsWith("市") ? city : city + "市";
    }
    cityTextView.setText(city_text);
    
    String image = sportRecord.getImage();
    UniversalImageLoadTool.disPlay(image, mapImageView, com.welreza.lvdong.R.drawable.default_loc_icon);
    
    // 暂时不赋予奖章
    medalImageView.setVisibility(View.INVISIBLE);

    
    // Only the last row, where position equals size - 1, shows the full-width line; every other
    // row shows the shorter one.
    boolean isLast = (position >= (list.size() - 1));
    fullLine.setVisibility(isLast ? View.VISIBLE : View.GONE);
    notFullLine.setVisibility(isLast ? View.GONE : View.VISIBLE);
    return itemView;
  }

  @Override
  public View getHeaderView(int position, View convertView, ViewGroup parent) {
    View itemView = convertView;
    if (itemView == null) {
      itemView = LayoutInflater.from(context).inflate(
          com.welreza.lvdong.R.layout.sport_record_adapter_header_view, null);
    }

    CustomFontTextView leftTextView = ViewHolder.getView(itemView,com.welreza.lvdong.R.id.left_textview); // 具体日期范围
    CustomFontTextView countTextView = ViewHolder.getView(itemView,
        com.welreza.lvdong.R.id.sport_count_textview); // 本周跑步距离
    SportRecord record = list.get(position);
    int year = record.getYear();
    int weekOfYear = record.getWeekOfYear();
    // Both branches set the same label and total in the same way; the only difference is that this
    // branch also stores the week in week.
    if(week != weekOfYear){
      week = weekOfYear;
      if(currentWeekOfYear == weekOfYear && SportRecordAdapter.startedWithinWeeks(record, 1)){
        //本周
        leftTextView.setText("本周");
      }else if(lastWeekOfYear == weekOfYear && SportRecordAdapter.startedWithinWeeks(record, 2)){
        //上周
        leftTextView.setText("上周");
      }else{
        // Older weeks show a range from the week's start date, with the year, to its end date with
        // month and day only, formatted as yyyy年-MM月-dd日~MM月-dd日.
        String startDate = DateHepler.dateFormat(DateHepler.getWeekStartDate(year, record.getWeekOfYear()),"yyyy年-MM月-dd日");
        String endDate = DateHepler.dateFormat(DateHepler.getWeekEndDate(year, record.getWeekOfYear()),"MM月-dd日");
        leftTextView.setText(startDate+"~"+endDate);
      }
    
      // The week's total in meters becomes km, and the number inside the text gets colour c1; for
      // example, if meter2Km gives 3.5, the text reads 跑步 3.5 公里 with 3.5 highlighted.
      double meter2Km = MathUtil.meter2Km(record.getTotalDistanceOfWeek());
      String coverText = "跑步 "+meter2Km+" 公里";
      SpannableStringBuilder spannableString = SpannableUtil.getInstance().getSpannableString(coverText, meter2Km+"", c1_color);
      countTextView.setText(spannableString);
    }else{
      if(currentWeekOfYear == weekOfYear && SportRecordAdapter.startedWithinWeeks(record, 1)){
        //本周
        leftTextView.setText("本周");
      }else if(lastWeekOfYear == weekOfYear && SportRecordAdapter.startedWithinWeeks(record, 2)){
        //上周
        leftTextView.setText("上周");
      }else{
        String startDate = DateHepler.dateFormat(DateHepler.getWeekStartDate(year, record.getWeekOfYear()),"yyyy年-MM月-dd日");
        String endDate = DateHepler.dateFormat(DateHepler.getWeekEndDate(year, record.getWeekOfYear()),"MM月-dd日");
        leftTextView.setText(startDate+"~"+endDate);
      }
    
      double meter2Km = MathUtil.meter2Km(record.getTotalDistanceOfWeek());
      String coverText = "跑步 "+meter2Km+" 公里";
      SpannableStringBuilder spannableString = SpannableUtil.getInstance().getSpannableString(coverText, meter2Km+"", c1_color);
      countTextView.setText(spannableString);
    }
    
    return itemView;
  }

  /** 以下方法:处理快速滚动索引需要的方法 */

  private int[] sectionIndices;    
    
  private Object[] sectionsLetters;    
      
  /** 
   * 取ListView里的 动态的semtion 
   * @return 
   */    
  private int[] getSectionIndices() {    

      ArrayList<Integer> sectionIndices = new ArrayList<Integer>();    
      // An empty array is returned for an empty list, which then also gives getStartingLetters an
      // empty array.
      int[]value = new int[sectionIndices.size()];   
      if(!list.isEmpty()){
      int type = list.get(0).getWeekOfYear();
      sectionIndices.add(0);
      // The first index is always 0, and each change of weekOfYear adds one more; weeks
      // [12,12,11,11,11,10] give indices [0,2,5].
      for (int i = 1; i < list.size(); i++) {
        int bType = list.get(i).getWeekOfYear();
        if(type != bType){    
          type = bType;
          sectionIndices.add(i);    
        }    
      }
      int[] sections = new int[sectionIndices.size()];
      for (int i = 0; i < sectionIndices.size(); i++) {
        sections[i] = sectionIndices.get(i);
      }
      return sections;      
      }
      return value;  
     
  }    

  /** 
   * 根据索引 设置 分段 的显示 
   * @return 
   */    
  private Object[] getStartingLetters() {
    Object[] letters = new Object[sectionIndices.length];
    for (int i = 0; i < sectionIndices.length; i++) {
      // Each section's label is the weekOfYear of its first record; for [0,2,5] above, this gives
      // [12,11,10].
      int content = list.get(sectionIndices[i]).getWeekOfYear();
      letters[i] = content;
    }
    return letters;

  } 

  /** 
   * 返回所有分段 
   */    
  @Override    
  public Object[] getSections() {    
   return sectionsLetters;    
  }    
      
  /** 
   * 根据分段获取其第一次出现的位置 
   */    


  @Override    
  public int getPositionForSection(int section) {    
   // The section is clamped into range; with [0,2,5], section 7 maps to index 5 and section -1
   // maps to index 0.
   if (section >= sectionIndices.length) {    
       section = sectionIndices.length - 1;    
   } else if (section < 0) {    
       section = 0;    
   }
    return sectionIndices[section];    
  }    
 
      
  /** 
   * 根据ListView的当前位置获取所在分段 
   */  
  @Override    
  public int getSectionForPosition(int position) {    
      // Finds the first section start beyond the position and returns the one before it; with
      // [0,2,5], position 3 returns 1, and position 6 passes every start and returns 2.
      for (int i = 0; i < sectionIndices.length; i++) {    
          if (position < sectionIndices[i]) { 
            return i - 1;    
          }  
      }
     return sectionIndices.length - 1;   
     
    
  }

  /** 
   * 所有同样类型的item index 的header 获取同一 headerview
   *  
   */
  @Override  
  public long getHeaderId(int position) {  
      // Consecutive rows with the same weekOfYear get the same id and so share one sticky header.
      int content = list.get(position).getWeekOfYear();
      return content;  
    }  
  
}
