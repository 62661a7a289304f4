/*
 * Sends text fields and files to a URL as one multipart/form-data POST and returns the trimmed
 * response body. Text fields are written first, then each file is streamed in 4096-byte chunks,
 * then the closing boundary. A status other than 200, an unreadable body or any I/O error all
 * return the string "0".
 */
package com.torrabex.wdhla.utils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件上传工具类(multipart/form-data)
 */
public class UploadUtils {

	/**
	 * Parts are separated by this string, so it must not appear in any field value or file
	 * content.
	 */
	private static final String BOUNDARY = "----ZttWdhlaFormBoundary7MA4YWxkTrZu0gW";
	private static final String LINE_END = "\r\n";

	/**
	 * 上传文本字段和文件, 返回服务器响应内容; 失败时返回"0"
	 */
	public static String post(String url, HashMap<String, String> params, HashMap<String, File> files) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Allows ten seconds to connect and thirty seconds of waiting between reads.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// Each text part is a boundary line, a Content-Disposition with the map key as field
			// name, a UTF-8 plain-text type, a blank line, then the value and a line end.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				out.write(("--" + BOUNDARY + LINE_END
						+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
						+ "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
						+ entry.getValue() + LINE_END).getBytes("UTF-8"));
			}
			for (Map.Entry<String, File> entry : files.entrySet()) {
				File file = entry.getValue();
				// The filename comes from File.getName(), so only the last path segment reaches
				// the server.
				out.write(("--" + BOUNDARY + LINE_END
						+ "Content-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"; filename=\"" + file.getName() + "\"" + LINE_END
						+ "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				// Ends the file content with CRLF before the next boundary line begins.
				out.write(LINE_END.getBytes("UTF-8"));
			}
			// The trailing "--" after the boundary marks the last part; without it the body is
			// unfinished.
			out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
			// Closing the stream completes the request body; getResponseCode then reads the
			// server's status.
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return "0";
			}
			String result = StrUtils.getStr1FromInputstream(conn.getInputStream());
			// Null from StrUtils means the body could not be read, and it maps to the same "0" as
			// the other failures.
			return result == null ? "0" : result.trim();
		} catch (IOException e) {
			e.printStackTrace();
			return "0";
		}
	}
}
