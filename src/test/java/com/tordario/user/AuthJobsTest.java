/*
 * Robolectric tests of the auth-code step on the frame screen. launch() runs the app from
 * LaunchActivity until FrameActivity shows, and submit() types a code and clicks start. Each test
 * then checks the latest toast, SharedPrefs, SessionState, the requests StubServer received or the
 * next started activity. The scan test encodes a URL as a QR code with ZXing, feeds it to
 * QrCodeActivity's decoder view as a preview frame, and hands the scanner's result back to the
 * frame by hand. Requests go out through the http.proxyPort system property; one test points it at
 * a port nothing listens on and always restores it to a freshly started StubServer.
 */
package com.tordario.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renralia.recycle.activity.SmartCheckActivity;
import com.renralia.recycle.config.SessionState;
import com.talrelor.SharedPrefs;
import com.tordario.user.activity.FrameActivity;
import com.tordario.user.activity.LaunchActivity;
import com.tordario.user.activity.QrCodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import stubs.server.StubServer;

/** Jobs 4 and 5: the auth code, typed or scanned. */
@RunWith(RobolectricTestRunner.class)
public class AuthJobsTest {

    /**
     * Set by launch() and read by submit(), so every test calls launch() first.
     */
    private FrameActivity frame;

    @Before
    public void setUp() {
        AppRun.device();
    }

    private void launch() {
        AppRun.start(LaunchActivity.class, null);
        // AppRun.next yields the FrameActivity that the launch flow starts, waiting up to the
        // given limit, so the code field exists before any submit.
        frame = AppRun.next(FrameActivity.class, 60);
    }

    /**
     * The text is set before the click because the start button's handler reads the field at click
     * time.
     */
    private void submit(String code) {
        ((EditText) frame.findViewById(R.id.et_frame_authcode)).setText(code);
        frame.findViewById(R.id.btn_frame_start).performClick();
    }

    @Test
    public void emptyShortAndInvalidCodesAreRefused() throws Exception {
        launch();
        submit("");
        assertEquals(frame.getString(R.string.authcode_not_be_null), ShadowToast.getTextOfLatestToast());
        // Seven digits are refused locally for length, while the eight-digit codes below reach the
        // server.
        submit("1234567");
        assertEquals(frame.getString(R.string.frame_length_error), ShadowToast.getTextOfLatestToast());
        submit("11111111");
        // The refusal of 11111111 comes from the server's reply text, which arrives
        // asynchronously, hence the polling wait instead of a direct assert.
        AppRun.waitFor("server's text", 30, () -> "授权码无效，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code clears the field and starts no activity.
        assertEquals("", ((EditText) frame.findViewById(R.id.et_frame_authcode)).getText().toString());
        assertNull(shadowOf(AppRun.app()).getNextStartedActivity());
        // Binding port 0 takes a free port, and closing the socket at the end of the try leaves
        // nothing listening there. The next request therefore fails to connect and shows the
        // timeout text.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            submit("12345678");
            AppRun.waitFor("timeout text", 30, () -> frame.getString(R.string.request_timeout).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // This sits in finally so the proxy points back at StubServer even when the wait
            // fails, because later tests in the same JVM read this property.
            System.setProperty("http.proxyPort", String.valueOf(StubServer.start()));
        }
    }

    @Test
    public void validCodeChecksProfitLoadsModelMapAndStartsSmartCheck() {
        launch();
        submit("12345678");
        AppRun.next(SmartCheckActivity.class, 30);
        // An accepted code stores SP_CONF as "1" and a profit code of "0" by the time
        // SmartCheckActivity opens.
        assertEquals("1", SharedPrefs.get(frame, "SP_CONF", ""));
        assertEquals("0", SessionState.getInstance().getProfitCode());
        // The model map request goes out after the screen starts, so its body is polled until it
        // carries item_id 10001.
        AppRun.waitFor("model map request", 30, () -> String.valueOf(StubServer.received("get_model_map_info"))
                .contains("\"item_id\":\"10001\""));
    }

    @Test
    public void modelWithoutProfitConfigStillGoesOnWithItsText() {
        // With this model the profit check finds no config: the profit code becomes "1" with the
        // server's message, yet SmartCheckActivity still opens.
        ShadowBuild.setModel("Pixel 7");
        launch();
        submit("87654321");
        AppRun.next(SmartCheckActivity.class, 30);
        assertEquals("1", SessionState.getInstance().getProfitCode());
        assertEquals("该机型暂未配置回收价格", SessionState.getInstance().getProfitMessage());
    }

    @Test
    public void scannedAuthCodeIsSubmitted() throws Exception {
        launch();
        frame.findViewById(R.id.iv_frame_qrcode).performClick();
        // Robolectric records the scanner's start instead of creating it, so the intent is taken
        // here and QrCodeActivity is started from it by hand.
        Intent scan = shadowOf(frame).getNextStartedActivityForResult().intent;
        QrCodeActivity qr = AppRun.start(QrCodeActivity.class, scan);
        showFrame(qr, "http://m.example/r?authcode=12345678");
        AppRun.waitFor("scan result", 30, qr::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());
        // The result is delivered back to the frame by hand; the frame then fills the field with
        // the authcode parameter of the scanned URL and submits it.
        shadowOf(frame).receiveResult(scan, Activity.RESULT_OK, shadowOf(qr).getResultIntent());
        assertEquals("12345678", ((EditText) frame.findViewById(R.id.et_frame_authcode)).getText().toString());
        AppRun.next(SmartCheckActivity.class, 30);

        QrCodeActivity other = AppRun.start(QrCodeActivity.class, scan);
        // Text without an auth code makes the scanner finish with RESULT_CANCELED and show the
        // not-usable toast.
        showFrame(other, "hello");
        AppRun.waitFor("close", 30, other::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
        assertEquals(other.getString(R.string.qrcode_nouse_info), ShadowToast.getTextOfLatestToast());
    }

    /** Shows the QR code of the text to the reader's camera. */
    private static void showFrame(Activity activity, String text) throws Exception {
        // A 480 by 480 module matrix of the text.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 480, 480);
        // Pixels where the matrix is set are dark (0) and all others white (255), including those
        // past the matrix edge, so a larger preview frame gets a white margin.
        AppRun.previewFrame(activity.findViewById(R.id.qrdecoderview), (x, y) -> x < code.getWidth() && y < code.getHeight() && code.get(x, y) ? 0 : 255);
    }
}
