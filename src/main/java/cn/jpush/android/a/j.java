package cn.jpush.android.a;

import android.content.Context;

import cn.jpush.android.c.ac;
import cn.jpush.android.service.ServiceInterface;

final class j extends Thread {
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
					key = 52;
					break;
				case 1:
					key = 29;
					break;
				case 2:
					key = 127;
					break;
				case 3:
					key = 123;
					break;
				default:
					key = 111;
					break;
				}
				chars[index] = (char) (key ^ chars[index]);
				index++;
			} while (index < length);
			String string2 = new String(chars)
					.intern();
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

	final h task;
	final Context context;
	final int code;
	final h target;

	j(final h task, final Context context, final int code,
			final h target) {
		this.task = task;
		this.context = context;
		this.code = code;
		this.target = target;
	}

	@Override
	public final void run() {
		if (l.a(task.ac_2.b)) {
			task.ac_2.l = d.a(task.ac_2.b,
					task.c,  z[1],
					context);
		}
		if (l.a(task.ac_2.h_2)) {
			task.ac_2.m = d.a(task.ac_2.h_2,
					task.c,  z[0], context);
		}
		if (!ac.a(task.ac_2.l)
				&& !ac.a(task.ac_2.m)) {
			ServiceInterface.a(task.c, code, context);
			h.access$3300(task, target, context);
		} else {
			ServiceInterface.a(task.c, 1014, context);
		}
	}
}
