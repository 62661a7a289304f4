// Stand-in for the JPush SDK's rich-message resource loader used by cn.jpush.android.a.i and j.
// The push service is not rebuilt: nothing is loaded.
package cn.jpush.android.a;

import android.content.Context;

import java.util.List;

class d {

	static boolean a(List<String> names, Context context, String baseUrl, String key, boolean flag) {
		return false;
	}

	static String a(String url, String key, String suffix, Context context) {
		return null;
	}
}
