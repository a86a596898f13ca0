/*
 * Binds a list of kilometre splits to rows that show the distance and pace, and draws each row's
 * distance text view as a bar whose width grows with that split's seconds per kilometre. The
 * constructor finds the slowest pace and derives a pixels-per-second factor from the free screen
 * width. getView then applies that factor to every row, so the slowest split fills the full bar
 * width. The list is read at construction only, so later changes to it do not rescale the bars.
 */
package com.smart.sportdata;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.smart.base.CustomFontTextView;
import com.smart.util.CommonUtil;
import com.smart.util.ViewHolder;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.MathUtil;
import com.utils.lib.ss.info.DeviceInfo;

import java.util.ArrayList;

/**
 * 配速列表
 *
 */
@SuppressLint("InflateParams")
public class KmTimeAdapter extends BaseAdapter {

	private Context context = null;
	private ArrayList<KmTime> list = null;
	private int maxProgress = 0;// 最慢配速（每公里最大秒数）
	private int maxWidth = 0;// 百分之百的进度条时的宽度
	private int txtAreaWith = 0;// 文本区域的宽度，即 ：公里数所占的宽度
	/**
	 * Stays 0 when every pace is 0 or the list is empty, which leaves every bar at just
	 * txtAreaWith.
	 */
	private double rato = 0;// 宽度与配速之间的关系：rato =
							// maxWidth/maxProgress

	/**
	 * 构造函数
	 *
	 * @param context
	 * @param list
	 */
	public KmTimeAdapter(Context context, ArrayList<KmTime> list) {
		this.context = context;
		this.list = list;
		// getMax needs a non-null list; an empty one gives 0.
		maxProgress = getMax(list);// 获取最长的配速

		txtAreaWith = DeviceInfo.dip2px(context, 80f);
		// If dip2px gives 240 px for 80 dp, a 1080 px screen leaves 1080 - 240 - 240 = 600 px for
		// a full bar.
		maxWidth = DeviceInfo.getScreenWith(context)
				- DeviceInfo.dip2px(context, 80) - txtAreaWith;// 减去80dp的边距和文本区域的宽度

		// 如果最大配速不是0
		if (maxProgress != 0) {
			// Guarded because maxProgress is the divisor; with maxWidth 600 and a slowest pace of
			// 400 s, rato is 1.5 px per second.
			rato = MathUtil.divide(maxWidth, maxProgress);
		}
	}

	/**
	 * 获取最慢配速（每公里最大秒数）
	 *
	 * @param list
	 * @return
	 */
	private int getMax(ArrayList<KmTime> list) {
		// Starting from 0 means zero or negative paces never become the maximum.
		int max = 0;

		if (list.isEmpty()) {
			return max;
		}

		for (int i = 0; i < list.size(); i++) {
			int secondsPerKm = list.get(i).getSecondsPerKm();
			if (secondsPerKm > max) {
				max = secondsPerKm;
			}
		}

		return max;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, not the KmTime at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.pace_record_adapter_view, null);
		}

		CustomFontTextView progressTextView = ViewHolder.getView(convertView,
				R.id.progress_textview);
		CustomFontTextView paceTextView = ViewHolder.getView(convertView,
				R.id.pace_textview);

		KmTime pace = list.get(position);

		boolean isLast = false;
		// Marks the final row, the only one allowed to show a fractional distance.
		if (position >= list.size() - 1) {
			isLast = true;
		}

		double progressDistance = pace.getKmSeq();
		int averageSecondsPerKm = pace.getSecondsPerKm();

		// 设置公里数距离
		if (isLast) {
			int distance = MathUtil.double2Integer(progressDistance);
			// When the converted value is 0, e.g. a last split shorter than one kilometre, the raw
			// double is shown instead of "0 公里".
			String distanceString = distance == 0 ? new StringBuilder(String.valueOf(progressDistance)).append(" 公里").toString()
					: new StringBuilder(String.valueOf(distance)).append(" 公里").toString();

			progressTextView.setText(distanceString);
		} else {
			progressTextView.setText(new StringBuilder(String.valueOf(MathUtil
					.double2Integer(progressDistance))).append(" 公里").toString());
		}

		paceTextView.setText(CommonUtil
				.seconds2RunningPaceText(averageSecondsPerKm));

		ViewGroup.LayoutParams params = progressTextView.getLayoutParams();

		// With rato 1.5, a 300 s split gives 450 px plus the 240 px text area, 690 px; the slowest
		// split reaches 600 + 240 = 840 px.
		double scaleWidth = MathUtil.multiply(rato, averageSecondsPerKm);
		params.width = MathUtil.double2Integer(MathUtil.add(scaleWidth,
				txtAreaWith));

		// Width is reassigned on every bind, so a recycled row never keeps the width of its
		// earlier split.
		progressTextView.setLayoutParams(params);

		return convertView;
	}

}
