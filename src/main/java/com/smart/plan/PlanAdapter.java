/*
 * Backs a sticky-header list of plans, grouping consecutive rows by the first character of each
 * plan's type. The constructor computes the start index of every group once, along with that
 * group's first character. getHeaderId, getSections, getPositionForSection and
 * getSectionForPosition answer from these. Each row shows the plan image, name and day count, and
 * each header shows a label chosen by the full type string. View holders attach themselves to the
 * view through setTag and are read back with getTag.
 */
package com.smart.plan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smart.cosmetologe.BaseStickyListAdapter;
import com.smart.third.UniversalImageLoadTool;
import com.welreza.lvdong.R;
import com.utils.lib.ss.info.DeviceInfo;

import java.util.ArrayList;

/**
 * 计划列表适配器
 */
@SuppressLint("InflateParams")
public class PlanAdapter extends BaseStickyListAdapter {
	private Context context = null;
	private ArrayList<Plan> list = null;
	Holder holder = null;
	HeaderHolder headerHolder = null;

	/**
	 * Start position of each group, computed once in the constructor. Later changes to list are
	 * not reflected here.
	 */
	private int[] sectionIndices;
	private Character[] sectionsLetters;

	public PlanAdapter(Context context, ArrayList<Plan> list) {
		this.context = context;
		this.list = list;
		sectionIndices = getSectionIndices();
		sectionsLetters = getStartingLetters();
	}

	/**
	 * Starts a new group wherever the first type character changes. Types "BBBB","BBBB","AAAA"
	 * give [0, 2]. An empty list gives an empty array, and a type with no characters would fail at
	 * charAt(0).
	 */
	private int[] getSectionIndices() {
		ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
		int[] indice = new int[sectionIndices.size()];
		if (!list.isEmpty()) {
			String giftType = list.get(0).getType();
			char lastFirstChar = giftType.charAt(0);
			sectionIndices.add(0);
			for (int i = 1; i < list.size(); i++) {
				String bGiftType = list.get(i).getType();
				char currentChar = bGiftType.charAt(0);
				if (currentChar != lastFirstChar) {
					lastFirstChar = currentChar;
					sectionIndices.add(i);
				}
			}
			int[] tempIndince = new int[sectionIndices.size()];
			for (int i = 0; i < sectionIndices.size(); i++) {
				tempIndince[i] = sectionIndices.get(i);
			}
			return tempIndince;

		} else {
			return indice;
		}
	}

	/**
	 * Uses the same first characters as the grouping, so [0, 2] above yields ['B', 'A'].
	 */
	private Character[] getStartingLetters() {
		Character[] letters = new Character[sectionIndices.length];
		for (int i = 0; i < sectionIndices.length; i++) {
			letters[i] = list.get(sectionIndices[i]).getType().charAt(0);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.plan_adapter_view, null);
			// The Holder constructor stores itself as the view's tag, which is why the instance
			// can be discarded here and read back below.
			new Holder(convertView);
		}
		holder = (Holder) convertView.getTag();
		Plan plan = list.get(position);
		UniversalImageLoadTool.disPlay(plan.getImage(), holder.imageView, R.drawable.def_loading_rectangle_image);
		holder.planNameTextView.setText(plan.getPlanName());
		holder.daysTextView.setText(plan.getDays() + "天");
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.sticky_adapter_header_view, null);
			new HeaderHolder(convertView);
		}
		headerHolder = (HeaderHolder) convertView.getTag();
		Plan plan = list.get(position);
		String type = plan.getType();
		// Only these two type strings set a label. For any other type, a recycled header keeps its
		// previous text.
		if ("BBBB".equals(type)) {
			headerHolder.textView.setText("进行中");
		} else if ("AAAA".equals(type)) {
			headerHolder.textView.setText("推荐");
		}
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return sectionsLetters;
	}

	@Override
	public int getPositionForSection(int section) {
		// Out-of-range section numbers are clamped to the first or last group before indexing.
		if (section >= sectionIndices.length) {
			section = sectionIndices.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return sectionIndices[section];
	}

	/**
	 * Returns the group before the first start index that is past position. With starts [0, 2],
	 * position 1 gives 0 and position 2 gives 1. Positions after the last start give the last
	 * group.
	 */
	@Override
	public int getSectionForPosition(int position) {
		for (int i = 0; i < sectionIndices.length; i++) {
			if (position < sectionIndices[i]) {
				return i - 1;
			}
		}
		return sectionIndices.length - 1;
	}

	@Override
	public long getHeaderId(int position) {
		// The header id is the numeric char value of the type's first character, such as 66 for
		// 'B'. Rows therefore share a header exactly when they share a group.
		return list.get(position).getType().subSequence(0, 1).charAt(0);
	}

	class HeaderHolder {
		private TextView textView = null;

		public HeaderHolder(View convertView) {
			textView = (TextView) convertView.findViewById(R.id.textview);
			textView.setBackgroundColor(context.getResources().getColor(com.pull.sdk.util.R.color.c11));
			convertView.setTag(this);
		}
	}

	class Holder {
		private RelativeLayout relativeLayout = null;
		private ImageView imageView = null;
		private TextView planNameTextView = null;
		private TextView daysTextView = null;

		public Holder(View convertView) {
			relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
			ViewGroup.LayoutParams params = relativeLayout.getLayoutParams();
			// Each row is made half the screen width tall.
			params.height = DeviceInfo.getScreenWith(context) / 2;
			relativeLayout.setLayoutParams(params);

			imageView = (ImageView) convertView.findViewById(R.id.bg_imageview);
			planNameTextView = (TextView) convertView.findViewById(R.id.plan_name_textview);
			daysTextView = (TextView) convertView.findViewById(R.id.days_textview);
			convertView.setTag(this);
		}
	}
}
