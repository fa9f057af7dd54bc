/*
 * Tests of the verification client: key pair generation, the verify round trip through
 * RemoteVerifier, and the product endpoint as DeviceVerifier posts it with a gzip header and
 * signed answer. They also cover rejection of a changed byte, ResultParser on unreadable answers,
 * a client holding the wrong server key, and how SP_CONF and applyDeviceList shape a CheckSet.
 * setUp initialises DeviceVerifier for every test because one test re-initialises it with another
 * key. That test changes the verify.server.publicKey system property and restores both it and the
 * singleton in finally.
 */
package com.velraria.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.talrelor.SharedPrefs;
import com.talrelor.crypto.CryptoUtil;
import com.talrelor.crypto.RsaUtil;
import com.talrelor.http.HttpUtil;
import com.tordario.user.AppRun;
import com.velraria.http.R;
import com.velraria.verify.model.CheckConfig;
import com.velraria.verify.model.CheckItem;
import com.velraria.verify.model.CheckOption;
import com.velraria.verify.model.CheckSet;
import com.velraria.verify.model.DeviceList;
import com.velraria.verify.parser.ResultParser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer;

/** The verification client's crypto against the stand-in server, its error paths, and the CheckSet rules. */
@RunWith(RobolectricTestRunner.class)
public class VerifyRulesTest {

    /**
     * The device JSON sent in the crypto tests; its deviceId is what the decrypted answer must
     * echo back.
     */
    private static final String DEVICE = "{\"deviceId\":\"a1b2c3d4e5f6\",\"brand\":\"google\",\"model\":\"robolectric\"}";

    private final Application app = AppRun.app();

    @Before
    public void setUp() {
        AppRun.device();
        DeviceVerifier.getInstance().init(app);
    }

    @Test
    public void rsaGzipRoundTripWithTheServerKey() throws Exception {
        Map<String, Object> keys = RsaUtil.generateKeyPair();
        // generateKeyPair returns a map whose RSAPublicKey entry has a 2048-bit modulus.
        assertEquals(2048, ((RSAPublicKey) keys.get("RSAPublicKey")).getModulus().bitLength());
        // verify endpoint: gzipped request to the server's key, plain answer to ours
        String verify = RemoteVerifier.verifyRemote(DEVICE, keys);
        // The server decrypted and unzipped the request back to exactly DEVICE, and its answer,
        // read with our key, has resultCode 1.
        assertEquals(DEVICE, StubServer.received("verify"));
        assertEquals(1, new JSONObject(verify).getInt("resultCode"));

        // product endpoint as DeviceVerifier posts it: gzip header, gzipped signed answer;
        // its first answer fails, so the OkHttp fallback asks again
        AppRun.answerOnce("/", 503, "busy");
        // True asks for gzip, matching the header that buildGzipHeader makes from the data length.
        String data = CryptoUtil.encrypt(DEVICE, true);
        JSONObject request = new JSONObject().put("data", data).put("key", CryptoUtil.getPublicKeyString(keys))
                .put("header", DeviceVerifier.getInstance().buildGzipHeader(data.length()));
        JSONObject answer = new JSONObject(HttpUtil.postJsonWithHost("http://bjapi.devicerecycle.example/?r=app/product/vp", "", request.toString()));
        assertEquals("gzip", answer.getJSONObject("header").getString("dataEncoding"));
        // decrypt checks the sign against the data and returns the device JSON with its deviceId.
        String json = CryptoUtil.decrypt(keys, answer.getString("data"), answer.getString("sign"), true);
        assertEquals("a1b2c3d4e5f6", new JSONObject(json).getString("deviceId"));

        // a changed byte fails the signature check
        byte[] bytes = Base64.decode(answer.getString("data"), Base64.DEFAULT);
        // Flips the lowest bit of byte 7 of the decoded data; decrypt then returns "XXX" instead
        // of JSON.
        bytes[7] ^= 1;
        assertEquals("XXX", CryptoUtil.decrypt(keys, Base64.encodeToString(bytes, Base64.NO_WRAP), answer.getString("sign"), true));
    }

