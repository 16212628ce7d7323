/*
 * Wraps a langdetect detector; setInput must come first, because it creates a fresh detector from
 * the factory's loaded profiles and appends the text that getLanguage then classifies.
 */
package com.baidu.baidutranslate.openapi.langdetect;

import com.cybozu.labs.langdetect.Detector;
import com.cybozu.labs.langdetect.DetectorFactory;
import com.cybozu.labs.langdetect.LangDetectException;

/**
 * 文本语种检测
 */
public class LanguageDetector {

	private Detector detector;

	/**
	 * 设置待检测的文本
	 */
	public void setInput(String text) throws LangDetectException {
		detector = DetectorFactory.create();
		detector.append(text);
	}

	/**
	 * @return 检测到的语种，如"en"、"zh-cn"、"zh-tw"、"ja"、"ko"；无法判断时为"unknown"
	 */
	public String getLanguage() throws LangDetectException {
		return detector.detect();
	}
}
