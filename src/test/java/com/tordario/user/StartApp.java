/*
 * Runs the app from LaunchActivity to the frame screen and prints the texts of both screens to
 * standard output, asserting nothing beyond the waits.
 */
package com.tordario.user;

import android.app.Activity;

import com.tordario.user.activity.FrameActivity;
import com.tordario.user.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): launches the manifest's launcher activity and runs the app through
 * start-up, verification, version check and model lookup until the frame screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        AppRun.device();
        Activity launch = AppRun.start(LaunchActivity.class, null);
        print(launch);
        Activity frame = AppRun.next(FrameActivity.class, 60);
        // The frame's device texts arrive after the model lookup, so it waits until more than
        // three texts show before printing.
        AppRun.waitFor("device info", 30, () -> AppRun.texts(frame).size() > 3);
        print(frame);
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        for (String text : AppRun.texts(activity)) {
            System.out.println("  " + text);
        }
    }
}
