/*
 * Decides whether the gyroscope responds by vibrating the phone for up to three seconds while
 * listening to gyroscope events. Devices without the gyroscope feature pass at once with a
 * not-supported message. Otherwise check resets the per-run fields, registers this object, starts
 * the vibrator and waits on lock. onSensorChanged formats each reading, sets gyroIsAvailAble once
 * a reading differs from the first, and wakes check on that or after SAMPLING_COUNT events. The
 * flag then picks the pass or fail entry for the device verifier, the results database and the
 * finished listener.
 */
package com.renralia.recycle.modelreflect;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.velraria.verify.DeviceVerifier;
import com.renralia.recycle.R;
import com.renralia.recycle.log.DebugLog;
import com.renralia.recycle.log.DeviceUtil;

public class GyroCheckItem extends CheckItem implements SensorEventListener {

    /**
     * Monitor that check waits on and onSensorChanged notifies.
     */
    private Object lock = new Object();

    private SensorManager mSensorManager;

    private Sensor mSensor;
    /**
     * In milliseconds, both the vibration length and the longest wait for sensor events.
     */
    private static final long TEST_TIME = 3000;

    /**
     * Written by onSensorChanged on the sensor thread and read by check after the wait.
     */
    private boolean gyroIsAvailAble = false;
    /**
     * Text of the first reading of the run, which each later reading is compared against.
     */
    String firstValue = null;
    int number = 0;
    /**
     * Event count at which listening stops even if no movement has been seen.
     */
    private static final int SAMPLING_COUNT = 100;

    @Override
    public CheckResult check(Context context) {

        CheckResult result = new CheckResult();
        boolean isHasFeature = DeviceUtil.hasSystemFeature(context ,PackageManager.FEATURE_SENSOR_GYROSCOPE);
        // Hardware without a gyroscope counts as a pass recorded as "ok", so such devices are not
        // failed on this item.
        if (!isHasFeature) {
            result.setStatus(STATUS_TRUE);
            result.setCheckResult(context.getString(R.string.no_support));
            
            notifyCheckedFinshedListener(result);
            DeviceVerifier.getInstance().putDeviceEntry("gyroscope", "ok");
            saveTestResultToDb(context, CheckResultTableModel.CODE_GYRO, R.string.gyro, CheckResultTableModel.STATUS_RESULT_SUCCESS);
            return result;
        }
        
        // The reset has to come before registration; otherwise a flag or first value left from an
        // earlier run would decide this one.
        firstValue=null;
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

        // Vibration starts after registration so that the listener sees the motion it causes. Any
        // failure here is ignored and the wait still runs.
        try {
            vibrator.vibrate(TEST_TIME);
        } catch (Exception e) {
        }

        synchronized (lock) {
            try {
                // Waits at most TEST_TIME and ends early when onSensorChanged calls notify.
                lock.wait(TEST_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Unregisters on every path, which covers the timeout case where the listener never
        // removed itself.
        mSensorManager.unregisterListener(this, mSensor);

        if (vibrator != null) {
            try {
                vibrator.cancel();
            } catch (Exception e) {
            }
        }

        // True means that at least two readings produced different text.
        if (gyroIsAvailAble) {
            result.setStatus(STATUS_TRUE);
            result.setCheckResult(
                    context.getString(R.string.available));

            DeviceVerifier.getInstance().putDeviceEntry("gyroscope", "ok");
            saveTestResultToDb(context, CheckResultTableModel.CODE_GYRO, R.string.gyro, CheckResultTableModel.STATUS_RESULT_SUCCESS);
        } else {
            result.setStatus(STATUS_FALSE);
            result.setCheckResult(
                    context.getString(R.string.exception));

            DeviceVerifier.getInstance().putDeviceEntry("gyroscope", "no");
            saveTestResultToDb(context, CheckResultTableModel.CODE_GYRO, R.string.gyro, CheckResultTableModel.STATUS_RESULT_FAIL);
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

        // The printed text of all three axes is the comparison key, so a change in any printed
        // digit on any axis counts as movement. For example, a reading of 0, 0, 0 followed by 0,
        // 0, 0.01 sets the flag.
        String stringSensorValueChange = "X：" + values[0] + "，Y：" + values[1]
                + "，Z：" + values[2];

        // This comparison runs before the sensor-type switch, so it applies to every event
        // delivered here.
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
                    // Stops at the first differing reading or at the hundredth event, whichever
                    // comes first.
                    if (gyroIsAvailAble || number >= SAMPLING_COUNT) {
                        mSensorManager.unregisterListener(this, mSensor);
                        lock.notify();
                    }
                }
                break;
        }
    }

}
