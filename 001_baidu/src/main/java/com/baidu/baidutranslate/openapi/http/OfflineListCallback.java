/*
 * Turns the base handler's success and failure into the onResponse and onError hooks, which do
 * nothing here and are for subclasses to override.
 */
package com.baidu.baidutranslate.openapi.http;

/**
 * 离线包列表请求的回调
 */
public class OfflineListCallback extends ResponseHandler {

	@Override
	public void onSuccess(String content) {
		super.onSuccess(content);
		onResponse(content);
	}

	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
		onError(error, content);
	}

	/**
	 * 收到离线包列表
	 */
	public void onResponse(String response) {
	}

	/**
	 * 请求失败
	 */
	public void onError(Throwable t, String strMsg) {
	}
}
