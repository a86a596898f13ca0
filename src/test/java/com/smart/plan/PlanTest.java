/*
 * Exercises the plans page of the main screen: the list grouped under headers, a plan's detail
 * screen with join and cancel, the list reloading after each change, a second detail screen of the
 * same plan, and a plan's day and one of its actions. rows turns the list's shown children into
 * one string, so each wait compares the whole order of groups and plans at once. open taps a row,
 * checks the screen the app asked to start and launches it with that intent.
 */
package com.smart.plan;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.smart.Host;
import com.smart.main.MainActivity;
import com.welreza.lvdong.R;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Plans: the list of the main screen, a plan with join and cancel, a day's actions and one action. */
public class PlanTest extends Host {

	/** The shown group headers and plan names of the list, in order. */
	private static String rows(ListView list) {
		// Only rows with a plan name count; a header is written as "[name]" in front of the first
		// plan of its group, giving for example "[推荐]七天跑步入门 五公里进阶 ".
		String s = "";
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i), header = row.findViewById(R.id.textview);
			if (row.findViewById(R.id.plan_name_textview) != null)
				s += (header != null ? "[" + text(row, R.id.textview) + "]" : "") + text(row, R.id.plan_name_textview) + " ";
		}
		return s;
	}

	/**
	 * Passes the shown child at position as the clicked view, so position must be on screen, and
	 * launches the started screen with its own intent.
	 */
	private <T extends Activity> T open(Class<T> cls, ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
		Intent next = nextStarted();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return launch(cls, next);
	}

	private void toast(int id) throws InterruptedException {
		// The toast text is compared with the string resource itself, so the wait ends on the
		// first toast showing it.
		waitFor(app.getString(id), () -> app.getString(id).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void joinAndCancelAPlanFromTheList() throws Exception {
		signIn("13900006611", "plan123");
		MainActivity main = launch(MainActivity.class);
		// The page is opened through the main screen's private handler by reflection, with 2 as
		// the plans page.
		Method page = MainActivity.class.getDeclaredMethod("onClicked", int.class); // the menu's MenuId.PLAN
		page.setAccessible(true);
		page.invoke(main, 2);
		ListView plans = ((ViewFlipper) main.findViewById(R.id.main_viewflipper)).getCurrentView().findViewById(android.R.id.list);
		waitFor("plans", () -> rows(plans).startsWith("[推荐]七天跑步入门 五公里进阶"));

		// The plan row sits at shown child 1, after the group's first child.
		PlanDetailActivity detail = open(PlanDetailActivity.class, plans, 1);
		waitFor("plan detail", () -> text(detail, R.id.plan_name_textview).equals("七天跑步入门"));
		assertEquals("3", text(detail, R.id.total_time_textview));
		detail.findViewById(R.id.join_plan_textview).performClick();
		toast(R.string.join_sport_plan_success);
		assertEquals(app.getString(R.string.cancel_sport_plan), text(detail, R.id.join_plan_textview));
		// Joining moves the plan to the ongoing group above the recommended one, which the wait
		// checks once the list has reloaded.
		waitFor("list reloaded", () -> rows(plans).startsWith("[进行中]七天跑步入门 [推荐]五公里进阶"));

		// another screen of the plan learns from the server's -20 that it is joined
		PlanDetailActivity again = launch(PlanDetailActivity.class, new Intent(app, PlanDetailActivity.class).putExtra("planId", "1"));
		// This screen still offers join, so its tap gets the server's already-joined answer and
		// must end showing cancel as well.
		again.findViewById(R.id.join_plan_textview).performClick();
		toast(R.string.has_joined_sport_plan_success);
		assertEquals(app.getString(R.string.cancel_sport_plan), text(again, R.id.join_plan_textview));
		idle(1000); // the list reloads on it too

		detail.findViewById(R.id.join_plan_textview).performClick();
		toast(R.string.cancel_sport_plan_success);
		assertEquals(app.getString(R.string.join_sport_plan), text(detail, R.id.join_plan_textview));
		// Cancelling puts the list back to the order it had before joining.
		waitFor("list reloaded", () -> rows(plans).startsWith("[推荐]七天跑步入门 五公里进阶"));
	}

	@Test
	public void aDayOfAPlanAndOneOfItsActions() throws Exception {
		// No sign-in is needed here: the plan's days are fetched by plan id alone.
		PlanDetailActivity detail = launch(PlanDetailActivity.class, new Intent(app, PlanDetailActivity.class).putExtra("planId", "3"));
		ListView days = detail.findViewById(R.id.listview);
		waitFor("days", () -> days.getCount() == 1);
		assertEquals("约8分钟/消耗30大卡", text(days.getChildAt(0), R.id.detail_textview));

		PlanDaysDetailActivity day = open(PlanDaysDetailActivity.class, days, 0);
		ListView actions = day.findViewById(R.id.listview);
		waitFor("actions", () -> actions.getCount() == 2);
		assertEquals("第1天", text(day, R.id.base_title_center_text));
		assertEquals("4分钟/15大卡", text(actions.getChildAt(0), R.id.action_describ_textview));

		// The second action, at position 1, is the one whose name, sets and body part are checked.
		SportActionDetailActivity action = open(SportActionDetailActivity.class, actions, 1);
		assertEquals("臀桥", text(action, R.id.action_name_textview));
		assertEquals("每组15次 共3组 间隔休息30s", text(action, R.id.action_describ_textview));
		assertEquals("锻炼部位: 臀部", text(action, R.id.postion_textview));
	}
}
