/*
 * Sends an empty-body POST with HttpString's timeouts and returns the trimmed reply; the
 * connection is disconnected even on error.
 */
package com.http;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 参数都在 url 的查询串中，以不带内容的 POST 请求服务器，返回应答文本
 */
public class HttpPostDo {

	public static final String STREAM_FAIL = "Fail to convert net stream!";

	public static String posturl(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(HttpString.TIMEOUT);
			conn.setReadTimeout(HttpString.TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.getOutputStream().close();
			InputStream in = conn.getInputStream();
			try {
				return HttpString.read(in).trim();
			} catch (Exception e) {
				// Only a failure while reading the body becomes STREAM_FAIL. Errors from
				// connecting or from getInputStream still propagate as exceptions.
				return STREAM_FAIL;
			}
		} finally {
			conn.disconnect();
		}
	}
}
