/*
 * Builds and sends one multipart/form-data POST: all text fields first, then each file as an
 * octet-stream part, then the closing boundary. The listener, when set, gets the total file size
 * before any file bytes are written, a running byte count after each chunk of up to 4096 bytes,
 * and finally the status code and reply text. Parts go out in the order they were added, and
 * adding a name twice keeps only the later value. send blocks the calling thread for the whole
 * exchange.
 */
package com.velvano.tududu.comm;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A multipart/form-data upload of text fields and files; send() returns the reply body.
 */
public class HttpPostUtil {

	public interface OnUploadProcessListener {
		/** 上传结束：HTTP 响应码和返回内容 */
		void onUploadDone(int responseCode, String message);

		/** 已上传的字节数 */
		void onUploadProcess(int uploadSize);

		/** 要上传的文件总字节数 */
		void initUpload(int fileSize);
	}

	private static final String BOUNDARY = "----TududuFormBoundary7MA4YWxk";
	private final String url;
	private final Map<String, String> textParams = new LinkedHashMap<String, String>();
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();
	private OnUploadProcessListener listener;

	public HttpPostUtil(String url) {
		this.url = url;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener listener) {
		this.listener = listener;
	}

	public void addTextParameter(String name, String value) {
		textParams.put(name, value);
	}

	public void addFileParameter(String name, File file) {
		fileParams.put(name, file);
	}

	public byte[] send() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			for (Map.Entry<String, String> e : textParams.entrySet()) {
				// Each text value is written as UTF-8, and a null value is written as an empty
				// field.
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n")
						.getBytes(StandardCharsets.UTF_8));
			}
			int total = 0;
			for (File f : fileParams.values()) {
				// The total is the sum of the file lengths: files of 1000 and 2500 bytes give
				// 3500. A missing file counts as 0 here and then fails at FileInputStream, which
				// ends send with that exception.
				total += (int) f.length();
			}
			if (listener != null) {
				listener.initUpload(total);
			}
			int sent = 0;
			byte[] buf = new byte[4096];
			for (Map.Entry<String, File> e : fileParams.entrySet()) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"; filename=\"" + e.getValue().getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				InputStream in = new FileInputStream(e.getValue());
				try {
					for (int n; (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
						// sent keeps counting across all files. With the 1000 and 2500 byte files
						// the last report is 3500, which matches the total given to initUpload.
						sent += n;
						if (listener != null) {
							listener.onUploadProcess(sent);
						}
					}
				} finally {
					in.close();
				}
				// The CRLF ends the file's bytes before the next boundary line.
				out.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
			// The trailing "--" marks this as the last boundary of the body.
			out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
			out.close();
			int code = conn.getResponseCode();
			// For status 400 and above the body is read from getErrorStream, which can be null,
			// hence the check below. An error reply is returned as bytes rather than thrown.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			if (in != null) {
				for (int n; (n = in.read(buf)) != -1;) {
					reply.write(buf, 0, n);
				}
				in.close();
			}
			byte[] body = reply.toByteArray();
			if (listener != null) {
				listener.onUploadDone(code, new String(body, StandardCharsets.UTF_8));
			}
			return body;
		} finally {
			// disconnect runs even when writing or reading throws, and the exception still reaches
			// the caller.
			conn.disconnect();
		}
	}
}
