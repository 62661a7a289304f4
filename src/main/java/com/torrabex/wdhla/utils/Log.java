/*
 * Wraps android.util.Log so that one static switch turns debug, info and error output on or off
 * for every caller in the process.
 */
package com.torrabex.wdhla.utils;

/**
 * 日志工具类, setShow(false)后不再输出
 */
public class Log {

	/**
	 * Output is on by default, and this one flag applies to every tag.
	 */
	private static boolean show = true;

	public static void setShow(boolean pShow) {
		show = pShow;
	}

	public static void d(String tag, String msg) {
		if (show) {
			android.util.Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (show) {
			android.util.Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (show) {
			android.util.Log.e(tag, msg);
		}
	}
}
