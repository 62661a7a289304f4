/*
 * Keeps one process-wide reader and writer over a single private preferences file. Each typed
 * getter falls back to a fixed default when a key was never saved. Callers get it through
 * getInstance, which always stores the application context, so the instance never holds an
 * activity. Every put uses commit, so the value is written before the call returns.
 */
package com.torrabex.wdhla.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写类, 键见SharedPreferencesTag
 */
public class SharedPreferencesHelper {

	private static final String PREFERENCES_NAME = "ztt_wdhla";

	private static SharedPreferencesHelper instance;

	private final Context mContext;
	private final SharedPreferences mPreferences;

	private SharedPreferencesHelper(Context pContext) {
		mContext = pContext;
		mPreferences = pContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * One instance per application; a new application (as in each test run) gets its own.
	 */
	public static synchronized SharedPreferencesHelper getInstance(Context pContext) {
		Context app = pContext.getApplicationContext();
		// Contexts are compared by identity, so a different application context rebuilds the
		// instance and the same application reuses it.
		if (instance == null || instance.mContext != app) {
			instance = new SharedPreferencesHelper(app);
		}
		return instance;
	}

	/** 未保存时为"" */
	public String getStringValue(String key) {
		return mPreferences.getString(key, "");
	}

	public void putStringValue(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	/** 未保存时为false */
	public boolean getBooleanValue(String key) {
		return mPreferences.getBoolean(key, false);
	}

	/** 推送开关: 未保存时为开(true) */
	public boolean getPushBooleanValue(String key) {
		// Differs from getBooleanValue only in its default, so a switch that was never touched
		// reads as on.
		return mPreferences.getBoolean(key, true);
	}

	public void putBooleanValue(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}

	/** 未保存时为0 */
	public int getIntValue(String key) {
		return mPreferences.getInt(key, 0);
	}

	public void putIntValue(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}
}
