package com.smart.step;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

/**
 * Counts steps with the step-counter sensor, or from the accelerometer on phones without one, and
 * groups them into walks (Step) saved through StepDbHelper: a pause of more than a minute ends a
 * walk. AutoSaveService saves the walk in progress from time to time.
 */
public class StepService extends Service implements SensorEventListener {

	private static final long WALK_GAP = 60;
	/** Accelerometer: a step is a rise of the acceleration above HIGH after falling below LOW. */
	private static final float HIGH = 11.5f;
	private static final float LOW = 10.0f;
	private static final long MIN_STEP_INTERVAL = 250;

	private static Step walk = null;
	private SensorManager sensorManager = null;
	private float lastCounter = -1;
	private boolean isHigh = false;
	private long lastStepMillis = 0;

	public static void start(Context context) {
		context.startService(new Intent(context, StepService.class));
	}

	public static void stop(Context context) {
		save();
		context.stopService(new Intent(context, StepService.class));
	}

	/**
	 * Saves the walk in progress, if any.
	 */
	public static synchronized void save() {
		if (null != walk) {
			StepDbHelper.save(walk);
		}
	}

	private static synchronized void onSteps(int steps) {
		long now = System.currentTimeMillis() / 1000;
		if (null != walk && now - walk.endTime > WALK_GAP) {
			StepDbHelper.save(walk);
			walk = null;
		}
		if (null == walk) {
			walk = new Step();
			walk.startTime = now;
		}
		walk.count += steps;
		walk.endTime = now;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		Sensor counter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
		if (null != counter) {
			sensorManager.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
		} else {
			Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (null != accelerometer) {
				sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (Sensor.TYPE_STEP_COUNTER == event.sensor.getType()) {
			// steps since boot: the first value only sets the base
			float total = event.values[0];
			if (lastCounter >= 0 && total > lastCounter) {
				onSteps((int) (total - lastCounter));
			}
			lastCounter = total;
		} else {
			float x = event.values[0], y = event.values[1], z = event.values[2];
			double a = Math.sqrt(x * x + y * y + z * z);
			if (a > HIGH) {
				long now = System.currentTimeMillis();
				if (!isHigh && now - lastStepMillis >= MIN_STEP_INTERVAL) {
					lastStepMillis = now;
					onSteps(1);
				}
				isHigh = true;
			} else if (a < LOW) {
				isHigh = false;
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// the counts do not depend on accuracy
	}

	@Override
	public void onDestroy() {
		sensorManager.unregisterListener(this);
		save();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
