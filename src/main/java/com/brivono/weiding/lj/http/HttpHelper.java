/*
 * Wraps blocking HTTP calls that each build a fresh DefaultHttpClient, send one request and read
 * the reply body as UTF-8 text. Replies whose status differs from STATE_SUCCESS are logged, and
 * the method returns null. Network errors, and JSON errors in post4Object and post4Array, are
 * thrown to the caller. The POST variants that take params send params.toString() as a UTF-8 body.
 */
package com.brivono.weiding.lj.http;

import android.text.TextUtils;
import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public final class HttpHelper {
	/** 返回JSONObject */
	public static final int BACK_JSONOBJECT = 0;
	/** 返回JSONArray */
	public static final int BACK_JSONARRAY = 1;
	public static final String TAG = HttpHelper.class.getSimpleName();
	/**
	 * Used to decode response bodies; request bodies are encoded with HTTP.UTF_8.
	 */
	public static final String CHARSET = "UTF-8";

	/**
	 * Only 200 (OK) counts as success; every other status, including other 2xx codes, counts as
	 * failure.
	 */
	public static final int STATE_SUCCESS = HttpStatus.SC_OK;

	/**
	 * Sends a POST with no body and returns the decoded body on status 200, or null otherwise;
	 * exceptions from execute propagate.
	 */
	public static String post(String url) throws Exception {
		// 实例化一个提交请求对象
		HttpPost httpPost = new HttpPost(url);

		// 注意HttpPost是同步请求的方法，所以这块需要开启一条线程去进行与服务器的判断
		HttpClient client = new DefaultHttpClient();
		// 执行这个请求并且得到返回结果
		HttpResponse httpResponse = client.execute(httpPost);

		String htmlData = null;

		// Only the status code is checked; for a non-200 reply the body is never read.
		int status = httpResponse.getStatusLine().getStatusCode();
		if (status == STATE_SUCCESS) {
			// 如果服务器端请求成功，则获取返回数据 并将返回数据的格式转换
			htmlData = EntityUtils.toString(httpResponse.getEntity(), CHARSET);
			Log.i(TAG, "服务端请求成功");
			Log.i(TAG, "请求结果：" + htmlData);
		} else {

			Log.e(TAG, "服务端请求失败");

		}
		return htmlData;
	}
	/**
	 * Like post, but with params as the body; a null params throws NullPointerException before any
	 * request is made.
	 */
	public static String postWithJSON(String url,JSONObject params) throws Exception {
		// 实例化一个提交请求对象
		HttpPost httpPost = new HttpPost(url);

		// 注意HttpPost是同步请求的方法，所以这块需要开启一条线程去进行与服务器的判断
		HttpEntity entity = new StringEntity(params.toString(), HTTP.UTF_8);
		// Without this entity the request would go out with an empty body, as in post.
		httpPost.setEntity(entity);
		HttpClient client = new DefaultHttpClient();
		// 执行这个请求并且得到返回结果
		HttpResponse httpResponse = client.execute(httpPost);

		String htmlData = null;

		int status = httpResponse.getStatusLine().getStatusCode();
		if (status == STATE_SUCCESS) {
			// 如果服务器端请求成功，则获取返回数据 并将返回数据的格式转换
			htmlData = EntityUtils.toString(httpResponse.getEntity(), CHARSET);
			Log.i(TAG, "服务端请求成功");
			Log.i(TAG, "请求结果：" + htmlData);
		} else {

			Log.e(TAG, "服务端请求失败");

		}
		return htmlData;
	}
	/**
	 * Returns the reply parsed as a JSONObject on status 200, and null on any other status.
	 */
	public static JSONObject post4Object(String url, JSONObject params) throws Exception {
		// 实例化一个提交请求对象
		HttpPost httpPost = new HttpPost(url);

		// 注意HttpPost是同步请求的方法，所以这块需要开启一条线程去进行与服务器的判断
		HttpEntity entity = new StringEntity(params.toString(), HTTP.UTF_8);
		httpPost.setEntity(entity);
		HttpClient client = new DefaultHttpClient();
		// 执行这个请求并且得到返回结果
		HttpResponse httpResponse = client.execute(httpPost);

		JSONObject js = null;

		String htmlData = null;
		int status = httpResponse.getStatusLine().getStatusCode();
		if (status == STATE_SUCCESS) {
			// 如果服务器端请求成功，则获取返回数据 并将返回数据的格式转换
			htmlData = EntityUtils.toString(httpResponse.getEntity(), CHARSET);
			// A non-object or empty body throws JSONException here, so the caller gets an
			// exception rather than null.
			js= new JSONObject(htmlData);
			Log.i(TAG, "服务端请求成功");
			Log.i(TAG, "请求结果：" + js.toString());
		} else {

			Log.e(TAG, "服务端请求失败");

		}
		return js;
	}
	/**
	 * Returns the reply parsed as a JSONArray; null means either a non-200 status or an empty
	 * body.
	 */
	public static JSONArray post4Array(String url, JSONObject params) throws Exception {
		// 实例化一个提交请求对象
		HttpPost httpPost = new HttpPost(url);
		// 注意HttpPost是同步请求的方法，所以这块需要开启一条线程去进行与服务器的判断
		HttpEntity entity = new StringEntity(params.toString(), HTTP.UTF_8);
		httpPost.setEntity(entity);

		HttpClient client = new DefaultHttpClient();
		// 执行这个请求并且得到返回结果
		HttpResponse httpResponse = client.execute(httpPost);
		
		JSONArray js = null;

		String htmlData = null;
		int status = httpResponse.getStatusLine().getStatusCode();
		if (status == STATE_SUCCESS) {
			// 如果服务器端请求成功，则获取返回数据 并将返回数据的格式转换
			htmlData = EntityUtils.toString(httpResponse.getEntity(), CHARSET);
			Log.d("1111111111111111", htmlData);
			// An empty 200 body skips parsing and leaves js null, so the log below prints null.
			if (!TextUtils.isEmpty(htmlData)) {
				js=new JSONArray(htmlData);
			}
			Log.i(TAG, "服务端请求成功");
			Log.i(TAG, "请求结果：" + js);
		} else {
			Log.e(TAG, "服务端请求失败");
		}
		return js;
	}
	/**
	 * GET counterpart of post: returns the body on status 200, otherwise null.
	 */
	public static String get(String url) throws Exception {
		// 实例化一个请求对象
		HttpGet httpGet = new HttpGet(url);

		HttpClient client = new DefaultHttpClient();
		// 执行这个请求并且得到返回结果
		HttpResponse httpResponse = client.execute(httpGet);

		String htmlData = null;

		int status = httpResponse.getStatusLine().getStatusCode();
		if (status == STATE_SUCCESS) {
			// 如果服务器端请求成功，则获取返回数据 并将返回数据的格式转换
			htmlData = EntityUtils.toString(httpResponse.getEntity(), CHARSET);
			Log.i(TAG, "服务端请求成功");
			Log.i(TAG, "请求结果：" + htmlData);
		} else {

			Log.e(TAG, "服务端请求失败");

		}
		return htmlData;
	}

	public static JSONObject get4Object(String url, JSONObject params) {
		return null;
	}

	public static JSONArray get4Array(String url, JSONObject params) {
		return null;
	}

}
