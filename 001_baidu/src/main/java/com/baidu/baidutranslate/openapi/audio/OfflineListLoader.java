/*
 * Asks HttpRequester for the offline package list and passes the reply to the given callback.
 */
package com.baidu.baidutranslate.openapi.audio;

import android.content.Context;

import com.baidu.baidutranslate.openapi.http.OfflineListCallback;

/**
 * 向服务器查询离线包列表
 */
public class OfflineListLoader {

	public static void fetch(Context context, OfflineListCallback callback) {
		HttpRequester.requestOfflineList(context, callback);
	}
}
