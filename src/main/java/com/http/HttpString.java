/*
 * POSTs a JSON body and returns the trimmed reply. TIMEOUT, 20 seconds in milliseconds, bounds
 * connecting and each read, and it is shared with HttpPostDo along with read.
 */
package com.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 以 POST 方式把 JSON 字符串提交到服务器，返回服务器的应答文本
 */
public class HttpString {

	public static final int TIMEOUT = 20000;

	public static String doPost(String url, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// A null body is sent as an empty one, encoded as UTF-8 to match the declared charset.
			out.write((body == null ? "" : body).getBytes("UTF-8"));
			out.close();
			return read(conn.getInputStream()).trim();
		} finally {
			conn.disconnect();
		}
	}

	/** 读出流中全部的 UTF-8 文本 */
	static String read(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		try {
			// Copies in 4 KB chunks and decodes only at the end, so a multi-byte character split
			// across chunks stays whole; the stream is closed even if a read fails.
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return new String(bos.toByteArray(), "UTF-8");
	}
}
