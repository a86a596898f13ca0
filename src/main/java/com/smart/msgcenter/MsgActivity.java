/*
 * Shows the current user's stored messages in a swipe list, newest first, with a placeholder when
 * there are none. initViews loads rows from MsgDbHelper into a list that MsgAdapter shares.
 * Tapping a row marks it read in memory and in the database, then opens a page chosen by its type,
 * and swiping shows a single delete action. While the window is attached, a receiver for the
 * "freshMsgCenter" broadcast posts to a main-thread Handler that reloads the whole list.
 */
package com.smart.msgcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.smart.base.BaseActivitiy;
import com.smart.base.CommonTitleView;
import com.smart.emptyview.ImageCharEmptyView;
import com.smart.swipe.SwipeMenu;
import com.smart.swipe.SwipeMenuCreator;
import com.smart.swipe.SwipeMenuItem;
import com.smart.swipe.SwipeMenuListView;
import com.smart.util.BroadcastUtil;
import com.smart.util.PageEnter;
import com.welreza.lvdong.R;
import com.utils.lib.ss.info.DeviceInfo;

import java.util.ArrayList;

/**
 * 消息中心
 */
public class MsgActivity extends BaseActivitiy {
	private SwipeMenuListView listView = null;
	/**
	 * MsgAdapter holds this same instance, so every change here must be followed by
	 * notifyDataSetChanged to keep the list view in step.
	 */
	private ArrayList<Msg> list = new ArrayList<Msg>();
	private MsgAdapter adapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.msg_activity_view);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		listView = (SwipeMenuListView) findViewById(R.id.listview);
		listView.setMenuCreator(menuCreator);
		list.addAll(MsgDbHelper.getAllMsgs());
		adapter = new MsgAdapter(context, list);
		listView.setAdapter(adapter);
		checkEmpty();
		listView.setOnMenuItemClickListener(new MenuItemOnclickListener());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int size = list.size();
				if (size == 0) {
					return;
				}
				// Clamps the tapped position into range: with 3 messages, position 5 becomes 2 and
				// -1 becomes 0.
				position = position >= size ? size - 1 : position;
				position = position < 0 ? 0 : position;
				Msg msg = list.get(position);
				// Status 1 means read. Updating the in-memory Msg first hides the unread marker at
				// once, before the database write.
				msg.setStatus(1);
				adapter.notifyDataSetChanged();
				MsgDbHelper.markMsgReaded(msg);
				pageEnter(msg);
			}
		});
	}
	
	@Override
	protected void initTitle() {
		CommonTitleView titleView = (CommonTitleView) findViewById(R.id.title_view);
		titleView.setRightBtnVisibility(View.GONE);
		titleView.setCenterTitleText(R.string.my_msg);
		titleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
			@Override
			public void onLeftBtnClick() {
				finish();
			}
		});
	}
	
	/**
	 * Only "platformNews" and "newProduct" navigate; an empty type or any other type, such as
	 * "bleBatteryLow", stays on this screen.
	 */
	private void pageEnter(Msg msg) {
		String systype = msg.getSystype();
		if (TextUtils.isEmpty(systype)) {
			return;
		}
		if("platformNews".equals(systype)){
			PageEnter.getInstance().toWebDetail(context, msg.getOperate_id(), null, null);
		}else if("newProduct".equals(systype)){
			PageEnter.getInstance().toShoppingPage(context);
		}
	}

	/**
	 * The first call creates the placeholder, adds it to the list's parent and makes it the empty
	 * view, shown while the adapter has no rows.
	 */
	private void checkEmpty() {
		if (listView.getEmptyView() != null) {
			return;
		}
		ImageCharEmptyView view = new ImageCharEmptyView(context);
		view.setImage(R.drawable.empty_msg_icon);
		view.setText("现在还没有消息哦...");
		ViewGroup parent = (ViewGroup) listView.getParent();
		parent.addView(view);
		listView.setEmptyView(view);
	}

	/**
	 * Adds one item per swiped row, so it sits at index 0, the only case MenuItemOnclickListener
	 * handles.
	 */
	SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
		@Override
		public void create(SwipeMenu menu) {
			SwipeMenuItem deleteItem = new SwipeMenuItem(context);
			deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
			deleteItem.setWidth(DeviceInfo.dip2px(context, 90));
			deleteItem.setIcon(R.drawable.ic_delete);
			menu.addMenuItem(deleteItem);
		}
	};

	class MenuItemOnclickListener implements SwipeMenuListView.OnMenuItemClickListener {
		@Override
		public void onMenuItemClick(int position, SwipeMenu menu, int index) {
			switch (index) {
			case 0:
				// The Msg is taken before removal so its msgId is still at hand for the database
				// delete.
				Msg msg = list.get(position);
				list.remove(position);
				adapter.notifyDataSetChanged();
				MsgDbHelper.delete(msg);
				break;
			}
		}
	}
	
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Rebuilds the list from the database. checkEmpty attaches the placeholder only
				// once, because it returns early when an empty view already exists.
				list.clear();
				list.addAll(MsgDbHelper.getAllMsgs());
				adapter.notifyDataSetChanged();
				checkEmpty();
				break;
			}
		}
	};
	
	MsgReceiver receiver = null;

	class MsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("freshMsgCenter")) {
				handler.sendEmptyMessage(0);
			}
		}
	}

	private void register() {
		// The null check stops a second registration. unRegister clears the field so a later
		// attach registers again.
		if (receiver == null) {
			receiver = new MsgReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("freshMsgCenter");
			registerReceiver(receiver, filter);
		}
	}

	private void unRegister() {
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		register();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		unRegister();
		// Sent after unregistering, so this screen ignores it while any other registered listener
		// refreshes.
		BroadcastUtil.sendBroadcast("freshMsgCenter");
	}
}
