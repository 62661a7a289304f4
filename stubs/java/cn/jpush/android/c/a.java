// Stand-in for a JPush SDK helper used by cn.jpush.android.a.i to describe a failed download; the
// push service is not rebuilt, so the URL itself is the description.
package cn.jpush.android.c;

import android.content.Context;

public class a {

	public static String b(Context context, String url) {
		return url;
	}
}
