// Stand-in for the JPush push SDK's entry point, which is not rebuilt here: the app's calls are
// accepted and nothing is registered or received.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
