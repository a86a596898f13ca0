/*
 * Draws each week or month slot as a bar whose height follows that slot's calorie total. The
 * selected slot is drawn at full opacity with its alternate background shown, and every other slot
 * at 0.4 opacity. The adapter reads the wrapper list it is given directly, so callers change that
 * list and then call notifyDataSetChanged. setDataType chooses weekly (0) or monthly totals.
 */
package com.smart.sportdata;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welreza.lvdong.R;
import com.utils.lib.ss.common.MathUtil;
import com.utils.lib.ss.info.DeviceInfo;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class AnalysisWeekAdapter extends BaseAdapter {
	private Context context = null;
	private ArrayList<SportRecordWrapper> list = null;
	private int dataType = 0;
	private int heigth = 0;
	
	public AnalysisWeekAdapter(Context context, ArrayList<SportRecordWrapper> list) {
		super();
		this.context = context;
		this.list = list;
		// Full bar height: 112 dp converted to pixels for this device.
		heigth = DeviceInfo.dip2px(context, 112f);
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	Holder holder = null;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The Holder of a new row stores itself as the view tag, so the tag read below works for
		// both new and recycled rows.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.analysis_week_adapter_view, null);
			holder = new Holder(convertView);
		}
		holder = (Holder) convertView.getTag();
		SportRecordWrapper wrapper = list.get(position);
		boolean selected = wrapper.isSelected();
		if (selected) {
			holder.bgaTextView.setVisibility(View.VISIBLE);
			holder.bgTextView.setVisibility(View.GONE);
			holder.progressTextView.setAlpha(1f);
		} else {
			holder.bgaTextView.setVisibility(View.INVISIBLE);
			holder.bgTextView.setVisibility(View.VISIBLE);
			holder.progressTextView.setAlpha(0.4f);
		}
		ViewGroup.LayoutParams params = holder.progressTextView.getLayoutParams();
		SportRecord sportRecord = wrapper.getSportRecord();
		// Slots without a record get a zero-height bar.
		int meHeight = sportRecord == null ? 0 : getMeHeight(dataType == 0 ? sportRecord.getTotalCalorieOfWeek() : sportRecord.getTotalCalorieOfMonth());
		params.height = meHeight;
		holder.progressTextView.setLayoutParams(params);
		return convertView;
	}
	
	// Bar height: calorie as a share of 3000, scaled to the full bar height
	private int getMeHeight(double cal) {
		// For example, 1500 calories with a full height of 224 px gives 0.5 × 224 = 112 px. Values
		// above 3000 are not capped and give a bar taller than the full height.
		double rato = MathUtil.divide(cal, 3000d);
		double d = MathUtil.multiply(rato, heigth);
		int i = MathUtil.double2Integer(d);
		return i;
	}
	
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	
	class Holder {
		private TextView bgaTextView = null;
		private TextView bgTextView = null;
		private TextView progressTextView = null;
		public Holder(View convertView) {
			bgaTextView = (TextView) convertView.findViewById(R.id.bg_a_textview);
			bgTextView = (TextView) convertView.findViewById(R.id.bg_textview);
			progressTextView = (TextView) convertView.findViewById(R.id.progress_textview);
			convertView.setTag(this);
		}
	}
}
