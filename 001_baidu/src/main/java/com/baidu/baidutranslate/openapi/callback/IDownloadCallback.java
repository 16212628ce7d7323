package com.baidu.baidutranslate.openapi.callback;

import com.baidu.baidutranslate.openapi.annotation.NoProguard;

/**
 * 请求下载离线数据包文件的回调方法。
 */
public interface IDownloadCallback extends NoProguard {

    /**
     * 开始下载
     */
    void onStart();

    /**
     * 当前下载进度通知
     * @param currentBytes 已下载大小
     * @param totalBytes 总大小
     */
    void onProgress(long currentBytes, long totalBytes);

    /**
     * 成功完成下载
     */
    void onFinish();

    /**
     * 中断下载(未下载完全)
     */
    void onCancel();

    /**
     * 下载暂停
     */
    void onPause();

    /**
     * 下载失败
     * @param errCode 错误码
     * @param errMessage 错误信息
     */
    void onFailue(int errCode, String errMessage);

}
