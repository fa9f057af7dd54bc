/*
 * Stand-in for the JNI binding of the app's native library, whose code is not here. The
 * library's own work (paths, colour, check flag) can't be had, so those calls do nothing.
 * intCountNew signs with an MD5 digest of its input; getString64 decodes nothing: it returns the
 * verification stand-in server's public key from the system property "verify.server.publicKey",
 * or its input unchanged when that property is not set.
 */
package com.utils.libs;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class jnilib {

	public static void InitPaths(String path){
	}

	public static void setColor(int r, int g, int b){
	}

	public static void setCheck(int check){
	}

	/**
	 * Signature of the text: the lowercase hex MD5 of its UTF-8 bytes.
	 */
	public static String intCountNew(String text){
		try{
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for(byte b : digest){
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		}
		catch(Exception e){
			throw new RuntimeException(e);
		}
	}

	public static String getString64(String text){
		return System.getProperty("verify.server.publicKey", text);
	}

}
