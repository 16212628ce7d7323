package com.baidu.baidutranslate.openapi.callback;

import com.baidu.baidutranslate.openapi.annotation.NoProguard;
import com.baidu.baidutranslate.openapi.entity.TransResult;

/**
 * <p>
 * 文本翻译回调接口
 * </p>
 */
public interface ITransResultCallback extends NoProguard {
    
    /**
     * 文本翻译请求结果
     * 
     * @param result
     *          TransResult实例
     */
    void onResult(TransResult result);
}
