/*
 * Shows one day of a plan: a header with the plan image and the day's title, and below it the list
 * of sport actions for that day. onCreate sends a request with the planDaysId taken from the
 * intent. The reply reaches handler, which calls parse to fill the header and append actions to
 * list, refreshes the adapter and resizes the list view. Tapping an action opens its detail page
 * with the same image.
 */
package com.smart.plan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smart.base.BaseActivitiy;
import com.smart.base.CommonTitleView;
import com.smart.third.UniversalImageLoadTool;
import com.smart.util.CommonUtil;
import com.smart.util.Constant;
import com.smart.util.ILog;
import com.smart.util.NetHelper;
import com.smart.util.PageEnter;
import com.smart.view.IwyProgress;
import com.welreza.lvdong.R;
import com.utils.lib.ss.info.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 计划某天的详情页
 */
public class PlanDaysDetailActivity extends BaseActivitiy {
	private CommonTitleView commonTitleView = null;
	private ListView listView = null;
	private SportActionAdapter adapter = null;
	/**
	 * Shared with SportActionAdapter, so parse adds to it in place and the adapter sees the new
	 * items after notifyDataSetChanged.
	 */
	private ArrayList<SportAction> list = new ArrayList<SportAction>();
	/**
	 * Both values come from the launching intent. planDaysId must be set before getData sends it,
	 * and image is reused for the header and the action detail page.
	 */
	private String planDaysId = null;
	private String image = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.plan_days_detail_activity_view);
		super.onCreate(savedInstanceState);
		getData(true);
	}

	@Override
	protected void getIntentData() {
		Intent intent = getIntent();
		planDaysId = intent.getStringExtra("planDaysId");
		image = getIntent().getStringExtra("image");
	}

	@Override
	protected void initViews() {
		listView = (ListView) findViewById(R.id.listview);
		adapter = new SportActionAdapter(context, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int count = list.size();
				if (count == 0)
					return;
				// Clamps the tapped position into the list's range. With 3 actions, position 5
				// becomes 2.
				position = (position >= count) ? count - 1 : position;
				position = (position < 0) ? 0 : position;
				SportAction sportAction = list.get(position);
				PageEnter.getInstance().toSportActionDetailPage(context, image, sportAction);
			}
		});
	}

	@Override
	protected void initTitle() {
		commonTitleView = (CommonTitleView) findViewById(R.id.title_view);
		commonTitleView.setTitleBackgroundColor(getResources().getColor(com.pull.sdk.util.R.color.transparent));
		commonTitleView.setRightBtnBackgroud(R.drawable.setting_look_about);
		commonTitleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {

			@Override
			public void onLeftBtnClick() {
				finish();
			}
		});
	}

	@Override
	protected void initListener() {
	}

	/**
	 * Sends the request asynchronously; the outcome arrives as a message on handler. Passing false
	 * skips the progress dialog.
	 */
	private void getData(boolean isShowDialog) {
		if (isShowDialog) {
			IwyProgress.getInstance().showProgress(context, "");
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("planDaysId", planDaysId);
		NetHelper.getInstance().sendRequest(context, map, handler, Constant.PLAN_DAYS_DETAIL_URLS);
	}

	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// request succeeded
			case 9999999:
				IwyProgress.getInstance().dismissProgress();
				String result = String.valueOf(msg.obj);
				ILog.e(result);
				// parse must fill list before notifyDataSetChanged, and the adapter must be
				// refreshed before the list height is measured from its children.
				parse(result);
				adapter.notifyDataSetChanged();
				CommonUtil.setListViewHeightBasedOnChildren(listView);
				break;
			// request failed
			case 9999998:
				IwyProgress.getInstance().dismissProgress();
				break;
			}
		}
	};

	/**
	 * Acts only when "result" is 1. A parse exception is printed and ends parsing, so actions read
	 * before it stay in list.
	 */
	private void parse(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (!jsonObject.isNull("result")) {
				if (1 == jsonObject.getInt("result")) {
					if (!jsonObject.isNull("planDays")) {
						JSONArray jsonArray = jsonObject.getJSONArray("planDays");
						// This local list shadows the field only inside this block. The "action"
						// block below appends to the field, without clearing it first.
						ArrayList<PlanDays> list = PlanDays.parseFromJsonArray(jsonArray);
						freshPlanDaysView(list);
					}
					if (!jsonObject.isNull("action")) {
						JSONArray jsonArray = jsonObject.getJSONArray("action");
						list.addAll(SportAction.parseFromJsonArray(jsonArray));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void freshPlanDaysView(ArrayList<PlanDays> list) {
		// An empty array leaves the header image, height and title untouched.
		if (list.isEmpty()) {
			return;
		}
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		ViewGroup.LayoutParams params = relativeLayout.getLayoutParams();
		// The header is sized to half the screen width, matching the plan rows in PlanAdapter.
		params.height = DeviceInfo.getScreenWith(context) / 2;
		relativeLayout.setLayoutParams(params);
		ImageView imageView = (ImageView) findViewById(R.id.bg_imageview);
		UniversalImageLoadTool.disPlay(image, imageView, R.drawable.def_loading_rectangle_image);
		// Only the first day in the reply fills the header: the title bar shows its day number and
		// the name field its title.
		PlanDays planDays = list.get(0);

		commonTitleView.setCenterTitleText("第" + planDays.getWhichDays() + "天");
		TextView sportNameTextView = (TextView) findViewById(R.id.name_textview);
		sportNameTextView.setText(planDays.getTitle());
	}
}
