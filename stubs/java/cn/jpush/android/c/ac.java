// Stand-in for the JPush SDK's string check used by cn.jpush.android.a.j: true for a missing or
// empty string.
package cn.jpush.android.c;

public class ac {

	public static boolean a(String value) {
		return value == null || value.length() == 0;
	}
}
