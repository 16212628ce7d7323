package com.baidu.baidutranslate.openapi.entity;

import com.baidu.baidutranslate.openapi.annotation.NoProguard;

/**
 * <p>
 * 离线翻译数据包信息
 * </p>
 */
public class OfflinePackage implements NoProguard {

    /**
     * 离线包在本地的状态
     */
    public enum States {
        IDLE,       // 未下载
        DOWNLOADED, // 已下载，为最新版本
        HAS_UPDATE  // 已下载，有新版本
    }

    /** 语言方向，如"chs_eng" */
    public String lang;

    /** 标题 */
    public String title;

    /** 大小说明 */
    public String size;

    /** 下载地址 */
    public String url;

    /** 版本号 */
    public int ver;

    /** 显示的版本号 */
    public String show_ver;

    /** 更新说明 */
    public String update_msg;

    /** 本地状态 */
    public States state;
}
