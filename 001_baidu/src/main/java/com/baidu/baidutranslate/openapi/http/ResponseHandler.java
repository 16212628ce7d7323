/*
 * Extends the async HTTP library's response handler so that each failed request also writes its
 * error to the debug log.
 */
package com.baidu.baidutranslate.openapi.http;

import com.baidu.baidutranslate.openapi.audio.TraceLog;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 文本请求的响应处理，失败时记录原因
 */
public class ResponseHandler extends AsyncHttpResponseHandler {

	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
		TraceLog.debug(error);
	}
}
