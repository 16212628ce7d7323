package com.baidu.baidutranslate.openapi.entity;

import com.baidu.baidutranslate.openapi.annotation.NoProguard;

import java.util.List;

/**
 *<p>
 * 查词结果带有的基本词性和意思信息
 * </p>
 */
public class Symbol implements NoProguard {

    /** 美式发音，可能为空 */
    public String ph_am;

    /** 英式发音，可能为空 */
    public String ph_en;

    /** 汉语发音，可能为空 */
    public String ph_zh;

    /** 词意 */
    public List<DictMean> dict_means;
}
