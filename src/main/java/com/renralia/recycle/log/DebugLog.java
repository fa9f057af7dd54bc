/*
 * Gates logcat output behind one static switch: debug, info and error write under the tag
 * recycle_debug only after setEnabled(true), and stay silent by default.
 */
package com.renralia.recycle.log;

import android.util.Log;

public class DebugLog {
    private static boolean enabled = false;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void debug(String msg) {
        if (enabled) {
            Log.d("recycle_debug", msg);
        }
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i("recycle_debug", msg);
        }
    }

    public static void error(String msg) {
        if (enabled) {
            Log.e("recycle_debug", msg);
        }
    }
}
