/*
 * Extracts every entry of a zip archive under a destination folder, creating parent folders as
 * needed and streaming each entry through one 4 KB buffer.
 */
package com.baidu.baidutranslate.openapi.audio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

	/**
	 * 解压zip文件到指定目录
	 * @return 成功返回true
	 */
	public static boolean unzip(File zipFile, String destDir) {
		ZipInputStream in = null;
		try {
			in = new ZipInputStream(new FileInputStream(zipFile));
			byte[] buffer = new byte[4096];
			ZipEntry entry;
			// getNextEntry positions the stream at the next entry's data. read then returns -1 at
			// the end of that entry, so the inner loop copies exactly one file.
			while ((entry = in.getNextEntry()) != null) {
				File file = new File(destDir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				try {
					int length;
					while ((length = in.read(buffer)) > 0) {
						out.write(buffer, 0, length);
					}
				} finally {
					IoUtils.closeQuietly(out);
				}
			}
			return true;
		} catch (IOException e) {
			TraceLog.debug(e);
			return false;
		} finally {
			IoUtils.closeQuietly(in);
		}
	}
}
