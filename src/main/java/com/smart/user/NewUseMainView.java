/*
 * Builds a user main screen as a pull-to-zoom scroll view whose zoomable header is a
 * UserMainViewHeaderView and whose scrolling content is a TopScoreLayoutView.
 */
package com.smart.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.smart.base.BaseRelativeLayout;
import com.smart.pulltozoonview.PullToZoomScrollViewEx;
import com.smart.sport.TopScoreLayoutView;
import com.welreza.lvdong.R;
import com.utils.lib.ss.info.DeviceInfo;

@SuppressLint("InflateParams")
public class NewUseMainView extends BaseRelativeLayout {
	private PullToZoomScrollViewEx scrollView = null;
	public NewUseMainView(Context context) {
		super(context);
		init();
	}
	@Override
	protected void initViews() {
		LayoutInflater.from(context).inflate(R.layout.new_user_main_view, this);
		scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);
		scrollView.setParallax(false);		
		int mScreenWidth = DeviceInfo.getScreenWith(context);
		// The header is as wide as the screen and 240 dp tall, converted to pixels for this
		// device.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mScreenWidth,DeviceInfo.dip2px(context, 240.0f));					
		scrollView.setHeaderLayoutParams(lp);
		UserMainViewHeaderView topView = new UserMainViewHeaderView( context);
		TopScoreLayoutView bottomView = new TopScoreLayoutView(context);
		// The header view is the part that zooms when pulled, and the score view scrolls below it.
		scrollView.setZoomView(topView);
		scrollView.setScrollContentView(bottomView);
	}

	
}
