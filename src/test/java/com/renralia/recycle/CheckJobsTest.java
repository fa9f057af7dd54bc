/*
 * Robolectric tests for the smart check screen, its result pages, the touch test, the screen
 * colour test, leaving a check page, and the reading rules of the check items. Each test starts
 * from AppRun.device() and a session with every code set to "0". The helpers drive the smart check
 * to its first finished item and then stop its runner, so the test itself posts outcome codes to
 * the runner's handler. Results are read back through DeviceVerifier entries, shown texts,
 * reflected fields and the uploads the stub server received.
 */
package com.renralia.recycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renralia.recycle.activity.ArtificialPageActivity;
import com.renralia.recycle.activity.ArtificialSelectListActivity;
import com.renralia.recycle.activity.ModelIsShieldActivity;
import com.renralia.recycle.activity.ProfitNoConfigActivity;
import com.renralia.recycle.activity.ScreenCheckActivity;
import com.renralia.recycle.activity.SmartCheckActivity;
import com.renralia.recycle.activity.TouchActivity;
import com.renralia.recycle.config.SessionState;
import com.renralia.recycle.device.ActionModel;
import com.renralia.recycle.device.CheckRunner;
import com.renralia.recycle.device.DeviceInfo;
import com.renralia.recycle.launch.Launcher;
import com.renralia.recycle.modelreflect.CallCheckItem;
import com.renralia.recycle.modelreflect.CheckItem;
import com.renralia.recycle.modelreflect.MicroCheckItem;
import com.renralia.recycle.modelreflect.ShakeCheckItem;
import com.tordario.user.AppRun;
import com.velraria.verify.DeviceVerifier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.server.StubServer;

/** Jobs 6-9 and 13: smart check, result pages, touch test, screen colour test, leaving a check; and their rules. */
@RunWith(RobolectricTestRunner.class)
public class CheckJobsTest {

    /**
     * Runs before every test, so each test sees clear shield, repeat and profit codes unless it
     * calls session again.
     */
    @Before
    public void setUp() {
        AppRun.device();
        session("0", "0", "0");
    }

    /** The session as ModelRequest (shield, repeat), ProductRequest (profit, auth code) and FrameActivity set it. */
    private static void session(String shield, String repeat, String profit) {
        // The session is a process-wide singleton, so each call overwrites whatever earlier tests
        // or cases set.
        SessionState s = SessionState.getInstance();
        s.setShieldCode(shield);
        s.setShieldMessage("该机型已停止回收");
        s.setRepeatCode(repeat);
        s.setRepeatMessage("未找到该机型");
        s.setProfitCode(profit);
        s.setProfitMessage("该机型暂未配置回收价格");
        // This default auth code differs from the one the upload test sets, so each upload can be
        // matched to its case.
        s.setAuthCode("12345678");
        s.setUploadUrl("http://openapi.host.example/app/get_exception");
        s.setBrand("robolectric");
        s.setModel("robolectric");
        s.setMem("64GB");
        s.setPicUrl("http://openapi.host.example/pic/10001.png");
    }

    /** Starts the smart check; a Wi-Fi scan finding one network ends the first check, then the runner is stopped. */
    private static SmartCheckActivity smartCheck() {
        WifiManager wifi = (WifiManager) AppRun.app().getSystemService(Context.WIFI_SERVICE);
        // One scan result is enough for the Wi-Fi check to write "ok" into its entry.
        shadowOf(wifi).setScanResults(Collections.singletonList(ShadowScanResult.newInstance("home", "00:11:22:33:44:55", "", -50, 2412)));
        SmartCheckActivity a = AppRun.start(SmartCheckActivity.class, null);
        // Each poll sends the scan broadcast again, so a receiver registered after the first send
        // still gets one. The wait ends when the ring shows 10 percent (one of ten items) and the
        // available text is shown.
        AppRun.waitFor("first check", 20, () -> {
            AppRun.app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            return ringPercent(a) == 10 && AppRun.texts(a).contains(a.getString(R.string.available));
        });
        // Cancelling stops later checks from running, so only the test's own outcome messages
        // decide the result.
        runner(a).cancel();
        return a;
    }

