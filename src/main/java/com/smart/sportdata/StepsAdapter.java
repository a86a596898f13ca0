/*
 * Binds each Step record to a row of the walking timeline. The row labels the segment as brisk or
 * slow from its step rate and shows its start-to-end time. It estimates distance from the
 * straight-line gap between the segment's start and end coordinates, after converting them with
 * BaiduUtils, and falls back to a stride estimate when that gap is zero. Rows are recycled through
 * a Holer that stores itself as the row's tag, and only the last row shows the full line image.
 */
package com.smart.sportdata;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.smart.baidu.BaiduUtils;
import com.smart.step.Step;
import com.smart.util.DateUtil;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.MathUtil;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class StepsAdapter extends BaseAdapter {
	private Context context = null;
	private ArrayList<Step> list = null;
	public StepsAdapter(Context context, ArrayList<Step> list) {
		super();
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the position rather than the Step, so callers of getItem receive an Integer index.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	Holer holer = null;
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.steps_adapter_view, null);
			// Holer's constructor tags the new row with itself, so the getTag call below finds it
			// for both new and recycled rows.
			new Holer(convertView);
		}
		holer = (Holer) convertView.getTag();
		Step step = list.get(position);
		
		int count = step.getCount();
		long startTime = step.getStartTime();
		long endTime = step.getEndTime();
		// isFast divides count by the time span; e.g. 150 steps over a span of 100 gives 1.5,
		// which is above 1.2, so the row gets the brisk icon and label.
		boolean isFast = isFast(count, startTime, endTime);
		holer.flagImageView.setImageResource(isFast ? R.drawable.jilie_cirle :R.drawable.qingsong_cirle);
		
		if(isFast){
			holer.stepsTextView.setText("快走 " + count + "步");
		}else{
			holer.stepsTextView.setText("慢走 " + count + "步");
		}
		holer.timeSpceTextView.setText(DateUtil.time2Hour(startTime) + "~" + DateUtil.time2Hour(endTime));
		
		// 计算距离
		LatLng startLatLng = BaiduUtils.localGps2BaiduGps(step.getStartLat(), step.getStartLng());
		LatLng endLatLng = BaiduUtils.localGps2BaiduGps(step.getEndLat(), step.getEndLng());
		// This is the straight-line distance between the two converted points, so a segment that
		// ends where it started measures near zero.
		double meters = DistanceUtil.getDistance(startLatLng, endLatLng);
		double km = MathUtil.meter2Km(meters);
		
		
		holer.distanceTextView.setText("约"+adjustDistance(count, km) + "km");
		
		// Only the final row shows the full line image; every other row shows the other line
		// image.
		boolean isLast = position >= list.size() - 1;
		holer.fullIineImageView.setVisibility(isLast ? View.VISIBLE : View.GONE);
		holer.notFullLineImageView.setVisibility(isLast ? View.GONE : View.VISIBLE);
		return convertView;
	}
	/**
	 * 如果算出来的距离是零米，则根据步数和步幅算出距离
	 */
	private double adjustDistance(int count,double km){
		// A zero distance with more than five steps is replaced by count times 0.6 m; e.g. 1000
		// steps give 600 m, which is then converted with meter2Km. Five or fewer steps keep 0.
		if(km == 0 && count > 5){
			double adjustDiance = MathUtil.multiply(count, 0.6);
			km = MathUtil.meter2Km(adjustDiance);
		}
		return km;
	}
	/**
	 * 判断是快走还是慢走,true 表示快走,false 表示慢走
	 */
	private boolean isFast(int count,long startTime,long endTime){
		long timeInterval = endTime - startTime;
		boolean isFast = false;
		// A zero span would mean dividing by zero, so such segments count as slow.
		if(0 != timeInterval ){
			double speed = MathUtil.divide(count, timeInterval);
			isFast = speed > 1.2;
		}
		return isFast;
	}
	class Holer{
		private ImageView flagImageView = null;
		private TextView stepsTextView = null;
		private TextView distanceTextView = null;
		private TextView timeSpceTextView = null;
		private ImageView fullIineImageView = null;
		private ImageView notFullLineImageView = null;
		public Holer(View convertView){
			flagImageView = (ImageView) convertView.findViewById(R.id.flag_imageview);
			stepsTextView = (TextView) convertView.findViewById(R.id.steps_textview);
			distanceTextView = (TextView) convertView.findViewById(R.id.distance_textview);
			timeSpceTextView = (TextView) convertView.findViewById(R.id.time_space_textview);
			fullIineImageView = (ImageView) convertView.findViewById(R.id.full_line);
			notFullLineImageView = (ImageView) convertView.findViewById(R.id.not_full_line);
			convertView.setTag(this);
		}
	}

}
