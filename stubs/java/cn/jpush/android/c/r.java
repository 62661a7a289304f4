// Stand-in for a JPush SDK helper called by cn.jpush.android.a.i; the push service is not rebuilt.
package cn.jpush.android.c;

public class r {

	public static void b() {
	}
}
