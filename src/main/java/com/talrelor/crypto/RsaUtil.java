/*
 * Provides RSA primitives over Base64 text keys. generateKeyPair puts a 2048-bit pair into a map
 * under "RSAPublicKey" and "RSAPrivateKey", and the encode methods turn those entries into Base64
 * of their encoded form. verify, encryptByPublicKey and decryptByPrivateKey rebuild keys from such
 * strings, parsing public keys as X.509 and private keys as PKCS#8. Data longer than one RSA block
 * is split into chunks, each chunk goes through its own doFinal, and the outputs are concatenated.
 */
package com.talrelor.crypto;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtil {

	/**
	 * Throws NullPointerException if the map has no "RSAPrivateKey" entry. The encoded bytes are
	 * what decryptByPrivateKey later parses as PKCS#8.
	 */
	public static String getPrivateKeyString(Map<String, Object> keyMap) {
		Key key = (Key) keyMap.get("RSAPrivateKey");
		return RsaUtil.base64Encode(key.getEncoded());
	}

	/**
	 * NO_WRAP keeps the output on one line, with no newline characters.
	 */
	public static String base64Encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	public static Map<String, Object> generateKeyPair()
			throws NoSuchAlgorithmException {
		KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");
		keyPairGen.initialize(2048);
		KeyPair keyPair = keyPairGen.generateKeyPair();
		RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
		RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
		Map<String, Object> keyMap = new HashMap<String, Object>(2);
		keyMap.put("RSAPublicKey", publicKey);
		keyMap.put("RSAPrivateKey", privateKey);
		return keyMap;
	}

	/**
	 * Checks a SHA1withRSA signature over the raw bytes, with sign given as Base64. A mismatching
	 * signature returns false, while a key string that does not parse as X.509 throws instead.
	 */
	public static boolean verify(byte[] data, String publicKey, String sign)
			throws InvalidKeyException, NoSuchAlgorithmException,
			SignatureException, InvalidKeySpecException {
		byte[] keyBytes = base64Decode(publicKey);
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PublicKey pubKey = keyFactory.generatePublic(keySpec);
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initVerify(pubKey);
		signature.update(data);
		return signature.verify(base64Decode(sign));
	}

	public static byte[] base64Decode(String base64) {
		return Base64.decode(base64, Base64.DEFAULT);
	}

	public static byte[] encryptByPublicKey(byte[] data, String publicKey)
			throws IOException, InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		byte[] keyBytes = base64Decode(publicKey);
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PublicKey publicK = keyFactory.generatePublic(x509KeySpec);
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicK);
		// Empty data skips the loop and yields an empty array.
		int inputLen = data.length;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer;
		int offset = 0;
		int i = 0;
		// encrypt in blocks of at most 117 bytes
		while (inputLen - offset > 0) {
			if (inputLen - offset > 117) {
				buffer = cipher.doFinal(data, offset, 117);
			} else {
				buffer = cipher.doFinal(data, offset, inputLen - offset);
			}
			out.write(buffer, 0, buffer.length);
			++i;
			// The offset is recomputed from the chunk count. For example, 300 input bytes give
			// chunks at offsets 0, 117 and 234 with sizes 117, 117 and 66, which produces three
			// ciphertext blocks, each as long as the key modulus.
			offset = i * 117;
		}

		byte[] encryptedData = out.toByteArray();
		out.close();
		return encryptedData;
	}

	public static String encodePublicKey(Map<String, Object> keyMap) {
		Key key = (Key) keyMap.get("RSAPublicKey");
		return base64Encode(key.getEncoded());
	}

	public static byte[] decryptByPrivateKey(byte[] cryptograph,
			String privateKey) throws IOException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		byte[] keyBytes = base64Decode(privateKey);
		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PrivateKey privateK = keyFactory.generatePrivate(pkcs8KeySpec);
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, privateK);
		// The block length is the modulus size in bytes, rounded up: a 2048-bit modulus gives
		// (2048 + 7) / 8 = 256. Each 256-byte slice is therefore decrypted on its own, and the
		// plaintext chunks are joined in order.
		int blockSize = (((RSAPrivateKey) privateK).getModulus().bitLength() + 7) / 8;
		int inputLen = cryptograph.length;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer;
		int offset = 0;
		int i = 0;
		// decrypt in blocks of at most the key's size
		while (inputLen - offset > 0) {
			if (inputLen - offset > blockSize) {
				buffer = cipher.doFinal(cryptograph, offset, blockSize);
			} else {
				buffer = cipher.doFinal(cryptograph, offset, inputLen - offset);
			}

			out.write(buffer, 0, buffer.length);
			++i;
			offset = i * blockSize;
		}

		byte[] decryptedData = out.toByteArray();
		out.close();
		return decryptedData;
	}

}
