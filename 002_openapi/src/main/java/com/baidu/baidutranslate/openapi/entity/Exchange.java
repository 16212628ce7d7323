package com.baidu.baidutranslate.openapi.entity;

import com.baidu.baidutranslate.openapi.annotation.NoProguard;

import java.util.List;

/**
 * <p>
 * 查词结果带有的英文单词变形
 * </p>
 */
public class Exchange implements NoProguard {

    /** 比较级 */
    public List<String> word_er;

    /** 最高级 */
    public List<String> word_est;

    /** 现在分词 */
    public List<String> word_ing;

    /** 过去式 */
    public List<String> word_past;

    /** 过去分词 */
    public List<String> word_done;

    /** 复数 */
    public List<String> word_pl;

    /** 第三人称单数 */
    public List<String> word_third;
}
