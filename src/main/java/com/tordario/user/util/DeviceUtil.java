/*
 * Collects device facts for user-side requests: brand, model, and the storage and memory texts
 * from the collected DeviceInfo. It also returns the app's version pair and a timestamp in
 * seconds, and finishes a duplicate activity started from the launcher. Each text field that is
 * missing is reported as "-1".
 */
package com.tordario.user.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.renralia.recycle.device.DeviceInfo;
import com.tordario.user.bean.ValuePair;

public class DeviceUtil {
    /**
     * 获取设备信息
     */
    public static com.tordario.user.bean.DeviceInfo getDeviceInfo() {
        com.tordario.user.bean.DeviceInfo mDeviceInfo = new com.tordario.user.bean.DeviceInfo();
        String board = Build.BOARD;
        if ("".equals(board) || board == null) {
            mDeviceInfo.setBrand("-1");
        } else {
            mDeviceInfo.setBrand(Build.BRAND);
        }
        String model = Build.MODEL;
        if ("".equals(model) || model == null) {
            mDeviceInfo.setModel("-1");
        } else {
            mDeviceInfo.setModel(Build.MODEL);
        }
        // The ROM and RAM texts come from the DeviceInfo singleton, so they stay empty until it
        // has collected; empty and null both become "-1".
        String rom = DeviceInfo.getInstance().getRomText();
        if ("".equals(rom) || rom == null) {
            mDeviceInfo.setRom("-1");
        } else {
            mDeviceInfo.setRom(rom);
        }
        String ram = DeviceInfo.getInstance().getRamText();
        if ("".equals(ram) || ram == null) {
            mDeviceInfo.setRam("-1");
        } else {
            mDeviceInfo.setRam(ram);
        }
        return mDeviceInfo;
    }

    /**
     * 获取versionCode versionName，获取失败时返回null
     */
    public static ValuePair getAppVersion(Context context) {
        PackageManager packageManager;
        PackageInfo packageInfo;
        try {
            // versionCode goes into the name as a decimal string and versionName into the value;
            // versionName itself may be null.
            ValuePair valuePair = new ValuePair();
            packageManager = context.getPackageManager();
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            valuePair.setName(String.valueOf(packageInfo.versionCode));
            valuePair.setValue(packageInfo.versionName);
            return valuePair;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Null is returned only for NameNotFoundException, so callers must check for it.
            return null;
        }
    }

    /**
     * 当前Activity不是任务栈根且由桌面启动时，结束该Activity
     * 
     * @param activity
     */
    public static void finishIfLauncherNotRoot(Activity activity) {
        // A launcher intent that lands on a non-root Activity means the task already exists.
        // Finishing this extra instance returns the user to the existing stack instead of stacking
        // a duplicate.
        if (!activity.isTaskRoot()) {
            final Intent intent = activity.getIntent();
            final String action = intent.getAction();
            // Both the launcher category and the MAIN action must be present. A non-root activity
            // opened any other way keeps running.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                activity.finish();
                return;
            }
        }
    }

    // 秒级时间戳
    public static String getTimestamp() {
        // Integer division drops the milliseconds, e.g. 5500 ms gives "5".
        final long time = System.currentTimeMillis();
        return String.valueOf((int) (time / 1000));
    }
}
