/*
 * Feeds three cumulative step-counter readings to the step service through a shadow sensor and
 * ends the service. It then opens the day detail screen twice: first on its steps page, where the
 * walked total must show, then with firstPage set to 1, where the calorie list must be visible
 * with a single entry.
 */
package com.smart.sportdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ListView;

import com.smart.step.StepService;
import com.welreza.lvdong.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The day's steps and calories: the walks the step counter service saved. */
public class StepsDayTest extends HistoryHost {

	@Test
	public void walksOfTheDay() throws Exception {
		signIn("13900009501", "pass01");
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
		shadowOf(sensors).addSensor(counter);
		ServiceController<StepService> service = Robolectric.buildService(StepService.class).create();
		// Readings count steps since boot, so the expected total is the span from the first to the
		// last: 5120 minus 5000 gives 120, made of a rise of 40 and then one of 80.
		for (float sinceBoot : new float[] { 5000, 5040, 5120 })
			shadowOf(sensors).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder().setSensor(counter).setTimestamp(1).setValues(new float[] { sinceBoot }).build());
		// The screen opens only after the service has ended, so what it shows must come from what
		// the service stored.
		service.destroy();

		StepsAndCalorieDayDetailActivity activity = launch(StepsAndCalorieDayDetailActivity.class);
		idle(500);
		String shown = texts(activity.getWindow().getDecorView());
		assertTrue(shown, shown.contains("共\n120\n步\n") && shown.contains("120步\n"));

		ListView calories = (ListView) launch(StepsAndCalorieDayDetailActivity.class,
				new Intent(app, StepsAndCalorieDayDetailActivity.class).putExtra("firstPage", 1)).findViewById(R.id.calorie_listview);
		idle(500);
		assertEquals(View.VISIBLE, calories.getVisibility());
		assertEquals(1, calories.getAdapter().getCount());
	}
}
