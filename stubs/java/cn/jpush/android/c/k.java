// Stand-in for the JPush SDK's storage-path helper used by cn.jpush.android.a.i; the push service
// is not rebuilt, so no folder is named.
package cn.jpush.android.c;

import android.content.Context;

public class k {

	public static String a(Context context, String key) {
		return "";
	}

	public static String b(Context context, String key) {
		return "";
	}
}
