/*
 * Writes Android debug and verbose log lines tagged with the caller's simple class name and
 * prefixed with its method and line number, taken from a stack trace.
 */
package com.baidu.baidutranslate.openapi.audio;

import android.util.Log;

public class TraceLog {

	private static String tag = null;
	private static String location = null;

	private static void captureCaller() {
		Throwable e = new Throwable();
		// Index 2 skips captureCaller and the public logging method.
		StackTraceElement caller = e.fillInStackTrace().getStackTrace()[2];
		tag = caller.getClassName();

		tag = tag.substring(tag.lastIndexOf(".") + 1);
		location = caller.getMethodName() + "->" + caller.getLineNumber() + ": ";
	}

	/**
	 * Synchronized because tag and location are shared static fields.
	 */
	public static synchronized void debug(String message) {
		captureCaller();

		message = tag + "->" + location + message;
		Log.d(tag, message);
	}

	public static synchronized void verbose(String message) {
		captureCaller();

		message = tag + "->" + location + message;
		Log.v(tag, message);
	}

	public static synchronized void debug(Throwable throwable) {
		if (throwable == null) {
			return;
		}
		captureCaller();

		String message = tag + "->" + location + throwable.getMessage();
		Log.d(tag, message);
	}
}
