/*
 * Empties the application's cache directory recursively but keeps the directory itself. A type
 * other than 0 does nothing.
 */
package com.dk.mp.core.util;

import com.easemob.chatuidemo.MpApplication;

import java.io.File;

/**
 * 文件
 */
public class FileUtil {

	/**
	 * 清除文件
	 * @param type 0 应用的缓存目录
	 */
	public static void delete(int type) {
		if (type == 0) {
			deleteContents(MpApplication.getInstance().getCacheDir());
		}
	}

	private static void deleteContents(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteContents(f);
				// Children are removed first, because a directory is deleted only once it is
				// empty.
				f.delete();
			}
		}
	}
}
