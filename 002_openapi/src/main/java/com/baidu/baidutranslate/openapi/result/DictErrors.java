package com.baidu.baidutranslate.openapi.result;

import com.baidu.baidutranslate.openapi.util.ErrorMessages;
import com.baidu.baidutranslate.openapi.entity.DictResult;

/**
 * 查词各种错误
 * 
 */
public final class DictErrors {

    /**
     * 创建一个 DictResult 表示错误信息
     * 
     * @param errorCode 错误代码
     * @return 一个 DictResult 对象，包含错误代码和错误信息
     */
    public static DictResult create(int errorCode) {
        // error_msg is looked up from ErrorMessages for the same code, so locally created errors
        // also carry a message.
        DictResult errorResult = new DictResult();
        errorResult.error_code = errorCode;
        errorResult.error_msg = ErrorMessages.getMessage(errorCode);
        return errorResult;
    }

}
