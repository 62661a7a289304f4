/*
 * Tests whether a string is null or only whitespace; trim strips every character up to U+0020.
 */
package com.torrabex.wdhla.utils;

/**
 * 推送示例工具类
 */
public class ExampleUtil {

	/**
	 * null或只有空白时为true
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
