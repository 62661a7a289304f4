// Stand-in for the JPush SDK's rich-message task that cn.jpush.android.a.i and j work on, only so
// that both compile unchanged; the push service is not rebuilt and nothing runs these tasks.
package cn.jpush.android.a;

import android.content.Context;

import java.util.List;

class h {
	String c;
	Content ac_2;

	boolean f() {
		return false;
	}

	static void access$3300(h outer, h task, Context context) {
	}

	static class Content {
		String j;
		boolean i;
		List<String> k;
		String n;
		String b;
		String h_2;
		String l;
		String m;
	}
}
