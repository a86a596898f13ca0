/*
 * Lets the user write feedback text, attach up to MAX_PHOTOS_NUM pictures shown in a grid, and
 * upload both in one request. The list field is shared with the grid adapter. It holds the chosen
 * pictures in order, followed by one placeholder entry while fewer than MAX_PHOTOS_NUM pictures
 * are chosen. Tapping the placeholder opens the picker, and tapping a picture opens a preview that
 * can delete it. After each change addDefIcon restores the placeholder and the grid is refreshed
 * through handler, which also receives the upload reply and hands it to parse.
 */
package com.smart.system;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.smart.base.BaseActivitiy;
import com.smart.base.CommonTitleView;
import com.smart.photo.PhotoFolderDialog;
import com.smart.photo.PicPreviewDialog;
import com.smart.third.UniversalImageLoadTool;
import com.smart.util.Constant;
import com.smart.util.ILog;
import com.smart.util.NetHelper;
import com.smart.util.PageEnter;
import com.smart.util.PrefUtil;
import com.smart.view.IwyProgress;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.ToastHelper;
import com.utils.lib.ss.info.DeviceInfo;
import com.utils.lib.ss.net.UpLoadHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 *  提交建议的界面
 */
@SuppressLint("InflateParams")
public class SuggestionActivity extends BaseActivitiy {

	//最多上传的图片的数量
	private final static int MAX_PHOTOS_NUM = 8;

	private EditText editText = null;
	private ArrayList<ImgBean> list = new ArrayList<ImgBean>();
	private ImageAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so its views already exist if the base class
		// runs initViews or initTitle from its own onCreate.
		setContentView(R.layout.suggestion_activity_view);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		editText = (EditText) this.findViewById(R.id.edittextview);
		GridView gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ImageAdapter(list);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				int size = list.size();
				if (size == 0){
					return;
				}

				// The position is clamped into 0..size-1 so the read from list stays in range.
				if(position >= size){
					position = size -1;
				}

