/*
 * Remembers in shared preferences which version code a guide was last shown for. A guide counts as
 * shown only while the stored code equals the current one.
 */
package com.torrabex.wdhla.utils;

import android.content.Context;

import com.torrabex.wdhla.ZTTApplication;

public class GuideUtils {
    public static boolean activityIsGuided(Context context, int versionCode) {
        int guidedVersion = SharedPreferencesHelper.getInstance(ZTTApplication.getInstance()).getIntValue(SharedPreferencesTag.KEY_GUIDE_ACTIVITY);
        // Exact equality: a stored 3 with a current code of 4 reads as not guided.
        return guidedVersion == versionCode;
    }

    public static void setIsGuided(Context context, int versionCode) {
        SharedPreferencesHelper.getInstance(ZTTApplication.getInstance()).putIntValue(SharedPreferencesTag.KEY_GUIDE_ACTIVITY, versionCode);
    }
}
