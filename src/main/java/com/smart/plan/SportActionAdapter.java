/*
 * Binds a list of SportAction to rows showing the action name and a time/calorie line, with the
 * full-width divider only under the last row. getView reuses recycled rows through a Holder stored
 * as the view's tag, and toMinutes divides sportTime by 60 for the time part.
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

@SuppressLint("InflateParams")
public class SportActionAdapter extends BaseAdapter{
	private Context context = null;
	private ArrayList<SportAction> list = null;
	
	public SportActionAdapter(Context context, ArrayList<SportAction> list) {
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the SportAction; callers needing the action must read it from
		// the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.sport_action_adapter_view, null);
			// the holder attaches itself to the view as its tag
			new Holder(convertView);
		}
		// The holder field is shared and overwritten on each call, so it refers to the current
		// row's holder only during this call.
		holder = (Holder) convertView.getTag();
		
		SportAction sportAction = list.get(position);
		
		holder.actionNameTextView.setText(sportAction.getActionName());
		// Whole minutes of sportTime (truncated), then the unit text is appended. "150" gives "2" and
		// "59" gives "0". A null or non-numeric sportTime gives "0".
		String time = new StringBuilder(String.valueOf(toMinutes(sportAction.getSportTime()))).append("分钟").toString();
		// String.valueOf turns a null calorie into the text "null" before the unit is appended.
		String calorie = new StringBuilder(String.valueOf(sportAction.getCalorie())).append("大卡").toString();
		holder.actionDescribTextView.setText(new StringBuilder(String.valueOf(time)).append("/").append(calorie).toString());
		
		// With 4 rows, only position 3 is last; every other row shows the shorter divider.
		boolean isLast = position>=list.size()-1?true:false;
		holder.fullLine.setVisibility(isLast?View.VISIBLE:View.GONE);
		holder.notFullLine.setVisibility(!isLast?View.VISIBLE:View.GONE);
		
		return convertView;
	}

	static int toMinutes(String sportTime) {
		if (sportTime == null) {
			return 0;
		}
		try {
			// Parsing as a double accepts "90.5", giving 1, and the cast truncates toward zero, so
			// "-90" gives -1.
			return (int) (Double.parseDouble(sportTime.trim()) / 60);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	Holder holder = null;
	class Holder{
		public Holder(View convertView) {
			imageView = (ImageView)convertView.findViewById(R.id.imageView);
			actionNameTextView = (TextView)convertView.findViewById(R.id.action_name_textview);
			actionDescribTextView = (TextView)convertView.findViewById(R.id.action_describ_textview);
			fullLine = (ImageView)convertView.findViewById(R.id.full_line);
			notFullLine = (ImageView)convertView.findViewById(R.id.not_full_line);
			
			convertView.setTag(this);
		}
		private ImageView imageView = null;
		private TextView actionNameTextView = null;
		private TextView actionDescribTextView = null;
		private ImageView fullLine = null;
		private ImageView notFullLine = null;
	}
}
