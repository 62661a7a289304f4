/*
 * Reads an input stream to its end and decodes the collected bytes as UTF-8. The stream is closed
 * in every case, and a read error gives null instead of an exception.
 */
package com.torrabex.wdhla.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 字符串工具类
 */
public class StrUtils {

	/**
	 * 读取整个输入流为UTF-8字符串并关闭流, 失败时返回null
	 */
	public static String getStr1FromInputstream(InputStream is) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			int len;
			// Chunks of up to 4096 bytes are appended until read returns -1 at the end of the
			// stream. Decoding waits until all bytes are in, so a multi-byte character split
			// across two chunks stays intact.
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