    private static CheckRunner runner(SmartCheckActivity a) {
        // Reads the activity's private field by name, so renaming that field breaks every helper
        // built on it.
        return ReflectionHelpers.getField(a, "checker");
    }

    private static int ringPercent(SmartCheckActivity a) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(a, "percentRing"), "percent");
    }

    /** The runner's outcome code, sent on its main-looper handler as start sends it when the checks end. */
    private static void outcome(SmartCheckActivity a, int code) {
        ((Handler) ReflectionHelpers.getField(runner(a), "handler")).sendEmptyMessage(code);
        // The handler runs on the main looper, so idling the looper delivers the message before
        // the caller asserts.
        idle();
    }

    private static void nextAfter(SmartCheckActivity a, int code) {
        outcome(a, code);
        // The next button appears only after an outcome, which is why the outcome is posted first.
        a.findViewById(R.id.btn_next_finish).performClick();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String entry(String name) {
        return DeviceVerifier.getInstance().getDeviceList().findEntry(name).getValue();
    }

    private static int color(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both the current time, with meta state 0. The event goes
        // straight to the view, without window dispatch.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static void swipeLeft(View v) {
        // A 200-pixel drag to the left at a fixed height, from x 300 to x 100.
        touch(v, MotionEvent.ACTION_DOWN, 300, 400);
        touch(v, MotionEvent.ACTION_MOVE, 100, 400);
        touch(v, MotionEvent.ACTION_UP, 100, 400);
    }

    @Test(timeout = 60000)
    public void smartCheckShowsItemsRingAndResultsByCodesAndUploads() {
        SmartCheckActivity a = smartCheck();
        List<CheckItem> items = runner(a).getItems();
        // Ten rows, matching the ten items whose percents sum to 100.
        assertEquals(10, ((RecyclerView) a.findViewById(R.id.rv_check_list)).getAdapter().getItemCount());
        List<String> shown = AppRun.texts(a);
        assertTrue(shown.toString(), shown.contains(items.get(0).getName()) && shown.contains(items.get(1).getName()));
        assertTrue(shown.contains(a.getString(R.string.checking)));
        assertEquals("ok", entry("wifi"));
        // The next button stays hidden while checks are still running.
        assertEquals(View.GONE, a.findViewById(R.id.btn_next_finish).getVisibility());

        // {shield, repeat, profit, outcome} -> result text, next button, upload type (null: none)
        Object[][] cases = {
                {"1", "1", "1", 1, "该机型已停止回收", R.string.end_of_check, "1"},
                {"0", "1", "1", 1, "未找到该机型", R.string.end_of_check_repeate, "2"},
                {"0", "0", "1", 1, "该机型暂未配置回收价格", R.string.end_of_check_repeate, "3"},
                {"0", "0", "0", 2, a.getString(R.string.auto_check_not_verify), R.string.end_of_check, "5"},
                {"0", "0", "0", 3, a.getString(R.string.auto_check_not_recycle), R.string.end_of_check_repeate, "4"},
                {"0", "0", "0", 1, a.getString(R.string.check_finish_info), R.string.end_of_next, null},
        };
        // The cases run in order on the same activity, so each row also checks that it replaces
        // the previous result. Shield outranks repeat and repeat outranks profit; only when all
        // three are clear does the outcome code choose the text.
        for (Object[] c : cases) {
            session((String) c[0], (String) c[1], (String) c[2]);
            SessionState.getInstance().setAuthCode("87654321"); // tells this test's uploads apart
            // Example: outcome 3 with every code "0" shows the not-recycle text, the repeat label
            // and upload type "4".
            outcome(a, (Integer) c[3]);
            assertEquals(c[4], text(a, R.id.tv_check_result));
            assertEquals(a.getString((Integer) c[5]), text(a, R.id.btn_next_finish));
            assertEquals(View.VISIBLE, a.findViewById(R.id.btn_next_finish).getVisibility());
            // The last case is a clean pass and uploads nothing, so there is nothing to wait for.
            if (c[6] != null) {
                // Polls the latest get_exception upload until it carries this test's auth code,
                // the case's type and the session memory "64GB". An upload from an earlier case
                // has a different type and keeps the wait going.
                AppRun.waitFor("upload type " + c[6], 20, () -> {
                    String sent = StubServer.received("get_exception");
                    JsonObject json = sent == null ? null : JsonParser.parseString(sent).getAsJsonObject();
                    return json != null && "87654321".equals(json.get("authcode").getAsString())
                            && c[6].equals(json.get("type").getAsString())
                            && "64GB".equals(json.getAsJsonObject("phoneparam").get("mem").getAsString());
                });
            }
        }
    }

    @Test(timeout = 60000)
    public void cameraTestsAndCallAndNetworkNotices() {
        SmartCheckActivity a = smartCheck();
        // Clearing the flag first means the wait below can only pass on a result produced in this
        // test.
        DeviceInfo.getInstance().setCameraPassed(false);
        AppRun.app().sendBroadcast(new Intent("com.renralia.recycle.CAMERA_TEST"));
        idle();
        View back = a.findViewById(R.id.camera_test_view);
        View front = a.findViewById(R.id.camera_front_test_view);
        assertEquals(View.VISIBLE, back.getVisibility());
        // Pixel values cycle from 20 to 219 along x, so the back frame varies by column; the front
        // frame below varies by row.
        AppRun.previewFrame(back, (x, y) -> x % 200 + 20);
        // The back camera's result both sets the pass flag and brings up the front test view.
        AppRun.waitFor("back camera result", 20, () -> DeviceInfo.getInstance().isCameraPassed() && front.getVisibility() == View.VISIBLE);
        AppRun.previewFrame(front, (x, y) -> y % 200 + 20);
        // Both test views being hidden shows that the front result arrived too.
        AppRun.waitFor("front camera result", 20, () -> front.getVisibility() == View.GONE && back.getVisibility() == View.GONE);

        AppRun.app().sendBroadcast(new Intent("com.renralia.recycle.WAIT_NET"));
        idle();
        // The wait-for-network notice appears as a toast carrying the waiting text.
        assertTrue(AppRun.texts(ShadowToast.getLatestToast().getView()).contains(a.getString(R.string.waiting_network)));
        AppRun.app().sendBroadcast(new Intent("com.renralia.recycle.CALL"));
        idle();
        // The overlay text follows the call broadcasts: the start text after CALL, the end text
        // after END_CALL.
        assertEquals(a.getString(R.string.start_call), ((TextView) ReflectionHelpers.getField(a, "floatText")).getText().toString());
        AppRun.app().sendBroadcast(new Intent("com.renralia.recycle.END_CALL"));
        idle();
        assertEquals(a.getString(R.string.end_call), ((TextView) ReflectionHelpers.getField(a, "floatText")).getText().toString());

        // the overlay takes the press, and follows the finger's move
        View overlay = ReflectionHelpers.getField(a, "floatView");
        long t = SystemClock.uptimeMillis();
        // dispatchTouchEvent returns true only if the overlay consumed the down press.
        assertTrue(overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0)));
        touch(overlay, MotionEvent.ACTION_MOVE, 50, 800);
        // The overlay centres on the finger. Its y is the finger's 800 minus half the measured
        // height, e.g. 700 for a view 200 pixels high.
        assertEquals(800 - overlay.getMeasuredHeight() / 2, ((WindowManager.LayoutParams) ReflectionHelpers.getField(a, "floatParams")).y);

        // a device that refuses the overlay: the notice is a toast that the blink loop re-shows, also once
        // the notice was closed in between
        AppRun.app().sendBroadcast(new Intent("com.renralia.recycle.CANCEL"));
        // Keeps the real window manager, so the proxy can forward every call except addView to it.
        WindowManager windows = (WindowManager) AppRun.app().getSystemService(Context.WINDOW_SERVICE);
        shadowOf(AppRun.app()).setSystemService(Context.WINDOW_SERVICE, Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                new Class<?>[] {WindowManager.class}, (proxy, method, args) -> {
                    // Only addView fails, so removing and updating views still reach the real
                    // manager.
                    if (method.getName().equals("addView")) {
                        throw new WindowManager.BadTokenException("permission denied for window type 2005");
                    }
                    return method.invoke(windows, args);
                }));
        // The blink thread must be alive after CALL and after END_CALL, and stopped after CANCEL.
        // The CANCEL in the middle checks that the next call broadcast re-shows a notice that was
        // closed.
        for (String action : new String[] {"com.renralia.recycle.CALL", "com.renralia.recycle.CANCEL", "com.renralia.recycle.END_CALL"}) {
            AppRun.app().sendBroadcast(new Intent(action));
            idle();
            AppRun.waitFor("blink loop", 5, () -> ((Thread) ReflectionHelpers.getField(a, "blinkThread")).isAlive() != action.endsWith("CANCEL"));
        }
        // The text still follows the last broadcast, even though the overlay was never added.
        assertEquals(a.getString(R.string.end_call), ((TextView) ReflectionHelpers.getField(a, "floatText")).getText().toString());
        // This last cancel stops the blink loop, so it does not outlive the test.
        AppRun.app().sendBroadcast(new Intent("com.renralia.recycle.CANCEL"));
        idle();
    }

    @Test
    public void emergencyNumberOnlyEverOpensTheDialer() {
        // a phone app that places calls, and no dialer
        shadowOf(AppRun.app()).checkActivities(true);
        // With activity checking on, Robolectric throws for an intent that no activity resolves,
        // so only a start that resolves could be recorded.
        ComponentName phone = new ComponentName("com.android.phone", "com.android.phone.OutgoingCall");
        IntentFilter calls = new IntentFilter(Intent.ACTION_CALL);
        calls.addCategory(Intent.CATEGORY_DEFAULT);
        calls.addDataScheme("tel");
        // Registers a component that answers ACTION_CALL with tel: data; no dialer is registered.
        shadowOf(AppRun.app().getPackageManager()).addActivityIfNotPresent(phone);
        shadowOf(AppRun.app().getPackageManager()).addIntentFilterForActivity(phone, calls);
        // Calls call by reflection, with the number "112" and true as its flag.
        ReflectionHelpers.callInstanceMethod(new CallCheckItem(), "call", ClassParameter.from(Context.class, AppRun.app()),
                ClassParameter.from(String.class, "112"), ClassParameter.from(boolean.class, true));
        // Null shows that call started nothing, even though an ACTION_CALL start would have
        // resolved here.
        assertNull(shadowOf(AppRun.app()).getNextStartedActivity());
    }

    @Test(timeout = 60000)
    public void shakeAndMicrophoneChecksGoByWhatTheyRead() throws Exception {
        // the gyroscope's readings move with the vibration: pass; they stay the same: fail
        SensorManager sensors = (SensorManager) AppRun.app().getSystemService(Context.SENSOR_SERVICE);
        // Adds a gyroscope to the shadow sensor manager, so the shake check finds a sensor to
        // listen to.
        Sensor gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sensors).addSensor(gyro);
        ShakeCheckItem shake = new ShakeCheckItem();
        // 0.3 comes first: the readings differ between the two events, so "ok" is expected. Then
        // 0: the two readings are identical, so "no" is expected.
        for (float moved : new float[] {0.3f, 0f}) {
            Thread gyroscope = new Thread(() -> {
                // Waits until check has registered the item as a listener, because events sent
                // earlier would reach no one.
                while (!shadowOf(sensors).hasListener(shake)) {
                    Thread.yield();
                }
                // A zero reading first, then one that moves only on x by the loop value.
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gyro, new float[] {0, 0, 0}).build());
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gyro, new float[] {moved, 0, 0}).build());
            });
            gyroscope.start();
            // check runs on the test thread while the helper thread sends the events; join makes
            // sure both were sent before the entry is read.
            shake.check(AppRun.app());
            gyroscope.join();
            assertEquals(moved != 0 ? "ok" : "no", entry("shake"));
        }

        // a microphone that can't be read fails the check, once
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Every read throws, so the microphone check can never get samples.
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                throw new SecurityException("RECORD_AUDIO not granted");
            }
        });
        List<String> reported = new ArrayList<>();
        MicroCheckItem micro = new MicroCheckItem();
        micro.setCheckedFinishedListener(result -> reported.add(result.getCheckResult()));
        micro.check(AppRun.app());
        // Exactly one callback carrying the exception text shows that the failure is reported once
        // and not repeated.
        assertEquals(Collections.singletonList(AppRun.app().getString(R.string.exception)), reported);
        assertEquals("no", entry("microphone"));
    }

    @Test(timeout = 60000)
    public void nextButtonOpensShieldAndNoProfitPagesOrCloses() {
        // Shield code "1" leads to the shield page and profit code "1" to the no-profit page; the
        // codes row at the same index sets the session.
        Class<?>[] pages = {ModelIsShieldActivity.class, ProfitNoConfigActivity.class};
        String[][] codes = {{"1", "0", "0"}, {"0", "0", "1"}};
        for (int i = 0; i < pages.length; i++) {
            session(codes[i][0], codes[i][1], codes[i][2]);
            SmartCheckActivity a = smartCheck();
            nextAfter(a, 1);
            // The smart check screen finishes as it opens the next page.
            assertTrue(a.isFinishing());
            Activity page = AppRun.next(pages[i].asSubclass(Activity.class), 10);
            assertEquals("检测结果", text(page, R.id.textPageTitle));
            assertEquals("关注我们的公众号\"示例助手\"", text(page, R.id.tv_profit_us));
            ArrayList<View> repeat = new ArrayList<>();
            // The repeat button is found by its shown text.
            page.getWindow().getDecorView().findViewsWithText(repeat, page.getString(R.string.repeat), View.FIND_VIEWS_WITH_TEXT);
            repeat.get(0).performClick();
            assertTrue(page.isFinishing());
        }
        // With only the repeat code set to "1", the next button closes the screen and opens
        // nothing.
        session("0", "1", "0");
        SmartCheckActivity a = smartCheck();
        nextAfter(a, 1);
        assertTrue(a.isFinishing());
        assertNull(shadowOf(AppRun.app()).getNextStartedActivity());
    }

    @Test(timeout = 60000)
    public void touchCheckIntroThenFullWipeOkOrDoubleTapNo() {
        SmartCheckActivity a = smartCheck();
        nextAfter(a, 1);
        // Outcome 1 with clear codes leads to the touch intro page.
        ArtificialPageActivity intro = AppRun.next(ArtificialPageActivity.class, 10);
        assertEquals(intro.getString(R.string.recycle_title_touch), text(intro, R.id.textPageTitle));
        intro.findViewById(R.id.btnBottom).performClick();
        assertTrue(intro.isFinishing());
        TouchActivity touch = AppRun.next(TouchActivity.class, 10);

        // full wipe: the brush has painted every guide pixel of the mask (the legacy canvas draws no pixels)
        DeviceVerifier.getInstance().putDeviceEntry("touch", "");
        // The entry was cleared just before this line, so the wait below ends only on an "ok"
        // written by this wipe.
        View wipe = touch.findViewById(R.id.draw_view);
        ((Bitmap) ReflectionHelpers.getField(wipe, "maskBitmap")).eraseColor(Color.parseColor("#F9BE00"));
        // With the whole mask filled in the guide colour, one left swipe completes the wipe.
        swipeLeft(wipe);
        AppRun.waitFor("wipe complete", 20, () -> "ok".equals(entry("touch")));
        assertTrue(touch.isFinishing());
        // A completed wipe leads on to the screen colour test.
        AppRun.next(ScreenCheckActivity.class, 10);

        // a double tap offers "no"
        touch = AppRun.start(TouchActivity.class, null);
        wipe = touch.findViewById(R.id.draw_view);
        // Two down-up pairs at the same point, with no movement, count as a double tap.
        for (int i = 0; i < 2; i++) {
            touch(wipe, MotionEvent.ACTION_DOWN, 50, 50);
            touch(wipe, MotionEvent.ACTION_UP, 50, 50);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button records "no" for touch and closes the page.
        dialog.findViewById(R.id.btn_pos).performClick();
        assertEquals("no", entry("touch"));
        assertTrue(touch.isFinishing());
        AppRun.next(ScreenCheckActivity.class, 10);
    }

    @Test(timeout = 60000)
    public void screenCheckCountsDownSwipesColoursThenResultOpensSelectList() {
        // Loads the check config only when no earlier test has done so, because the select list's
        // model is asserted to have sections at the end.
        if (DeviceVerifier.getInstance().getCheckConfig() == null) {
            // what InitActivity does once start-up hands it the device id
            DeviceVerifier.getInstance().init(AppRun.app());
            DeviceVerifier.getInstance().checkDevice(com.utils.libs.DeviceInfo.getId(AppRun.app()));
        }
        ScreenCheckActivity screen = AppRun.start(ScreenCheckActivity.class, null);
        View bg = screen.findViewById(R.id.bg);
        TextView time = (TextView) screen.findViewById(R.id.tv_screen_time);
        idle();
        assertEquals(View.VISIBLE, time.getVisibility());
        // While running, the countdown shows a single digit from 1 to 5.
        assertTrue(time.getText().toString(), time.getText().toString().matches("[1-5]"));
        swipeLeft(bg); // ignored during the countdown
        // White is the colour before any swipe is accepted.
        assertEquals(Color.WHITE, color(bg));

        AppRun.waitFor("countdown end", 15, () -> time.getVisibility() == View.GONE);
        // When the countdown ends, the counter shows "0" and is hidden.
        assertEquals("0", time.getText().toString());
        swipeLeft(bg);
        // Each accepted left swipe advances the colour: white, then blue, then red, each with its
        // own tip image.
        assertEquals(Color.BLUE, color(bg));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_tip_blue).getVisibility());
        touch(bg, MotionEvent.ACTION_DOWN, 300, 400); // a tap is no swipe
        touch(bg, MotionEvent.ACTION_UP, 300, 400);
        assertEquals(Color.BLUE, color(bg));
        swipeLeft(bg);
        assertEquals(Color.RED, color(bg));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_tip_red).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_tip_blue).getVisibility());
        // The swipe after red ends the colour sequence and asks for the result.
        swipeLeft(bg);
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice.isShowing());
        assertEquals(screen.getString(R.string.dialog_screen_title), ((TextView) choice.findViewById(R.id.tv_select_title)).getText().toString());
        // The second choice stores "1" under the LCD key and closes the screen.
        choice.findViewById(R.id.btn_select_text2).performClick();
        assertEquals("1", entry("OPT_KEY_LCD"));
        assertTrue(screen.isFinishing());
        ArtificialSelectListActivity list = AppRun.next(ArtificialSelectListActivity.class, 10);
        // The select list receives an ActionModel whose check set has sections, so it has
        // questions to show.
        ActionModel model = (ActionModel) list.getIntent().getSerializableExtra("ACTION_MODEL");
        assertFalse(model.getConfig().getSections().isEmpty());
    }

    @Test(timeout = 60000)
    public void leavingACheckScreenAsksFirst() {
        // Starts the touch check from its entry point, which opens the intro page first.
        Launcher.startTouchCheck(AppRun.app());
        ArtificialPageActivity page = AppRun.next(ArtificialPageActivity.class, 10);
        // The back key opens a confirmation dialog instead of leaving.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        ((android.support.v7.app.AlertDialog) exit).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative button closes the dialog and keeps the page open.
        assertFalse(exit.isShowing() || page.isFinishing());
        page.findViewById(R.id.action_bar_left).performClick(); // back view -> handleBack
        // Asking again builds a new dialog instead of re-showing the dismissed one.
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != exit && again.isShowing());
        ((android.support.v7.app.AlertDialog) again).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the finish triggered by the positive click run before the check.
        idle();
        assertTrue(page.isFinishing());

        ScreenCheckActivity screen = AppRun.start(ScreenCheckActivity.class, null);
        // The colour test asks through a platform AlertDialog, not the support one the intro page
        // uses.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing() && !screen.isFinishing());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void percentSplitAndStorageAndMemoryTiers() throws Exception {
        // A fresh runner that is never started, used only to read its item list.
        List<CheckItem> items = new CheckRunner(AppRun.app()).getItems();
        String[] names = AppRun.app().getResources().getStringArray(R.array.check_list_name);
        int sum = 0;
        for (int i = 0; i < items.size(); i++) {
            // Ten items at 10 percent each make the total exactly 100.
            assertEquals(10, items.get(i).getPercent());
            assertEquals(names[i], items.get(i).getName());
            sum += items.get(i).getPercent();
        }
        assertEquals(100, sum);

        // storage tiers from data + system partitions (KB, in 4 KB blocks), no card
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // No card is counted, only the data and system partitions. Traced: 58720256 + 4194304 KB
        // is 60 GB, giving 64GB. 33,000,000 KB is about 31.5 GB, giving 32GB. 1,000,000 KB is just
        // under 1 GB, giving 1GB. 300,000 KB is about 293 MB, giving 256MB. The last two share
        // level "1".
        int[][] kb = {{58720256, 4194304}, {30000000, 3000000}, {1000000, 0}, {300000, 0}};
        String[][] tiers = {{"64GB", "64"}, {"32GB", "32"}, {"1GB", "1"}, {"256MB", "1"}};
        for (int i = 0; i < kb.length; i++) {
            // Dividing by 4 turns KB into 4 KB blocks; the free and available counts are 0.
            ShadowStatFs.registerStats(Environment.getDataDirectory(), kb[i][0] / 4, 0, 0);
            ShadowStatFs.registerStats(Environment.getRootDirectory(), kb[i][1] / 4, 0, 0);
            // Each case collects again, so the texts reflect the stats just registered.
            DeviceInfo.getInstance().collect(AppRun.app());
            assertEquals(tiers[i][0], DeviceInfo.getInstance().getRomText());
            assertEquals(tiers[i][1], DeviceInfo.getInstance().getRomLevel());
        }
        // memory tier from /proc/meminfo: above 700 MB, whole GB rounded up from .2
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            // Only the MemTotal line yields a number: stripping non-digits leaves its KB value,
            // and every other line gives 0.
            long memKb = line.startsWith("MemTotal") ? Long.parseLong(line.replaceAll("\\D", "")) : 0;
            if (memKb > 700 * 1024) {
                // Example: 3.2 GB plus 0.8 is 4.0, so "4GB"; 3.1 GB plus 0.8 is 3.9, truncated to
                // "3GB".
                assertEquals((int) (memKb / 1048576.0 + 0.8) + "GB", DeviceInfo.getInstance().getRamText());
            }
        }
        // Running the device setup and collecting again replaces the small stats registered last,
        // so later tests do not see a 256MB device.
        AppRun.device();
        DeviceInfo.getInstance().collect(AppRun.app());
    }
}
