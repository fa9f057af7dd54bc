/*
 * Vibrates the phone for up to three seconds while listening to the default gyroscope, and passes
 * if any two readings differ. check resets the per-run fields, registers this object, starts the
 * vibrator and waits on lock. onSensorChanged compares each reading's text with the first one,
 * sets gyroIsAvailAble on a difference, and notifies on that or after SAMPLING_COUNT events. The
 * outcome is recorded under "shake" with the device verifier and the results database, then sent
 * to the finished listener.
 */
package com.renralia.recycle.modelreflect;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.velraria.verify.DeviceVerifier;
import com.renralia.recycle.R;
import com.renralia.recycle.log.DebugLog;

public class ShakeCheckItem extends CheckItem implements SensorEventListener {

	private Object lock = new Object();

	private SensorManager mSensorManager;

	private Sensor mSensor;
	private static final long TEST_TIME = 3000;

	/**
	 * Set by the sensor thread and read by check after the wait.
	 */
	private boolean gyroIsAvailAble = false;
	String firstValue = null;
	int number = 0;
	private static final int SAMPLING_COUNT = 100;

	@Override
	public CheckResult check(Context context) {

		CheckResult result = new CheckResult();

		// Reset before registration so that values from an earlier run cannot decide this one.
		firstValue = null;
		gyroIsAvailAble = false;
		number = 0;
		mSensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager
				.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

		mSensorManager.registerListener(this, mSensor,
				SensorManager.SENSOR_DELAY_NORMAL);

		Vibrator vibrator = null;
		try {
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		} catch (Exception e) {
		}

		// Vibration starts after registration so that the listener sees the shaking; failures are
		// ignored and the wait proceeds.
		try {
			vibrator.vibrate(TEST_TIME);
		} catch (Exception e) {
		}

		synchronized (lock) {
			try {
				// Returns after 3000 ms, or earlier when onSensorChanged calls notify.
				lock.wait(TEST_TIME);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Unregisters on every path, covering the timeout.
		mSensorManager.unregisterListener(this, mSensor);

		if (vibrator != null) {
			try {
				vibrator.cancel();
			} catch (Exception e) {
			}
		}

		if (gyroIsAvailAble) {
			result.setStatus(STATUS_TRUE);
			result.setCheckResult(
					context.getString(R.string.available));

			DeviceVerifier.getInstance().putDeviceEntry("shake", "ok");
			saveTestResultToDb(context, CheckResultTableModel.CODE_SHAKE, R.string.shake, CheckResultTableModel.STATUS_RESULT_SUCCESS);
		} else {
			result.setStatus(STATUS_FALSE);
			result.setCheckResult(
					context.getString(R.string.exception));

			DeviceVerifier.getInstance().putDeviceEntry("shake", "no");
			saveTestResultToDb(context, CheckResultTableModel.CODE_SHAKE, R.string.shake, CheckResultTableModel.STATUS_RESULT_FAIL);
		}
		notifyCheckedFinshedListener(result);
		return result;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		float[] values = event.values;

		// Any change in the printed text of any axis counts; for example, 0, 0, 0 followed by 0,
		// 0, 0.01 sets the flag.
		String stringSensorValueChange = "X：" + values[0] + "，Y：" + values[1]
				+ "，Z：" + values[2];

		if (firstValue == null) {
			firstValue = stringSensorValueChange;

		} else if (!firstValue.equals(stringSensorValueChange)) {
			gyroIsAvailAble = true;
		}

		switch (event.sensor.getType()) {
		case Sensor.TYPE_GYROSCOPE:
			DebugLog.debug(stringSensorValueChange);
			synchronized (lock) {
				number++;
				// Stops at the first change or at the hundredth event.
				if (gyroIsAvailAble || number >= SAMPLING_COUNT) {
					mSensorManager.unregisterListener(this, mSensor);
					lock.notify();
				}
			}
			break;
		}
	}

}
