/*
 * Two blocking HTTP helpers with a 10 s connect and 20 s read timeout: a GET that returns the
 * response stream, and a form POST that reads the response into a String. Both turn an IOException
 * or any status other than 200 into null.
 */
package com.torrabex.wdhla.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求工具类(HttpURLConnection), 失败时返回null
 */
public class IoUtils {

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	/**
	 * GET请求, 返回响应的输入流; 连接失败或响应码不是200时返回null
	 */
	public static InputStream getInputStreamFromUrl(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			// On success the connection stays open, and the caller owns the stream and must close
			// it.
			return conn.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 以表单(UTF-8)POST参数, 返回响应内容; 失败时返回null
	 */
	public static String responseFromServiceByPost(String url, HashMap<String, String> params) {
		try {
			StringBuilder body = new StringBuilder();
			// Pairs are joined in HashMap order, which is unspecified. Example: key "a" with value
			// "b c" encodes as "a=b+c".
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			byte[] data = body.toString().getBytes("UTF-8");
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Sends a Content-Length equal to the encoded byte count instead of buffering or
			// chunking the body.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			return StrUtils.getStr1FromInputstream(conn.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
