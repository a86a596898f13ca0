/*
 * Shows four troubleshooting tip pages for abnormal heart-rate readings in a ViewPager, with
 * recheck, "unresolved" and suggestion buttons. initViews inflates the layout, builds the four
 * HrCheck1View pages and fills a page through onPageChg whenever it is selected. onPageChg sets
 * the page's icon, its tip text and the "n/4" counter. Button taps are forwarded to an optional
 * HrExcepListener. pageIndex is shared by the swipe listener and the "unresolved" button, so
 * stepping by button continues from wherever the user swiped.
 */
package com.smart.ble;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smart.base.BaseRelativeLayout;
import com.smart.system.SuggestionActivity;
import com.smart.util.ILog;
import com.smart.util.SpannableUtil;
import com.welreza.lvdong.R;

import java.util.ArrayList;

/**
 * 异常心率问题处理模块
 * {@link HrExcepListener} {@link #setHrExcepListener(HrExcepListener)}
 */
public class HrExceptParamLayout extends BaseRelativeLayout {
	/**
	 * The same list instance is handed to the adapter, so list positions are page positions; it
	 * holds exactly four pages, matching the four cases in onPageChg and the literal 4s in
	 * onUnresolveClick.
	 */
	private ArrayList<HrCheck1View> viewList = new ArrayList<HrCheck1View>();
	private ViewPager viewPager = null;
	private TextView pageIndexTextView = null;
	private LinearLayout controlLayout = null;
	private TextView suggestionTextView = null;

	/**
	 * Stays 0 until initViews reads it, which is why that read comes before the first onPageChg
	 * call.
	 */
	private int COLOR_C1 = 0;
	
	public HrExceptParamLayout(Context context) {
		super(context);
		init();		
	}

	public HrExceptParamLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HrExceptParamLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Every constructor calls this, and it only defers to the base class.
	 */
	protected void init() {
		super.init();
	}

