/*
 * Empties a directory recursively, deleting each child after its own contents. A non-directory
 * passed in is deleted instead.
 */
package com.torrabex.wdhla.utils;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * 删除目录下的所有文件和子目录(目录本身保留); 传入文件时删除该文件
	 */
	public static void deleteAllFiles(File file) {
		File[] children = file.listFiles();
		// listFiles returns null for a non-directory or on an I/O error, and such a file is
		// deleted here. All delete results are ignored.
		if (children == null) {
			file.delete();
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				deleteAllFiles(child);
			}
			child.delete();
		}
	}
}
