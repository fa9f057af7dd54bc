/*
 * Turns RsaUtil and GzipUtil into string-level operations. encrypt optionally gzips the text,
 * RSA-encrypts it with the stored public key and returns Base64. decrypt first checks a signature
 * over the Base64-decoded bytes with that same public key, then decrypts them with the private key
 * taken from a key map. initKey must run first, because publicKey starts empty and every
 * public-key operation reads it. Failures are swallowed and reported as strings rather than
 * exceptions.
 */
package com.talrelor.crypto;

import android.util.Base64;

import com.utils.libs.jnilib;

import java.util.Map;

public class CryptoUtil {
  private static String defaultKey = "hAQ9PqrsCx3Dpt+z3Z4Z2RnO1+t4GVSFiJeWSEfrXXed+t6hWM/LoXcdVTdvw4bp361d8Zj7ATUW+Jsllk474EcLHBSUHkGr/jEBelvKo3dViPhU9DNl8jtrRGkR+TLa6IkYaKTyGy3kaNtCZXFfMLut/AY/rIP5OGyRhOzxiDwWwvT9B04wpApHXd3nIUL9derN5CHsTkkkt6NQoJGZzAe+AA+czSvH3u5zBBbl8dHCYME430oNEB/0E8EN/bGn3f77Y2zmbQxgz0e6pOvQkga5cgu3ngFaB7NXCxjoCfI=";

  private static String publicKey = "";

  /**
   * Returns "" when gzip yields null for empty text, or when encryption fails or throws. With gzi
   * false the text is encoded with the platform default charset.
   */
  public static String encrypt(String data, boolean gzi) {
    String str = "";
    try {
      byte[] bytes;
      if (gzi) {
        bytes = GzipUtil.gzip(data);
      } else {
        bytes = data.getBytes();
      }
      if (bytes != null && bytes.length > 0) {
        byte[] encrypted = RsaUtil.encryptByPublicKey(bytes, publicKey);
        if (encrypted != null && encrypted.length > 0) {
          str = Base64.encodeToString(encrypted, Base64.NO_WRAP);

        }
      }
    } catch (Exception ignored) {
    }
    return str;
  }

  public static String getPrivateKeyString(Map<String, Object> keyMap) {
    String out = "";
    try {
      out = RsaUtil.getPrivateKeyString(keyMap);
    } catch (Exception ignored) {
    }
    return out;
  }

  /**
   * Returns "XXX" when the signature check fails and "" on any exception or empty result, so
   * callers must tell both markers apart from real plaintext.
   */
  public static String decrypt(Map<String, Object> keyMap, String data, String sign, boolean gunzip) {
    try {
      byte[] bytes = Base64.decode(data.getBytes(), Base64.DEFAULT);
      boolean verify = RsaUtil.verify(bytes, publicKey, sign);
      if (!verify) {
        return "XXX";
      }
      if (bytes != null && bytes.length > 0) {
        byte[] decrypted = RsaUtil.decryptByPrivateKey(bytes, getPrivateKeyString(keyMap));
        if (decrypted != null && decrypted.length > 0) {
          String str = null;
          if (gunzip) {
            str = GzipUtil.gunzip(decrypted);
          } else {
            str = new String(decrypted);
          }
          return str;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * A key that is null or shorter than 10 characters is replaced by the built-in default before
   * being passed to jnilib.getString64, whose result becomes the public key.
   */
  public static void initKey(String key) {
    if (key == null || key.length() < 10) {
      key = defaultKey;
    }
    publicKey = jnilib.getString64(key);
  }

  public static String getPublicKeyString(Map<String, Object> keyMap) {
    String out = "";
    try {
      out = RsaUtil.encodePublicKey(keyMap);
    } catch (Exception ignored) {
    }
    return out;
  }

}
