/*
 * Builds one list row per Step for a calorie list, using the view-holder pattern so recycled rows
 * skip the findViewById lookups. Each row shows the calories, the start and end hours, an icon
 * chosen by how intense the period was and a distance. The distance is measured between the Step's
 * start and end coordinates after conversion to Baidu coordinates, and the step-count estimate
 * replaces it when it is zero. The last row gets a full connecting line and every other row a
 * partial one.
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
public class CalorieAdapter extends BaseAdapter {
	private Context context = null;
	private ArrayList<Step> list = null;
	/**
	 * Holder of the row being bound, shared across getView calls and reset from the view's tag
	 * each time.
	 */
	Holer holer = null;
	
	public CalorieAdapter(Context context, ArrayList<Step> list) {
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position index, not the Step at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.steps_adapter_view, null);
			holer = new Holer(convertView);
		}
		
		// Works for new and recycled rows alike because the Holer constructor stores itself as the
		// view's tag.
		holer = (Holer) convertView.getTag();
		Step step = list.get(position);
		final int count = step.getCount();
		final long startTime = step.getStartTime();
		final long endTime = step.getEndTime();
		
		// Intensity decides which circle icon is shown, as in isFast.
		final boolean isFast = isFast(count, startTime, endTime);
		
		holer.flagImageView.setImageResource(isFast ? R.drawable.jilie_cirle : R.drawable.qingsong_cirle);
		holer.stepsTextView.setText("消耗 " + count + "kcal");
		
		final String startHour = String.valueOf(DateUtil.time2Hour(startTime));
		final String endHour = String.valueOf(DateUtil.time2Hour(endTime));
		holer.timeSpceTextView.setText(startHour + "~" + endHour);

		// 距离
		final LatLng startLatLng = BaiduUtils.localGps2BaiduGps(step.getStartLat(), step.getStartLng());
		// Both endpoints go through the same conversion before measuring, so the distance is taken
		// in one coordinate system.
		final LatLng endLatLng = BaiduUtils.localGps2BaiduGps(step.getEndLat(), step.getEndLng());
		final double meters = DistanceUtil.getDistance(startLatLng, endLatLng); // 单位米
		double km = MathUtil.meter2Km(meters);
		// A zero distance, for example when start and end coordinates match, is replaced by an
		// estimate from the count.
		km = adjustDistance(count, km);
		holer.distanceTextView.setText("约" + km + "麦旋风");
		
		// Only the final position shows the full line; every earlier row shows the shorter one.
		final boolean isLastItem = position >= (list.size() - 1);
		holer.fullIineImageView.setVisibility((isLastItem ? View.VISIBLE : View.GONE));
		holer.notFullLineImageView.setVisibility((isLastItem ? View.GONE : View.VISIBLE));
		
		return convertView;
	}

	/**
	 * 用计步算出的距离替代百度算出的距离
	 */
	private double adjustDistance(final int count, double km) {
		// Applies only when the measured distance is exactly 0 and count is above 5: count 1000
		// gives 1000 × 0.6 = 600 meters, then converted to km.
		if((0 == km) && count > 5) {
			final double meters = MathUtil.multiply(count, 0.6);
			km = MathUtil.meter2Km(meters);
		}
		
		return km;
	}

	/**
	 * 判断在时间段内这个消耗的卡路里的运动量是激烈的还是轻松的
	 */
	private boolean isFast(final int count, final long startTime, final long endTime) {
		boolean ret = false;
		final long chazhi = (endTime - startTime);
		
		// 可能有出现两个时间都相等的情况, 于是在这里做一个过滤
		if(0l != chazhi) {
			// Counts above 1.2 per unit of the time span count as intense: count 300 over a span
			// of 200 gives 1.5, so the intense icon is shown.
			ret = MathUtil.divide(count, chazhi) > 1.2;
		}

		return ret;
	}

	class Holer {
		private ImageView flagImageView = null;
		private TextView stepsTextView = null;
		private TextView distanceTextView = null;
		private TextView timeSpceTextView = null;
		private ImageView fullIineImageView = null;
		private ImageView notFullLineImageView = null;
		
		/**
		 * Looks up the six child views once and stores the holder as the view's tag for later
		 * reuse.
		 */
		public Holer(View convertView) {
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
