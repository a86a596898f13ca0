/*
 * Shows one exercise from a plan. getIntentData reads an image URL and a Parcelable SportAction
 * from the launching intent. initViews loads that image and fills in the action's name, its
 * sets-and-reps line, the body position and the description, so the extras must be read before the
 * views are filled. initTitle makes the left title button close the screen, and initListener
 * attaches the shared click listener to each listed view id.
 */
package com.smart.plan;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.base.BaseActivitiy;
import com.smart.base.CommonTitleView;
import com.smart.third.UniversalImageLoadTool;
import com.welreza.lvdong.R;

import java.util.ArrayList;

public class SportActionDetailActivity extends BaseActivitiy{
	
	private String image = null;
	private SportAction sportAction = null;
	/**
	 * Attached by initListener to every id in its list; it branches on the clicked view's id.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is inflated before super.onCreate, so the views looked up in the init hooks
		// already exist if the base class runs those hooks during its own creation.
		setContentView(R.layout.sport_action_detail_activity_view);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void getIntentData() {
		image = getIntent().getStringExtra("image");
		sportAction = getIntent().getParcelableExtra("sportAction");
	}

	@Override
	protected void initViews() {
		ImageView imageView = (ImageView)findViewById(R.id.bg_imageview);
		UniversalImageLoadTool.disPlay(image, imageView,R.drawable.def_loading_rectangle_image);
		TextView actionNameTextView = (TextView)findViewById(R.id.action_name_textview);
		// Requires the sportAction extra; without it sportAction stays null and these getter calls
		// fail.
		actionNameTextView.setText(sportAction.getActionName());
		String target = sportAction.getTarget();
		String targetValue = sportAction.getTargetValue();
		String restInterval = sportAction.getRestInterval();
		// target is the per-set repeat count and targetValue the number of sets; for example
		// target "12", targetValue "3" and restInterval "30" give "每组12次 共3组 间隔休息30s".
		String detail = "每组"+target+"次 "+"共"+targetValue+"组"+" "+"间隔休息"+restInterval+"s";
		TextView actionDetailTextView = (TextView)findViewById(R.id.action_describ_textview);
		actionDetailTextView.setText(detail);
		TextView positionTextView = (TextView)findViewById(R.id.postion_textview);
		positionTextView.setText("锻炼部位: "+sportAction.getPostion());
		TextView describTextView = (TextView)findViewById(R.id.describ_textview);
		describTextView.setText(sportAction.getDescription());
	}

	@Override
	protected void initTitle() {
		CommonTitleView titleView = (CommonTitleView)findViewById(R.id.title_view);
		titleView.setTitleBackgroundColor(getResources().getColor(com.pull.sdk.util.R.color.transparent));
		titleView.setRightBtnBackgroud(R.drawable.setting_look_about);
		titleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
			
			@Override
			public void onLeftBtnClick() {
				finish();
			}
		});
	}

	@Override
	protected void initListener() {
		ArrayList<Integer> viewIdList = new ArrayList<Integer>();
		viewIdList.add(R.id.next_step_textview);
		// Every id in the list gets the same listener, so another clickable view only needs its id
		// added above.
		for(Integer viewId  : viewIdList){
			findViewById(viewId).setOnClickListener(listener);
		}
	}
}
