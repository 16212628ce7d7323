package com.baidu.baidutranslate.openapi.parser;

import com.baidu.baidutranslate.openapi.entity.DictResult;

public class DictResultFactory {

    public static DictResult create(int errorCode) {
        return null;
    }

}
