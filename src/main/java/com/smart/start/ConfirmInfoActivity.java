/*
 * Profile-completion screen that collects an avatar, a nickname and a sex value, then sends them
 * to the server and into the local user file. A nickname watcher enables the next-step button once
 * the text has at least two characters. The avatar comes either from CameraUtilActivity (request
 * 2) or from the picture picker, and both paths go through a crop (request 3); the cropped file's
 * path in headImageUrl decides whether updateUserInfo sends a plain request or a file upload. Both
 * kinds of request answer on handler with what 0, and parseJson opens AgeSelectorActivity on
 * result 1. Third-party name and avatar prefill the form, both at start and on the
 * "uploadThirdInfo" broadcast.
 */
package com.smart.start;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.base.BaseActivitiy;
import com.smart.base.CommonContentSelectorDialog;
import com.smart.base.CommonTitleView;
import com.smart.photo.PhotoFolderDialog;
import com.smart.third.UniversalImageLoadTool;
import com.smart.thirdinfo.ThirdInfo;
import com.smart.user.UserInfo;
import com.smart.util.BmpUtil;
import com.smart.util.Constant;
import com.smart.util.ILog;
import com.smart.util.NetHelper;
import com.smart.util.PageEnter;
import com.smart.util.PrefUtil;
import com.smart.view.IwyProgress;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.ActivityStack;
import com.utils.lib.ss.common.CheckHelper;
import com.utils.lib.ss.common.ToastHelper;
import com.utils.lib.ss.info.DeviceInfo;
import com.utils.lib.ss.net.UpLoadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 完善资料
 * 
 */
public class ConfirmInfoActivity extends BaseActivitiy {

	/**
	 * Avatar view; it is also a click target that opens the photo source dialog.
	 */
	private ImageView headImageView = null;
	private EditText nickNameEditText = null;
	private TextView maleTextView = null;
	private TextView femaleTextView = null;

	/**
	 * Absolute path of the cropped avatar file. It stays null until a crop succeeds, and while it
	 * is empty the third-party image URL is sent instead.
	 */
	private String headImageUrl = null;
	private String nickName = null;
	/**
	 * Sex code sent to the server: the male view sets 1 and the female view sets 2, so the default
	 * of 2 matches the female choice.
	 */
	private int sex = 2;

