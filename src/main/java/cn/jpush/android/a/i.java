package cn.jpush.android.a;

import android.content.Context;

import cn.jpush.android.service.ServiceInterface;

final class i extends Thread {
	private static final String[] z;

	// Decodes the obfuscated string table.
	static {
		String[] strings = new String[2];
		String string = "";
		int stage = -1;
		int slot = 0;
		while (true) {
			char[] chars = string.toCharArray();
			int length = chars.length;
			int index = 0;
			do {
				int key;
				switch (index % 5) {
				case 0:
					key = 63;
					break;
				case 1:
					key = 104;
					break;
				case 2:
					key = 81;
					break;
				case 3:
					key = 43;
					break;
				default:
					key = 78;
					break;
				}
				chars[index] = (char) (key ^ chars[index]);
				index++;
			} while (index < length);
			String string2 = new String(chars).intern();
			strings[slot] = string2;
			if (stage == 0) {
				break;
			}
			string = "";
			slot = 1;
			stage = 0;
		}
		z = strings;
	}

	final h d_3;
	final h a_3;
	final Context b;
	final int c;

	i(final h outer, final h task, final Context context, final int code) {
		d_3 = outer;
		a_3 = task;
		b = context;
		c = code;
	}

	@Override
	public final void run() {
		final String downloadUrl = a_3.ac_2.j;
		final String key = a_3.c;
		String textResult = null;
		if (l.a(downloadUrl)) {
			if (a_3.ac_2.i) {
				boolean flag = false;
				int i = 0;
				// Up to four attempts to fetch the text
				while (true) {
					if (i < 4) {
						textResult = cn.jpush.android.c.n.a(downloadUrl, 5, 5000L);
						if (!cn.jpush.android.c.n.a(textResult)) {
							flag = true;
							break;
						}
						i++;
					} else {
						flag = false;
						break;
					}
				}

				if (!flag) {
					ServiceInterface.a(key, 1014, b);
					ServiceInterface.a(key, 1021,
							cn.jpush.android.c.a.b(b, downloadUrl), b);
					cn.jpush.android.c.r.b();
				} else {
					String sb = downloadUrl.substring(0, 1
							+ downloadUrl.lastIndexOf(""));
					if (!d.a(a_3.ac_2.k, b, sb, key,
							a_3.f())) {
						cn.jpush.android.c.r.b();
						ServiceInterface.a(key, 1014, b);
					} else {
						String str1;
						if(a_3.f()) {
							str1 = cn.jpush.android.c.k.b(
									b, key)
									+ key
									+ z[0];
						} else {
							str1 = cn.jpush.android.c.k.a(b,
									 key)
									+ key;
						} 
						if(cn.jpush.android.c.m.a(str1, textResult, b)) { 
							a_3.ac_2.n = (z[1])
									+ str1;
							ServiceInterface.a(key, c, b);
							h.access$3300(d_3, a_3, b);
						} else {
							ServiceInterface.a(key, 1014, b);
						}
					}
				}
			} else {
				ServiceInterface.a(key, c, b);
				h.access$3300(d_3, a_3, b);
			}
		} else {
			ServiceInterface.a(a_3.c, 996, b);
		}
	}
}
