/*
 * Shows the user's avatar and a list of self tests. Of the three rows given click handlers, only
 * t3_layout opens a screen, XinFeiTestHeartRateActivity, while t2_layout and t4_layout show a
 * toast.
 */
package com.smart.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.smart.base.BaseActivitiy;
import com.smart.base.CommonTitleView;
import com.smart.third.UniversalImageLoadTool;
import com.smart.util.PrefUtil;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.ToastHelper;

import java.util.ArrayList;

/**
 * @ClassName: SelfTestActivity
 * @Description:我的测试
 */
public class SelfTestActivity extends BaseActivitiy {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.self_test_activity_view);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		ImageView imageView = (ImageView) findViewById(R.id.head_img_view);
		// The avatar URL comes from PrefUtil, with def_loading_circle_image passed as the default
		// image.
		UniversalImageLoadTool.disPlay(PrefUtil.getImage(), imageView, R.drawable.def_loading_circle_image,360);
		
	}

	@Override
	protected void initTitle() {
		CommonTitleView mTitle=(CommonTitleView) findViewById(R.id.title_view);
		// The title uses title_bg_color and hides the right button. The left button closes this
		// activity with finish instead of onBackPressed.
		mTitle.setTitleBackgroundColor(getResources().getColor(R.color.title_bg_color));
		mTitle.setCenterTitleText(R.string.self_test);
		mTitle.setRightBtnVisibility(View.GONE);
		mTitle.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
			@Override
			public void onLeftBtnClick() {
				finish();
			}
		});
	}
	
	@Override
	protected void initListener() {
		ArrayList<Integer> viewList=new ArrayList<Integer>();
		// Each id added here must exist in the layout, because the result of findViewById is used
		// without a null check.
		viewList.add(R.id.t2_layout);
		viewList.add(R.id.t3_layout);
		viewList.add(R.id.t4_layout);
		for (Integer id : viewList) {
			findViewById(id.intValue()).setOnClickListener(listener);
		}
	}
	
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.t2_layout:
				ToastHelper.makeText(context, "开发中...");
				break;
			case R.id.t3_layout:
				startActivity(new Intent(context, XinFeiTestHeartRateActivity.class));
				break;
			case R.id.t4_layout:
				ToastHelper.makeText(context, "开发中...");
				break;
			default:
				break;
			}
		}
	};
	
}
