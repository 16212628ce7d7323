/*
 * Builds an error DictResult for a code by handing it unchanged to DictErrors.create.
 */
package com.baidu.baidutranslate.openapi.parser;

import com.baidu.baidutranslate.openapi.entity.DictResult;
import com.baidu.baidutranslate.openapi.result.DictErrors;

public class DictResultFactory {

    public static DictResult create(int errorCode) {
        return DictErrors.create(errorCode);
    }

}
