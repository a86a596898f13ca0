/*
 * Central navigation point: each method starts one screen or shows one dialog, passing its
 * arguments as Intent extras under fixed string keys that the target screens must read back with
 * the same keys. Most screens start through startActivity. The age, height, weight and body-data
 * selectors use startActivityForResult, so their value returns to the caller's onActivityResult
 * with the given request code. Dialog methods show the dialog before configuring it.
 * toSportDetailPage alone chooses its target from stored data and network state.
 */
package com.smart.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.smart.cosmetologe.WebDetailActivity;
import com.smart.notification.DialogBridgeActivity;
import com.smart.photo.PhotoFolderDialog;
import com.smart.photo.PicPreviewDialog;
import com.smart.plan.PlanDaysDetailActivity;
import com.smart.plan.PlanDetailActivity;
import com.smart.plan.SportAction;
import com.smart.plan.SportActionDetailActivity;
import com.smart.shop.ShoppingActivity;
import com.smart.sport.RunActivity;
import com.smart.sport.SportDetailActivity;
import com.smart.sportdata.KmTime;
import com.smart.sportdata.KmTimeDbHelper;
import com.smart.sportdata.MinStep;
import com.smart.sportdata.MinStepDbHelper;
import com.smart.sportdata.RunningHistoryActivity;
import com.smart.sportdata.SportRecord;
import com.smart.sportdata.StepsAndCalorieDayDetailActivity;
import com.smart.start.AgeSelectorActivity;
import com.smart.start.BodyDataSelectorActivity;
import com.smart.start.HeightSelectorActivity;
import com.smart.start.RegisterActivity;
import com.smart.start.RegisteredTipDialog;
import com.smart.start.UnRegisteredActivity;
import com.smart.start.WeightSelectorActivity;
import com.smart.system.DeviceInfoActivity;
import com.smart.system.SettingActivity;
import com.smart.user.CityActivity;
import com.smart.user.CountryActivity;
import com.smart.user.ProvinceActivity;
import com.utils.lib.ss.net.NetStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PageEnter
{
	/**
	 * Created on the first getInstance call and reused; it holds no other state.
	 */
	private static PageEnter pageEnter = null;

	public static PageEnter getInstance()
	{
		if (pageEnter == null)
		{
			pageEnter = new PageEnter();
		}

		return pageEnter;
	}

	// 进入网页详情页面
	public void toWebDetail(Context context, String id, String url, String thumbImageUrl)
	{
		Intent intent = new Intent(context, WebDetailActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("url", url);
		intent.putExtra("thumbImageUrl", thumbImageUrl);
		context.startActivity(intent);
	}

	public void toSettingPage(Context context)
	{
		Intent intent = new Intent(context, SettingActivity.class);
		context.startActivity(intent);
	}

	public PhotoFolderDialog toSelectPictures(Context context, int maxNum, PhotoFolderDialog.PhotoSelectedListener photoSelectedListener)
	{
		// The maximum and the listener are set only after show(); the returned dialog stays
		// available to the caller.
		PhotoFolderDialog dialog = new PhotoFolderDialog(context);
		dialog.show();
		dialog.setMaxNum(maxNum);
		dialog.setPhotoSelectedListener(photoSelectedListener);
		return dialog;
	}

	public PicPreviewDialog toPreImge(Context context, String image, boolean canBeDeleted)
	{
		// Wraps the single image in a one-element list at position 0 and reuses the list-based
		// overload.
		ArrayList<String> imageList = new ArrayList<String>();
		imageList.add(image);
		return toPreImge(context, imageList, 0, canBeDeleted);

	}

	public PicPreviewDialog toPreImge(Context context, String image, boolean canBeDeleted, PicPreviewDialog.PicListener picListener)
	{
		ArrayList<String> imageList = new ArrayList<String>();
		imageList.add(image);
		return toPreImge(context, imageList, 0, canBeDeleted, picListener);
	}

	public PicPreviewDialog toPreImge(Context context, List<String> imageList, int position, boolean canBeDeleted)
	{
		// position and canBeDeleted are handed to setPicList unchanged.
		PicPreviewDialog dialog = new PicPreviewDialog(context);
		dialog.show();
		dialog.setPicList(imageList, position, canBeDeleted);
		return dialog;
	}

	public PicPreviewDialog toPreImge(Context context, List<String> imageList, int position, boolean canBeDeleted, PicPreviewDialog.PicListener picListener)
	{
		// Same as the overload above, plus a listener that is set after the picture list.
		PicPreviewDialog dialog = new PicPreviewDialog(context);
		dialog.show();
		dialog.setPicList(imageList, position, canBeDeleted);
		dialog.setPicListener(picListener);
		return dialog;
	}

	// 进入详情页面
	public void toPlanDetailPage(Context context, String planId)
	{
		Intent intent = new Intent(context, PlanDetailActivity.class);
		intent.putExtra("planId", planId);
		context.startActivity(intent);
	}

	// 进入详情页面
	public void toPlanDaysDetailPage(Context context, String planDaysId, String image)
	{
		Intent intent = new Intent(context, PlanDaysDetailActivity.class);
		intent.putExtra("planDaysId", planDaysId);
		intent.putExtra("image", image);
		context.startActivity(intent);
	}

	// 跳转到动作详情页面
	public void toSportActionDetailPage(Context context, String image, SportAction sportAction)
	{
		Intent intent = new Intent(context, SportActionDetailActivity.class);
		intent.putExtra("image", image);
		// SportAction goes in through whichever Intent.putExtra overload it matches, such as
		// Serializable or Parcelable, so the receiver must read it back the same way.
		intent.putExtra("sportAction", sportAction);
		context.startActivity(intent);
	}

	public void toSelectAgePage(Context context, int value, int requestCode)
	{
		// context must be an Activity because it is cast to start for a result; any other Context
		// throws ClassCastException.
		Intent intent = new Intent(context, AgeSelectorActivity.class);
		// The request code goes both to startActivityForResult and into the extras, so the
		// selector can read which request opened it.
		intent.putExtra("requestCode", requestCode);
		intent.putExtra("value", value);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	public void toSelectHeightPage(Context context, int value, int requestCode)
	{
		Intent intent = new Intent(context, HeightSelectorActivity.class);
		intent.putExtra("requestCode", requestCode);
		intent.putExtra("value", value);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	public void toSelectWeightPage(Context context, Double value, int requestCode)
	{
		Intent intent = new Intent(context, WeightSelectorActivity.class);
		intent.putExtra("requestCode", requestCode);
		// value is a boxed Double, so it is stored as a Serializable extra and may be null, unlike
		// the int values of the age and height selectors.
		intent.putExtra("value", value);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	public void toSelectCountryPage(Context context)
	{
		Intent intent = new Intent(context, CountryActivity.class);
		context.startActivity(intent);
	}

	public void toProvincePage(Context context, int position, String country)
	{
		Intent intent = new Intent(context, ProvinceActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("country", country);
		context.startActivity(intent);
	}

	public void toCityPage(Context context, int position, String country, String province)
	{
		Intent intent = new Intent(context, CityActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("country", country);
		intent.putExtra("province", province);
		context.startActivity(intent);
	}

	public void toDialogBridgePage(Context context, HashMap<String, String> map)
	{
		Intent intent = new Intent(context, DialogBridgeActivity.class);
		// NEW_TASK allows the start from a non-Activity context such as a service or the
		// application; CLEAR_TOP brings an existing bridge activity in the task forward by
		// finishing the activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The HashMap is stored as a Serializable extra under "msg".
		intent.putExtra("msg", map);
		context.startActivity(intent);
	}

	public void toStepsAndCalorieDayDetailPage(Context context, int firstPage)
	{
		Intent intent = new Intent(context, StepsAndCalorieDayDetailActivity.class);
		intent.putExtra("firstPage", firstPage);
		context.startActivity(intent);
	}

	public void toUnRegisterPage(Context context, String tel)
	{
		Intent intent = new Intent(context, UnRegisteredActivity.class);
		intent.putExtra("tel", tel);
		context.startActivity(intent);
	}

	public void toRegisterPage(Context context, String tel)
	{
		Intent intent = new Intent(context, RegisterActivity.class);
		intent.putExtra("tel", tel);
		context.startActivity(intent);
	}

	public void toSportDetailPage(Context context, String uuid)
	{
		SportRecord sportRecord = SportRecord.getSportRecord(uuid);
		ArrayList<KmTime> kmTimeList = KmTimeDbHelper.getKmTime(uuid);
		ArrayList<MinStep> stepList = MinStepDbHelper.getKmTime(uuid);

		// The local history screen opens when a stored record exists and there is either no
		// network or at least one stored MinStep or KmTime row; otherwise the detail screen gets
		// only the uuid. The list sizes are read only when a record exists and the network check
		// passes. Example: a stored record, online, with both lists empty opens
		// SportDetailActivity.
		if (sportRecord != null && (!NetStatus.checkNetWorkStatus(context) || stepList.size() > 0 || kmTimeList.size() > 0))
		{
			toRunHistoryPage(context, uuid);
		}
		else
		{
			Intent intent = new Intent(context, SportDetailActivity.class);
			intent.putExtra("uuid", uuid);
			context.startActivity(intent);
		}
	}

	public void toRunHistoryPage(Context context, String uuid)
	{
		// toSportDetailPage also comes here when local data is enough.
		Intent intent = new Intent(context, RunningHistoryActivity.class);
		intent.putExtra("uuid", uuid);
		context.startActivity(intent);
	}

	public void toBodyDataSelectorPage(final Activity activity, int bodyPosition, int value, int requestCode)
	{

		// Unlike the other selectors this takes an Activity directly, so no cast is needed;
		// bodyPosition travels along with value and requestCode.
		Intent intent = new Intent(activity, BodyDataSelectorActivity.class);
		intent.putExtra("bodyPosition", bodyPosition);
		intent.putExtra("requestCode", requestCode);
		intent.putExtra("value", value);
		activity.startActivityForResult(intent, requestCode);
	}

	public void toRegisteredTipDialog(final Context context, String tel)
	{
		// The dialog is shown first and then given tel; it is not returned, so the caller holds no
		// reference to it.
		RegisteredTipDialog dialog = new RegisteredTipDialog(context);
		dialog.show();
		dialog.setTel(tel);
	}

	public void toShoppingPage(final Context context)
	{
		Intent intent = new Intent(context, ShoppingActivity.class);
		context.startActivity(intent);
	}

	public void toRunPage(final Context context, int runType, int door_mode)
	{
		Intent intent = new Intent(context, RunActivity.class);
		intent.putExtra("runType", runType);
		intent.putExtra("door_mode", door_mode);
		context.startActivity(intent);
	}

	public void toDevInfoPage(Context context, String mac)
	{
		Intent intent = new Intent(context, DeviceInfoActivity.class);
		intent.putExtra("mac", mac);
		context.startActivity(intent);
	}
}
