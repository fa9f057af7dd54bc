/*
 * Converts between strings and gzip bytes in memory. Both directions use the platform default
 * charset, so a round trip holds only when both run with the same charset.
 */
package com.talrelor.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

	/**
	 * Null or empty input returns "" without opening a stream. Input that is not gzip data throws
	 * IOException from the GZIPInputStream constructor.
	 */
	public static String gunzip(byte[] bytes) throws IOException {
		String out = "";
		if (bytes != null && bytes.length > 0) {
			GZIPInputStream ungzip = null;
			ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
			ByteArrayInputStream in = new ByteArrayInputStream(bytes);
			ungzip = new GZIPInputStream(in);
			try {
				byte[] buffer = new byte[256];
				int n;
				while ((n = ungzip.read(buffer)) >= 0) {
					bytesOut.write(buffer, 0, n);
				}
			} finally {
				ungzip.close();
			}
			out = bytesOut.toString();
		}

		return out;
	}

	/**
	 * Returns null rather than an empty array for null or empty text. Closing the stream before
	 * toByteArray is what writes the gzip trailer.
	 */
	public static byte[] gzip(String s) throws IOException {
		byte[] bytes = null;
		if (s != null && s.length() > 0) {
			ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
			GZIPOutputStream out = new GZIPOutputStream(bytesOut);
			out.write(s.getBytes());
			out.close();
			bytes = bytesOut.toByteArray();
		}

		return bytes;
	}
}
