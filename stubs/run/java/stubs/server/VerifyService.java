/*
 * Stand-in for the device verification servers (v.api.devicerecycle.example /index.php?r=/yanji/verify
 * and bjapi.devicerecycle.example /?r=app/product/vp), speaking the client's protocol (RemoteVerifier,
 * DeviceVerifier, CryptoUtil): the request's `data` is RSA-encrypted to this server's own key in 117-byte
 * blocks (gzipped first unless its header says otherwise), `key` is the client's public key; the answer's
 * `data` is encrypted to that key, `sign` is SHA1withRSA over the encrypted bytes by this server's key.
 * Results come from the device parameters and the "verify" part of data.json.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;

/**
 * Each instance makes its own 1024-bit RSA key pair, so a client must be given publicKey() from
 * the same instance that later answers it. verify and product both follow the same path: decrypt
 * the request, record it with StubServer.keep, build a result from StubServer.data, then encrypt
 * and sign it in answer. Any exception instead yields only a header with statusCode FAILED and no
 * data or sign. An accepted model's verifyCode is the first 12 hex digits of the SHA-1 of
 * deviceId|model, uppercased.
 */
class VerifyService {

    private final KeyPair keyPair;

    VerifyService() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        keyPair = gen.generateKeyPair();
    }

    String publicKey() {
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    /** v.api: {"resultCode":1,"verifyCode":"..."} for an accepted model, the other code otherwise. */
    String verify(String body) {
        try {
            JsonObject req = JsonParser.parseString(body).getAsJsonObject();
            String device = decrypt(req);
            StubServer.keep("verify", device);
            JsonObject params = JsonParser.parseString(device).getAsJsonObject();
            JsonObject conf = StubServer.data().getAsJsonObject("verify");
            String model = find(params, "model");
            JsonObject out = new JsonObject();
            if (contains(conf.getAsJsonArray("accepted"), model)) {
                out.addProperty("resultCode", conf.get("acceptedCode").getAsInt());
                out.addProperty("verifyCode", digest(find(params, "deviceId") + "|" + model).substring(0, 12).toUpperCase());
            } else {
                out.addProperty("resultCode", conf.get("otherCode").getAsInt());
                out.addProperty("verifyCode", "");
            }
            return answer(out.toString(), req.get("key").getAsString(), false);
        } catch (Exception e) {
            return failed(e);
        }
    }

    /** bjapi: {"deviceId":..,"pageCount":..,"checkSet":{..},"sid":..}, header statusCode SUCCESS. */
    String product(String body) {
        try {
            JsonObject req = JsonParser.parseString(body).getAsJsonObject();
            String device = decrypt(req);
            StubServer.keep("vp", device);
            JsonObject params = JsonParser.parseString(device).getAsJsonObject();
            JsonObject checkSet = StubServer.data().getAsJsonObject("verify").getAsJsonObject("checkSet");
            String sid = req.has("header") ? req.getAsJsonObject("header").get("sid").getAsString() : "";
            JsonObject out = new JsonObject();
            out.addProperty("deviceId", find(params, "deviceId"));
            out.addProperty("pageCount", checkSet.getAsJsonArray("sections").size());
            out.add("checkSet", checkSet);
            out.addProperty("sid", sid.isEmpty() ? UUID.randomUUID().toString().replace("-", "") : sid);
            return answer(out.toString(), req.get("key").getAsString(), gzipRequested(req));
        } catch (Exception e) {
            return failed(e);
        }
    }

    private static boolean gzipRequested(JsonObject req) {
        return !req.has("header") || "gzip".equals(req.getAsJsonObject("header").get("dataEncoding").getAsString());
    }

    private String decrypt(JsonObject req) throws Exception {
        byte[] bytes = Base64.getMimeDecoder().decode(req.get("data").getAsString());
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int off = 0; off < bytes.length; off += 128) {
            out.write(cipher.doFinal(bytes, off, Math.min(128, bytes.length - off)));
        }
        byte[] plain = out.toByteArray();
        if (gzipRequested(req)) {
            GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(plain));
            out.reset();
            byte[] buf = new byte[256];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            plain = out.toByteArray();
        }
        return new String(plain, StandardCharsets.UTF_8);
    }

    private String answer(String json, String clientKey, boolean gzip) throws Exception {
        byte[] plain = json.getBytes(StandardCharsets.UTF_8);
        if (gzip) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                gz.write(plain);
            }
            plain = zipped.toByteArray();
        }
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(clientKey)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        ByteArrayOutputStream enc = new ByteArrayOutputStream();
        for (int off = 0; off < plain.length; off += 117) {
            enc.write(cipher.doFinal(plain, off, Math.min(117, plain.length - off)));
        }
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keyPair.getPrivate());
        signature.update(enc.toByteArray());
        JsonObject header = new JsonObject();
        header.addProperty("statusCode", "SUCCESS");
        header.addProperty("statusMsg", "OK");
        header.addProperty("dataEncoding", gzip ? "gzip" : "text");
        JsonObject out = new JsonObject();
        out.add("header", header);
        out.addProperty("data", Base64.getEncoder().encodeToString(enc.toByteArray()));
        out.addProperty("sign", Base64.getEncoder().encodeToString(signature.sign()));
        return out.toString();
    }

    private static String failed(Exception e) {
        JsonObject header = new JsonObject();
        header.addProperty("statusCode", "FAILED");
        header.addProperty("statusMsg", "bad request: " + e);
        JsonObject out = new JsonObject();
        out.add("header", header);
        return out.toString();
    }

    /** The first string value under a key of that name (any case), searched through nested objects. */
    static String find(JsonObject obj, String name) {
        for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name) && e.getValue().isJsonPrimitive()) {
                return e.getValue().getAsString();
            }
        }
        for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
            if (e.getValue().isJsonObject()) {
                String found = find(e.getValue().getAsJsonObject(), name);
                if (!found.isEmpty()) {
                    return found;
                }
            }
        }
        return "";
    }

    static boolean contains(JsonArray list, String value) {
        for (JsonElement e : list) {
            if (e.getAsString().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    static String digest(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