				if(position < 0){
					position = 0;
				}
				ImgBean bean = list.get(position);
				int type = bean.getType();
				// Picture entries open the preview, and the placeholder, the only other type,
				// opens the picker.
				if (type == ImgBean.TYPE_PIC_PATH) {
					preViewImg(position);
				}else {
					//选择图片
					selectPic();
				}
			}
		});
		// Seeds the empty list with the placeholder so the grid starts with a single add cell.
		addDefIcon();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void initTitle() {
		CommonTitleView commonTitleView = (CommonTitleView) findViewById(R.id.title_view);
		commonTitleView.setCenterTitleText("提交建议");
		commonTitleView.setRightBtnText("提交");
		commonTitleView
				.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {

					@Override
					public void onLeftBtnClick() {
						finish();
					}

					@Override
					public void onRightBtnClick() {
						submitSuggestion();
					}

				});
	}

	private void selectPic(){
		PageEnter.getInstance().toSelectPictures(context, getLeftMaxSelectPhotoNum(), new PhotoFolderDialog.PhotoSelectedListener() {
			
			@Override
			public void onPhotoSelected(ArrayList<String> photoPathList) {
				
				int size = photoPathList.size();
				if(size == 0){
					return;
				}
				
				// The trailing placeholder is taken off before appending so new pictures stay
				// ahead of it. addDefIcon then puts it back at the end if room remains.
				int len = list.size();
				if(len > 0){
					ImgBean bean = list.get(len -1);
					int type = bean.getType();
					if (ImgBean.TYPE_DEF_PIC == type){
						list.remove(bean);
					}
				}
				
				String imagePath = null;
				ImgBean imgBean = null;
				for (int i = 0; i < size; i++) {
					imagePath = photoPathList.get(i);
					imgBean = new ImgBean(ImgBean.TYPE_PIC_PATH, "file://"+imagePath);
					list.add(imgBean);
				}
				addDefIcon();
				// The refresh goes through handler with what 0, which runs notifyDataSetChanged on
				// the main looper.
				handler.sendEmptyMessage(0);
			}
		});
	}
	
	/**
	 * Counts free slots. An empty list or a lone placeholder gives MAX_PHOTOS_NUM. With a trailing
	 * placeholder, e.g. 3 pictures plus the placeholder (size 4), it gives 8 - 4 + 1 = 5. A list
	 * ending in a picture gives 0.
	 */
	private int getLeftMaxSelectPhotoNum(){
		int size = list.size();
		int num = 0;
		if(size <= 1){
			num = MAX_PHOTOS_NUM;
		}else{
			ImgBean imgBean = list.get(size -1);
			int type = imgBean.getType();
			if(ImgBean.TYPE_DEF_PIC == type){
				num = MAX_PHOTOS_NUM - size+1;
			}
		}
		return num;
	}
	
	/**
	 * Appends a placeholder only when fewer than MAX_PHOTOS_NUM entries exist and the last one is
	 * not already a placeholder, so repeated calls never stack them.
	 */
	private void addDefIcon(){
		ImgBean imgBean = null;
		int size = list.size();
		if(size < MAX_PHOTOS_NUM){
			if(size == 0){
				imgBean = new ImgBean(ImgBean.TYPE_DEF_PIC, "drawable://2130837505");
				list.add(imgBean);
			}else{
				imgBean = list.get(size -1);
				int type = imgBean.getType();
				if(ImgBean.TYPE_DEF_PIC != type){
					ImgBean defImgBean = new ImgBean(ImgBean.TYPE_DEF_PIC, "drawable://2130837505");
					list.add(defImgBean);
				}
			}
		}
	}
	
	private void preViewImg(int position){
		int size = list.size();
		if(size == 0){
			return;
		}
		
		if(1 == size){
			int type = list.get(0).getType();
			if(ImgBean.TYPE_DEF_PIC ==type){
				return;
			}
		}
		
		// len drops the trailing placeholder, so imgList keeps the same indexes as list and the
		// deleted index can be applied to list directly.
		int len = 0;
		int lstType = list.get(size -1).getType();
		if(ImgBean.TYPE_DEF_PIC == lstType){
			len = size -1;
		}else{
			len = size;
		}
		
		ArrayList<String> imgList = new ArrayList<String>();
		for (int i = 0; i < len; i++) {
			imgList.add(list.get(i).getPath());
		}
		PageEnter.getInstance().toPreImge(context, imgList, position, true, new PicPreviewDialog.PicListener() {
			
			@Override
			public void onImageDelete(int postion) {
				int size = list.size();
				// After removal, addDefIcon restores a placeholder if a slot was freed, e.g. going
				// from 8 pictures to 7.
				if(postion < size){
					list.remove(postion);
					addDefIcon();
					handler.sendEmptyMessage(0);
				}
			}
		});
	}
	
	private void submitSuggestion() {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			String content = editText.getText().toString();
			params.put("uid", PrefUtil.getUid());
			params.put("content", content);
			
			ArrayList<String> imgList = new ArrayList<String>();
			int size = list.size();
			String path = null;
			// Shortening size by one keeps the placeholder out of the upload.
			if(size > 0){
				ImgBean imgBean = list.get(size -1);
				int type = imgBean.getType();
				if(ImgBean.TYPE_DEF_PIC == type){
					size = size-1;
				}
			}
			for (int i = 0; i < size; i++) {
				path = list.get(i).getPath().replaceAll("file://", "");
				imgList.add(path);
			}

			// The request goes ahead if either text or at least one picture is present.
			if (imgList.isEmpty()) {
				if (TextUtils.isEmpty(content)) {
					// 既没有内容也没有图片
					ToastHelper.makeText(context, "请输入反馈的内容或是上传相应的图片");
					return;
				}
			}

			IwyProgress.getInstance().showProgress(context, "");
			
			// The reply comes back to handler with what 1, the case that dismisses the progress
			// and calls parse.
			UpLoadHelper.uploadFiles(context, Constant.FEED_BACK_URL_URLS,
					NetHelper.getInstance().specialHandleParams(params),
					imgList, handler, 1);
		} catch (Exception e) {
			e.printStackTrace();
			// If building the request throws, the progress shown above is dismissed.
			IwyProgress.getInstance().dismissProgress();
		}
	}

	/**
	 * Only a numeric result of 1 counts as success, which toasts and closes the screen. A missing
	 * or null result, any other value, or unparsable JSON all show the failure toast and keep the
	 * screen open.
	 */
	private void parse(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.isNull("result")) {
				ToastHelper.makeText(context, "提交失败，请稍后再次提交");
				return;
			}

			int result = jsonObject.getInt("result");
			if (1 == result) {
				// 成功
				ToastHelper.makeText(context, "反馈成功");
				finish();
			} else {
				// 失败
				ToastHelper.makeText(context, "提交失败，请稍后再次提交");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastHelper.makeText(context, "提交失败，请稍后再次提交");
		}

	}

	Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// This what code dismisses the progress started by submitSuggestion and shows the
			// network failure toast.
			case 1234564:
				// 网络错误
				IwyProgress.getInstance().dismissProgress();
				ToastHelper.makeText(context, "提交失败，请检查网络或减少上传的图片数量");
				ILog.e("---: NET_ERROR_CODE");
				break;
			case 1:
				IwyProgress.getInstance().dismissProgress();
				String result = String.valueOf(msg.obj);
				ILog.e("---: " + result);
				parse(result);

				break;

			case 0:
				adapter.notifyDataSetChanged();
			default:
				break;
			}
		}

	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	class ImageAdapter extends BaseAdapter {

		private ArrayList<ImgBean> list = null;

		int width = 0;

		public ImageAdapter(ArrayList<ImgBean> list) {
			this.list = list;

			// Each cell is a quarter of the screen width less a 45dp margin, using integer
			// division. For example, 945 px remaining gives 236 px squares.
			int useful_space = DeviceInfo.getScreenWith(context)
					- DeviceInfo.dip2px(context, 45);
			width = useful_space / 4;

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the ImgBean.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.suggestion_image_adapter_view, null);
				// Holder stores itself as the view's tag, which the next line reads back for both
				// new and recycled views.
				new Holder(convertView);
			}
			holder = (Holder) convertView.getTag();
			android.view.ViewGroup.LayoutParams params = holder.imageView
					.getLayoutParams();
			params.width = width;
			params.height = width;
			holder.imageView.setLayoutParams(params);

			ImgBean imgBean = list.get(position);
			UniversalImageLoadTool.disPlay(imgBean.getPath(), holder.imageView,
					R.drawable.def_loading_square_image);

			return convertView;
		}

		Holder holder = null;

		class Holder {
			private ImageView imageView = null;

			public Holder(View convertView) {
				imageView = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(this);
			}
		}

	}

	/**
	 * Pairs an entry type with its display path; the no-arg constructor leaves type as
	 * TYPE_PIC_PATH.
	 */
	class ImgBean {

		public static final int TYPE_PIC_PATH = 0;
		public static final int TYPE_DEF_PIC = 1;

		private int type = TYPE_PIC_PATH;
		private String path = null;

		public ImgBean() {
		}

		public ImgBean(int type, String path) {
			this.type = type;
			this.path = path;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}
	}

}
