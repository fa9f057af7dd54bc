/*
 * Forces an activity's window to full brightness and stops the screen from sleeping while that
 * window is visible. Both settings apply only to this window.
 */
package com.renralia.recycle.log;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Keeps an activity's screen on at full brightness while it is shown.
 */
public class ScreenKeeper {
    public static void apply(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        activity.getWindow().setAttributes(params);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
