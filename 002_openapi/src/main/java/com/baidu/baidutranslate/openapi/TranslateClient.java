package com.baidu.baidutranslate.openapi;

import android.content.Context;

import com.baidu.baidutranslate.openapi.annotation.NoProguard;
import com.baidu.baidutranslate.openapi.util.LogSettings;
import com.baidu.baidutranslate.openapi.util.Logger;
import com.baidu.baidutranslate.openapi.util.NetworkChecker;
import com.baidu.baidutranslate.openapi.callback.IDictResultCallback;
import com.baidu.baidutranslate.openapi.callback.ITransResultCallback;
import com.baidu.baidutranslate.openapi.result.DictErrors;
import com.baidu.baidutranslate.openapi.result.TransResultCodec;

/**
 * 该类为客户端SDK对外接口类。通过不同的接口使用在线翻译、查词等功能
 * 
 */
public class TranslateClient implements NoProguard {

    /**
     * Kept for the network check done before every request.
     */
    private Context context;
    private OnlineTranslator translator; // 在线翻译查词实现模块

    /**
     * TranslateClient 构造方法
     * 
     * @param context Context
     * @param appId 使用该sdk功能需要此ID
     */
    public TranslateClient(Context context, String appId) {
        this.context = context;
        // The translator gets the same context; onDestroy() releases its requests through
        // HttpRequests.cancelAll().
        translator = new OnlineTranslator(context, appId);
    }

    /**
     * 资源释放接口，请在客户端相对应的生命周期(如Activity.onDestroy())中调用.
     */
    public void onDestroy() {
        if (translator != null) {
            translator.release();
        }
    }
    
    /**
     * 在线异步翻译文本。<br/>
     * 是否翻译成功通过ITransResultCallback返回。
     * 
     * @param query 待翻译的文字
     * @param from  源语言
     * @param to    目标语言
     * @param callback 通过其onResult()来返回翻译结果
     */
    public void translate(String query, String from, String to, ITransResultCallback callback) {
        // query must be non-null, since trim() throws NullPointerException on null. from and to
        // are passed on unchanged.
        query = query.trim(); // 去掉多余空字符
        // When logging is enabled, the full query text is written to the log.
        Logger.log("query:" + query + " from:" + from + " to:" + to);

        // 存在网络，则使用在线翻译
        if (NetworkChecker.isAvailable(context)) {
            translator.translate(query, from, to, callback);
        } else { // 不满足任何条件，返回错误
            if (callback != null) {
                // When offline, no request is sent and the callback gets the error at once on the
                // calling thread. A null callback is skipped.
                callback.onResult(TransResultCodec.errorResult(7340034));
            }
        }
    }
    
    /**
     * 同步在线翻译文本。
     * 
     * @param query 待翻译的文字
     * @param from  源语言
     * @param to    目标语言
     * @param callback 通过其onResult()来返回翻译结果
     */
    public void translateSync(String query, String from, String to, ITransResultCallback callback) {
        query = query.trim(); // 去掉多余空字符
        Logger.log("query:" + query + " from:" + from + " to:" + to);

        // 存在网络，则使用在线翻译
        if (NetworkChecker.isAvailable(context)) {
            translator.translateSync(query, from, to, callback);
        } else { // 不满足任何条件，返回错误
            if (callback != null) {
                // Same offline handling as translate(), with the same error code.
                callback.onResult(TransResultCodec.errorResult(7340034));
            }
        }
    }

    /**
     * 在线异步查词。<br/>
     * 查词结果通过{@link IDictResultCallback}返回。
     * 
     * @param query 待查词的文字
     * @param from  源语言，仅支持英转中、中转英形式的查词。
     * @param to    目标语言，仅支持英转中、中转英形式的查词。
     * @param callback 通过其onResult()来返回查词结果
     */
    public void dict(String query, String from, String to, IDictResultCallback callback) {
        query = query.trim(); // 去掉多余空字符
        Logger.log("query:" + query + " from:" + from + " to:" + to);

        // 存在网络，则使用在线查词
        if (NetworkChecker.isAvailable(context)) {
            translator.dict(query, from, to, callback);
        } else { // 不满足任何条件，返回错误
            if (callback != null) {
                // Dictionary results are DictResult, so the offline code is wrapped by DictErrors
                // rather than TransResultCodec.
                callback.onResult(DictErrors.create(7340034));
            }
        }
    }
    
    /**
     * 同步在线查词。
     * 
     * @param query 待查词的文字
     * @param from  源语言，仅支持英转中、中转英形式的查词。
     * @param to    目标语言，仅支持英转中、中转英形式的查词。
     * @param callback 通过其onResult()来返回查词结果
     */
    public void dictSync(String query, String from, String to, IDictResultCallback callback) {
        query = query.trim(); // 去掉多余空字符
        Logger.log("query:" + query + " from:" + from + " to:" + to);

        // 存在网络，则使用在线查词
        if (NetworkChecker.isAvailable(context)) {
            translator.dictSync(query, from, to, callback);
        } else { // 不满足任何条件，返回错误
            if (callback != null) {
                callback.onResult(DictErrors.create(7340034));
            }
        }
    }

    /**
     * 设置{@link TranslateConfig}
     * 
     * @param config {@link TranslateConfig}
     */
    public void setConfig(TranslateConfig config) {
        if (config != null) {
            // LogSettings.enabled is static, so this affects every client, and whichever of
            // setConfig() or enableLog() runs last wins. A null config leaves the flag unchanged.
            LogSettings.enabled = config.isLogEnabled();
        }
    }

    /**
     * 设置是否允许debug日志输出。<br/>
     * 
     * @param enable 若为true，打印debug日志，否则不打印
     */
    public static void enableLog(boolean enable) {
        // Static, so it applies process-wide without a client instance.
        LogSettings.enabled = enable;
    }
}
