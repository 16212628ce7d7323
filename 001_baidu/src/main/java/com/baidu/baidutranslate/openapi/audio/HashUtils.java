/*
 * Hashing and URL-encoding helpers over UTF-8. Each wraps UnsupportedEncodingException in a
 * RuntimeException; this cannot happen, because every Java platform must support UTF-8.
 */
package com.baidu.baidutranslate.openapi.audio;

import com.baidu.baidutranslate.openapi.codec.Md5Digest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HashUtils {

	/**
	 * 字符串的MD5值(小写十六进制)，用作缓存文件名
	 */
	public static String hash(String text) {
		try {
			// Hashes the UTF-8 bytes, so the same text gives the same lowercase hex name on every
			// device.
			return Md5Digest.md5Hex(text.getBytes("UTF-8"), false);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * UTF-8 URL编码，null编码为空字符串
	 */
	public static String urlEncode(String text) {
		if (text == null) {
			return "";
		}
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
