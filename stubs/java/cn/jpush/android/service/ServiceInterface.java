// Stand-in for the JPush SDK's service interface that cn.jpush.android.a.i and j report to.
// The push service is not rebuilt: reports are dropped.
package cn.jpush.android.service;

import android.content.Context;

public class ServiceInterface {

	public static void a(String key, int code, Context context) {
	}

	public static void a(String key, int code, String extra, Context context) {
	}
}
