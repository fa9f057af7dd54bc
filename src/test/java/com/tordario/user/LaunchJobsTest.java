/*
 * Robolectric tests of start-up from LaunchActivity: the verify request and its results, the
 * version check with its update dialog, failed or unreadable replies, the server's error text, and
 * the model lookup that fills the frame and SessionState. Tests edit the JSON that StubServer
 * answers from and may point http.proxyPort at a dead port. setUp therefore saves a deep copy of
 * the "app" object, and tearDown puts it back and restarts the proxy port, keeping each test's
 * changes out of the next. dialog() waits for a dialog other than the one showing before the call.
 */
package com.tordario.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renralia.recycle.config.SessionState;
import com.renralia.recycle.device.DeviceInfo;
import com.tordario.user.activity.FrameActivity;
import com.tordario.user.activity.LaunchActivity;
import com.velraria.verify.DeviceVerifier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Arrays;

import stubs.server.StubServer;

/** Jobs 1 to 3: start-up and verification, version check, model lookup. */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobsTest {

    /**
     * Copy of the server's "app" object, taken before the test edits it; deepCopy keeps later
     * edits on the live object from reaching the saved one.
     */
    private JsonObject appVersion;

    @Before
    public void setUp() {
        AppRun.device();
        appVersion = StubServer.data().getAsJsonObject("app").deepCopy();
    }

    @After
    public void tearDown() {
        StubServer.data().add("app", appVersion);
        // Restored after every test, not only the one that uses a dead port, so a failing test
        // still leaves the server reachable.
        System.setProperty("http.proxyPort", String.valueOf(StubServer.start()));
    }

    @Test
    public void startUpVerifiesTheDeviceWithItsParameters() {
        AppRun.start(LaunchActivity.class, null);
        AppRun.next(FrameActivity.class, 60);
        String sent = StubServer.received("verify");
        // The verify request carries the device id and Build.MODEL; afterwards a status of 1 and a
        // non-empty verify code are kept.
        assertTrue(sent, sent.contains("a1b2c3d4e5f6") && sent.contains(Build.MODEL));
        assertEquals(1, DeviceInfo.getInstance().getStatus());
        assertTrue(DeviceVerifier.getInstance().getCheckConfig().getVerifyCode().length() > 0);
    }

    @Test
    public void newerVersionOffersOptionalOrForcedUpdate() {
        // Version "2" in the reply makes LaunchActivity show the update dialog, and in this case
        // its negative button is hidden.
        StubServer.data().getAsJsonObject("app").addProperty("version", "2");
        AppRun.start(LaunchActivity.class, null);
        Dialog optional = dialog(R.string.dialog_title_mustupdate);
        assertEquals(View.GONE, optional.findViewById(R.id.btn_neg).getVisibility());

        // With must_update "1", a second launch shows a new dialog whose negative button finishes
        // LaunchActivity.
        StubServer.data().getAsJsonObject("app").addProperty("must_update", "1");
        LaunchActivity launch = AppRun.start(LaunchActivity.class, null);
        Dialog forced = dialog(R.string.dialog_title_mustupdate);
        // Identity check: dialog() must have found a new dialog, not the one from the first
        // launch.
        assertTrue(forced != optional);
        forced.findViewById(R.id.btn_neg).performClick();
        assertTrue(launch.isFinishing());
    }

    @Test
    public void networkFailureOrUnreadableReplyShowsTimeoutAndNetworkDialog() throws Exception {
        // The socket's port is free and unbound after the try, so the launch requests fail to
        // connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        AppRun.start(LaunchActivity.class, null);
        // Any new dialog is accepted here, because title 0 skips the title check.
        dialog(0);
        assertEquals(AppRun.app().getString(R.string.request_timeout), ShadowToast.getTextOfLatestToast());

        // a version or model map reply without its fields
        for (String path : new String[] {"/app/get_app_version", "/app/judgment_model_map"}) {
            // answerOnce replaces one reply for the path; a reply with ret "0" but empty data must
            // still end in a dialog.
            AppRun.answerOnce(path, 200, "{\"ret\":\"0\",\"data\":{}}");
            AppRun.start(LaunchActivity.class, null);
            dialog(0);
        }
    }

    @Test
    public void serverErrorShowsItsText() {
        // Without a version field the server answers with its error text, which the app shows as a
        // toast.
        StubServer.data().getAsJsonObject("app").remove("version");
        AppRun.start(LaunchActivity.class, null);
        AppRun.waitFor("error toast", 60, () -> "暂无版本信息".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void knownModelShowsItsMapAndPicture() throws Exception {
        AppRun.start(LaunchActivity.class, null);
        FrameActivity frame = AppRun.next(FrameActivity.class, 60);
        assertEquals(Arrays.asList("robolectric", "robolectric", "64GB"),
                Arrays.asList(text(frame, R.id.tv_frame_brand), text(frame, R.id.tv_frame_model), text(frame, R.id.tv_frame_ram)));
        // For the known model, SessionState gets the picture URL and a shield code of "0".
        assertEquals("http://openapi.host.example/pic/10001.png", SessionState.getInstance().getPicUrl());
        assertEquals("0", SessionState.getInstance().getShieldCode());

        // a picture reply without the picture: the frame shows the model all the same
        AppRun.answerOnce("/app/get_model_pic", 200, "{\"ret\":\"0\",\"data\":{}}");
        AppRun.start(LaunchActivity.class, null);
        frame = AppRun.next(FrameActivity.class, 30);
        assertEquals("robolectric", text(frame, R.id.tv_frame_model));
    }

    @Test
    public void unknownOrShieldedModelShowsLocalDeviceInfo() {
        // An unknown model name makes the frame fall back to Build values and the default phone
        // icon; this one is also shielded, with code "1" and its message.
        ShadowBuild.setModel("Nokia 3310");
        AppRun.start(LaunchActivity.class, null);
        FrameActivity frame = AppRun.next(FrameActivity.class, 60);
        assertEquals("Nokia 3310", text(frame, R.id.tv_frame_model));
        assertEquals(R.mipmap.ico_mobile, shadowOf(((ImageView) frame.findViewById(R.id.iv_frame_icon)).getDrawable()).getCreatedFromResId());
        assertEquals("1", SessionState.getInstance().getShieldCode());
        assertEquals("该机型已停止回收", SessionState.getInstance().getShieldMessage());

        // A second name the lookup does not find: it is not shielded, but it gets repeat code "1"
        // with its not-found message.
        ShadowBuild.setModel("Moto X");
        AppRun.start(LaunchActivity.class, null);
        frame = AppRun.next(FrameActivity.class, 60);
        assertEquals("Moto X", text(frame, R.id.tv_frame_model));
        assertEquals("0", SessionState.getInstance().getShieldCode());
        assertEquals("1", SessionState.getInstance().getRepeatCode());
        assertEquals("未找到该机型", SessionState.getInstance().getRepeatMessage());
    }

    private static String text(FrameActivity frame, int id) {
        return ((TextView) frame.findViewById(id)).getText().toString();
    }

    /** Waits for a new dialog, with the given title when one is named. */
    private static Dialog dialog(final int title) {
        // The dialog showing before the wait is remembered, so a leftover dialog from an earlier
        // step cannot satisfy the wait.
        final Dialog before = ShadowDialog.getLatestDialog();
        AppRun.waitFor("dialog", 60, () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        if (title != 0) {
            assertEquals(AppRun.app().getString(title), ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        }
        return dialog;
    }
}
