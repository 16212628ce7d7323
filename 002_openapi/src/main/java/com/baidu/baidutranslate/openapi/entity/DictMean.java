package com.baidu.baidutranslate.openapi.entity;

import com.baidu.baidutranslate.openapi.annotation.NoProguard;

import java.util.List;

/**
 * <p>
 * 查词结果带有的意思信息
 * </p>
 */
public class DictMean implements NoProguard {

    /**
     * 词性
     */
    public String part;

    /**
     * 意思列表
     */
    public List<String> means;
}
