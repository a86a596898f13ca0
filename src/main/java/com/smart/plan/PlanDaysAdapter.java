/*
 * Lists the days of a plan as numbered rows. Each row shows the day's title, its sport time as
 * whole minutes and its calorie count. getView reuses recycled rows through a Holder stored as the
 * view tag. The last row shows the full-width divider, and every other row shows the shorter one.
 */
package com.smart.plan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreza.lvdong.R;

import java.util.ArrayList;

/**
 * 计划天数列表适配器
 */
@SuppressLint("InflateParams")
public class PlanDaysAdapter extends BaseAdapter {
	private Context context = null;
	private ArrayList<PlanDays> list = null;
	Holder holder = null;

	public PlanDaysAdapter(Context context, ArrayList<PlanDays> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the position itself rather than the PlanDays at it, so callers get an index back.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.plan_days_adapter_view, null);
			// The Holder constructor tags the view with itself; getTag below relies on that.
			new Holder(convertView);
		}
		holder = (Holder) convertView.getTag();
		PlanDays planDays = list.get(position);

		// Numbering is 1-based: position 0 shows "1".
		holder.numTextView.setText(position + 1 + "");
		holder.titleTextView.setText(planDays.getTitle());
		String time = planDays.getSportTime();
		// Whole minutes of the sport time string (truncated), so "1830" shows 30. A null or
		// non-numeric value shows 0.
		String sportTime = "约" + SportActionAdapter.toMinutes(time) + "分钟";
		String callof = "消耗" + planDays.getCalorie() + "大卡";
		holder.detailTextView.setText(sportTime + "/" + callof);
		// Only the final row, where position equals size − 1, counts as last. The two dividers are
		// toggled on every bind so recycled rows do not keep a stale state.
		boolean isLast = position >= list.size() - 1;
		holder.fullLine.setVisibility(isLast ? View.VISIBLE : View.GONE);
		holder.notFullLine.setVisibility(!isLast ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class Holder {
		private TextView numTextView = null;
		private TextView titleTextView = null;
		private TextView detailTextView = null;
		private ImageView fullLine = null;
		private ImageView notFullLine = null;

		public Holder(View convertView) {
			numTextView = (TextView) convertView.findViewById(R.id.num_textview);
			titleTextView = (TextView) convertView.findViewById(R.id.title_textview);
			detailTextView = (TextView) convertView.findViewById(R.id.detail_textview);
			fullLine = (ImageView) convertView.findViewById(R.id.full_line);
			notFullLine = (ImageView) convertView.findViewById(R.id.not_full_line);
			convertView.setTag(this);
		}
	}
}
