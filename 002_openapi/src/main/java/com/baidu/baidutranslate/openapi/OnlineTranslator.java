/*
 * Sends translation and dictionary lookups through HttpRequests and turns each HTTP outcome into
 * one result object passed to the caller's callback. Each public method hands HttpRequests an
 * anonymous TextHttpResponseHandler. Its onSuccess parses the response body with TransResultCodec
 * or DictParser. Its onFailure picks an error result, treating a SocketTimeoutException apart from
 * every other failure. The context and appId given to the constructor go with every request, and
 * release cancels what HttpRequests holds for that same context.
 */
package com.baidu.baidutranslate.openapi;

import android.content.Context;

import com.baidu.baidutranslate.openapi.util.HttpRequests;
import com.baidu.baidutranslate.openapi.util.Logger;
import com.baidu.baidutranslate.openapi.callback.IDictResultCallback;
import com.baidu.baidutranslate.openapi.callback.ITransResultCallback;
import com.baidu.baidutranslate.openapi.entity.DictResult;
import com.baidu.baidutranslate.openapi.entity.TransResult;
import com.baidu.baidutranslate.openapi.http.TextHttpResponseHandler;
import com.baidu.baidutranslate.openapi.result.DictErrors;
import com.baidu.baidutranslate.openapi.result.DictParser;
import com.baidu.baidutranslate.openapi.result.TransResultCodec;

import java.net.SocketTimeoutException;

import org.apache.http.Header;

/**
 * 在线翻译实现类
 * 
 */
public final class OnlineTranslator {

    /**
     * Passed to every HttpRequests call and to cancelAll in release, so cancellation is aimed at
     * requests made with this same context.
     */
    private Context context;
    /**
     * Sent unchanged with every translate and dict request; nothing here checks it for null or
     * empty.
     */
    private String appId;

    /**
     * Only stores the arguments; no request is made until one of the translate or dict methods
     * runs.
     */
    public OnlineTranslator(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    /**
     * 释放资源
     */
    public final void release() {
        // Any Exception thrown by cancelAll is swallowed, so it never reaches the caller of
        // release.
        try {
            HttpRequests.cancelAll(context);
        } catch (Exception e) {
        }
    }

    /**
     * 在线翻译文本
     * 
     * @param query 待翻译的文本
     * @param from 源语言
     * @param to 目标语言
     * @param callback 翻译结果回调
     */
    public final void translate(String query, String from, String to, final ITransResultCallback callback) {
        // callback must be non-null, because both handler paths call it without a check, unlike
        // the offline branch in TranslateClient.
        HttpRequests.translate(context, appId, query, from, to, new TextHttpResponseHandler() {

            @Override
            public final void onSuccess(int statusCode, Header[] headers, String response) {
                // 打印结果
                Logger.log("OnlineTrans-> response:" + response);

                // 解析结果
                TransResult result = TransResultCodec.parseTransResult(response);

                // Null here means the body was null or not valid JSON. An error body still parses
                // to a non-null TransResult carrying the server's error_code, so it also reaches
                // the callback through this branch.
                if (result != null) { // 成功返回，并取出查询结果
                    callback.onResult(result);
                } else { // 失败，解析错误
                    // A parse failure reuses 7340040, the same code onFailure uses for non-timeout
                    // errors, so the callback cannot tell these two cases apart by code.
                    callback.onResult(TransResultCodec.errorResult(7340040));
                }
            }
            
            // statusCode and response are ignored; only the type of e decides which error code is
            // returned.
            @Override
            public final void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
                // 区分超时
                if (null != e && e instanceof SocketTimeoutException) {
                    // Timeouts get 7340036, and the dictionary handlers use the same code for the
                    // same case.
                    callback.onResult(TransResultCodec.errorResult(7340036));
                } else {// 网络或者服务器错误
                    callback.onResult(TransResultCodec.errorResult(7340040));
                }
            }
        });
    }

