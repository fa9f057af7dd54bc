/*
 * Camera diagnostic. It passes at once if DeviceInfo already marks the camera passed, and fails at
 * once if the camera feature is missing. Otherwise it broadcasts CAMERA_TEST, polls isCameraPassed
 * every 100 ms, and then judges the flag. Every path stores the outcome in DeviceVerifier and
 * DeviceInfo and notifies the finish listener once.
 */
package com.renralia.recycle.modelreflect;

import android.content.Context;
import android.content.Intent;

import com.velraria.verify.DeviceVerifier;
import com.renralia.recycle.R;
import com.renralia.recycle.device.DeviceInfo;
import com.renralia.recycle.log.DeviceUtil;

/**
 * Passes when DeviceInfo reports isCameraPassed. That can already be true before this runs, or
 * become true within 20 s after the CAMERA_TEST broadcast.
 */
public class CameraCheckItem extends CheckItem {

    public CameraCheckItem(){}

    public CameraCheckItem(String name, String value, int percent){
        super(name, value, percent);
    }

    /**
     * Sends action only to receivers inside this app's package.
     */
    private void notify(Context context, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Blocks the caller for up to about 20 s while polling, so it should not run on the main
     * thread.
     */
    @Override
    public CheckResult check(Context context) {
        CheckResult result = new CheckResult();

        // 已经被识别
        if (DeviceInfo.getInstance().isCameraPassed()) {
            // Status and text set here are the same as setResultAvailable would set.
            result.setStatus(STATUS_TRUE);
            result.setCheckResult(context.getString(R.string.available));
            DeviceVerifier.getInstance().putDeviceEntry("camera", "ok");
            saveTestResultToDb(context, CheckResultTableModel.CODE_CAMERA, R.string.camera, CheckResultTableModel.STATUS_RESULT_SUCCESS);
            notifyCheckedFinshedListener(result);
            return result;
        }

        //判断硬件中是否有摄像头
        boolean has = DeviceUtil.hasSystemFeature(context, "android.hardware.camera");
        if (!has) {
            result.setStatus(STATUS_FALSE);
            result.setCheckResult(context.getString(R.string.not_has_camera));
            DeviceVerifier.getInstance().putDeviceEntry("camera", "no");
            saveTestResultToDb(context, CheckResultTableModel.CODE_CAMERA, R.string.camera, CheckResultTableModel.STATUS_RESULT_FAIL);
            notifyCheckedFinshedListener(result);
            return result;
        }


        try {
            // Only this app receives this broadcast. Something inside the app must set
            // isCameraPassed for the check to pass.
            notify(context, "com.renralia.recycle.CAMERA_TEST");

            int wait = 0;
            // Stops as soon as the flag turns true, so a quick pass returns without waiting out
            // all 200 rounds.
            while (wait < 200   // 等待20秒
                    && !DeviceInfo.getInstance().isCameraPassed()) {
                Thread.sleep(100);
                wait ++;
            }

        } catch (Exception e) {
        }

        // The flag is read again here, so an interrupt during the wait still passes if the camera
        // was marked meanwhile.
        if (DeviceInfo.getInstance().isCameraPassed()) { // 测试通过
            result.setStatus(STATUS_TRUE);
            result.setCheckResult(context.getString(R.string.available));
            DeviceVerifier.getInstance().putDeviceEntry("camera", "ok");
            saveTestResultToDb(context, CheckResultTableModel.CODE_CAMERA, R.string.camera, CheckResultTableModel.STATUS_RESULT_SUCCESS);
        } else { // 20秒内未通过测试
            // A timeout reports the generic exception text, while missing hardware reports
            // not_has_camera.
            result.setStatus(STATUS_FALSE);
            result.setCheckResult(context.getString(R.string.exception));
            DeviceVerifier.getInstance().putDeviceEntry("camera", "no");
            saveTestResultToDb(context, CheckResultTableModel.CODE_CAMERA, R.string.camera, CheckResultTableModel.STATUS_RESULT_FAIL);
        }

        notifyCheckedFinshedListener(result);

        return result;
    }
}
