/*
 * Reads the light sensor once per check and turns that reading into a pass or fail entry. check
 * registers this object as the listener and then blocks on lock for up to five seconds, until
 * onSensorChanged has appended SAMPLING_COUNT readings to mData and called notify. Both methods
 * use mData and the listener registration, so changes to mData happen under lock. A check with no
 * reading fails, and so does a reading whose integer part is zero; any other reading passes. Each
 * outcome is recorded with the device verifier and the results database, and then sent to the
 * finished listener.
 */
package com.renralia.recycle.modelreflect;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.velraria.verify.DeviceVerifier;
import com.renralia.recycle.R;
import com.renralia.recycle.log.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class GanyingCheckItem extends CheckItem implements SensorEventListener {

    /**
     * Monitor that check waits on and that onSensorChanged notifies once enough readings have
     * arrived.
     */
    private Object lock = new Object();

    private SensorManager mSensorManager;

    private Sensor mSensor;

    /**
     * With a value of 1, the first light event ends sampling, and check uses only mData.get(0).
     */
    private static final int SAMPLING_COUNT = 1;

    /**
     * Light readings in lux, appended in arrival order by the sensor callback.
     */
    private List<Float> mData = new ArrayList<>();

    public GanyingCheckItem(String name, String value, int percent) {
        super(name, value, percent);
    }

    public GanyingCheckItem() {
        super();
    }

    /**
     * Compares each reading's text form with the first one's: 12.0 and 12.0 match, while 12.0 and
     * 12.5 return false at once. A null or empty list returns true.
     */
    private boolean isAllSame(List<Float> mData) {

        if (mData == null || mData.size() < 1) {
            return true;
        }

        String firstHeight = "" + String.valueOf(mData.get(0));
        for (int i = 1; i < mData.size(); i++) {
            if (!firstHeight.equals("" + String.valueOf(mData.get(i)))) {
                return false;
            }
        }
        // A non-empty list is never reported as all the same.
        return false;
    }

    @Override
    public CheckResult check(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        CheckResult result = new CheckResult();

        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        // Registration has to come before the wait so that events can fill mData; the listener
        // unregisters itself after the SAMPLING_COUNT-th reading.
        mSensorManager.registerListener(GanyingCheckItem.this,
                mSensor, SensorManager.SENSOR_DELAY_NORMAL);

        // The size test runs under the same lock that onSensorChanged holds while appending. If a
        // reading arrived before this point, the wait is skipped rather than running the full 5000
        // ms for a notify that already happened.
        synchronized (lock) {
            if (mData.size() < SAMPLING_COUNT) {
                try {
                	lock.wait(5*1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // After a timeout the listener is still registered, so it is removed here; when a reading
        // did arrive, onSensorChanged has already removed it.
        if(mData.size() < SAMPLING_COUNT) {
        	try {
				mSensorManager.unregisterListener(this,mSensor);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
 
        // Reached when the wait timed out without a reading; setResultException fills the result
        // before the outcome is recorded.
        if (mData.size() < SAMPLING_COUNT || isAllSame(mData)) {
        	//测试失败
            setResultException(context, result);
            DeviceVerifier.getInstance().putDeviceEntry("induction", "no");
            saveTestResultToDb(context, CheckResultTableModel.CODE_GANYING, R.string.ganying, CheckResultTableModel.STATUS_RESULT_FAIL);
            notifyCheckedFinshedListener(result);
        } else {
        	//测试成功
        	//光线越暗值越小越接近于0，光线越亮值越大。
            float val = mData.get(0);
            // Truncation toward zero: a reading of 0.7 lux gives 0 and fails, while 1.2 gives 1
            // and passes, showing 1.2.
            int intVal=(int)val;
            if (intVal==0){
            	result.setStatus(STATUS_FALSE);
            	// The failing text shows the truncated integer, while the passing branch shows the
            	// full float value.
            	result.setCheckResult(context.getString(R.string.light) + intVal);
            	DeviceVerifier.getInstance().putDeviceEntry("induction", "no");
            	saveTestResultToDb(context, CheckResultTableModel.CODE_GANYING, R.string.ganying, CheckResultTableModel.STATUS_RESULT_FAIL);
            }else {
            	result.setStatus(STATUS_TRUE);
                result.setCheckResult(context.getString(R.string.light) + val);
                DeviceVerifier.getInstance().putDeviceEntry("induction", "ok");
                saveTestResultToDb(context, CheckResultTableModel.CODE_GANYING, R.string.ganying, CheckResultTableModel.STATUS_RESULT_SUCCESS);
			}
            
            notifyCheckedFinshedListener(result);
        }

        return result;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Called on the sensor delivery thread; event types other than light are ignored.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_LIGHT:
                float lux = event.values[0];
                synchronized (lock) {
                    mData.add(lux);

                    if (mData.size() >= SAMPLING_COUNT) {
                        try {
                            mSensorManager.unregisterListener(this, mSensor);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Wakes the check call waiting on lock; the listener has already been
                        // removed, so no further readings are appended for this check.
                        lock.notify();
                    }
                }
                DebugLog.debug("lux->" + lux);
                break;
        }
    }

}
