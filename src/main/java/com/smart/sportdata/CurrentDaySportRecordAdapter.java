/*
 * Feeds a list of SportRecord objects into list rows. Each row shows a fixed running icon and
 * label, the record's start-end time span, its distance in km and its calorie total. Rows are
 * recycled through a Holder stored as the row view's tag. The c10 colour is read once in the
 * constructor and passed to SpannableUtil for the unit suffixes.
 */
package com.smart.sportdata;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pull.sdk.util.R;
import com.smart.util.DateUtil;
import com.smart.util.SpannableUtil;
import com.utils.lib.ss.common.MathUtil;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class CurrentDaySportRecordAdapter extends BaseAdapter{

	private Context context = null;
	
	private ArrayList<SportRecord> list = null;
	
	private int c10_color = 0;
	
	public CurrentDaySportRecordAdapter(Context context,ArrayList<SportRecord> list){
		this.context = context;
		this.list = list;
		// R here is com.pull.sdk.util.R, so c10 comes from there. Layouts and ids below name
		// com.welreza.lvdong.R explicitly. The colour is read once.
		c10_color = context.getResources().getColor(R.color.c10);
	}
	
	@Override
	public int getCount() {
		// The list passed to the constructor must not be null. The adapter keeps that same
		// reference.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the SportRecord. Callers wanting the record must index
		// the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A shared field that getView reassigns on every call. It holds meaning only inside one call.
	 */
	Holder holder = null;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if( convertView == null ){
			// Inflated without a parent, so the root's layout parameters from XML are not applied.
			convertView = LayoutInflater.from(context).inflate(com.welreza.lvdong.R.layout.current_day_sport_record_adapter_view, null);
			holder = new Holder(convertView);
		}
		
		// The Holder constructor stores itself as the tag, so this works for both new and recycled
		// rows.
		holder = (Holder) convertView.getTag();
		
		SportRecord record = list.get(position);
		
		// Every row gets the same icon and label whatever the record holds.
		holder.imageView.setImageResource(com.welreza.lvdong.R.drawable.running_flag);
		holder.typeTextView.setText("跑步");
		// Start and end times are turned into strings, formatted by DateUtil.strToDateLongHour and
		// joined with "~".
		holder.timeSpaceTextView.setText(DateUtil.strToDateLongHour(record.getStartTime()+"")+"~"+DateUtil.strToDateLongHour(record.getEndTime()+""));
		String distance = MathUtil.meter2Km(record.getDistance())+" km";
		// Passes the full text, the " km" suffix, c10 and 12 to SpannableUtil. The calorie text
		// below uses " kcal" the same way.
		SpannableStringBuilder spannableString = SpannableUtil.getInstance().getSpannableStrings(
				distance,
				" km", 
				c10_color, 
				12);
		holder.distanceTextView.setText(spannableString);
		String totalCalorie = record.getTotalCalorie()+" kcal";
		SpannableStringBuilder spannableString2 = SpannableUtil.getInstance().getSpannableStrings(
				totalCalorie, 
				" kcal", 
				c10_color, 
				12);
		holder.calorieTextView.setText(spannableString2);
		
		return convertView;
	}

	
	/**
	 * Caches the row's five child views so findViewById runs only when a row is first inflated.
	 */
	class Holder{
		
		private ImageView imageView = null;
		private TextView typeTextView = null;
		private TextView timeSpaceTextView = null;
		private TextView distanceTextView = null;
		private TextView calorieTextView = null;
		
		public Holder(View view){
			imageView = (ImageView) view.findViewById(com.welreza.lvdong.R.id.imageview);
			typeTextView = (TextView) view.findViewById(com.welreza.lvdong.R.id.type_textview);
			timeSpaceTextView = (TextView) view.findViewById(com.welreza.lvdong.R.id.time_space_textview);
			distanceTextView = (TextView) view.findViewById(com.welreza.lvdong.R.id.distance_textview);
			calorieTextView = (TextView) view.findViewById(com.welreza.lvdong.R.id.calorie_textview);
			view.setTag(this);
		}
		
	}
	
}
