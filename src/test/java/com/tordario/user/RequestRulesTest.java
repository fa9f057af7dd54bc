/*
 * Checks how the result request fills its fields. One test calls PhoneparamBean.autoGenerate with
 * a DeviceList and the items of an SP_CONF "1" check set. The other posts CompleteDetectionRequest
 * under SP_CONF "0" and "1" with entries put into DeviceVerifier, and compares the touch, rolex
 * and lcd codes in the JSON StubServer received. send() runs the request with a callback that
 * records its outcome and waits for it; complete() also requires success and parses the received
 * body.
 */
package com.tordario.user;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talrelor.SharedPrefs;
import com.tordario.user.callback.ResultCallback;
import com.tordario.user.modelreflect.CompleteDetectionRequestModel.PhoneparamBean;
import com.tordario.user.request.CompleteDetectionRequest;
import com.velraria.verify.DeviceVerifier;
import com.velraria.verify.model.CheckConfig;
import com.velraria.verify.model.CheckItem;
import com.velraria.verify.model.CheckSet;
import com.velraria.verify.model.DeviceList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.StubServer;

/** The result request's field mapping (autoGenerate, then the touch/rolex/lcd codes by conf). */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {

    private final Application app = AppRun.app();

    @Before
    public void setUp() {
        AppRun.device();
    }

    @Test
    public void autoGenerateMapsChecksAndPicks() {
        // SP_CONF "1" builds the variant whose screen codes are 1, 2, 3, rolex codes 0 to 3 and
        // water codes ok, no, with default indexes 0, 1, 1.
        SharedPrefs.put(app, "SP_CONF", "1");
        List<CheckItem> items = new CheckConfig().buildCheckSet(app).getCurrentItems();
        // Picking index 2 of the screen item gives screen "3". Rolex keeps its default index 1,
        // code "1", and water keeps its default "no", sent as waterandrepair "1".
        pick(items.get(0), 2);
        DeviceList result = new DeviceList();
        result.putEntry("wifi", "ok");
        result.putEntry("bluetooth", "no");
        result.putEntry("camera", "ok");
        result.putEntry("OPT_KEY_LCD", "1");
        PhoneparamBean bean = new PhoneparamBean();
        // Bluetooth "no" and the unset speaker, induction, lock, touch and dial all give "1";
        // compass, which no entry or item sets, is "-1".
        bean.autoGenerate(app, result, items);
        // checks: "ok" → 0, other or missing → 1, lcd as stored; picks: the picked code, else the default's
        assertEquals("0 1 1 1 1 0 1 1 1", String.join(" ", bean.getWifi(), bean.getBluetooth(), bean.getSpeaker(),
                bean.getInduction(), bean.getLock(), bean.getPhoto(), bean.getLcd(), bean.getTouch(), bean.getDial()));
        assertEquals("3 1 1 -1", String.join(" ", bean.getScreen(), bean.getRolex(), bean.getWaterandrepair(), bean.getCompass()));
        assertEquals("1 0 " + Build.MODEL + " " + Build.BRAND + " 64GB",
                String.join(" ", bean.getType(), bean.getGenu(), bean.getModel(), bean.getBrand(), bean.getMem()));

        // Water picked at index 0 ("ok") now gives waterandrepair "0". The same bean is reused, so
        // every field is written again from the empty list: wifi turns to "1" and lcd to "2".
        pick(items.get(2), 0);
        bean.autoGenerate(app, new DeviceList(), items);
        assertEquals("0 2 1", String.join(" ", bean.getWaterandrepair(), bean.getLcd(), bean.getWifi()));
    }

    @Test
    public void completeDetectionMapsTouchRolexLcd() throws Exception {
        // CompleteDetectionRequest takes an Activity, so a real one is built and set up.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The auth code stored here is what the body sends as authcode.
        SharedPrefs.put(activity, "SP_AUTH_CODE", "12345678");
        DeviceVerifier verifier = DeviceVerifier.getInstance();

        SharedPrefs.put(activity, "SP_CONF", "0");
        // Entries go into the DeviceVerifier singleton, which the request reads; the second case
        // overwrites the same keys.
        verifier.putDeviceEntry("touch", "ok");
        verifier.putDeviceEntry("OPT_KEY_LCD", "1");
        JsonObject sent = complete(activity, new CheckConfig().buildCheckSet(activity));
        // Under SP_CONF "0" with nothing picked, touch "ok" and lcd "1" are sent as touch 1, rolex
        // 3 and lcd 2. Touch "ok" is 1 here, unlike the 0 that autoGenerate gives.
        assertEquals("1 3 2", fields(sent));

        SharedPrefs.put(activity, "SP_CONF", "1");
        verifier.putDeviceEntry("touch", "no");
        verifier.putDeviceEntry("OPT_KEY_LCD", "2");
        CheckSet set = new CheckConfig().buildCheckSet(activity);
        // Under SP_CONF "1", rolex picked at index 0 (code "0"), touch "no" and lcd "2" give touch
        // 2, rolex 1 and lcd 3.
        pick(set.getCurrentItems().get(1), 0);
        sent = complete(activity, set);
        assertEquals("2 1 3", fields(sent));
        assertEquals("12345678", sent.get("authcode").getAsString());

        // an answer that isn't JSON is a failure
        AppRun.answerOnce("/app/complete_detection", 200, "<html>busy</html>");
        assertEquals("failure", send(activity, set));
    }

    private static void pick(CheckItem item, int index) {
        item.setSelectedIndex(index);
        item.setChecked(true);
    }

    /** Sends the result request and returns the data the API stand-in received. */
    private static JsonObject complete(Activity activity, CheckSet set) {
        assertEquals("success", send(activity, set));
        return JsonParser.parseString(StubServer.received("complete_detection")).getAsJsonObject();
    }

    /** Sends the result request and returns how it ended. */
    private static String send(Activity activity, CheckSet set) {
        // The callback may run on another thread, so the outcome sits in an AtomicReference and is
        // polled until it is set.
        final AtomicReference<String> outcome = new AtomicReference<>();
        new CompleteDetectionRequest(activity).completeDetection(set, new ResultCallback<String>() {
            public void onCancel() { outcome.set("cancel"); }
            public void onSuccess(String data) { outcome.set("success"); }
            public void onFailure(String data) { outcome.set("failure"); }
        });
        AppRun.waitFor("complete_detection answer", 20, () -> outcome.get() != null);
        return outcome.get();
    }

    private static String fields(JsonObject sent) {
        JsonObject p = sent.getAsJsonObject("phoneparam");
        // Touch, rolex and lcd are joined with spaces, in the order the expected strings use.
        return p.get("touch").getAsString() + " " + p.get("rolex").getAsString() + " " + p.get("lcd").getAsString();
    }
}
