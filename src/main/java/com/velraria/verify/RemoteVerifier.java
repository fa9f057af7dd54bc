/*
 * Encrypts device parameters with the gzip flag and posts them with the public key string to a
 * verification endpoint, then returns the decrypted reply. If the first reply fails, it retries
 * once against a second endpoint.
 */
package com.velraria.verify;

import com.talrelor.crypto.CryptoUtil;
import com.talrelor.http.HttpUtil;

import java.util.Map;

import org.json.JSONObject;

public class RemoteVerifier {
    /**
     * 验机
     */
    public static String verifyRemote(String accessoryInfo, Map<String, Object> keyMap){
        try {
            String postData = CryptoUtil.encrypt(accessoryInfo, true);
            String key = CryptoUtil.getPublicKeyString(keyMap);

            // The body is built by concatenation, so data and key are inserted as they are and
            // must not contain quotes or backslashes.
            String postJson = "{\"data\":\"" + postData + "\", \"key\":\"" + key + "\"}";

            String outJson = HttpUtil.postJson("http://v.api.devicerecycle.example/index.php?r=/yanji/verify", postJson);
            // Any failure reading or decrypting the first reply triggers the second post, such as
            // non-JSON text or a missing data or sign field. Both replies are decrypted as
            // non-gzip.
            try {
                JSONObject obj = new JSONObject(outJson);
                return CryptoUtil.decrypt(keyMap, obj.getString("data"), obj.getString("sign"), false);
            } catch (Exception ex) {
                outJson = HttpUtil.postJson("https://api-non-ios.phoneauction.example/index.php?r=/yanji/verify", postJson);
                try {
                    JSONObject obj = new JSONObject(outJson);
                    return CryptoUtil.decrypt(keyMap, obj.getString("data"), obj.getString("sign"), false);
                } catch (Exception ex2) {
                }
            }

        }catch (Exception ex){
        }
        // All failures end here with an empty string, never null.
        return "";
    }

}