    /**
     * 同步在线翻译文本
     * 
     * @param query 待翻译的文本
     * @param from 源语言
     * @param to 目标语言
     * @param callback 翻译结果回调
     */
    public final void translateSync(String query, String from, String to, final ITransResultCallback callback) {
        // Same handler logic as translate; the only difference is that the request goes through
        // HttpRequests.translateSync.
        HttpRequests.translateSync(context, appId, query, from, to, new TextHttpResponseHandler() {

            @Override
            public final void onSuccess(int statusCode, Header[] headers, String response) {
                // 打印结果
                Logger.log("OnlineTrans-> response:" + response);

                // 解析结果
                TransResult result = TransResultCodec.parseTransResult(response);

                if (result != null) { // 成功返回，并取出查询结果
                    callback.onResult(result);
                } else { // 失败，解析错误
                    // As in translate, 7340040 covers both an unparseable body and a network or
                    // server failure.
                    callback.onResult(TransResultCodec.errorResult(7340040));
                }
            }
            
            @Override
            public final void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
                // 区分超时
                if (null != e && e instanceof SocketTimeoutException) {
                    callback.onResult(TransResultCodec.errorResult(7340036));
                } else {// 网络或者服务器错误
                    callback.onResult(TransResultCodec.errorResult(7340040));
                }
            }
        });
    }
    
    /**
     * 在线查词
     * 
     * @param query 待查词的文本
     * @param from 源语言
     * @param to 目标语言
     * @param callback 查词结果回调
     */
    public final void dict(String query, final String from, final String to, final IDictResultCallback callback) {
        // from and to are declared final, but the handler below does not read them; DictParser
        // takes the language pair from the response body instead.
        HttpRequests.dict(context, appId, query, from, to, new TextHttpResponseHandler() {
            
            @Override
            public final void onSuccess(int statusCode, Header[] headers, String response) {
                // 打印结果
                Logger.log("OnlineTrans-> response:" + response);

                // 解析结果
                DictResult result = DictParser.parseDictResult(response);

                // A non-null DictResult may still carry the server's error code, or 7348224 for an
                // unsupported language pair; both are passed to the callback unchanged.
                if (result != null) { // 成功返回，并取出查询结果
                    callback.onResult(result);
                } else { // 失败，解析错误
                    // A dictionary parse failure uses 7340048, which differs from the 7340040 used
                    // for network or server failure, so callers can tell the two apart.
                    callback.onResult(DictErrors.create(7340048));
                }
            }

            @Override
            public final void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
                // 区分超时
                if (null != e && e instanceof SocketTimeoutException) {
                    callback.onResult(DictErrors.create(7340036));
                } else {// 网络或者服务器错误
                    callback.onResult(DictErrors.create(7340040));
                }
                // The stack trace is printed only after the callback has received its result.
                if (e != null) {
                    e.printStackTrace();
                }
            }
        });

    }
    
    /**
     * 同步在线查词
     * 
     * @param query 待查词的文本
     * @param from 源语言
     * @param to 目标语言
     * @param callback 查词结果回调
     */
    public final void dictSync(String query, final String from, final String to, final IDictResultCallback callback) {
        // Routes through HttpRequests.dictSync. Parsing and error codes match dict, and the
        // failure path adds logging.
        HttpRequests.dictSync(context, appId, query, from, to, new TextHttpResponseHandler() {
            
            @Override
            public final void onSuccess(int statusCode, Header[] headers, String response) {
                // 打印结果
                Logger.log("OnlineTrans-> response:" + response);

                // 解析结果
                DictResult result = DictParser.parseDictResult(response);

                if (result != null) { // 成功返回，并取出查询结果
                    callback.onResult(result);
                } else { // 失败，解析错误
                    callback.onResult(DictErrors.create(7340048));
                }
            }

            @Override
            public final void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
                // Logs the HTTP status code, which none of the other failure handlers record.
                Logger.log("OnlineTrans-> onFailure:" + statusCode);
                // Here the stack trace is printed before the callback runs, the reverse of the
                // order in dict.
                if (e != null) {
                    e.printStackTrace();
                }
                // 区分超时
                if (null != e && e instanceof SocketTimeoutException) {
                    callback.onResult(DictErrors.create(7340036));
                } else {// 网络或者服务器错误
                    callback.onResult(DictErrors.create(7340040));
                }
            }
        });

    }
}
