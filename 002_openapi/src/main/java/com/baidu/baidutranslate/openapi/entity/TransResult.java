package com.baidu.baidutranslate.openapi.entity;

import com.baidu.baidutranslate.openapi.annotation.NoProguard;

/**
 * <p>
 * 文本翻译结果
 * </p>
 */
public class TransResult implements NoProguard {

    /** 错误码，无错误时为0 */
    public int error_code;

    /** 错误原因 */
    public String error_msg;

    /** 翻译原始语言, 详见{@link Language} */
    public String from;

    /** 翻译目标语言, 详见{@link Language} */
    public String to;

    /** 翻译原文 */
    public String query;

    /** 译文 */
    public String trans_result;
}
