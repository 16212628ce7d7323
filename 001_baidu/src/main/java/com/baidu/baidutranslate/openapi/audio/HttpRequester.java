/*
 * Sends GET requests to the translation server through one shared asynchronous client. Every URL
 * is the base openapi address with os and package fields, followed by "&req=" and an operation
 * name; the client adds any other parameters. The context is passed with each request so that
 * cancelAll can drop everything started with it.
 */
package com.baidu.baidutranslate.openapi.audio;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 翻译服务的HTTP请求
 */
public class HttpRequester {

	private static final String HOST = "http://app.fanyi.baidu.com/";

	/**
	 * A single static client serves every request and keeps the per-context request lists that
	 * cancelAll uses.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * 服务接口的基础地址，已带有查询参数，调用者以"&"追加自己的参数
	 */
	public static String buildBaseUrl(Context context, String host) {
		// Example: package "com.example.app" gives host +
		// "openapi?os=android&pkg=com.example.app".
		return host + "openapi?os=android&pkg=" + HashUtils.urlEncode(context.getPackageName());
	}

	public static void requestTranslate(Context context, String appKey, String q, String from, String to,
			AsyncHttpResponseHandler handler) {
		request(context, "trans", queryParams(appKey, q, from, to), handler);
	}

	public static void requestDict(Context context, String appKey, String q, String from, String to,
			AsyncHttpResponseHandler handler) {
		request(context, "dict", queryParams(appKey, q, from, to), handler);
	}

	/**
	 * 请求离线包列表
	 */
	public static void requestOfflineList(Context context, AsyncHttpResponseHandler handler) {
		// No parameters are added, so the URL ends with "&req=offline_list".
		request(context, "offline_list", null, handler);
	}

	/**
	 * 取消该上下文发出的所有请求
	 */
	public static void cancelAll(Context context) {
		client.cancelRequests(context, true);
	}

	private static RequestParams queryParams(String appKey, String q, String from, String to) {
		RequestParams params = new RequestParams();
		params.put("appkey", appKey);
		params.put("q", q);
		params.put("from", from);
		params.put("to", to);
		return params;
	}

	private static void request(Context context, String req, RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(context, buildBaseUrl(context, HOST) + "&req=" + req, params, handler);
	}
}
