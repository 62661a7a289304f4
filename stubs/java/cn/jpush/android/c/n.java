// Stand-in for the JPush SDK's HTTP helper used by cn.jpush.android.a.i. The push service is not
// rebuilt: nothing is fetched.
package cn.jpush.android.c;

public class n {

	public static String a(String url, int retries, long timeoutMs) {
		return null;
	}

	/** True for a missing or empty result. */
	public static boolean a(String result) {
		return result == null || result.length() == 0;
	}
}
