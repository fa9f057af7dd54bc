/*
 * Gates all library logging behind one static switch that starts off, so nothing reaches the
 * Android log until setEnabled(true) is called. Each public level goes through a single dispatcher
 * under the fixed tag "LibAPI".
 */
package com.talrelor;

import android.util.Log;

public class LibLogger {

    private static boolean enabled = false;

    /**
     * Maps the level code to a log priority: 0 info, 1 debug, 2 error, 3 warn, 4 verbose. Any
     * other code is dropped silently.
     */
    private static void log(int m, Object msg) {
        if (enabled) {
            switch (m) {
                case 0:
                Log.i("LibAPI", msg.toString());
                    break;
                case 1:
                Log.d("LibAPI", msg.toString());
                    break;
                case 2:
                Log.e("LibAPI", msg.toString());
                    break;
                case 3:
                Log.w("LibAPI", msg.toString());
                    break;
                case 4:
                Log.v("LibAPI", msg.toString());
                    break;
                default:
                    break;
            }
        }
    }

    public static void debug(Object msg) {
        log(1, msg);
    }

    public static void setEnabled(boolean enabled) {
        LibLogger.enabled = enabled;
    }


    public static void info(Object msg) {
        log(0, msg);
    }


    public static void error(Object msg) {
        log(2, msg);
    }

}