	/**
	 * Filled by showThirdInfo and used by updateUserInfo as the fallback avatar and for the local
	 * user file.
	 */
	private String third_headImageUrl = null; // 第三方用户信息
	private String third_nickName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the findViewById calls in initViews,
		// initTitle and initListener find their views.
		setContentView(R.layout.confirminfo_activity_view);
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().add(0, this);
	}

	@Override
	protected void initViews() {
		headImageView = (ImageView) findViewById(R.id.user_icon_imageview);
		nickNameEditText = (EditText) findViewById(R.id.nickname_edittext);
		// The watcher fires on every edit, including the setText in showThirdInfo, so a prefilled
		// nickname also enables the button.
		nickNameEditText.addTextChangedListener(nickNameChgListener);
		maleTextView = (TextView) findViewById(R.id.male_textview);
		femaleTextView = (TextView) findViewById(R.id.female_textview);
		// Runs after the views are bound, because it writes into headImageView and
		// nickNameEditText.
		showThirdInfo();
	}

	@Override
	protected void initTitle() {
		CommonTitleView commonTitleView = (CommonTitleView) findViewById(R.id.title_view);
		commonTitleView.setTitleBackgroundColor(getResources().getColor(com.pull.sdk.util.R.color.c14));
		commonTitleView.setRightBtnVisibility(View.GONE);
		commonTitleView.setLeftBtnBackgroud(R.drawable.back_sel_reverse);
		commonTitleView.setCenterTitleTextColor(getResources().getColor(com.pull.sdk.util.R.color.c7));
		commonTitleView.setCenterTitleText("完善资料");
		commonTitleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
			@Override
			public void onLeftBtnClick() {
				finish();
			}
		});
	}

	@Override
	protected void initListener() {
		ArrayList<Integer> viewIdList = new ArrayList<Integer>();
		viewIdList.add(R.id.user_icon_imageview);
		viewIdList.add(R.id.male_textview);
		viewIdList.add(R.id.female_textview);
		viewIdList.add(R.id.nextstep_textview);
		for (Integer viewId : viewIdList) {
			// All four views share one listener, which switches on the view id.
			findViewById(viewId).setOnClickListener(listener);
		}
	}

	View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nextstep_textview:
				updateUserInfo();
				break;
			case R.id.user_icon_imageview:
				onHeadImageClick();
				break;
			case R.id.male_textview:
				// Clicking the sex that is already selected does nothing. Otherwise the clicked
				// view gets its pressed icon and the other view goes back to its selector.
				if (1 != sex) {
					sex = 1;
					setCompoundDrawables((TextView) v, R.drawable.male_p);
					setCompoundDrawables((TextView) findViewById(R.id.female_textview), R.drawable.female_selector);
				}
				break;
			case R.id.female_textview:
				if (2 != sex) {
					sex = 2;
					setCompoundDrawables((TextView) v, R.drawable.female_p);
					setCompoundDrawables((TextView) findViewById(R.id.male_textview), R.drawable.male_selector);
				}
				break;
			default:
				break;
			}
		}
	};

	// 检测输入内容是否合法
	ITextChangedListener nickNameChgListener = new ITextChangedListener() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			check(s.toString());
		}
	};

	private void check(String text) {
		// Example: "a" disables the next-step button and "ab" enables it; null or empty also
		// disables it.
		boolean isRight = checkNickName(text);
		setNextStepBtnEndabled(isRight);
	}

	private boolean checkNickName(String nickName) {
		// The null and empty check comes first, so length() is never called on null.
		return !CheckHelper.isNullOrEmpty(nickName) && nickName.length() >= 2;
	}

	private void setNextStepBtnEndabled(boolean enabled) {
		TextView loginTextView = (TextView) findViewById(R.id.nextstep_textview);
		loginTextView.setEnabled(enabled);
		if (enabled) {
			// The background is swapped along with the enabled flag so that the button looks
			// enabled or disabled.
			loginTextView.setBackgroundResource(R.drawable.c1_c9_corner_retangle_selector);
		} else {
			loginTextView.setBackgroundResource(R.drawable.c9_corner_retangle_selector);
		}
	}

	private void setCompoundDrawables(TextView view, int resid) {
		Drawable drawable = getResources().getDrawable(resid);
		// TextView.setCompoundDrawables draws with the drawable's own bounds, so without setBounds
		// the icon would have zero size and not show.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		// Places the icon above the text and clears the other three positions.
		view.setCompoundDrawables(null, drawable, null, null);
	}

	// 设置头像
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request 2 returns from CameraUtilActivity. Only result code 10001 goes on, and it crops
		// temp.jpg in external storage to a 110 dp square, answering as request 3.
		case 2:
			if (10001 == resultCode) {
				File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
				BmpUtil.startPhotoZoom(this, Uri.fromFile(picture), DeviceInfo.dip2px(context, 110.0F), DeviceInfo.dip2px(context, 110.0F), 3);
			}
			break;
		// Request 3 is the crop result from either source, and it carries the bitmap in the "data"
		// extra.
		case 3:
			// A missing intent or a missing bitmap both show the same "pick the avatar again"
			// toast and leave headImageUrl unchanged.
			if (data == null) { // 裁剪失败
				ToastHelper.makeText(context, "请重新选择头像");
				break;
			}
			Bitmap bmp = data.getParcelableExtra("data");
			if (bmp == null) {
				ToastHelper.makeText(context, "请重新选择头像");
				break;
			}
			ImageView imageView = (ImageView) findViewById(R.id.user_icon_imageview);
			File file = BmpUtil.saveBmpToFile(bmp);
			UniversalImageLoadTool.disPlay("file://" + file, imageView, R.drawable.def_loading_circle_image, 360);
			// Keeping the saved file's path switches updateUserInfo to the upload branch.
			headImageUrl = file.getAbsolutePath();
			break;
		}
	}

	private void onHeadImageClick() {
		final CommonContentSelectorDialog dialog = new CommonContentSelectorDialog(context);
		// The dialog is shown before its items and listener are set.
		dialog.show();
		dialog.setItems("拍照", "从相册选择");
		dialog.setDialogItemClickLister(new CommonContentSelectorDialog.DialogItemClickLister() {
			@Override
			public void onCance() {
				dialog.dismiss();
			}

			@Override
			public void onItemClickListener(int position) {
				// Position 0 opens the camera and position 1 opens the picker. The dialog closes
				// after any item.
				switch (position) {
				case 0:
					startActivityForResult(new Intent(context, CameraUtilActivity.class), 2);
					break;
				case 1:
					selectPhotos();
					break;
				default:
					break;
				}
				dialog.dismiss();
			}
		});
	}

	private void selectPhotos() {
		PageEnter.getInstance().toSelectPictures(context, 1, new PhotoFolderDialog.PhotoSelectedListener() {
			@Override
			public void onPhotoSelected(ArrayList<String> photoPathList) {
				// An empty selection is ignored. Otherwise only the first path is cropped, with
				// the same 110 dp size and request code 3 as the camera path.
				if (photoPathList.isEmpty()) {
					return;
				}
				String path = photoPathList.get(0);
				BmpUtil.startPhotoZoom(ConfirmInfoActivity.this, Uri.fromFile(new File(path)), DeviceInfo.dip2px(context, 110.0F), DeviceInfo.dip2px(
						context, 110.0F), 3);
			}
		});
	}

	// 显示第三方用户信息
	private void showThirdInfo() {
		// Login type 4 skips the prefill entirely, and so does a missing ThirdInfo.
		int loginType = PrefUtil.getLoginType();
		if (4 == loginType) {
			return;
		}
		ThirdInfo thirdInfo = ThirdInfo.getThirdInfo();
		if (thirdInfo == null)
			return;
		third_headImageUrl = thirdInfo.getImage();
		third_nickName = thirdInfo.getNickName();
		// The third-party avatar and nickname are only shown while no local avatar has been
		// cropped, so a later broadcast does not overwrite a picked picture or the nickname.
		if (headImageUrl == null) {
			UniversalImageLoadTool.disPlay(third_headImageUrl, headImageView, R.drawable.def_loading_circle_image, 360);
			nickNameEditText.setText(third_nickName);
		}
	}

	// 更新用户信息
	private void updateUserInfo() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The nickname is read from the field at send time, so it does not depend on the nickName
		// field.
		String nickName = nickNameEditText.getText().toString();
		params.put("uid", PrefUtil.getUid());
		params.put("nickname", nickName);
		params.put("sex", sex + "");
		// With no local avatar this is a plain request that adds "image" only when a third-party
		// URL exists. With a local avatar the file at headImageUrl is uploaded together with the
		// parameters. Only the upload branch shows the progress dialog, though the handler
		// dismisses it in both cases.
		if (CheckHelper.isNullOrEmpty(headImageUrl)) {
			if (!TextUtils.isEmpty(third_headImageUrl)) {
				params.put("image", third_headImageUrl);
			}
			NetHelper.getInstance().sendRequest(context, params, handler, 0, Constant.UPDATE_USER_INFOS);
		} else {
			IwyProgress.getInstance().showProgress(context, "");
			UpLoadHelper.uploadFiles(context, Constant.UPDATE_USER_INFOS, NetHelper.getInstance().specialHandleParams(params), headImageUrl, handler, 0);
		}
		// 同步本地用户信息文件
		String[] keys = new String[] { "uid", "nickName", "sex", "image" };
		// The local image if one was picked, else the third-party one. The local user file is
		// updated before the server replies.
		String s = TextUtils.isEmpty(headImageUrl) ? third_headImageUrl : headImageUrl;
		// The local file uses the keys "nickName" and "image", which differ from the request keys
		// "nickname" and "image".
		Object[] new_values = new Object[] { PrefUtil.getUid(), nickName, sex, s };
		UserInfo.update(keys, new_values);
	}

	private void parseJson(String json) {
		try {
			JSONObject jbResult = new JSONObject(json);
			// A missing "result" key or text that is not JSON throws, and the catch shows the
			// retry toast.
			int result = jbResult.getInt("result");
			// Example: {"result":-20} shows the sensitive-word toast, and {"result":1} opens
			// AgeSelectorActivity. Codes 0, -10, -12 and -15 show nothing. Code -18 and any
			// unlisted code show the retry toast.
			switch (result) {
			case -30:
				ToastHelper.makeText(context, "年龄格式不正确");
				break;
			case -20:
				ToastHelper.makeText(context, "昵称中含敏感词汇，请检查");
				break;
			case -18:
				ToastHelper.makeText(context, "资料更新失败，请重试");
				break;
			case -15:
			case -12:
			case -10:
			case 0:
				break;
			case 1:
				startActivity(new Intent(context, AgeSelectorActivity.class));
				break;
			default:
				ToastHelper.makeText(context, "资料更新失败，请重试");
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastHelper.makeText(context, "资料更新失败，请重试");
		}
	}

	/**
	 * The handler is bound to the main looper, so parseJson and its toasts and activity start run
	 * on the UI thread, whichever thread sent the message.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				IwyProgress.getInstance().dismissProgress();
				// String.valueOf turns a null obj into "null", which fails JSON parsing and so
				// ends in the retry toast.
				String result = String.valueOf(msg.obj);
				ILog.e("更新资料:  " + result);
				parseJson(result);
				break;
			// This message only closes the progress dialog and parses nothing.
			case 1234564:
				IwyProgress.getInstance().dismissProgress();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected ArrayList<String> addBroadCastAction() {
		ArrayList<String> list = new ArrayList<String>();
		list.add("uploadThirdInfo");
		return list;
	}

	@Override
	protected void onBroadCastReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (!TextUtils.isEmpty(action)) {
			if ("uploadThirdInfo".equals(action)) {
				// Repeats the prefill with the current ThirdInfo, subject to the same login-type
				// and local-avatar checks.
				showThirdInfo();
			}
		}
	}

}
