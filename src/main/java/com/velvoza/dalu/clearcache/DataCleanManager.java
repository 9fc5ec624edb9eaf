/*
 * Measures and empties cache directories. getFolderSize sums file lengths recursively,
 * getFormatSize turns a byte count into a two-decimal string, and cleanCustomCache deletes
 * everything below a path but keeps the directory itself.
 */
package com.velvoza.dalu.clearcache;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存目录的大小与清理
 */
public class DataCleanManager {

	public static void cleanCustomCache(String filePath) {
		deleteFiles(new File(filePath));
	}

	private static void deleteFiles(File dir) {
		File[] files = dir.listFiles();
		// listFiles returns null for a missing path or one that is not a directory, so such a path
		// is skipped.
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					deleteFiles(f);
				}
				// A directory is emptied before this call because File.delete removes only empty
				// directories; a failed delete is ignored.
				f.delete();
			}
		}
	}

	public static long getFolderSize(File file) {
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.isDirectory() ? getFolderSize(f) : f.length();
			}
		}
		return size;
	}

	public static String getFormatSize(double size) {
		double kb = size / 1024;
		if (kb < 1) {
			// Below 1024 the raw double is printed, e.g. 512 gives "512.0Byte"; 1536 goes on and
			// gives kb 1.5, printed as "1.50KB".
			return size + "Byte";
		}
		double mb = kb / 1024;
		if (mb < 1) {
			return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}
		double gb = mb / 1024;
		if (gb < 1) {
			return new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}
		return new BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
	}
}
