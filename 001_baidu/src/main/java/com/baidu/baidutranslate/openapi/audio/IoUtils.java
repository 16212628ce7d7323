/*
 * Closes streams while ignoring close failures, and cancels an AsyncTask that has not yet
 * finished.
 */
package com.baidu.baidutranslate.openapi.audio;

import android.os.AsyncTask;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

	public static void closeQuietly(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
		}
	}

	/**
	 * 取消尚未结束的任务
	 */
	public static void cancelTask(AsyncTask<?, ?, ?> task) {
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			// cancel(true) interrupts the worker thread if the task is running, and onCancelled
			// runs in place of onPostExecute.
			task.cancel(true);
		}
	}
}
