/*
 * Routes translation requests between an online client and an offline client, based on a Priority
 * setting and the network state. Offline-package management calls go straight through to the
 * offline client. The constructor creates both clients from the same context and key, and
 * onDestroy releases them together. Results come back through the caller's callback. When the
 * network is required but unavailable, the error result is built locally with code 7340034 and no
 * request is made.
 */
package com.baidu.baidutranslate.openapi;

import android.content.Context;

import com.baidu.baidutranslate.openapi.annotation.NoProguard;
import com.baidu.baidutranslate.openapi.audio.NetworkUtils;
import com.baidu.baidutranslate.openapi.callback.ICheckOfflineCallback;
import com.baidu.baidutranslate.openapi.callback.IDictResultCallback;
import com.baidu.baidutranslate.openapi.callback.IDownloadCallback;
import com.baidu.baidutranslate.openapi.callback.ITransResultCallback;
import com.baidu.baidutranslate.openapi.entity.OfflinePackage;
import com.baidu.baidutranslate.openapi.entity.TransResult;
import com.baidu.baidutranslate.openapi.parser.DictResultFactory;
import com.baidu.baidutranslate.openapi.parser.TransJsonParser;

/**
 * 翻译客户端(含有手机本地词库翻译)
 *
 */
public class TranslateClient implements NoProguard {

    /**
     * Each mode decides which of the two clients handles translate.
     */
    public enum Priority {
        NETWORK_FIRST, // 网络优先(网络不可用时采用离线)
        OFFLINE_FIRST, // 离线优先(离线不能翻译时采用网络)
        NETWORK_ONLY,  // 只用网络翻译
        OFFLINE_ONLY   // 只用离线翻译
    }

    private Context context;
    /**
     * NETWORK_FIRST applies until setPriority is called, and also after setPriority(null).
     */
    private Priority priority = Priority.NETWORK_FIRST;
    private TranslateOfflineClient offlineClient;
    private TranslateOnlineClient onlineClient;

    /**
     * 初始化
     * @param context 调用应用上下文
     * @param appKey Key 码
     */
    public TranslateClient(Context context, String appKey) {
        this.context = context;
        // Both clients share this context and key. The network availability check in translate and
        // dict also uses this context.
        onlineClient = new TranslateOnlineClient(context, appKey);
        offlineClient = new TranslateOfflineClient(context, appKey);
    }

    /**
     * 释放 API 资源(程序销毁时调用)
     */
    public void onDestroy() {
        // Each client is released by its own method: destroy for offline, release for online.
        if (offlineClient != null) {
            offlineClient.destroy();
        }
        if (onlineClient != null) {
            onlineClient.release();
        }
    }

    /**
     * 设置翻译优先级
     * <p>默认为 NETWORK_FIRST</p>
     */
    public void setPriority(Priority priority) {
        // Passing null restores the default instead of storing null, which would make translate
        // match no branch and do nothing.
        if (priority == null) {
            this.priority = Priority.NETWORK_FIRST;
        } else {
            this.priority = priority;
        }
    }

    /**
     * 翻译功能
     *
     * @param q    请求翻译内容
     * @param from 源语言
     * @param to   目标语言
     * @param callback 结果回调
     */
    public void translate(String q, String from, String to, final ITransResultCallback callback) {
        // Network availability is read once, at call time. In OFFLINE_FIRST this snapshot still
        // decides the fallback after the offline attempt finishes, even if connectivity has
        // changed by then.
        boolean isNetOk = NetworkUtils.isNetworkAvailable(context);
        // q must not be null, because trim throws NullPointerException on null. Leading and
        // trailing whitespace is removed before either client sees the text.
        final String trimQ = q.trim();
        if (priority == Priority.NETWORK_FIRST) {  // 网络优先
            // 网络正常，采用在线翻译；否则，采用离线翻译
            if (isNetOk) {
                onlineClient.translate(trimQ, from, to, callback);
            } else {
                offlineClient.translate(trimQ, from, to, callback);
            }
        } else if (priority == Priority.NETWORK_ONLY) {   // 只用网络翻译
            if (isNetOk) {
                onlineClient.translate(trimQ, from, to, callback);
            } else if (callback != null) {
                callback.onResult(TransJsonParser.createErrorResult(7340034));
            }
        } else if (priority == Priority.OFFLINE_ONLY) {   // 只用离线翻译
            // OFFLINE_ONLY ignores the network state entirely.
            offlineClient.translate(trimQ, from, to, callback);
        } else if (priority == Priority.OFFLINE_FIRST) {  // 离线优先
            // 翻译错误，网络正常的情况下采用在线翻译
            final boolean finalIsNetOk = isNetOk;
            offlineClient.translate(trimQ, from, to, new ITransResultCallback() {
                @Override
                public void onResult(TransResult result) {
                    // Offline success means a non-null result with error_code 0. Any other outcome
                    // tries the online client when the snapshot said the network was up, and the
                    // caller then receives only the online result. Otherwise the offline result,
                    // possibly null, is passed on.
                    if (result != null && result.error_code == 0) {
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    } else {
                        if (finalIsNetOk) {
                            onlineClient.translate(trimQ, from, to, callback);
                        } else if (callback != null) {
                            callback.onResult(result);
                        }
                    }
                }
            });
        }
    }

    /**
     * 词典翻译
     *
     * @param q    请求翻译内容
     * @param from 源语言
     * @param to   目标语言
     * @param callback 结果回调
     */
    public void dict(String q, String from, String to, final IDictResultCallback callback) {
        boolean isNetOk = NetworkUtils.isNetworkAvailable(context);
        // The dictionary lookup is online only, so no offline fallback exists. Without network,
        // the callback gets the same 7340034 error that NETWORK_ONLY translation uses.
        String trimQ = q.trim();
        if (isNetOk) {
            onlineClient.dict(trimQ, from, to, callback);
        } else if (callback != null) {
            callback.onResult(DictResultFactory.create(7340034));
        }
    }

    /**
     * 解压下载好的离线包
     */
    public void unZipOfflinePackage() {
        offlineClient.prepareOfflineModel();
    }

    /**
     * 删除指定的离线包
     * @param op 需要被删除的离线包对象
     * @return 返回删除结果。true：表示删除成功；false：表示删除失败
     */
    public boolean delOfflinePackage(OfflinePackage op) {
        // A null package reports failure without touching the offline client. Otherwise, deletion
        // is keyed only by the package's lang.
        if (op == null) {
            return false;
        }
        return offlineClient.deleteModel(op.lang);
    }

    /**
     * 下载离线包
     *
     * @param op   指定的离线包
     * @param callback 下载状态回调
     */
    public void downloadOfflinePackage(OfflinePackage op, IDownloadCallback callback) {
        offlineClient.downloadPackage(op, callback);
    }

    /**
     * 暂停下载指定的离线包（并非删除）
     * @param op 指定的离线包
     */
    public void pauseDownloadOfflinePackage(OfflinePackage op) {
        // Pausing is done with cancelDownload, and resumeDownloadOfflinePackage continues it with
        // restartDownload.
        offlineClient.cancelDownload(op);
    }

    /**
     * 恢复下载指定的离线包
     * @param op 指定的离线包
     */
    public void resumeDownloadOfflinePackage(OfflinePackage op) {
        offlineClient.restartDownload(op);
    }

    /**
     * 获取离线翻译包信息
     * @param callback 查询结果回调
     */
    public void getOfflinPackageInfo(ICheckOfflineCallback callback) {
        // Package information arrives through the callback rather than as a return value.
        offlineClient.checkOfflinePackages(callback);
    }
}
