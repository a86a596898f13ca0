/*
 * Shows a dialog anchored to the bottom of the screen, with a grid of share targets, and hands the
 * prepared ShareContent to the SinaWebShare, QqShare or WebChat helper for the tapped target.
 * setShareContent must be called before a target is tapped, otherwise only a toast appears. After
 * any tap with content set, the dialog closes and ShareHelper is told the share succeeded.
 */
package com.smart.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.smart.third.QqShare;
import com.smart.third.SinaWebShare;
import com.smart.third.WebChat;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.ToastHelper;

import java.util.ArrayList;

@SuppressLint("InflateParams")
/**
 * 分享对话框
 * 
 */
public class ShareDialog extends Dialog {

	/** 上下文 */
	private Context context = null;

	/**
	 * Filled from ShareMenu.getShareMenus in initViews; the selection state lives on these items,
	 * and the adapter redraws from them.
	 */
	private ArrayList<ShareMenu> menuList = new ArrayList<ShareMenu>();

	/** 主菜单适配器 */
	private ShareMenuAdapter adapter = null;
	/**分享内容*/
	private ShareContent shareContent=null;

	public ShareDialog(Context context) {
		super(context, R.style.lable_del_dialog);
		this.context = context;
	}

	public ShareDialog(Context context, int style) {
		super(context, style);
		this.context = context;
	}

	public ShareDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = LayoutInflater.from(context).inflate(R.layout.share_dialog_view, null);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The width is forced to the full screen width so the grid spans the bottom edge.
		params.width = context.getResources().getDisplayMetrics().widthPixels;
		this.setContentView(view, params);

		initViews();
		initListeners();
	}

	private void initViews() {
		GridView gridView = (GridView) findViewById(R.id.share_gridview);
		menuList.addAll(ShareMenu.getShareMenus());

		adapter = new ShareMenuAdapter(context, menuList);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// An empty list ignores the tap, and otherwise the position is clamped into range
				// before the lookup.
				int size = menuList.size();
				if (size == 0) {
					return;
				}
				if (position >= size) {
					position = size - 1;
				}
				if (position < 0) {
					position = 0;
				}
				ShareMenu item = menuList.get(position);
				// All items are deselected first, so the toggle on the next step always leaves the
				// tapped item as the only selected one.
				for (ShareMenu shareMenu : menuList) {
					shareMenu.setSelected(false);
				}

				item.setSelected(!item.isSelected());
				adapter.notifyDataSetChanged();
				onItemClicked(item);
			}

		});
	}

	private void initListeners() {
		ArrayList<Integer> idList = new ArrayList<Integer>();
		idList.add(R.id.cancle_textview);
		for (Integer i : idList) {
			View view = this.findViewById(i);
			view.setOnClickListener(listener);
		}
	}

	/**
	 * Only the cancel view is wired here, and it dismisses without reporting success.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancle_textview:
				ShareDialog.this.dismiss();
			}
		}
	};

	/**
	 * 菜单点击触发
	 */
	private void onItemClicked(ShareMenu menu) {
		if(shareContent==null){
			ToastHelper.makeText(context, "请检查分享内容");
			return;
		}
		// Menu ids 1 to 4 pick the target, and id 2 casts the context to Activity for QqShare. Any
		// other id shares nothing but still reaches the dismiss and onShareSuccess below.
		switch (menu.getId()) {
		case 1: {
			SinaWebShare.getInstance().share(context, shareContent.getContent(), shareContent.getThumbBitmap());
		}
			break;
		case 2: {
			QqShare.getInstance().share((Activity) context, shareContent.getTitle(), shareContent.getContent(), shareContent.getTargetUrl(), shareContent.getThumbBitmap());
		}
			break;
		case 3: {
			WebChat.getInstance().share(context, shareContent.getContent(), shareContent.getThumbBitmap(), shareContent.getTargetUrl(), false);
		}
			break;
		case 4: {
			WebChat.getInstance().share(context, shareContent.getContent(), shareContent.getThumbBitmap(), shareContent.getTargetUrl(), true);
		}
			break;
		}
		ShareDialog.this.dismiss();
		ShareHelper.getInstance().onShareSuccess();
	}

	/**
	 * 分享内容
	 * @param shareContent
	 */
	public void setShareContent(ShareContent shareContent) {
		this.shareContent = shareContent;
	}

	/**
	 * Gravity and animation are set on the window before super.show, so the dialog uses them from
	 * its first appearance.
	 */
	public void show() {
		Window window = ShareDialog.this.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.share_style);
		super.show();
	}
}
