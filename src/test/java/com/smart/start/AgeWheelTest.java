/*
 * Opens the age picker, hooks a listener onto its horizontal wheel, and drags the wheel leftward
 * with synthetic touch events. The reported changes must form an unbroken chain starting at the
 * item for age 25, and the age text must end at the last item plus 15.
 */
package com.smart.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.TextView;

import com.smart.Host;
import com.smart.wheelview.HorizontalWheelView;
import com.welreza.lvdong.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The age picker: dragging its wheel reports each change as (old, new) item, and the screen shows the new age. */
public class AgeWheelTest extends Host {

	@Test
	public void draggingTheWheelReportsEachChangeAndTheAgeFollows() throws Exception {
		AgeSelectorActivity activity = launch(AgeSelectorActivity.class);
		idle(100);
		HorizontalWheelView wheel = activity.findViewById(R.id.horizontal_wheelview);
		TextView age = activity.findViewById(R.id.age_textview);
		assertEquals("25", age.getText().toString());
		List<int[]> changes = new ArrayList<>();
		wheel.addChangingListener((w, oldItem, newItem) -> changes.add(new int[] { oldItem, newItem }));

		// The drag runs along the wheel's vertical middle from 80% to 40% of its width in ten
		// equal moves 100 ms apart, so it reads as a slow leftward swipe.
		float y = wheel.getHeight() / 2f, from = wheel.getWidth() * 0.8f, to = wheel.getWidth() * 0.4f;
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 10; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(0, i * 100, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, to, y, 0));
		idle(1500);

		assertTrue(changes.size() > 0);
		assertEquals(10, changes.get(0)[0]); // age 25 is item 10
		for (int i = 1; i < changes.size(); i++) assertEquals(changes.get(i - 1)[1], changes.get(i)[0]);
		int last = changes.get(changes.size() - 1)[1];
		assertTrue(last > 10);
		// Item and age differ by 15, as item 10 shows age 25; a last item of 12 would have to show
		// 27.
		assertEquals(String.valueOf(last + 15), age.getText().toString());
	}
}
