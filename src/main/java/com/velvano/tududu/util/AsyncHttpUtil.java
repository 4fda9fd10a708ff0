/*
 * Sends a URL-encoded form as a POST on a new thread per call, turns the UTF-8 reply into XML
 * through DESCode.responseXml, and posts the outcome to the main thread. There the callback gets
 * either onCallBack or onError, then onFinish, which runs after both.
 */
package com.velvano.tududu.util;

import android.os.Handler;
import android.os.Looper;

import com.velvano.tududu.comm.DESCode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts a form off the main thread and hands the decoded reply to an XmlCallBack on the main
 * thread: onCallBack(xml) or onError(message), then onFinish().
 */
public class AsyncHttpUtil {

	private static AsyncHttpUtil instance;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized AsyncHttpUtil getInstance() {
		if (instance == null) {
			instance = new AsyncHttpUtil();
		}
		return instance;
	}

	/**
	 * Each call starts its own thread and calls share only the main-thread handler, so replies to
	 * several posts may arrive in any order.
	 */
	public void post(final String url, final HashMap<String, Object> params, final XmlCallBack callBack) {
		new Thread() {
			@Override
			public void run() {
				String xml = null;
				String error = null;
				try {
					// A null from responseXml is turned into an error, so onCallBack is never
					// handed null.
					xml = DESCode.responseXml(request(url, params));
					if (xml == null) {
						error = "undecodable reply";
					}
				} catch (Exception e) {
					// String.valueOf turns a null exception message into the text "null", so
					// message stays non-null and the error branch is still taken.
					error = String.valueOf(e.getMessage());
				}
				final String result = xml;
				final String message = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (message == null) {
							callBack.onCallBack(result);
						} else {
							callBack.onError(message);
						}
						callBack.onFinish();
					}
				});
			}
		}.start();
	}

	/**
	 * Pairs follow HashMap iteration order, which is not fixed, and null values are left out: a=1,
	 * b=null and c="x y" yield only a=1 and c=x+y, joined by &.
	 */
	private static String request(String url, HashMap<String, Object> params) throws Exception {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, Object> e : params.entrySet()) {
				if (e.getValue() == null) {
					continue;
				}
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			}
		}
		// Null or empty params give an empty body, still sent as a zero-length POST.
		byte[] body = form.toString().getBytes(StandardCharsets.UTF_8);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The body length is known, so Content-Length is sent up front and the body is neither
			// buffered nor chunked.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int code = conn.getResponseCode();
			// Any status but 200 fails the request, other 2xx codes included.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				reply.write(buf, 0, n);
			}
			in.close();
			// Reply bytes are decoded as UTF-8 whatever charset the server declares.
			return reply.toString("UTF-8");
		} finally {
			// Runs after success and after any exception alike.
			conn.disconnect();
		}
	}
}
