/*
 * Formats server timestamps for display, either as an absolute date and time from seconds or as a
 * relative age from milliseconds.
 */
package com.torrabex.wdhla.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示工具类
 */
public class DateUtil {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * 秒数(服务器的时间戳)转为"yyyy-MM-dd HH:mm"
	 */
	public static String getDateTime(long seconds) {
		// Seconds are multiplied by 1000 because Date takes milliseconds, and a new formatter is
		// built on each call.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
	}

	/**
	 * 毫秒时间转为距今的显示: 刚刚, N分钟前, N小时前, N天前, 一周以上为"yyyy-MM-dd"
	 */
	public static String getTimeConversion(long millis) {
		// A future time gives a negative diff and shows "刚刚". Example: a diff of 150000 ms gives
		// 150000 / 60000 = 2, so "2分钟前"; integer division rounds down.
		long diff = System.currentTimeMillis() - millis;
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前";
		} else if (diff < 7 * DAY) {
			return diff / DAY + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
	}
}
