/*
 * Keeps one app-wide list of open activities so they can all be closed at once; every method locks
 * on the lazily created singleton, so adds, removes and the close-all pass never interleave.
 */
package com.torrabex.wdhla;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity栈管理: BaseActivity创建时加入, 返回时移除, 退出程序时全部关闭
 */
public class ManagerActivity {

	private static ManagerActivity instance;

	/**
	 * Holds strong references until removeActivity or finishActivity runs; duplicates are kept,
	 * and remove drops only the first match.
	 */
	private final List<Activity> mActivities = new ArrayList<Activity>();

	private ManagerActivity() {
	}

	public static synchronized ManagerActivity getInstance() {
		if (instance == null) {
			instance = new ManagerActivity();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		mActivities.add(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		mActivities.remove(activity);
	}

	/**
	 * 关闭所有记录的Activity
	 */
	public synchronized void finishActivity() {
		for (Activity activity : mActivities) {
			activity.finish();
		}
		mActivities.clear();
	}
}
