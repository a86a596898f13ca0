/*
 * Records two runs on the phone and checks the analysis page's week and month bars, the chosen bar
 * and the totals shown for it, including the comparison with the previous period.
 */
package com.smart.sportdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.smart.view.HorizontalListView;
import com.utils.lib.ss.common.DateHepler;
import com.welreza.lvdong.R;

import org.junit.Test;

/** The analysis page: a bar per week (and per month) and the totals of the chosen one. */
public class AnalysisTest extends HistoryHost {

	@Test
	public void weekAndMonthTotals() throws Exception {
		signIn("13900009401", "pass01");
		View empty = launch(AnalysisActivity.class).findViewById(R.id.emptyview);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertTrue(texts(empty).contains("暂时还没有运动哦"));

		long now = System.currentTimeMillis() / 1000;
		run(now - 7200, 400, 2000);
		run(now - 3600, 200, 1000);

		AnalysisActivity activity = launch(AnalysisActivity.class);
		idle(800);
		HorizontalListView weeks = (HorizontalListView) activity.findViewById(R.id.week_horizontallistview);
		assertEquals(99, weeks.getChildCount());
		// Children are indexed from zero, so week n of the year is child n − 1.
		View thisWeek = weeks.getChildAt(DateHepler.getWeekOfYear() - 1);
		assertTrue(thisWeek.findViewById(R.id.progress_textview).getHeight() > 0);
		assertEquals(View.VISIBLE, thisWeek.findViewById(R.id.bg_a_textview).getVisibility()); // chosen
		String shown = texts(activity.findViewById(R.id.scrollview));
		// The two runs make 2000 + 1000 m = 3.0 km and 400 + 200 s = 10:00; the previous week had
		// none, so the whole 3.0 is "more".
		assertTrue(shown, shown.contains("3.0\n") && shown.contains("10:00\n") && shown.contains("比上周多跑3.0公里"));

		// Switching to months rebuilds the view with the month list, so it is looked up again
		// after idling.
		activity.findViewById(R.id.month_textview).performClick();
		idle(800);
		HorizontalListView months = (HorizontalListView) activity.findViewById(R.id.month_horizontallistview);
		assertEquals(25, months.getChildCount());
		shown = texts(activity.findViewById(R.id.scrollview));
		assertTrue(shown, shown.startsWith(DateHepler.getMonthOfYear() + " 月\n") && shown.contains("比上月多跑3.0公里"));
	}
}
