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
	 * through DESCode.responseXml. Any exception inside the try ends in a null return. This
	 * overload posts an empty form body.
	 */
	public static String getJson(String serverUrl) {
		String json = null;
		Map<String, String> parmas = new HashMap<String, String>();
		// A new client is made per call, so no connection is shared between requests. The finally
		// block below shuts this client down.
		DefaultHttpClient httpclient = new DefaultHttpClient();
		// HttpPost parses serverUrl here, outside the try, so a malformed URL throws to the caller
		// instead of returning null.
		HttpPost httpost = new HttpPost(serverUrl);
		ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		if (parmas != null) {
			Set<String> keys = parmas.keySet();
			for (Iterator<String> i = keys.iterator(); i.hasNext();) {
				String key = i.next();
				postParams.add(new BasicNameValuePair(key, parmas.get(key)));
			}
		}
		try {
			// Names and values are percent-encoded as UTF-8, with a space sent as '+'. For
			// example, the pairs (k, "a b") and (x, "中") give "k=a+b&x=%E4%B8%AD".
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					postParams, "utf-8");
			httpost.setEntity(formEntity);
			// The status code is not examined, so an error reply's body is read and converted the
			// same way as a normal one.
			HttpResponse httpResponse = httpclient.execute(httpost);
			HttpEntity entity = httpResponse.getEntity();
			// A reply without a body has a null entity. This call then throws inside the try, and
			// the method returns null.
			InputStream is = entity.getContent();
			String str = convertStreamToString(is);
			// The whole body is read before this line, so the shutdown in finally cannot cut the
			// stream short.
			json = DESCode.responseXml(str);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This runs after success and after failure alike. Reading the content must stay
			// before this point, because shutdown releases the connection.
			httpclient.getConnectionManager().shutdown();
		}
		// This is null if any step inside the try threw; otherwise it is whatever
		// DESCode.responseXml returned.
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
		// Posts a single field with the fixed name "advertising". For example, "abc" gives the
		// body "advertising=abc".
		String json = null;
		Map<String, String> parmas = new HashMap<String, String>();
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httpost = new HttpPost(serverUrl);
		ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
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
		// Posts three fields in argument order. The first value is an int sent as its decimal
		// text, so 42 becomes "42" and -7 becomes "-7".
		String json = null;
		Map<String, String> parmas = new HashMap<String, String>();
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httpost = new HttpPost(serverUrl);
		ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		// Pairs are added before the try, so a null parameter name throws to the caller instead of
		// producing a null return.
		postParams.add(new BasicNameValuePair(key, String.valueOf(value)));
		postParams.add(new BasicNameValuePair(para2, value2));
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

	public static String getJson(String serverUrl, String key, int value) {
		// Posts one field whose value is an int in decimal text. An int third argument selects
		// this overload over the (String, String, String) one.
		String json = null;
		Map<String, String> parmas = new HashMap<String, String>();
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httpost = new HttpPost(serverUrl);
		ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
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
		// Posts one string field; for example, ("id", "5") gives the body "id=5".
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
		// Posts two fields in argument order; for example, ("a", "1", "b", "2") gives "a=1&b=2".
		String json = null;
		Map<String, String> parmas = new HashMap<String, String>();
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httpost = new HttpPost(serverUrl);
		ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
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
		// Posts twelve name/value pairs in argument order. Pairs go into a list, so repeated names
		// are all sent and none replaces another.
		String json = null;
		Map<String, String> parmas = new HashMap<String, String>();
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httpost = new HttpPost(serverUrl);
		ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		// A null name among these throws here, before any request goes out and outside the try.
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

	public static String getJson(String serverUrl, String para1, String value1,
			String para2, String value2, String para3, String value3,
			String para4, String value4, String para5, String value5) {
		// Posts five name/value pairs, in argument order.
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
	public static String getJson(String serverUrl, String para1, String value1,
			String para2, String value2, String para3, String value3,
			String para4, String value4) {
		// Posts four name/value pairs, in argument order.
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
		// Posts seven name/value pairs, in argument order.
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

	public static String getJson(String serverUrl, String para1, String value1,
			String para2, String value2, String para3, String value3,
			String para4, String value4, String para5, String value5,
			String para6, String value6) {
		// Posts six name/value pairs, in argument order.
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
		// Posts three string name/value pairs, in argument order. This differs from the overload
		// taking an int as its first value.
		String json = null;
		Map<String, String> parmas = new HashMap<String, String>();
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httpost = new HttpPost(serverUrl);
		ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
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
		// Posts ten name/value pairs, in argument order.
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
		// Posts eight name/value pairs, in argument order.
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
		// Posts nine name/value pairs, in argument order.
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
		// Request and reply handling match getJson with one string pair; only the method name
		// differs.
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
	 * Joins the reply's lines with no separator, so "a\r\nb\n" becomes "ab". An empty body gives
	 * "".
	 */
	private static String convertStreamToString(InputStream is) {
		// Bytes are decoded with the platform default charset, not any charset named in the reply
		// headers.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			// readLine strips each terminator, so the line breaks in the reply are not kept.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			// A read error gives null, not the truncated text gathered so far.
			e.printStackTrace();
			return null;
		} finally {
			try {
				// Closing the underlying stream ends the reader built on it; the reader is not
				// closed separately.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

}
