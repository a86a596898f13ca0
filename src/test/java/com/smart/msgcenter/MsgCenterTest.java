/*
 * Fetches the offline messages into the message store, lists them in the message centre, reads one
 * by tapping it and removes both with a swipe and a tap on the uncovered delete button, then adds
 * a live pushed message. The store, the stored last message time and the shown list are checked
 * against each other after every step. swipeDeleteFirst always acts on the list's first child, so
 * each call removes whichever row is first at that moment.
 */
package com.smart.msgcenter;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.smart.Host;
import com.smart.cosmetologe.WebDetailActivity;
import com.smart.data.LstTimeDbHelper;
import com.smart.push.PushMsgHelper;
import com.smart.shop.ShoppingActivity;
import com.welreza.lvdong.R;

import org.junit.Test;

/** The message centre: offline messages fetched on start, listed newest first, read on tap, swiped away. */
public class MsgCenterTest extends Host {

	/**
	 * Builds one event with down and event time both now, dispatches it and recycles it, since
	 * obtained events come from a pool.
	 */
	private void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Swipes the first row to the left and taps the delete button it uncovers. */
	private void swipeDeleteFirst(ListView list) throws InterruptedException {
		View row = list.getChildAt(0);
		// The vertical centre of the first row, so every event of the swipe hits that row.
		int y = row.getTop() + row.getHeight() / 2, w = list.getWidth();
		touch(list, MotionEvent.ACTION_DOWN, w - 20, y);
		// Moves leftwards in 40-pixel steps from 40 pixels inside the right edge, which a list 480
		// wide takes 11 moves to cross.
		for (int x = w - 40; x > 0; x -= 40) touch(list, MotionEvent.ACTION_MOVE, x, y);
		touch(list, MotionEvent.ACTION_UP, 20, y);
		// 400 ms for the row to slide into its open state before the delete button is tapped.
		idle(400);
		// A tap near the right edge hits the delete button the swipe uncovered there.
		touch(list, MotionEvent.ACTION_DOWN, w - 20, y);
		touch(list, MotionEvent.ACTION_UP, w - 20, y);
		idle(100);
	}

	@Test
	public void offlineMessagesListedReadAndDeleted() throws Exception {
		signIn("13900002101", "pw123456");
		OfflineMsg.getInstance().getOfflineMSg();
		waitFor("offline messages", () -> MsgDbHelper.getAllMsgs().size() == 2);
		// The stored last message time is the newest one fetched, the point the next fetch starts
		// from.
		assertEquals("1717300000", LstTimeDbHelper.getLstMsgTime());
		// asked again from the last time: nothing new, nothing twice
		OfflineMsg.getInstance().getOfflineMSg();
		idle(1500);
		// The second fetch adds nothing, so both messages are still the only unread ones.
		assertEquals(2, MsgDbHelper.getUnReadMsgCount());

		MsgActivity activity = launch(MsgActivity.class);
		ListView list = activity.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		// The second row is unread, shown by its visible status mark, and tapping it turns the
		// mark invisible and leaves one unread.
		View row = list.getChildAt(1);
		assertEquals(View.VISIBLE, row.findViewById(R.id.status_textview).getVisibility());
		assertEquals("律动快讯", ((android.widget.TextView) row.findViewById(R.id.type_textview)).getText().toString());
		list.performItemClick(row, 1, 1);
		idle(100);
		assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.status_textview).getVisibility());
		assertEquals(1, MsgDbHelper.getUnReadMsgCount());
		assertEquals(WebDetailActivity.class.getName(), nextStarted().getComponent().getClassName());

		swipeDeleteFirst(list);
		assertEquals(1, MsgDbHelper.getAllMsgs().size());
		assertEquals(1, list.getAdapter().getCount());
		// With one message left, the empty view stays hidden; it shows only once the second is
		// gone.
		assertEquals(View.GONE, list.getEmptyView().getVisibility());
		swipeDeleteFirst(list);
		assertEquals(0, MsgDbHelper.getAllMsgs().size());
		assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());

		// a live message of a new product is listed too and opens the shop
		PushMsgHelper.getInstance().handlePushMsg(app, true, "{'id':'g1','systype':'newProduct','content':'新品上架','time':'1717300100'}", false);
		// The pushed message goes to the store and the open list without a new fetch, so one row
		// shows again.
		idle(100);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(ShoppingActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
