package com.smart.step;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Compass heading (degrees from north, 0 to 360) from the rotation-vector sensor, or the
 * orientation sensor where there is none. Changes of a degree or less are not reported.
 */
public class MyOrientaionListener implements SensorEventListener {

	private SensorManager sensorManager = null;
	private Sensor sensor = null;
	private boolean isRotationVector = false;
	private float lastX = 0;
	private OnOrientationListener onOrientationListener = null;

	public MyOrientaionListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		isRotationVector = null != sensor;
		if (!isRotationVector) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		}
	}

	public void start() {
		if (null != sensor) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	public void setOnOrientationListener(OnOrientationListener onOrientationListener) {
		this.onOrientationListener = onOrientationListener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x;
		if (isRotationVector) {
			float[] matrix = new float[9];
			float[] orientation = new float[3];
			SensorManager.getRotationMatrixFromVector(matrix, event.values);
			SensorManager.getOrientation(matrix, orientation);
			x = (float) ((Math.toDegrees(orientation[0]) + 360) % 360);
		} else {
			x = event.values[0];
		}
		if (Math.abs(x - lastX) > 1.0) {
			lastX = x;
			if (null != onOrientationListener) {
				onOrientationListener.onOrientationChanged(x);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// the heading is reported whatever the accuracy
	}

	public interface OnOrientationListener {
		void onOrientationChanged(float x);
	}
}