	protected void initViews() {
		LayoutInflater.from(context).inflate(R.layout.hr_except_param_layout_view, this);
		
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		pageIndexTextView = (TextView) findViewById(R.id.page_index_textview);

	
		COLOR_C1 = context.getResources().getColor(com.pull.sdk.util.R.color.c1);

		// Clearing first keeps the list at four pages if the views are built again.
		viewList.clear();
		viewList.add(new HrCheck1View(context));
		viewList.add(new HrCheck1View(context));
		viewList.add(new HrCheck1View(context));
		viewList.add(new HrCheck1View(context));

		viewPager.setAdapter(new MPagerAdapter(viewList));
		// The pager reports no selection for the page it opens on, so the first page is filled here.
		onPageChg(0);

		// Selecting a page also syncs pageIndex, so a later "unresolved" tap advances from the
		// page actually shown.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				onPageChg(index);
				pageIndex = index;
				if(hrExcepListener != null) {
					hrExcepListener.onPageChged(index);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		controlLayout = (LinearLayout) findViewById(R.id.control_1_layout);
		suggestionTextView = (TextView) findViewById(R.id.suggestion_textview);
		
	}

	protected void initListener() {
		
		// All three ids must exist in the inflated layout, or findViewById returns null and
		// setting the listener throws.
		ArrayList<Integer> viewIdList = new ArrayList<Integer>();
		viewIdList.add(R.id.re_check_textview);	
		viewIdList.add(R.id.unresolve_textview);	
		viewIdList.add(R.id.suggestion_textview);
		
		for(int viewId : viewIdList) {
			findViewById(viewId).setOnClickListener(listener);
		}

	}

	/**
	 * Normally ranges from 0 to 4, where 4 means every tip has been seen.
	 */
	private int pageIndex = 0;
	
	OnClickListener listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.re_check_textview:
				if(hrExcepListener != null) {
					hrExcepListener.onRecheck();
				}
				
				// Hides control_layout, a different view from controlLayout (control_1_layout);
				// callers can show it again with setControlLayoutVisibility.
				setControlLayoutVisibility(View.INVISIBLE);
				break;

			case R.id.unresolve_textview:
				onUnresolveClick();
				break;

			
			case R.id.suggestion_textview:
				// The activity starts before the callback runs.
				context.startActivity(new Intent(context, SuggestionActivity.class));
				
				if(hrExcepListener != null) {
					hrExcepListener.onSuggestion();
				}
			
				
				break;
			default:
				break;
			}
		}
	};
	
	// 翻到下一条提示，全部提示看完后显示查看建议按钮
	private void onUnresolveClick() {
		// Example: on the last page (index 3) a tap makes pageIndex 4, so the pager does not move
		// and the buttons are swapped for the suggestion button; further taps push it past 4 and
		// change nothing.
		pageIndex ++;
		if(pageIndex < 4) {
			viewPager.setCurrentItem(pageIndex);
		}
		
		if(4 == pageIndex) {
			controlLayout.setVisibility(View.GONE);
			suggestionTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each page view is kept in the list and reused, so text set by onPageChg survives when the
	 * pager removes a page and adds it back. isViewFromObject can compare by identity because
	 * instantiateItem returns the view itself.
	 */
	class MPagerAdapter extends PagerAdapter {
		private ArrayList<HrCheck1View> viewList = null;

		public MPagerAdapter(ArrayList<HrCheck1View> viewList) {
			this.viewList = viewList;
		}

		public int getCount() {
			return viewList.size();
		}

		public boolean isViewFromObject(View view, Object object) {
			return (view == object);
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position));
		}

		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position));
			return viewList.get(position);
		}
	}

	/**
	 * index must be 0 to 3, or viewList.get throws; for example, index 2 fills the third page and
	 * sets the counter to "3/4".
	 */
	private void onPageChg(int index) {
		ILog.e("--onPageChg--:  " + index);
		HrCheck1View hrCheck1View = viewList.get(index);
		switch (index) {
		case 0:
			hrCheck1View.setImageIcon(R.drawable.hr_check_battery_icon);

			// The second argument is a substring of the first and is given COLOR_C1.
			SpannableStringBuilder buidBuilder0 = SpannableUtil.getInstance()
					.getSpannableString("确保智能芯片拥有足够的电量，低于10%请记得充电哦。", "低于10%", COLOR_C1);

			hrCheck1View.setTipText(buidBuilder0);
			break;
		case 1:

			hrCheck1View.setImageIcon(R.drawable.hr_check_tip_2_icon);

			SpannableStringBuilder buidBuilder1 = SpannableUtil.getInstance()
					.getSpannableString("如图所示正确穿好运动内衣，确保衣服下围贴紧皮肤，智芯不要扣反哦。", "不要扣反", COLOR_C1);

			hrCheck1View.setTipText(buidBuilder1);

			break;
		case 2:
			hrCheck1View.setImageIcon(R.drawable.hr_check_tip_3_icon);

			SpannableStringBuilder buidBuilder2 = SpannableUtil
					.getInstance()
					.getSpannableString(
							"干燥的皮肤和寒冷的天气有时会导致心率检测过慢，这属于正常现象。您可以在衣服下围的金色布料处洒水使其保持湿润，穿上后保持几分钟即可改善其性能，期间不要反复调整设备和内衣。",
							"下围的金色布料处洒水", COLOR_C1);

			hrCheck1View.setTipText(buidBuilder2);

			break;
		case 3:
			hrCheck1View.setImageIcon(R.drawable.hr_check_tip_4_icon);

			SpannableStringBuilder buidBuilder3 = SpannableUtil.getInstance()
					.getSpannableString("仍然无法检测到心率，您可以联系客服 400-000-0000", "400-000-0000",
							COLOR_C1);

			hrCheck1View.setTipText(buidBuilder3);
			break;
		default:
			break;
		}

		pageIndexTextView.setText(new StringBuilder(String.valueOf(index + 1))
				.append("/4").toString());
	}

	/**
	 * Acts on control_layout, not on the controlLayout field.
	 */
	public void setControlLayoutVisibility(int visibility) {
		findViewById(R.id.control_layout).setVisibility(visibility);
	}
	
	/**
	 * Left null when no listener is set; every call site checks for null before calling it.
	 */
	public HrExcepListener hrExcepListener = null;
	
/**
 * 	设置心率异常检测 事件回调
 * @param hrExcepListener  {@link HrExcepListener}
 */
	public void setHrExcepListener(HrExcepListener hrExcepListener) {
		this.hrExcepListener = hrExcepListener;
	}
	

	/**
	 * A class with empty methods rather than an interface, so a subclass overrides only the
	 * callbacks it needs.
	 */
	public static class HrExcepListener {
		/**
		 * 	点击重新检测按钮事件回调
		 */
		public void onRecheck() {};
		/**
		 *	 提示页面改变事件回调
		 * @param index 页面索引
		 */
		public void onPageChged(int index) {};
		/**
		 * 点击查看建议按钮事件回调
		 */
		public void onSuggestion() {}
		
	}
	
}
