// Stand-in for the JPush SDK's file writer used by cn.jpush.android.a.i; the push service is not
// rebuilt, so nothing is saved.
package cn.jpush.android.c;

import android.content.Context;

public class m {

	public static boolean a(String path, String content, Context context) {
		return false;
	}
}
