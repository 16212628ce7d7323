/*
 * Sends text-translation and dictionary requests over HTTP through HttpRequester and turns each
 * response into a result object for the caller's callback. translate and dict follow one pattern:
 * log and parse the response on success, and substitute an error result with code 7340036 when
 * parsing yields null or the request fails. When no callback is given, nothing is delivered.
 * release cancels the pending requests tied to the stored context.
 */
package com.baidu.baidutranslate.openapi;

import android.content.Context;

import com.baidu.baidutranslate.openapi.audio.HttpRequester;
import com.baidu.baidutranslate.openapi.audio.TraceLog;
import com.baidu.baidutranslate.openapi.callback.IDictResultCallback;
import com.baidu.baidutranslate.openapi.callback.ITransResultCallback;
import com.baidu.baidutranslate.openapi.entity.DictResult;
import com.baidu.baidutranslate.openapi.entity.TransResult;
import com.baidu.baidutranslate.openapi.http.ResponseHandler;
import com.baidu.baidutranslate.openapi.parser.DictJsonParser;
import com.baidu.baidutranslate.openapi.parser.DictResultFactory;
import com.baidu.baidutranslate.openapi.parser.TransJsonParser;

/**
 * 百度翻译(在线模式)
 *
 */
public class TranslateOnlineClient {

    private Context context;
    private String appKey;

    public TranslateOnlineClient(Context context, String key) {
        this.context = context;
        this.appKey = key;
    }

    /**
     * 释放资源
     */
    public void release() {
        // Any exception from cancelling is swallowed, so release cannot throw during teardown.
        try {
            HttpRequester.cancelAll(context);
        } catch (Exception e) {

        }
    }

    /**
     * 文本翻译
     *
     * @param q    请求翻译内容
     * @param from 源语言
     * @param to   目标语言
     * @param callback 结果回调
     */
    public void translate(final String q, final String from, final String to, final ITransResultCallback callback) {
        // Each request produces exactly one callback, if one is given: either the parsed result, or
        // an error result with code 7340036.
        HttpRequester.requestTranslate(context, appKey, q, from, to, new ResponseHandler() {
            @Override
            public void onSuccess(String response) {
                // Calling the base handler first keeps whatever bookkeeping ResponseHandler does
                // in onSuccess.
                super.onSuccess(response);
                TraceLog.debug("OnlineTrans-> response:" + response);
                // Parsing runs before the null-callback check, so it happens even when no one will
                // receive the result.
                TransResult result = TransJsonParser.parseResult(response);
                if (callback == null) {
                    return;
                }
                // A parser returning null is treated like a failed request, with the same 7340036
                // error.
                if (result != null) {
                    callback.onResult(result);
                } else {
                    callback.onResult(TransJsonParser.createErrorResult(7340036));
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // The error and content are not passed on; the caller only sees the generic error
                // result.
                super.onFailure(error, content);
                if (callback != null) {
                    callback.onResult(TransJsonParser.createErrorResult(7340036));
                }
            }
        });
    }

    /**
     * 查询字典，返回词典结果
     *
     * @param q    请求翻译内容
     * @param from 源语言
     * @param to   目标语言
     * @param callback 结果回调
     */
    public void dict(final String q, final String from, final String to, final IDictResultCallback callback) {
        // This mirrors translate, but uses DictJsonParser and DictResultFactory in place of the
        // translation parser.
        HttpRequester.requestDict(context, appKey, q, from, to, new ResponseHandler() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                TraceLog.debug("OnlineTrans-> response:" + response);
                DictResult dictDst = DictJsonParser.parse(response);
                if (callback == null) {
                    return;
                }
                // An unparsable dictionary response yields the same 7340036 code as a network
                // failure, so the caller cannot tell the two apart.
                if (dictDst != null) {
                    callback.onResult(dictDst);
                } else {
                    callback.onResult(DictResultFactory.create(7340036));
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A failed request still produces one callback when a callback is given.
                if (callback != null) {
                    callback.onResult(DictResultFactory.create(7340036));
                }
            }
        });
    }

}
