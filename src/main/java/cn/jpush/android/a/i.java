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

	final h outer;
	final h task;
	final Context context;
	final int code;

	i(final h outer, final h task, final Context context, final int code) {
		this.outer = outer;
		this.task = task;
		this.context = context;
		this.code = code;
	}

	@Override
	public final void run() {
		final String downloadUrl = task.ac_2.j;
		final String key = task.c;
		String textResult = null;
		if (l.a(downloadUrl)) {
			if (task.ac_2.i) {
				boolean fetched = false;
				int i = 0;
				// Up to four attempts to fetch the text
				while (true) {
					if (i < 4) {
						textResult = cn.jpush.android.c.n.a(downloadUrl, 5, 5000L);
						if (!cn.jpush.android.c.n.a(textResult)) {
							fetched = true;
							break;
						}
						i++;
					} else {
						fetched = false;
						break;
					}
				}

				if (!fetched) {
					ServiceInterface.a(key, 1014, context);
					ServiceInterface.a(key, 1021,
							cn.jpush.android.c.a.b(context, downloadUrl), context);
					cn.jpush.android.c.r.b();
				} else {
					String baseUrl = downloadUrl.substring(0, 1
							+ downloadUrl.lastIndexOf(""));
					if (!d.a(task.ac_2.k, context, baseUrl, key,
							task.f())) {
						cn.jpush.android.c.r.b();
						ServiceInterface.a(key, 1014, context);
					} else {
						String path;
						if(task.f()) {
							path = cn.jpush.android.c.k.b(
									context, key)
									+ key
									+ z[0];
						} else {
							path = cn.jpush.android.c.k.a(context,
									 key)
									+ key;
						} 
						if(cn.jpush.android.c.m.a(path, textResult, context)) { 
							task.ac_2.n = (z[1])
									+ path;
							ServiceInterface.a(key, code, context);
							h.access$3300(outer, task, context);
						} else {
							ServiceInterface.a(key, 1014, context);
						}
					}
				}
			} else {
				ServiceInterface.a(key, code, context);
				h.access$3300(outer, task, context);
			}
		} else {
			ServiceInterface.a(task.c, 996, context);
		}
	}
}