    @Test
    public void unreadableAnswersLeaveResultCodeUnset() throws Exception {
        CheckConfig config = new CheckConfig();
        // An empty answer, non-JSON text, and JSON with a verify code but no result code all leave
        // the config at its initial -1000 and a null verify code.
        ResultParser.parseVerify(config, "");
        ResultParser.parseVerify(config, "XXX");
        ResultParser.parseVerify(config, "{\"verifyCode\":\"AB\"}");
        assertEquals(-1000, config.getResultCode());
        assertNull(config.getVerifyCode());

        // a client holding another server key: the server can't read the request, nothing is parsed
        String key = System.getProperty("verify.server.publicKey");
        System.setProperty("verify.server.publicKey", RsaUtil.encodePublicKey(RsaUtil.generateKeyPair()));
        try {
            DeviceVerifier.getInstance().init(app);
            // checkDevice then parses nothing and returns a config still at -1000.
            assertEquals(-1000, DeviceVerifier.getInstance().checkDevice(DEVICE).getResultCode());
        } finally {
            System.setProperty("verify.server.publicKey", key);
            // Re-initialised after the restore so that the next test uses the right key.
            DeviceVerifier.getInstance().init(app);
        }
    }

    @Test
    public void checkSetVariantsByConf() {
        SharedPrefs.put(app, "SP_CONF", "0");
        CheckSet vip = new CheckConfig().buildCheckSet(app);
        SharedPrefs.put(app, "SP_CONF", "1");
        CheckSet other = new CheckConfig().buildCheckSet(app);
        // codes() lists each item's option codes, then the default indexes. SP_CONF "0" gives
        // screen 2, 3 and rolex 0 to 2; SP_CONF "1" adds screen 1 and rolex 3, while water and the
        // defaults stay the same.
        assertEquals("[[2, 3], [0, 1, 2], [ok, no]] [0, 1, 1]", codes(vip));
        assertEquals("[[1, 2, 3], [0, 1, 2, 3], [ok, no]] [0, 1, 1]", codes(other));
        // The first rolex option's label also differs by variant.
        assertEquals(app.getString(R.string.rolex_1_info), vip.getCurrentItems().get(1).getOptions().get(0).getLabel());
        assertEquals(app.getString(R.string.rolex_0_info_boss), other.getCurrentItems().get(1).getOptions().get(0).getLabel());
        assertEquals(app.getString(R.string.water_title), other.getCurrentItems().get(2).getTitle());
    }

    @Test
    public void applyDeviceListPicksTheMatchingOption() {
        SharedPrefs.put(app, "SP_CONF", "1");
        CheckSet set = new CheckConfig().buildCheckSet(app);
        DeviceList list = new DeviceList();
        list.putEntry("OPT_KEY_SCREEN", "3");
        list.putEntry("OPT_KEY_WATER", "ok");
        list.putEntry("OPT_KEY_ROLEX", "1");
        list.putEntry("OPT_KEY_LCD", "1");
        // Each item picks the option whose code equals its entry: screen "3" is index 2 of 1, 2,
        // 3, rolex "1" is index 1 of 0 to 3, and water "ok" is index 0. OPT_KEY_LCD matches no
        // item here.
        set.applyDeviceList(list);
        List<CheckItem> items = set.getCurrentItems();
        assertEquals("true 2|true 1|true 0", picks(items));

        // a code no option has changes nothing; an empty set or no list is ignored
        CheckSet fresh = new CheckConfig().buildCheckSet(app);
        // Reuses the list with its screen, water and rolex codes replaced by ones the fresh set
        // has no option for; OPT_KEY_LCD is still "1".
        list.putEntry("OPT_KEY_SCREEN", "9");
        list.putEntry("OPT_KEY_WATER", "x");
        list.putEntry("OPT_KEY_ROLEX", "ok");
        fresh.applyDeviceList(list);
        fresh.applyDeviceList(null);
        new CheckSet().applyDeviceList(list);
        // Nothing is checked: every item stays at false and -1, the state a new set starts in.
        assertEquals("false -1|false -1|false -1", picks(fresh.getCurrentItems()));
    }

    private static String codes(CheckSet set) {
        List<List<String>> codes = new ArrayList<>();
        List<Integer> defaults = new ArrayList<>();
        for (CheckItem item : set.getCurrentItems()) {
            List<String> options = new ArrayList<>();
            for (CheckOption option : item.getOptions()) {
                options.add(option.getCode());
            }
            codes.add(options);
            defaults.add(item.getDefaultIndex());
        }
        return codes + " " + defaults;
    }

    private static String picks(List<CheckItem> items) {
        StringBuilder out = new StringBuilder();
        for (CheckItem item : items) {
            // Each item is written as "checked index", joined with "|".
            out.append(out.length() > 0 ? "|" : "").append(item.isChecked()).append(' ').append(item.getSelectedIndex());
        }
        return out.toString();
    }
}
