// Stand-in for the JPush SDK's string check used by cn.jpush.android.a.i and j: true for a
// non-empty string.
package cn.jpush.android.a;

class l {

	static boolean a(String value) {
		return value != null && value.length() > 0;
	}
}
