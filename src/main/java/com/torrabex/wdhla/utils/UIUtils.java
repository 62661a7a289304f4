/*
 * Stores and shows the last-updated time of a pull-to-refresh list, under a key the caller picks
 * in the default shared preferences. Saving writes the current time, re-reads it through the
 * display method and then ends the list's refreshing state. Callers therefore call the save method
 * once, after a refresh has finished.
 */
package com.torrabex.wdhla.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.widget.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 界面工具：下拉刷新列表"最后更新"时间的保存与显示
 */
public class UIUtils {

	/**
	 * 在列表头部显示 prefKey 下保存的最后更新时间（尚未保存过则不显示）
	 */
	public static void setPullToRefreshLastUpdated(PullToRefreshListView listView, String prefKey) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(listView.getContext());
		long time = prefs.getLong(prefKey, 0);
		// Zero is the getLong default and means no time was ever saved under this key; null hides
		// the header's time line.
		if (time == 0) {
			listView.setLastUpdated(null);
		} else {
			// Shows only month, day, hour and minute, in the device's default time zone.
			String date = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
			listView.setLastUpdated(listView.getContext().getString(R.string.pull_to_refresh_updated_at, date));
		}
	}

	/**
	 * 以当前时间为最后更新时间保存到 prefKey 下，更新头部文字，并结束下拉刷新状态
	 */
	public static void savePullToRefreshLastUpdateAt(PullToRefreshListView listView, String prefKey) {
		PreferenceManager.getDefaultSharedPreferences(listView.getContext()).edit()
				.putLong(prefKey, System.currentTimeMillis()).commit();
		// Re-reading the value just saved keeps the header text in the same format as on first
		// display.
		setPullToRefreshLastUpdated(listView, prefKey);
		listView.onRefreshComplete();
	}
}
