package com.baidu.baidutranslate.openapi.callback;

import com.baidu.baidutranslate.openapi.annotation.NoProguard;
import com.baidu.baidutranslate.openapi.entity.DictResult;

/**
 * <p>
 * 查词回调接口
 * </p>
 */
public interface IDictResultCallback extends NoProguard {
    
    /**
     * 查词结果，发生错误时DictResult的error_code不为0，需要查看error_msg获取具体错误原因
     * 
     * @param result
     *          DictResult实例
     */
    void onResult(DictResult result);
}
