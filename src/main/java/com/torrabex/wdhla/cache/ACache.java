/*
 * Persists strings and serialized objects as one file per key, each prefixed by an 8-byte expiry
 * timestamp. All file access goes through write and read, which hold one static lock, so even
 * instances from separate get calls never touch files concurrently. Errors are printed and
 * swallowed: put returns silently and the getters return null.
 */
package com.torrabex.wdhla.cache;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 文件缓存: 每个key一个文件, 位于应用缓存目录下的ACache目录。
 * 文件开头是过期时间(毫秒, 0表示不过期), 其后是内容(UTF-8文本或序列化对象)。
 * 过期或不存在的条目读出为null。
 */
public class ACache {

	private static final Object LOCK = new Object();

	private final File mCacheDir;

	private ACache(File pCacheDir) {
		mCacheDir = pCacheDir;
	}

	public static ACache get(Context pContext) {
		// Each call builds a new instance; the directory is created on the first write, not here.
		return new ACache(new File(pContext.getCacheDir(), "ACache"));
	}

	/** 保存文本, 不过期 */
	public void put(String key, String value) {
		put(key, value, 0);
	}

	/** 保存文本, saveTime秒后过期 */
	public void put(String key, String value, int saveTime) {
		try {
			write(key, value.getBytes("UTF-8"), saveTime);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 保存可序列化对象, saveTime秒后过期 */
	public void put(String key, Serializable value, int saveTime) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			write(key, bytes.toByteArray(), saveTime);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 读取文本, 不存在或已过期时返回null */
	public String getAsString(String key) {
		byte[] data = read(key);
		if (data == null) {
			return null;
		}
		try {
			return new String(data, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	/** 读取对象, 不存在、已过期或无法读出时返回null */
	public Object getAsObject(String key) {
		byte[] data = read(key);
		if (data == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
			Object value = in.readObject();
			in.close();
			return value;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private File fileOf(String key) {
		// Keys map to file names by hashCode, so two keys with equal hash codes overwrite each
		// other's file.
		return new File(mCacheDir, String.valueOf(key.hashCode()));
	}

	private void write(String key, byte[] data, int saveTime) throws IOException {
		// saveTime is in seconds and is multiplied in long arithmetic; e.g. 60 gives now plus
		// 60000 ms, while zero or a negative value stores 0, meaning no expiry.
		long deadline = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : 0;
		synchronized (LOCK) {
			mCacheDir.mkdirs();
			DataOutputStream out = new DataOutputStream(new FileOutputStream(fileOf(key)));
			try {
				out.writeLong(deadline);
				out.write(data);
			} finally {
				out.close();
			}
		}
	}

	private byte[] read(String key) {
		synchronized (LOCK) {
			File file = fileOf(key);
			if (!file.exists()) {
				return null;
			}
			try {
				DataInputStream in = new DataInputStream(new FileInputStream(file));
				try {
					// Expired entries are deleted on read, so the file disappears at the first
					// lookup after its deadline.
					long deadline = in.readLong();
					if (deadline != 0 && System.currentTimeMillis() > deadline) {
						in.close();
						file.delete();
						return null;
					}
					// The payload is everything after the 8-byte header, e.g. a 108-byte file
					// yields 100 bytes.
					byte[] data = new byte[(int) file.length() - 8];
					in.readFully(data);
					return data;
				} finally {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
	}
}
