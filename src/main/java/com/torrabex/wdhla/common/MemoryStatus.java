/*
 * Static helpers that report free space on internal and external storage, sum file sizes
 * recursively, and turn byte counts into display text.
 */
package com.torrabex.wdhla.common;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.Locale;

/**
 * 存储空间和文件大小工具类
 */
public class MemoryStatus {

	/**
	 * 外部存储(SD卡)是否已挂载
	 */
	public static boolean externalMemoryAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 外部存储可用字节数, 未挂载时为0
	 */
	public static long getAvailableExternalMemorySize() {
		if (!externalMemoryAvailable()) {
			return 0;
		}
		return availableBytes(Environment.getExternalStorageDirectory());
	}

	/**
	 * 内部存储可用字节数
	 */
	public static long getAvailableInternalMemorySize() {
		return availableBytes(Environment.getDataDirectory());
	}

	@SuppressWarnings("deprecation")
	private static long availableBytes(File path) {
		StatFs stat = new StatFs(path.getPath());
		// Cast to long before multiplying so a large block count times the block size does not
		// overflow int.
		return (long) stat.getAvailableBlocks() * stat.getBlockSize();
	}

	/**
	 * 文件或目录(递归)的字节数, 不存在时为0
	 */
	public static long getFileSize(File file) {
		// listFiles returns null for plain files and for missing paths, so both fall through to
		// length(), which is 0 for a missing file.
		File[] children = file.listFiles();
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += getFileSize(child);
		}
		return size;
	}

	/**
	 * 字节数转为显示文字, 如 0B, 512B, 1.50KB, 2.25MB, 1.00GB
	 */
	public static String formatSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		String[] units = { "KB", "MB", "GB" };
		double value = size;
		int unit = -1;
		do {
			value /= 1024;
			unit++;
		} while (value >= 1024 && unit < units.length - 1);
		return String.format(Locale.US, "%.2f%s", value, units[unit]);
	}
}
