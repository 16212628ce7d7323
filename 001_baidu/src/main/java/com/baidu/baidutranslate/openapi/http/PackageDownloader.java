/*
 * Downloads one file over HTTP on a new thread for each download call, appending to a partial file
 * when resuming, and posts each event to the callback on the main looper. One volatile stop flag
 * is set by cancel or pause and cleared by download, and it is checked between reads; the bytes
 * already written stay on disk either way.
 */
package com.baidu.baidutranslate.openapi.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.baidutranslate.openapi.audio.IoUtils;
import com.baidu.baidutranslate.openapi.callback.IDownloadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 离线包下载器，支持暂停和断点续传；回调在主线程执行
 */
public class PackageDownloader {

	private static final int STOP_NONE = 0;
	private static final int STOP_CANCEL = 1;
	private static final int STOP_PAUSE = 2;

	/**
	 * Callbacks go through this handler so they run on the main thread, not on the download
	 * thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private IDownloadCallback callback;

	/**
	 * Volatile so the download thread sees a cancel or pause set from another thread; every
	 * download on this instance shares this one flag.
	 */
	private volatile int stopRequest = STOP_NONE;

	public PackageDownloader(Context context) {
	}

	public void setCallback(IDownloadCallback callback) {
		this.callback = callback;
	}

	/**
	 * 开始下载
	 * @param url 下载地址
	 * @param path 保存路径
	 * @param resume 为true且已有未完成的文件时，从其末尾继续下载
	 */
	public void download(final String url, final String path, final boolean resume) {
		stopRequest = STOP_NONE;
		new Thread(new Runnable() {
			@Override
			public void run() {
				transfer(url, new File(path), resume);
			}
		}).start();
	}

	/**
	 * 中断下载，保留已下载部分
	 */
	public void cancel() {
		stopRequest = STOP_CANCEL;
	}

	/**
	 * 暂停下载，保留已下载部分
	 */
	public void pause() {
		stopRequest = STOP_PAUSE;
	}

	private void transfer(String url, File file, boolean resume) {
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			// Resuming from a 1000-byte file sends Range bytes=1000-. A 206 reply of length 3000
			// gives a total of 4000 and append mode, while a 200 reply resets start to 0 and the
			// file is written again from the start.
			long start = resume && file.exists() ? file.length() : 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (start > 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
				postFailure(status, "request code:" + status);
				return;
			}
			if (status == HttpURLConnection.HTTP_OK) {
				start = 0;
			}
			long total = start + conn.getContentLength();
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file, start > 0);
			in = conn.getInputStream();
			post(new Runnable() {
				@Override
				public void run() {
					callback.onStart();
				}
			});
			byte[] buffer = new byte[4096];
			long current = start;
			int length;
			while ((length = in.read(buffer)) != -1) {
				// The flag is read only after a read returns, so a stop takes effect one buffer
				// late; if the stream has already ended, the download finishes instead.
				if (stopRequest != STOP_NONE) {
					postStopped();
					return;
				}
				out.write(buffer, 0, length);
				current += length;
				postProgress(current, total);
			}
			post(new Runnable() {
				@Override
				public void run() {
					callback.onFinish();
				}
			});
		} catch (IOException e) {
			// Failures without an HTTP status use code -1, and a null message becomes the text
			// null.
			postFailure(-1, String.valueOf(e.getMessage()));
		} finally {
			IoUtils.closeQuietly(out);
			IoUtils.closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void postProgress(final long current, final long total) {
		post(new Runnable() {
			@Override
			public void run() {
				callback.onProgress(current, total);
			}
		});
	}

	private void postStopped() {
		final boolean paused = stopRequest == STOP_PAUSE;
		post(new Runnable() {
			@Override
			public void run() {
				if (paused) {
					callback.onPause();
				} else {
					callback.onCancel();
				}
			}
		});
	}

	private void postFailure(final int code, final String message) {
		post(new Runnable() {
			@Override
			public void run() {
				callback.onFailue(code, message);
			}
		});
	}

	private void post(Runnable task) {
		// Without a callback nothing is posted, so events are dropped rather than queued.
		if (callback != null) {
			mainHandler.post(task);
		}
	}
}
