package com.talrelor.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

	public static String gunzip(byte[] bytes) throws IOException {
		String out = "";
		if (bytes != null && bytes.length > 0) {
			GZIPInputStream ungzip = null;
			ByteArrayOutputStream out0 = new ByteArrayOutputStream();
			ByteArrayInputStream in = new ByteArrayInputStream(bytes);
			ungzip = new GZIPInputStream(in);
			try {
				byte[] buffer = new byte[256];
				int n;
				while ((n = ungzip.read(buffer)) >= 0) {
					out0.write(buffer, 0, n);
				}
			} finally {
				ungzip.close();
			}
			out = out0.toString();
		}

		return out;
	}

	public static byte[] gzip(String s) throws IOException {
		byte[] bytes = null;
		if (s != null && s.length() > 0) {
			ByteArrayOutputStream out0 = new ByteArrayOutputStream();
			GZIPOutputStream out = new GZIPOutputStream(out0);
			out.write(s.getBytes());
			out.close();
			bytes = out0.toByteArray();
		}

		return bytes;
	}
}
