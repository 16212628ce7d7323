package com.baidu.baidutranslate.openapi.callback;

import com.baidu.baidutranslate.openapi.annotation.NoProguard;
import com.baidu.baidutranslate.openapi.entity.OfflinePackage;

import java.util.List;

/**
 * 向服务器查询获得离线数据包信息的回调方法
 */
public interface ICheckOfflineCallback extends NoProguard {

    /**
     * 成功向服务器获得离线数据包信息
     * @param packages 离线数据包信息的列表
     */
    void onSuccess(List<OfflinePackage> packages);

    /**
     * 获得离线数据包信息失败
     * @param errMessage 错误信息
     */
    void onFailue(String errMessage);

}
