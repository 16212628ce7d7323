/*
 * Loads the bundled language profiles into the global langdetect factory once, under the class
 * lock, then hands out a new detector wrapper on each call.
 */
package com.baidu.baidutranslate.openapi.langdetect;

import com.baidu.baidutranslate.openapi.audio.IoUtils;
import com.baidu.baidutranslate.openapi.audio.TraceLog;
import com.cybozu.labs.langdetect.DetectorFactory;
import com.cybozu.labs.langdetect.LangDetectException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 提供语种检测器；首次使用时加载离线翻译支持的语种的语言模型
 */
public class LanguageDetectorProvider {

	private static final String[] PROFILES = {"en", "zh-cn", "zh-tw", "ja", "ko"};

	/**
	 * Set only after every profile has loaded, so a failed load is tried again on the next call.
	 */
	private static boolean loaded = false;

	public static synchronized LanguageDetector getInstance() {
		if (!loaded) {
			try {
				List<String> profiles = new ArrayList<String>();
				for (String lang : PROFILES) {
					profiles.add(readProfile("profiles/" + lang));
				}
				DetectorFactory.loadProfile(profiles);
				// A fixed seed makes langdetect's random sampling give the same answer for the
				// same text.
				DetectorFactory.setSeed(0);
				loaded = true;
			} catch (IOException e) {
				TraceLog.debug(e);
			} catch (LangDetectException e) {
				TraceLog.debug(e);
			}
		}
		// A wrapper is returned even when loading failed.
		return new LanguageDetector();
	}

	private static String readProfile(String name) throws IOException {
		InputStream in = DetectorFactory.class.getClassLoader().getResourceAsStream(name);
		// A missing resource becomes an IOException, which aborts the whole load.
		if (in == null) {
			throw new IOException("missing language profile " + name);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			return out.toString("UTF-8");
		} finally {
			IoUtils.closeQuietly(in);
		}
	}
}
