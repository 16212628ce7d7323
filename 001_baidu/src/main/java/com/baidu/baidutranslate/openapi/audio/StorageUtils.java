/*
 * Locates the SDK's folders on external storage and checks that storage is mounted with at least
 * 10 MB free. getBaseDir, a subfolder of getRootDir, holds the offline models and zips, and both
 * return null when storage is not mounted.
 */
package com.baidu.baidutranslate.openapi.audio;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {

	/** 翻译服务需要的最小可用空间 **/
	private static final long MIN_FREE_BYTES = 10 * 1024 * 1024;

	public static boolean isSdCardMounted(Context context) {
		// Depends only on the global external storage state, which is why getRootDir can pass
		// null.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean hasEnoughSpace(Context context) {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBytes() >= MIN_FREE_BYTES;
	}

	/**
	 * SDK在外部存储上的根目录，存储卡未挂载时为null
	 */
	public static String getRootDir() {
		if (!isSdCardMounted(null)) {
			return null;
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/baidutranslate/openapi";
	}

	/**
	 * 离线翻译包的目录，存储卡未挂载时为null
	 */
	public static String getBaseDir() {
		String root = getRootDir();
		return root == null ? null : root + "/offline";
	}

	/**
	 * 删除文件或整个目录
	 */
	public static boolean deleteFile(File file) {
		// listFiles returns null for a regular file, which ends the recursion. Children are
		// removed first because File.delete fails on a non-empty directory.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		return file.delete();
	}
}
