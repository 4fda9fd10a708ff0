/*
 * Sends form-encoded HTTP POST requests and returns the decoded reply text. Each public method
 * builds an ordered list of name-value pairs from its arguments, encodes it as a UTF-8 form body
 * and executes the post with a fresh DefaultHttpClient. It then reads the whole body through
 * convertStreamToString and returns what DESCode.responseXml makes of that text. The class holds
 * no fields, and every call creates and shuts down its own client, so calls share no state and
 * need no particular order. The overloads differ only in how many pairs they send, whether the
 * first value is an int, and, for one, a fixed pair name.
 */
package com.velvano.tududu.util;

import com.velvano.tududu.comm.DESCode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 网络请求类
 * 
 */
public class Net {
	/**
	 * Every getJson overload posts a form body with a new client, reads the reply and passes it
	 * through DESCode.responseXml; a failed request gives null. This overload posts an empty form
	 * body.
	 */
	public static String getJson(String serverUrl) {
		// json is assigned only as the last step inside the try, so any exception thrown while
		// building the entity, sending, reading or decoding leaves it null for the return below.
		String json = null;
		Map<String, String> parmas = new HashMap<String, String>();
		// A new client, with its own connection manager, is made on each call, so no connection is
		// reused between calls and no client object is shared between threads.
		DefaultHttpClient httpclient = new DefaultHttpClient();
		// The HttpPost constructor parses serverUrl as a URI; a malformed URL throws
		// IllegalArgumentException here, before the try, so the caller gets that exception rather
		// than a null result.
		HttpPost httpost = new HttpPost(serverUrl);
		ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		if (parmas != null) {
			Set<String> keys = parmas.keySet();
			// Map entries are copied in HashMap iteration order, which need not match insertion
			// order, and they always land after any pairs added before this loop.
			for (Iterator<String> i = keys.iterator(); i.hasNext();) {
				String key = i.next();
				postParams.add(new BasicNameValuePair(key, parmas.get(key)));
			}
		}
		try {
			// With an empty list the body is an empty string, but the request still carries the
			// form content type. With pairs the entity writes name=value segments joined by &,
			// percent-encoding UTF-8 bytes, so (a, "x y") and (b, "1&2") become a=x+y&b=1%262.
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					postParams, "utf-8");
			httpost.setEntity(formEntity);
			// execute blocks until the response arrives; connection and protocol failures throw
			// IOException, which the catch below handles. The status code is not examined, so the
			// body of an error reply is read and decoded like any other.
			HttpResponse httpResponse = httpclient.execute(httpost);
			// getEntity returns null for a reply with no body, such as a 204; getContent then
			// throws NullPointerException, which the catch below turns into a null result.
			HttpEntity entity = httpResponse.getEntity();
			InputStream is = entity.getContent();
			// The whole body is read here, inside the try, because the finally block shuts the
			// connection manager down and would close the stream under any later read.
			String str = convertStreamToString(is);
			// The raw reply text is handed to DESCode.responseXml and its return value becomes the
			// result; if convertStreamToString returned null after a read error, that null is what
			// responseXml receives.
			json = DESCode.responseXml(str);
		} catch (Exception e) {
			// The stack trace goes to standard error only; callers learn of the failure solely
			// through the null return.
			e.printStackTrace();
		} finally {
			// Runs after both success and failure, releasing this call's connections; since the
			// client is local, nothing else can still be using it.
			httpclient.getConnectionManager().shutdown();
		}
		return json;
	}

	/**
	 * 得到请求后的json内容
	 * 
	 * @param serverUrl
	 *            请求地址
	 * @param advertising
	 *            advertising参数的值
	 * @return json内容
	 */
	public static String getJson(String serverUrl, String advertising) {
		String json = null;
		Map<String, String> parmas = new HashMap<String, String>();
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httpost = new HttpPost(serverUrl);
		ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		// The pair name is fixed as advertising and comes first in the body; a null advertising
		// value is written as the bare name with no equals sign, so the body is advertising
		// instead of advertising=.
		postParams.add(new BasicNameValuePair("advertising", advertising));
		if (parmas != null) {
			Set<String> keys = parmas.keySet();
			for (Iterator<String> i = keys.iterator(); i.hasNext();) {
				String key = i.next();
				postParams.add(new BasicNameValuePair(key, parmas.get(key)));
			}
		}
		try {
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					postParams, "utf-8");
			// setEntity must come before execute, because the entity is what execute streams as
			// the request body.
			httpost.setEntity(formEntity);
			// A relative URL or an unregistered scheme also makes execute throw, and the catch
			// turns that into null as well.
			HttpResponse httpResponse = httpclient.execute(httpost);
			HttpEntity entity = httpResponse.getEntity();
			InputStream is = entity.getContent();
			String str = convertStreamToString(is);
			json = DESCode.responseXml(str);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return json;
	}

	/**
	 * 得到请求后的json内容
	 * 
	 * @param serverUrl
	 *            请求地址
	 * @param key
	 *            参数1名称
	 * @param value
	 *            参数1的值
	 * @param para2
	 *            参数2名称
	 * @param value2
	 *            参数2的值
	 * @param para3
	 *            参数3名称
	 * @param value3
	 *            参数3的值
	 * @return json内容
	 */
	public static String getJson(String serverUrl, String key, int value,
			String para2, String value2, String para3, String value3) {
		String json = null;
		Map<String, String> parmas = new HashMap<String, String>();
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httpost = new HttpPost(serverUrl);
		ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		// The int is sent as its decimal text, so -12 becomes "-12". With key p, para2 x, para3 y
		// and values 2, "a" and "b", the body reads p=2&x=a&y=b.
		postParams.add(new BasicNameValuePair(key, String.valueOf(value)));
		postParams.add(new BasicNameValuePair(para2, value2));
		// Names may not be null: BasicNameValuePair rejects a null name with
		// IllegalArgumentException, and because these calls sit outside the try that exception
		// reaches the caller instead of a null result.
		postParams.add(new BasicNameValuePair(para3, value3));
		if (parmas != null) {
			Set<String> keys = parmas.keySet();
			for (Iterator<String> i = keys.iterator(); i.hasNext();) {
				String key1 = i.next();
				postParams.add(new BasicNameValuePair(key1, parmas.get(key1)));
			}
		}
		try {
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					postParams, "utf-8");
			httpost.setEntity(formEntity);
			// The request goes to serverUrl exactly as given; the pairs travel only in the body,
			// not in the query string.
			HttpResponse httpResponse = httpclient.execute(httpost);
			HttpEntity entity = httpResponse.getEntity();
			InputStream is = entity.getContent();
			String str = convertStreamToString(is);
			json = DESCode.responseXml(str);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return json;
	}

	/**
	 * Posts one pair whose value is an int written in decimal, for example key id and value 7 give
	 * the body id=7. Otherwise it follows the same request, read and decode path as the other
	 * getJson overloads.
	 */
	public static String getJson(String serverUrl, String key, int value) {
		String json = null;
		Map<String, String> parmas = new HashMap<String, String>();
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httpost = new HttpPost(serverUrl);
		ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		// String.valueOf handles every int without overflow, so even Integer.MIN_VALUE is sent as
		// -2147483648.
		postParams.add(new BasicNameValuePair(key, String.valueOf(value)));
		if (parmas != null) {
			Set<String> keys = parmas.keySet();
			for (Iterator<String> i = keys.iterator(); i.hasNext();) {
				String key1 = i.next();
				postParams.add(new BasicNameValuePair(key1, parmas.get(key1)));
			}
		}
		try {
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					postParams, "utf-8");
			httpost.setEntity(formEntity);
			HttpResponse httpResponse = httpclient.execute(httpost);
			HttpEntity entity = httpResponse.getEntity();
			// getContent on this streamed entity can be consumed only once; convertStreamToString
			// reads it to the end and closes it.
			InputStream is = entity.getContent();
			String str = convertStreamToString(is);
			json = DESCode.responseXml(str);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return json;
	}

	/**
	 * 得到请求后的json内容
	 * 
	 * @param serverUrl
	 *            请求地址
	 * @param para1
	 *            参数1名称
	 * @param value1
	 *            参数1的值
	 * @return json内容
	 */
	public static String getJson(String serverUrl, String para1, String value1) {
		String json = null;
		Map<String, String> parmas = new HashMap<String, String>();
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httpost = new HttpPost(serverUrl);
		ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		// Names and values are encoded when the entity is built, not here. A value like "a b&c" is
		// sent as a+b%26c, and a non-ASCII character is sent as its UTF-8 bytes, two to four
		// percent escapes per code point.
		postParams.add(new BasicNameValuePair(para1, value1));
		if (parmas != null) {
			Set<String> keys = parmas.keySet();
			for (Iterator<String> i = keys.iterator(); i.hasNext();) {
				String key = i.next();
				postParams.add(new BasicNameValuePair(key, parmas.get(key)));
			}
		}
		try {
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					postParams, "utf-8");
			httpost.setEntity(formEntity);
			HttpResponse httpResponse = httpclient.execute(httpost);
			HttpEntity entity = httpResponse.getEntity();
			// The stream belongs to the response; closing it in convertStreamToString releases the
			// connection before the shutdown in finally runs.
			InputStream is = entity.getContent();
			String str = convertStreamToString(is);
			json = DESCode.responseXml(str);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return json;
	}

	/**
	 * 得到请求后的json内容
	 * 
	 * @param serverUrl
	 *            请求地址
	 * @param para1
	 *            参数1名称
	 * @param value1
	 *            参数1的值
	 * @param para2
	 *            参数2名称
	 * @param value2
	 *            参数2的值
	 * @return json内容
	 */
	public static String getJson(String serverUrl, String para1, String value1,
			String para2, String value2) {
		String json = null;
		Map<String, String> parmas = new HashMap<String, String>();
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httpost = new HttpPost(serverUrl);
		ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		// Pairs keep argument order and equal names are not merged: para1 and para2 both k with
		// values 1 and 2 give k=1&k=2.
		postParams.add(new BasicNameValuePair(para1, value1));
		postParams.add(new BasicNameValuePair(para2, value2));
		if (parmas != null) {
			Set<String> keys = parmas.keySet();
			for (Iterator<String> i = keys.iterator(); i.hasNext();) {
				String key = i.next();
				postParams.add(new BasicNameValuePair(key, parmas.get(key)));
			}
		}
		try {
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					postParams, "utf-8");
			httpost.setEntity(formEntity);
			HttpResponse httpResponse = httpclient.execute(httpost);
			HttpEntity entity = httpResponse.getEntity();
			InputStream is = entity.getContent();
			String str = convertStreamToString(is);
			json = DESCode.responseXml(str);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return json;
	}

	/**
	 * 得到请求后的json内容
	 * 
	 * @param serverUrl
	 *            请求地址
	 * @return json内容
	 */
	public static String getJson(String serverUrl, String para1, String value1,
			String para2, String value2, String para3, String value3,
			String para4, String value4, String para5, String value5,
			String para6, String value6, String para7, String value7,
			String para8, String value8, String para9, String value9,
			String para10, String value10, String para11, String value11,
			String para12, String value12) {
		String json = null;
		Map<String, String> parmas = new HashMap<String, String>();
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httpost = new HttpPost(serverUrl);
		ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		// All twelve pairs are appended in argument order, so paraN always sits at position N of
		// the body. A null value at any position becomes a bare name between & separators, as in
		// a=1&b&c=3.
		postParams.add(new BasicNameValuePair(para1, value1));
		postParams.add(new BasicNameValuePair(para2, value2));
		postParams.add(new BasicNameValuePair(para3, value3));
		postParams.add(new BasicNameValuePair(para4, value4));
		postParams.add(new BasicNameValuePair(para5, value5));
		postParams.add(new BasicNameValuePair(para6, value6));
		postParams.add(new BasicNameValuePair(para7, value7));
		postParams.add(new BasicNameValuePair(para8, value8));
		postParams.add(new BasicNameValuePair(para9, value9));
		postParams.add(new BasicNameValuePair(para10, value10));
		postParams.add(new BasicNameValuePair(para11, value11));
		postParams.add(new BasicNameValuePair(para12, value12));
		if (parmas != null) {
			Set<String> keys = parmas.keySet();
			for (Iterator<String> i = keys.iterator(); i.hasNext();) {
				String key = i.next();
				postParams.add(new BasicNameValuePair(key, parmas.get(key)));
			}
		}
		try {
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					postParams, "utf-8");
			httpost.setEntity(formEntity);
			HttpResponse httpResponse = httpclient.execute(httpost);
			HttpEntity entity = httpResponse.getEntity();
			InputStream is = entity.getContent();
			String str = convertStreamToString(is);
			json = DESCode.responseXml(str);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return json;
	}

	/**
	 * Posts five name-value pairs in argument order. Like its siblings, it returns null for any
	 * failure thrown inside the try, while argument errors thrown before the try reach the caller.
	 */
	public static String getJson(String serverUrl, String para1, String value1,
			String para2, String value2, String para3, String value3,
			String para4, String value4, String para5, String value5) {
		String json = null;
		Map<String, String> parmas = new HashMap<String, String>();
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httpost = new HttpPost(serverUrl);
		ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		postParams.add(new BasicNameValuePair(para1, value1));
		postParams.add(new BasicNameValuePair(para2, value2));
		postParams.add(new BasicNameValuePair(para3, value3));
		postParams.add(new BasicNameValuePair(para4, value4));
		postParams.add(new BasicNameValuePair(para5, value5));
		if (parmas != null) {
			Set<String> keys = parmas.keySet();
			for (Iterator<String> i = keys.iterator(); i.hasNext();) {
				String key = i.next();
				postParams.add(new BasicNameValuePair(key, parmas.get(key)));
			}
		}
		try {
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					postParams, "utf-8");
			httpost.setEntity(formEntity);
			HttpResponse httpResponse = httpclient.execute(httpost);
			HttpEntity entity = httpResponse.getEntity();
			InputStream is = entity.getContent();
			String str = convertStreamToString(is);
			json = DESCode.responseXml(str);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return json;
	}
	/**
	 * Posts four name-value pairs in argument order through the same build, send, read and decode
	 * steps as the other overloads.
	 */
	public static String getJson(String serverUrl, String para1, String value1,
			String para2, String value2, String para3, String value3,
			String para4, String value4) {
		String json = null;
		Map<String, String> parmas = new HashMap<String, String>();
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httpost = new HttpPost(serverUrl);
		ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		postParams.add(new BasicNameValuePair(para1, value1));
		postParams.add(new BasicNameValuePair(para2, value2));
		postParams.add(new BasicNameValuePair(para3, value3));
		postParams.add(new BasicNameValuePair(para4, value4));
		if (parmas != null) {
			Set<String> keys = parmas.keySet();
			for (Iterator<String> i = keys.iterator(); i.hasNext();) {
				String key = i.next();
				postParams.add(new BasicNameValuePair(key, parmas.get(key)));
			}
		}
		try {
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					postParams, "utf-8");
			httpost.setEntity(formEntity);
			HttpResponse httpResponse = httpclient.execute(httpost);
			HttpEntity entity = httpResponse.getEntity();
			InputStream is = entity.getContent();
			String str = convertStreamToString(is);
			json = DESCode.responseXml(str);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return json;
	}

	/**
	 * 得到请求后的json内容
	 * 
	 * @param serverUrl
	 *            请求地址
	 * @return json内容
	 */
	public static String getJson(String serverUrl, String para1, String value1,
			String para2, String value2, String para3, String value3,
			String para4, String value4, String para5, String value5,
			String para6, String value6, String para7, String value7) {
		String json = null;
		Map<String, String> parmas = new HashMap<String, String>();
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httpost = new HttpPost(serverUrl);
		ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		// Each pair adds one segment, so seven pairs give six & separators; an empty-string value
		// still sends its name followed by =, as in c=.
		postParams.add(new BasicNameValuePair(para1, value1));
		postParams.add(new BasicNameValuePair(para2, value2));
		postParams.add(new BasicNameValuePair(para3, value3));
		postParams.add(new BasicNameValuePair(para4, value4));
		postParams.add(new BasicNameValuePair(para5, value5));
		postParams.add(new BasicNameValuePair(para6, value6));
		postParams.add(new BasicNameValuePair(para7, value7));
		if (parmas != null) {
			Set<String> keys = parmas.keySet();
			for (Iterator<String> i = keys.iterator(); i.hasNext();) {
				String key = i.next();
				postParams.add(new BasicNameValuePair(key, parmas.get(key)));
			}
		}
		try {
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					postParams, "utf-8");
			httpost.setEntity(formEntity);
			HttpResponse httpResponse = httpclient.execute(httpost);
			HttpEntity entity = httpResponse.getEntity();
			InputStream is = entity.getContent();
			String str = convertStreamToString(is);
			json = DESCode.responseXml(str);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return json;
	}

	/**
	 * Posts six name-value pairs in argument order; its result depends only on the reply, as no
	 * state is kept between calls.
	 */
	public static String getJson(String serverUrl, String para1, String value1,
			String para2, String value2, String para3, String value3,
			String para4, String value4, String para5, String value5,
			String para6, String value6) {
		String json = null;
		Map<String, String> parmas = new HashMap<String, String>();
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httpost = new HttpPost(serverUrl);
		ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		postParams.add(new BasicNameValuePair(para1, value1));
		postParams.add(new BasicNameValuePair(para2, value2));
		postParams.add(new BasicNameValuePair(para3, value3));
		postParams.add(new BasicNameValuePair(para4, value4));
		postParams.add(new BasicNameValuePair(para5, value5));
		postParams.add(new BasicNameValuePair(para6, value6));
		if (parmas != null) {
			Set<String> keys = parmas.keySet();
			for (Iterator<String> i = keys.iterator(); i.hasNext();) {
				String key = i.next();
				postParams.add(new BasicNameValuePair(key, parmas.get(key)));
			}
		}
		try {
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					postParams, "utf-8");
			httpost.setEntity(formEntity);
			HttpResponse httpResponse = httpclient.execute(httpost);
			HttpEntity entity = httpResponse.getEntity();
			InputStream is = entity.getContent();
			String str = convertStreamToString(is);
			json = DESCode.responseXml(str);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return json;
	}

	/**
	 * 得到请求后的json内容
	 * 
	 * @param serverUrl
	 *            请求地址
	 * @return json内容
	 */
	public static String getJson(String serverUrl, String para1, String value1,
			String para2, String value2, String para3, String value3) {
		String json = null;
		Map<String, String> parmas = new HashMap<String, String>();
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httpost = new HttpPost(serverUrl);
		ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		// Three pairs in argument order; this overload and the one taking an int first value
		// differ only in that the first value here is already a String.
		postParams.add(new BasicNameValuePair(para1, value1));
		postParams.add(new BasicNameValuePair(para2, value2));
		postParams.add(new BasicNameValuePair(para3, value3));
		if (parmas != null) {
			Set<String> keys = parmas.keySet();
			for (Iterator<String> i = keys.iterator(); i.hasNext();) {
				String key = i.next();
				postParams.add(new BasicNameValuePair(key, parmas.get(key)));
			}
		}
		try {
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					postParams, "utf-8");
			httpost.setEntity(formEntity);
			HttpResponse httpResponse = httpclient.execute(httpost);
			HttpEntity entity = httpResponse.getEntity();
			InputStream is = entity.getContent();
			String str = convertStreamToString(is);
			json = DESCode.responseXml(str);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return json;
	}

	/**
	 * 得到请求后的json内容
	 * 
	 * @param serverUrl
	 *            请求地址
	 * @return json内容
	 */
	public static String getJson(String serverUrl, String para1, String value1,
			String para2, String value2, String para3, String value3,
			String para4, String value4, String para5, String value5,
			String para6, String value6, String para7, String value7,
			String para8, String value8, String para9, String value9,
			String para10, String value10) {
		String json = null;
		Map<String, String> parmas = new HashMap<String, String>();
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httpost = new HttpPost(serverUrl);
		ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		// Ten pairs in argument order. No length limit is applied here, so a very long value is
		// encoded and sent in full.
		postParams.add(new BasicNameValuePair(para1, value1));
		postParams.add(new BasicNameValuePair(para2, value2));
		postParams.add(new BasicNameValuePair(para3, value3));
		postParams.add(new BasicNameValuePair(para4, value4));
		postParams.add(new BasicNameValuePair(para5, value5));
		postParams.add(new BasicNameValuePair(para6, value6));
		postParams.add(new BasicNameValuePair(para7, value7));
		postParams.add(new BasicNameValuePair(para8, value8));
		postParams.add(new BasicNameValuePair(para9, value9));
		postParams.add(new BasicNameValuePair(para10, value10));
		if (parmas != null) {
			Set<String> keys = parmas.keySet();
			for (Iterator<String> i = keys.iterator(); i.hasNext();) {
				String key = i.next();
				postParams.add(new BasicNameValuePair(key, parmas.get(key)));
			}
		}
		try {
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					postParams, "utf-8");
			httpost.setEntity(formEntity);
			HttpResponse httpResponse = httpclient.execute(httpost);
			HttpEntity entity = httpResponse.getEntity();
			InputStream is = entity.getContent();
			String str = convertStreamToString(is);
			json = DESCode.responseXml(str);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return json;
	}

	/**
	 * 得到请求后的json内容
	 * 
	 * @param serverUrl
	 *            请求地址
	 * @return json内容
	 */
	public static String getJson(String serverUrl, String para1, String value1,
			String para2, String value2, String para3, String value3,
			String para4, String value4, String para5, String value5,
			String para6, String value6, String para7, String value7,
			String para8, String value8) {
		String json = null;
		Map<String, String> parmas = new HashMap<String, String>();
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httpost = new HttpPost(serverUrl);
		ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		// Eight pairs, para1 through para8, appended in argument order; reordering these lines
		// reorders the body.
		postParams.add(new BasicNameValuePair(para1, value1));
		postParams.add(new BasicNameValuePair(para2, value2));
		postParams.add(new BasicNameValuePair(para3, value3));
		postParams.add(new BasicNameValuePair(para4, value4));
		postParams.add(new BasicNameValuePair(para5, value5));
		postParams.add(new BasicNameValuePair(para6, value6));
		postParams.add(new BasicNameValuePair(para7, value7));
		postParams.add(new BasicNameValuePair(para8, value8));
		if (parmas != null) {
			Set<String> keys = parmas.keySet();
			for (Iterator<String> i = keys.iterator(); i.hasNext();) {
				String key = i.next();
				postParams.add(new BasicNameValuePair(key, parmas.get(key)));
			}
		}
		try {
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					postParams, "utf-8");
			httpost.setEntity(formEntity);
			HttpResponse httpResponse = httpclient.execute(httpost);
			HttpEntity entity = httpResponse.getEntity();
			InputStream is = entity.getContent();
			String str = convertStreamToString(is);
			json = DESCode.responseXml(str);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return json;
	}

	/**
	 * 得到请求后的json内容
	 * 
	 * @param serverUrl
	 *            请求地址
	 * @return json内容
	 */
	public static String getJson(String serverUrl, String para1, String value1,
			String para2, String value2, String para3, String value3,
			String para4, String value4, String para5, String value5,
			String para6, String value6, String para7, String value7,
			String para8, String value8, String para9, String value9) {
		String json = null;
		Map<String, String> parmas = new HashMap<String, String>();
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httpost = new HttpPost(serverUrl);
		ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		// Nine pairs in argument order; an exception from execute, from the read or from
		// DESCode.responseXml ends in the same null result.
		postParams.add(new BasicNameValuePair(para1, value1));
		postParams.add(new BasicNameValuePair(para2, value2));
		postParams.add(new BasicNameValuePair(para3, value3));
		postParams.add(new BasicNameValuePair(para4, value4));
		postParams.add(new BasicNameValuePair(para5, value5));
		postParams.add(new BasicNameValuePair(para6, value6));
		postParams.add(new BasicNameValuePair(para7, value7));
		postParams.add(new BasicNameValuePair(para8, value8));
		postParams.add(new BasicNameValuePair(para9, value9));
		if (parmas != null) {
			Set<String> keys = parmas.keySet();
			for (Iterator<String> i = keys.iterator(); i.hasNext();) {
				String key = i.next();
				postParams.add(new BasicNameValuePair(key, parmas.get(key)));
			}
		}
		try {
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					postParams, "utf-8");
			httpost.setEntity(formEntity);
			HttpResponse httpResponse = httpclient.execute(httpost);
			HttpEntity entity = httpResponse.getEntity();
			InputStream is = entity.getContent();
			String str = convertStreamToString(is);
			json = DESCode.responseXml(str);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return json;
	}

	/**
	 * 银行卡请求
	 * 
	 * @param serverUrl
	 *            请求地址
	 * @param para1
	 *            参数1名称
	 * @param value1
	 *            参数1的值
	 * @return json内容
	 */
	public static String getBankCard(String serverUrl, String para1,
			String value1) {
		// Same one-pair request as getJson with para1 and value1: the code is identical and the
		// reply passes through DESCode.responseXml as well.
		String json = null;
		Map<String, String> parmas = new HashMap<String, String>();
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httpost = new HttpPost(serverUrl);
		ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		postParams.add(new BasicNameValuePair(para1, value1));
		if (parmas != null) {
			Set<String> keys = parmas.keySet();
			for (Iterator<String> i = keys.iterator(); i.hasNext();) {
				String key = i.next();
				postParams.add(new BasicNameValuePair(key, parmas.get(key)));
			}
		}
		try {
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					postParams, "utf-8");
			httpost.setEntity(formEntity);
			HttpResponse httpResponse = httpclient.execute(httpost);
			HttpEntity entity = httpResponse.getEntity();
			InputStream is = entity.getContent();
			String str = convertStreamToString(is);
			json = DESCode.responseXml(str);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return json;
	}

	/**
	 * Joins the reply's lines with no separator.
	 */
	private static String convertStreamToString(InputStream is) {
		// InputStreamReader is built without a charset, so the reply bytes are decoded with the
		// platform default charset. That is independent of the UTF-8 used for the request body and
		// of any charset the server declares.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			// readLine strips each terminator, whether \n, \r or \r\n, so a reply "a\r\nb\n"
			// becomes "ab"; an empty body leaves the loop at once and gives an empty string.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			// A read error gives null, not the truncated text gathered so far.
			e.printStackTrace();
			return null;
		} finally {
			try {
				// Closing here runs after a full read and after a read error alike; a failure to
				// close is only printed and does not change the result.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached only when the read finished; a body made only of line breaks gives an empty
		// string here.
		return sb.toString();
	}

}
