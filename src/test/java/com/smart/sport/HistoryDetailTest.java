package com.smart.sport;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.smart.data.SysConfig;
import com.smart.share.ShareContent;
import com.smart.share.ShareDialog;
import com.smart.sportdata.HistoryHost;
import com.smart.sportdata.KmTimeDbHelper;
import com.smart.sportdata.RunningHistoryActivity;
import com.smart.sportdata.SportRecord;
import com.smart.sportdata.SportRecordActivity;
import com.welreza.lvdong.R;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A record's detail: from the phone's own data, or fetched from the server when the phone does not hold it. */
public class HistoryDetailTest extends HistoryHost {

	/** Opens the newest record from the record list and waits until its page shows all the given texts. */
	private Activity open(String uuid, Class<?> expected, String... shown) throws Exception {
		SportRecordActivity list = launch(SportRecordActivity.class);
		ListView listView = (ListView) list.findViewById(android.R.id.list);
		waitFor("the record listed", () -> listView.getCount() == 3);
		listView.performItemClick(listView.getChildAt(1), 1, 1);
		Intent next = nextStarted();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		assertEquals(uuid, next.getStringExtra("uuid"));
		@SuppressWarnings("unchecked") // shown as the user sees it: its window focused
		Activity page = Robolectric.buildActivity((Class<Activity>) expected, next).setup().windowFocusChanged(true).get();
		View root = page.findViewById(R.id.scrollview);
		waitFor("the record's page", () -> Arrays.stream(shown).allMatch(s -> texts(root).contains(s + "\n")));
		return page;
	}

	/** Taps the page's share button; the height of the picture its share dialog offers. */
	private int sharedPictureHeight(Activity page) throws Exception {
		SysConfig.init(); // as the app's start does: the share texts among others
		waitFor("share texts", () -> ShareContent.getLstUpdateTime() > 0);
		page.findViewById(R.id.base_title_right_btn).performClick();
		Dialog[] dialog = { null };
		waitFor("share dialog", () -> (dialog[0] = ShadowDialog.getLatestDialog()) instanceof ShareDialog && dialog[0].isShowing());
		Field content = ShareDialog.class.getDeclaredField("shareContent");
		content.setAccessible(true);
		dialog[0].dismiss();
		return ((ShareContent) content.get(dialog[0])).getThumbBitmap().getHeight();
	}

	@Test
	public void recordOnThePhone() throws Exception {
		signIn("13900009201", "pass01");
		String uuid = run(System.currentTimeMillis() / 1000 - 3600, 900, 2600);
		upload(uuid);
		SportRecord record = SportRecord.getSportRecord(uuid);
		Activity page = open(uuid, RunningHistoryActivity.class, "15:00", "2.6", "1 公里", "2 公里", "0.6 公里", "2700", record.getAvgHr() + "",
				record.getMaxHr() + "", "轻松慢跑");
		assertEquals("a second share's picture keeps its QR block", sharedPictureHeight(page), sharedPictureHeight(page));
	}

	@Test
	public void recordFetchedFromTheServer() throws Exception {
		signIn("13900009202", "pass02");
		String uuid = run(System.currentTimeMillis() / 1000 - 3600, 900, 2600);
		int avgHr = SportRecord.getSportRecord(uuid).getAvgHr();
		upload(uuid);
		freshInstall("13900009202", "pass02");

		Activity page = open(uuid, SportDetailActivity.class, "15:00", "2.6", "1 公里", "2 公里", "0.6 公里", "2700", avgHr + "", "轻松慢跑");
		assertEquals(sharedPictureHeight(page), sharedPictureHeight(page));
		// now kept on the phone: the list opens it from there
		assertEquals(3, KmTimeDbHelper.getKmTime(uuid).size());
		open(uuid, RunningHistoryActivity.class, "0.6 公里");

		Robolectric.buildActivity(SportDetailActivity.class, new Intent(app, SportDetailActivity.class).putExtra("uuid", "1")).setup();
		waitFor("not synced", () -> "数据未同步".equals(ShadowToast.getTextOfLatestToast()));
	}
}
