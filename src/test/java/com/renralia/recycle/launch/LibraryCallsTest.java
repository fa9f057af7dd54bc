/*
 * Runs Robolectric tests on the check module's singletons and on the start-up bridge, each on a
 * device prepared by AppRun.device() with DeviceVerifier initialised for the application. setUp
 * installs a listener that records the status id StartupManager reports and saves its delay, and
 * tearDown removes the listener and restores the delay, so the tests that change either leave
 * nothing behind. The tests cover the verification refresh behind ActionGate.needsRecycle, the
 * screens Launcher opens, how EventTracker hands events to its listener, and ToolsLoader's
 * start-up delay and asset streaming, checking results through intents, screen texts and stored
 * status.
 */
package com.renralia.recycle.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.renralia.recycle.R;
import com.renralia.recycle.activity.ArtificialPageActivity;
import com.renralia.recycle.activity.ArtificialSelectListActivity;
import com.renralia.recycle.activity.TouchActivity;
import com.renralia.recycle.device.ActionModel;
import com.renralia.recycle.device.DeviceInfo;
import com.renralia.recycle.log.EventTracker;
import com.talrelor.SharedPrefs;
import com.tordario.user.AppRun;
import com.utils.libtools.StartupManager;
import com.utils.libtools.ToolsLoader;
import com.velraria.verify.DeviceVerifier;
import com.velraria.verify.model.CheckItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Job 14: the library calls other code makes into the check module and the start-up bridge. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

    private final Application app = AppRun.app();
    /**
     * Holds the last id the StartupManager listener reported; startupListenerAndDelay clears it
     * and openLoader polls it to learn that a loader has reported.
     */
    private final AtomicReference<String> statusId = new AtomicReference<>();
    /**
     * The StartupManager delay found before each test, written back in tearDown because
     * startupListenerAndDelay and openLoader change it.
     */
    private int delay;

    @Before
    public void setUp() {
        // Done first, so DeviceVerifier is initialised on a device whose proxy port, cameras,
        // storage and Android id are already configured.
        AppRun.device();
        DeviceVerifier.getInstance().init(app);
        // a listener left by an earlier run (InitActivity's) would verify in the background meanwhile
        StartupManager.getInstance().setListener(statusId::set);
        delay = StartupManager.getInstance().getDelay();
    }

    @After
    public void tearDown() {
        // Dropped so that no listener keeps writing into this test's statusId during later tests.
        StartupManager.getInstance().setListener(null);
        StartupManager.getInstance().setDelay(delay);
    }

    private static String deviceParams() {
        // Fully qualified because the imported DeviceInfo is the recycle device class that holds
        // the status.
        return com.utils.libs.DeviceInfo.getId(AppRun.app());
    }

    @Test
    public void needsRecycleRefreshesTheVerification() {
        DeviceVerifier verifier = DeviceVerifier.getInstance();
        DeviceInfo info = DeviceInfo.getInstance();
        // accepted model: the -1000 status is refreshed to the server's code 1
        ShadowBuild.setModel("robolectric");
        verifier.checkDevice(deviceParams());
        // The status is overwritten with -1000 so the next assertions show that needsRecycle
        // replaced it rather than kept it.
        info.setStatus(-1000);
        // needsRecycle refreshes the verification and answers true for this model, writing the
        // code 1 back into DeviceInfo.
        assertTrue(ActionGate.needsRecycle());
        assertEquals(1, info.getStatus());
        assertFalse(verifier.getCheckConfig().getVerifyCode().isEmpty());
        // other model: refreshed to the server's other code
        ShadowBuild.setModel("Nokia 3310");
        verifier.checkDevice(deviceParams());
        // There is no setStatus here: the status 1 left by the first part becomes 2, which shows
        // the refresh ran again.
        assertFalse(ActionGate.needsRecycle());
        assertEquals(2, info.getStatus());
        // no device parameters: the refresh fails, needsRecycle says false and keeps the stored status
        verifier.checkDevice("");
        // The status is set after checkDevice, so the final assertion shows that the failed
        // refresh left it untouched.
        info.setStatus(1);
        assertFalse(verifier.refresh());
        assertFalse(ActionGate.needsRecycle());
        assertEquals(1, info.getStatus());
    }

    @Test
    public void launcherOpensTheCheckScreens() {
        Launcher.startTouchCheck(app);
        ArtificialPageActivity page = AppRun.next(ArtificialPageActivity.class, 10);
        // The touch check goes through ArtificialPageActivity, whose ACTION_MODEL extra names
        // TouchActivity as its target.
        assertEquals(TouchActivity.class, ((ActionModel) page.getIntent().getSerializableExtra("ACTION_MODEL")).getTargetClass());
        assertTrue(AppRun.texts(page).contains(app.getString(R.string.recycle_title_touch)));

        // the select list gets the verifier's CheckSet with the device list already applied
        SharedPrefs.put(app, "SP_CONF", "1");
        // The device list is loaded and its OPT_KEY_SCREEN entry set to 2 before the launch, so
        // the list screen must show it: the first of 3 items checked with selected index 1.
        DeviceVerifier.getInstance().checkDevice(deviceParams());
        DeviceVerifier.getInstance().putDeviceEntry("OPT_KEY_SCREEN", "2");
        try {
            Launcher.startActivityByClass(app, ArtificialSelectListActivity.class);
            ArtificialSelectListActivity list = AppRun.next(ArtificialSelectListActivity.class, 10);
            List<CheckItem> items = ((ActionModel) list.getIntent().getSerializableExtra("ACTION_MODEL")).getConfig().getCurrentItems();
            assertEquals(3, items.size());
            assertTrue(items.get(0).isChecked());
            assertEquals(1, items.get(0).getSelectedIndex());
            assertTrue(AppRun.texts(list).contains(app.getString(R.string.screen_normal_bad)));
        } finally {
            // Reset in finally because the verifier is a singleton, and the entry would otherwise
            // carry into other tests.
            DeviceVerifier.getInstance().putDeviceEntry("OPT_KEY_SCREEN", "");
        }
    }

    @Test
    public void eventTrackerDeliversToTheCurrentListener() {
        final List<String> first = new ArrayList<>();
        final List<String> second = new ArrayList<>();
        EventTracker tracker = EventTracker.getInstance();
        try {
            // Each listener appends code=params, so the expected strings show which listener got
            // which event and that track with a code alone passes null params.
            tracker.setListener((code, params) -> first.add(code + "=" + params));
            tracker.track("CALL_CHECK_ALL");
            tracker.setListener((code, params) -> second.add(code + "=" + params));
            tracker.track("CALL_CHECK_FALIED", java.util.Collections.singletonMap("k", "v"));
            // With no listener, the third event is dropped, and neither list records
            // CALL_CHECK_SUCCESS.
            tracker.setListener(null);
            tracker.track("CALL_CHECK_SUCCESS");
        } finally {
            // Cleared again in finally because EventTracker is a singleton, and a failure inside
            // the try would otherwise leave a listener behind.
            tracker.setListener(null);
        }
        assertEquals("[CALL_CHECK_ALL=null]", first.toString());
        assertEquals("[CALL_CHECK_FALIED={k=v}]", second.toString());
    }

    @Test
    public void startupListenerAndDelay() throws Exception {
        // With a 1200 ms delay, the loader finishes itself only after that time, which the
        // elapsed-time check confirms.
        StartupManager.getInstance().setDelay(1200);
        long start = System.currentTimeMillis();
        final ToolsLoader closing = Robolectric.buildActivity(ToolsLoader.class).setup().get();
        AppRun.waitFor("finish after the delay", 10, closing::isFinishing);
        assertTrue(System.currentTimeMillis() - start >= 1200);
        // The listener from setUp got an id that contains the Android id AppRun.device() stored.
        assertTrue(statusId.get().contains("a1b2c3d4e5f6"));

        // Cleared so the next assertion passes only on an id reported by the new loader.
        statusId.set(null);
        ToolsLoader open = openLoader();
        assertTrue(statusId.get().contains("a1b2c3d4e5f6"));
        // Unlike the first loader, the one opened with delay 0 is not finishing after openLoader's
        // wait.
        assertFalse(open.isFinishing());
    }

    /** A loader with delay 0, once its saveData thread has passed the delay. */
    private ToolsLoader openLoader() throws Exception {
        StartupManager.getInstance().setDelay(0);
        ToolsLoader loader = Robolectric.buildActivity(ToolsLoader.class).setup().get();
        // The listener firing shows the loader reached its id report, and the sleep then gives the
        // saveData thread time to pass its delay.
        AppRun.waitFor("device id", 10, () -> statusId.get() != null);
        Thread.sleep(800);
        // One idle pass runs whatever that thread posted to the main looper, and the condition is
        // already true, so it returns straight after.
        AppRun.waitFor("idle", 1, () -> true);
        return loader;
    }

    @Test
    public void toolsLoaderReadsAssets() throws Exception {
        String png = "images/android-logo-mask.png";
        ToolsLoader loader = openLoader();
        assertTrue(loader.hasFile(png));
        assertFalse(loader.hasFile("missing.bin"));
        // A missing file reports size 0 rather than failing.
        assertEquals(0, loader.getFileSize("missing.bin"));
        int size = loader.getFileSize(png);

        loader.beginStream(png);
        try {
            // Only one stream may be open at a time, so a second beginStream must throw, and the
            // empty catch accepts any exception.
            loader.beginStream(png);
            fail("a second stream opened while one is open");
        } catch (Exception expected) {
        }
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        ToolsLoader.RawData chunk;
        // readStream returns chunks until one with length 0 marks the end, and only the first
        // length bytes of each chunk's data are counted.
        while ((chunk = loader.readStream()).length > 0) {
            all.write(chunk.data, 0, chunk.length);
        }
        loader.endStream();
        byte[] bytes = all.toByteArray();
        assertTrue(size > 1000);
        assertEquals(size, bytes.length);
        // Bytes 1 to 3 of any PNG file are the ASCII letters of its signature, so this shows the
        // stream starts at the file's first byte.
        assertEquals("PNG", new String(bytes, 1, 3, "US-ASCII"));

        // For a missing file, beginStream does not throw and readStream returns null instead of an
        // empty chunk, and endStream is still called to end the stream.
        loader.beginStream("missing.bin");
        assertNull(loader.readStream());
        loader.endStream();
    }
}
