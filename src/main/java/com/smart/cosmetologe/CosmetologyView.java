/*
 * Builds a tabbed news screen: a ViewPager with one RecommendView per navigation entry from
 * NewsNav.getNavs, plus a PagerSlidingTabStrip bound to it for the titles. The pages are created
 * once in initPages and kept in viewList. The adapter only attaches and detaches them, and
 * selecting a tab refreshes that page with its NewsNav.
 */
package com.smart.cosmetologe;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.smart.base.BaseRelativeLayout;
import com.smart.base.CommonTitleView;
import com.smart.base.IonPageChangeListener;
import com.smart.util.ILog;
import com.welreza.lvdong.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class CosmetologyView extends BaseRelativeLayout {

	private ViewPager viewPager = null;
	private PagerSlidingTabStrip tabStrip = null;
	private DisplayMetrics dm;
	private NewsNav[] newsNavs = {};
	private ArrayList<FreshView> viewList = new ArrayList<FreshView> ();
	RecommendView recommendView =null;
	public CosmetologyView(Context context) {
		super(context);
		init();
	}

	@Override
	protected void initViews() {
		setOverflowShowingAlways();
		LayoutInflater.from(context).inflate(R.layout.cosmetology_view, this);
		viewPager = (ViewPager) findViewById(R.id.pager);
		tabStrip =  (PagerSlidingTabStrip) findViewById(R.id.tabs);
		initPages();
	}

	@Override
	protected void initTitle() {
		//设置标题
		CommonTitleView commonTitleView = (CommonTitleView) findViewById(R.id.title_view);
		commonTitleView.setLeftBtnVisibility(View.GONE);
		commonTitleView.setRightBtnVisibility(View.GONE);
		commonTitleView.setTitleBackgroundResource(R.color.title_bg_color);
		commonTitleView.setCenterTitleTextColor(getResources().getColor(com.pull.sdk.util.R.color.c14));
        commonTitleView.setCenterTitleText(R.string.cosmetology_school);
	}

	private void initPages() {
		newsNavs = NewsNav.getNavs();
		int length = newsNavs.length;
		for (int i = 0; i < length; i++) {
			NewsNav temp = newsNavs[i];
			recommendView = new RecommendView(context);
			// Only the entry whose id is "0" is refreshed here and keeps its header view; every
			// other page hides its header and is not refreshed until its tab is selected.
			if(temp.getId().equals("0")){
				recommendView.onFresh(temp);
			}else{
				recommendView.setShowHeaderView(false);
			}
			// recommendView is reassigned on each pass, so after the loop the field refers to the
			// last page created.
			viewList.add(recommendView);
		}
		viewPager.setAdapter(new MPagerAdapter(newsNavs, viewList));
		tabStrip.setOnPageChangeListener(new PageChgListener());
		tabStrip.setViewPager(viewPager);

		setTabsValue();

		tabStrip.setFadeEnabled(true);
		viewPager.setCurrentItem(0);
	}

	/**
	 * 对PagerSlidingTabStrip的各项属性进行赋值。
	 */
	private void setTabsValue() {
		// dm converts the dp and sp sizes below to pixels. An indicator height of 0 dp gives 0 px,
		// so the indicator colour set later has nothing to paint.
		dm = getResources().getDisplayMetrics();
		// 设置Tab是自动填充满屏幕的
		tabStrip.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		tabStrip.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度
		tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		// 设置Tab Indicator的高度
		tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		// 设置Tab标题文字的大小
		tabStrip.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		// 设置Tab Indicator的颜色
		tabStrip.setIndicatorColor(Color.parseColor("#45c01a"));
		// 设置选中Tab文字的颜色
		tabStrip.setSelectedTextColor(getResources().getColor(com.pull.sdk.util.R.color.c1));
		// 设置Tab标题文字的颜色
		tabStrip.setTextColor(getResources().getColor(com.pull.sdk.util.R.color.c7));
		// 取消点击Tab时的背景色
		tabStrip.setTabBackground(0);
	}

	@Override
	protected void initListener() {

	}

	/**
	 * The adapter never creates views. instantiateItem attaches the prebuilt page at that position
	 * and returns it as the page key, which is why isViewFromObject compares by identity.
	 * destroyItem only detaches the view, so the same view comes back later.
	 */
	class MPagerAdapter extends PagerAdapter{
		private NewsNav[] newsNavs = null;
		private ArrayList<FreshView> viewList = null;

		public MPagerAdapter(NewsNav[] navs, ArrayList<FreshView> viewList){
			this.newsNavs = navs;
			this.viewList = viewList;
		}
		@Override
		public int getCount() {
			// The page count comes from the nav array, so the array must have the same length as
			// viewList.
			return newsNavs.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return newsNavs[position].getName();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position));
			return viewList.get(position);
		}

	}

	class PageChgListener extends IonPageChangeListener{
		@Override
		public void onPageSelected(int index) {
			ILog.e("index: " + index);
			// Every selection refreshes the chosen page, including pages already seen.
			viewList.get(index).onFresh(newsNavs[index]);
		}
	}

	private void setOverflowShowingAlways() {
		try {
			ViewConfiguration config = ViewConfiguration.get(context);
			// Sets the framework's private sHasPermanentMenuKey flag to false by reflection, so
			// ViewConfiguration reports no hardware menu key; any failure is printed and otherwise
			// ignored.
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			menuKeyField.setAccessible(true);
			menuKeyField.setBoolean(config, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
