/*
 * Sends the SDK's statistics and event requests through one shared HttpClient and reports each
 * result to a ResultCallback as an HTTP status or a negative error code. The public event senders
 * turn their inputs into QueryParams and hand them to getWithRetry, which appends them to a URL
 * and issues a GET; postStats and postWithRetry issue POSTs with their own loops. Each loop makes
 * up to tryCount attempts, sleeping tryInterval seconds after a failed one, and from the third
 * attempt may swap a primary host for a backup host named in ApiConfig. Every call blocks the
 * calling thread until its loop ends.
 */
package com.quasarix.http;

import android.text.TextUtils;

import com.quasarix.core.callback.ResultCallback;
import com.quasarix.core.data.AdEventData;
import com.quasarix.stats.AdInfo;
import com.quasarix.stats.ApiRequest;
import com.quasarix.core.stats.params.AdEventParams;
import com.quasarix.core.stats.params.DefaultEventParams;
import com.quasarix.core.stats.params.IndexedEventParams;
import com.quasarix.core.stats.params.JsonEventParams;
import com.quasarix.core.stats.params.StatsParams;
import com.quasarix.core.stats.params.TimedEventParams;
import com.quasarix.core.stats.params.TraceParams;
import com.quasarix.core.stats.params.TypedEventParams;
import com.quasarix.core.util.ApiConfig;
import com.quasarix.core.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public final class HttpRequester {
	private static HttpParams httpParams = new BasicHttpParams();
	private static ClientConnectionManager connectionManager;
	/**
	 * Shared by every request; the thread-safe connection manager lets several threads use it at
	 * once, with up to 10 connections per route and 30 in total.
	 */
	private static final HttpClient httpClient;
	static {
		// Waiting for a pooled connection, connecting and reading each time out after 30 s.
		ConnManagerParams.setTimeout(httpParams, 30000L);

		HttpConnectionParams.setConnectionTimeout(httpParams, 30000);

		HttpConnectionParams.setSoTimeout(httpParams, 30000);

		ConnPerRouteBean connPerRoute = new ConnPerRouteBean(10);
		ConnManagerParams.setMaxConnectionsPerRoute(httpParams, connPerRoute);

		ConnManagerParams.setMaxTotalConnections(httpParams, 30);

		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);

		HttpProtocolParams.setContentCharset(httpParams, "UTF-8");

		// Only the plain http scheme on port 80 is registered, so this client can execute only
		// http URLs.
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		connectionManager = new ThreadSafeClientConnManager(
				httpParams, schemeRegistry);

		httpClient = new DefaultHttpClient(connectionManager, httpParams);
	}

	/** 
	 * 拼装 url
	 *@param url url地址
	 *@param p url后面跟的参数对象
	 *@return url+参数
	 */
	private static String buildUrl(String url, QueryParams p) {
		String u = url;
		if (u == null)
			return null;
		if (p != null) {
			String q = p.toString();
			if ((!q.equals("")) && (!q.equals("?"))) {
				u = u + (u.contains("?") ? "&" : "?");
				u = u + q;
			}
		}
		Logger.log("url 请求的url为：" + u);
		return u;
	}

	/** 
	 * 计时广告事件
	 *@param info 广告信息
	 *@param action 计时事件Id
	 *@param seconds 计时时间
	 *@param value 事件值
	 *@param callback 返回数据
	 *@param tryCount 最大尝试连接次数
	 *@param tryInterval 连接间隔（秒）
	 */
	public static void sendTimedEvent(ApiRequest info, int action,
			int seconds, int value, ResultCallback callback, int tryCount,
			int tryInterval) {
		// Extra, tag and value are copied onto the params after construction; the target is the
		// fixed timed-event URL, not the URL held in info.
		TimedEventParams p = new TimedEventParams(info, action, seconds);
		p.setExtra(info.getExtra());
		p.setTag(info.getTag());
		p.setValue(value);
		getWithRetry(ApiConfig.timedEventUrl,
				p.build(), callback, tryCount, tryInterval);
	}

	/** 
	 * 索引广告事件
	 *@param info 广告信息
	 *@param index 索引事件id
	 *@param count 数量
	 *@param callback 返回数据
	 *@param tryCount 最大尝试连接次数
	 *@param tryInterval 连接间隔（秒）
	 */
	public static void sendIndexedEvent(ApiRequest info, int index,
			int count, ResultCallback callback, int tryCount,
			int tryInterval) {
		IndexedEventParams p = new IndexedEventParams(info, index,
				count);
		// Unlike the other senders, the target URL comes from the request info itself.
		getWithRetry(info.getUrl(), p.build(),
				callback, tryCount, tryInterval);
	}

	/** 
	 * 事件
	 *@param info 广告信息
	 *@param act 事件类型
	 *@param callback 返回数据
	 *@param tryCount 最大尝试连接次数
	 *@param tryInterval 连接间隔（秒）
	 */
	public static void sendTypedEvent(ApiRequest info, int act,
			ResultCallback callback, int tryCount, int tryInterval) {
		TypedEventParams p = new TypedEventParams(info);
		p.setAction(act);
		getWithRetry(ApiConfig.typedEventUrl,
				p.build(), callback, tryCount, tryInterval);
	}

	/** 
	 * 发送统计数据
	 *@param info 广告信息
	 *@param callback 返回数据
	 *@param tryCount 最大尝试连接次数
	 *@param tryInterval 连接间隔（秒）
	 */
	public static void postStats(ApiRequest info, ResultCallback callback,int tryCount, int tryInterval) {
		// url tracks the current target, since later attempts may rewrite it to a backup host.
		StatsParams p = new StatsParams(info);
		String url = "http://v.gdt.qq.com/gdt_stats.fcg";
		String postData = p.build().toString();

		// Drops expired pooled connections from the shared client before this request reuses it.
		httpClient.getConnectionManager().closeExpiredConnections();
		try {
			// A non-positive count becomes a single attempt and a non-positive interval becomes 3
			// s.
			if (tryCount <= 0)
				tryCount = 1;
			if (tryInterval <= 0)
				tryInterval = 3;
			HttpPost httpPost = new HttpPost(
					"http://v.gdt.qq.com/gdt_stats.fcg");

			// The Host header is not reset after a switch to the backup host, so the backup still
			// receives the primary name.
			if ("http://v.gdt.qq.com/gdt_stats.fcg".contains("v.gdt.qq.com"))
				httpPost.setHeader("Host", "v.gdt.qq.com");
			else if ("http://v.gdt.qq.com/gdt_stats.fcg".contains("c.gdt.qq.com"))
				httpPost.setHeader("Host", "c.gdt.qq.com");
			// The charset exception is caught only so the post still goes ahead, then without a
			// body.
			if (!TextUtils.isEmpty(postData))
				try {
					StringEntity entity = new StringEntity(postData, "UTF-8");
					entity.setContentEncoding("UTF-8");
					httpPost.setEntity(entity);
				} catch (java.nio.charset.UnsupportedCharsetException e) {
					e.printStackTrace();
				}

			String content = "";

			// Each attempt overwrites this and at least one attempt always runs, so this starting
			// value never reaches the callback.
			int statusCode = -6;
			// Any HTTP response ends the loop, whatever its status; only exceptions retry. The
			// body is read only on 200, so other statuses report empty content; theirs is
			// discarded to free the connection.
			for (int i = 0; i < tryCount; i++) {
				try {
					// 第三次起改用备用地址
					if ((i >= 2) 
							&& ((url.contains("v.gdt.qq.com")) || (url
									.contains("c.gdt.qq.com")))) {
						// The primary prefix is replaced in url itself, so later attempts keep
						// using the switched address; an empty backup setting keeps the primary
						// host.
						if (url.contains("v.gdt.qq.com")) {
							if (!TextUtils.isEmpty(ApiConfig.vHostBackup)) {
								url = url.replace("http://v.gdt.qq.com",
										"http://" + ApiConfig.vHostBackup);
								httpPost.setURI(URI.create(url));
							}
						} else if ((url.contains("c.gdt.qq.com"))
								&& (!TextUtils.isEmpty(ApiConfig.cHostBackup))) {
							url = url.replace("http://c.gdt.qq.com",
									"http://" + ApiConfig.cHostBackup);
							httpPost.setURI(URI.create(url));
						}
					}

					HttpResponse httpResponse = httpClient.execute(httpPost);
					statusCode = httpResponse.getStatusLine().getStatusCode();
					if (statusCode == 200) {
						HttpEntity entity = httpResponse.getEntity();
						if (entity != null) {
							content = EntityUtils
									.toString(entity);
						}
					} else
						EntityUtils.consume(httpResponse.getEntity());
					break;
				}catch (ConnectTimeoutException e) {
					// Each failure kind gets its own code (-2 connect timeout, -5 host refused, -6
					// other connect error, -7 socket error, -8 read timeout or interrupted I/O, -9
					// response exception, -10 protocol error, -3 parse, -1 other I/O, -4 anything
					// else), checked in this order so subclasses match first. Every handler
					// sleeps, even after the last attempt: 3 failed tries 3 s apart spend 9 s
					// sleeping on top of the timeouts.
					content = "";
					statusCode = -2;
					try {
						Thread.sleep(tryInterval * 1000);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				}catch(	HttpHostConnectException e) {
					content = "";
					statusCode = -5;
					try {
						Thread.sleep(tryInterval * 1000);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				} catch (ConnectException e) {
					content = "";
					statusCode = -6;
					try {
						Thread.sleep(tryInterval * 1000);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				} catch (SocketException e) {
					content = "";
					statusCode = -7;
					try {
						Thread.sleep(tryInterval * 1000);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}

				}  catch (InterruptedIOException e) {
					content = "";
					statusCode = -8;
					try {
						Thread.sleep(tryInterval * 1000);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				} catch (HttpResponseException e) {
					content = "";
					statusCode = -9;
					try {
						Thread.sleep(tryInterval * 1000);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				} catch (ClientProtocolException e) {
					content = "";
					statusCode = -10;
					try {
						Thread.sleep(tryInterval * 1000);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				} catch (ParseException e) {
					content = "";
					statusCode = -3;
					try {
						Thread.sleep(tryInterval * 1000);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				} catch (IOException e) {
					content = "";
					statusCode = -1;
					try {
						Thread.sleep(tryInterval * 1000);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				} catch (Exception e) {
					content = "";
					statusCode = -4;
					try {
						Thread.sleep(tryInterval * 1000);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				}
			}

			// Negative codes come only from exceptions, so onFailure means no response arrived;
			// any HTTP status, even 500, goes to onSuccess.
			if(statusCode < 0){
				callback.onFailure(statusCode,content);
			}else{
				callback.onSuccess(statusCode,content);
			}
		} catch (Exception e) {
			// Anything thrown outside the per-attempt handlers, including from the callback, is
			// only printed.
			e.printStackTrace();
		}
	}

	/** 
	 * 广告事件
	 *@param info 广告信息
	 *@param action 事件类型
	 *@param callback 返回数据
	 *@param tryCount 最大尝试连接次数
	 *@param tryInterval 连接间隔（秒）
	 */
	public static void sendAdEvent(AdInfo info, AdEventData action,
			ResultCallback callback, int tryCount, int tryInterval) {
		// Goes to the fixed ad-event URL.
		AdEventParams p = new AdEventParams(info, action);
		getWithRetry(ApiConfig.adEventUrl,
				p.build(), callback, tryCount, tryInterval);
	}

	/** 
	 * 默认事件
	 *@param callback 返回数据
	 *@param tryCount 未使用，固定为3次
	 *@param tryInterval 未使用，固定为10秒
	 */
	public static void sendDefaultEvent(ResultCallback callback,int tryCount, int tryInterval) {
		DefaultEventParams p = new DefaultEventParams();
		// The params are built into the URL here and null is passed as params, so getWithRetry
		// adds nothing; the caller's tryCount and tryInterval are ignored in favour of 3 attempts
		// 10 s apart.
		getWithRetry(buildUrl(ApiConfig.defaultEventUrl, p.build()), null, callback,3,10);
	}

	/** 
	 * 带参数的请求
	 *@param url 请求地址
	 *@param info 请求参数
	 *@param key 请求参数key
	 *@param value 请求参数value
	 *@param callback 返回数据
	 *@param tryCount 最大尝试连接次数
	 *@param tryInterval 连接间隔（秒）
	 */
	public static void sendRequestWithParams(String url,AdEventData info, String key, String value,ResultCallback callback,int tryCount, int tryInterval){
		// The url argument becomes part of the params, not the target; the request always goes to
		// the ad-event URL.
		AdEventParams p = new AdEventParams(url, info, key, value);
		getWithRetry(ApiConfig.adEventUrl,
				p.build(), callback, tryCount, tryInterval);
	}


	/** 
	 * post 带重连
	 *@param url 请求地址
	 *@param callback 返回数据
	 *@param tryCount 最大尝试连接次数
	 *@param tryInterval 连接间隔（秒）
	 */
	public static void postWithRetry(String url, ResultCallback callback,
			int tryCount, int tryInterval) {
		if (tryCount <= 0)
			tryCount = 1;
		if (tryInterval <= 0)
			tryInterval = 3;
		// The POST carries no body.
		HttpPost httpPost = new HttpPost(url);
		int statusCode = -6;
		for (int i = 0; i < tryCount; i++) {
			InputStream is = null;
			try {
				HttpResponse httpResponse = httpClient.execute(httpPost);
				statusCode = httpResponse.getStatusLine().getStatusCode();
				if (statusCode == 200) {
					HttpEntity httpEntity = httpResponse.getEntity();
					if (httpEntity != null) {
						// A 200 body is read into a scratch buffer and thrown away; the caller
						// only ever receives empty content.
						int length = 0;
						byte[] buffer = new byte[1024];
						is = httpEntity.getContent();
						while ((length = is.read(buffer)) > 0)
							;
					}
					break;
				}
				// Non-200 responses free their connection, then sleep and retry here, unlike
				// getWithRetry, which stops on any response.
				EntityUtils.consume(httpResponse.getEntity());
				// An interrupt during this sleep lands in the generic handler, which records -4
				// and sleeps again.
				Thread.sleep(tryInterval * 1000);
			} catch (SocketTimeoutException e) {
				// Here -2 means a socket timeout, -3 a parse error, -1 any other I/O error and -4
				// anything else.
				statusCode = -2;
				try {
					Thread.sleep(tryInterval * 1000);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			} catch (ParseException e) {
				statusCode = -3;
				try {
					Thread.sleep(tryInterval * 1000);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			} catch (IOException e) {
				statusCode = -1;
				try {
					Thread.sleep(tryInterval * 1000);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			} catch (Exception e) {
				statusCode = -4;
				try {
					Thread.sleep(tryInterval * 1000);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			} finally {
				// Closes the 200 body stream on every path, whether or not the read completed.
				if (is != null)
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}

		}

		// Only -1 to -4 count as failure, so a status left from the last attempt succeeds even if
		// it is an error: three 500 replies give onSuccess(500, "").
		if ((statusCode != -1) && (statusCode != -2)
				&& (statusCode != -3) && (statusCode != -4))
			callback.onSuccess(statusCode,"");
		else
			callback.onFailure(statusCode,"");
	}

	/** 
	 * get 带重连
	 *@param url 请求地址
	 *@param p url后面跟的参数对象
	 *@param callback 返回数据
	 *@param tryCount 最大尝试连接次数
	 *@param tryInterval 连接间隔（秒）
	 */
	private static void getWithRetry(String url, QueryParams p,
			ResultCallback callback, int tryCount,
			int tryInterval) {
		try {
			// With a null url, buildUrl returns null and the contains check below throws; the
			// outer catch prints it and no callback is made.
			String urlWithParams = buildUrl(url, p);
			if (tryCount <= 0)
				tryCount = 1;
			if (tryInterval <= 0)
				tryInterval = 3;
			String content = "";
			HttpGet httpGet = new HttpGet(urlWithParams);
			// This Host header stays after the URI later switches to a backup, so the backup is
			// asked for the primary name.
			if(urlWithParams.contains("v.gdt.qq.com")){
				httpGet.setHeader("Host", "v.gdt.qq.com");
			}else if(urlWithParams.contains("c.gdt.qq.com")){
				httpGet.setHeader("Host", "c.gdt.qq.com");
			}
			int statusCode = -6;
			for (int i = 0; i < tryCount; i++)
				try {
					// 第三次起改用备用地址
					if ((i >= 2)
							&& ((url.contains("v.gdt.qq.com")) || (url
									.contains("c.gdt.qq.com")))) {
						// url holds only the base, so the backup URI is rebuilt from the switched
						// base plus the same params.
						if (url.contains("v.gdt.qq.com")) {
							if (!TextUtils.isEmpty(ApiConfig.vHostBackup)) {
								url = url.replace("http://v.gdt.qq.com",
										"http://" + ApiConfig.vHostBackup);
								httpGet.setURI(URI.create(buildUrl(url, p)));
							}
						} else if ((url.contains("c.gdt.qq.com"))
								&& (!TextUtils.isEmpty(ApiConfig.cHostBackup))) {
							url = url.replace("http://c.gdt.qq.com",
									"http://" + ApiConfig.cHostBackup);
							httpGet.setURI(URI.create(buildUrl(url, p)));
						}
					}
					HttpResponse httpResponse = httpClient.execute(httpGet);
					Logger.log("response i=" + i);
					statusCode = httpResponse.getStatusLine().getStatusCode();
					Logger.log("statusCode=" + statusCode);
					// Unlike postStats, the body is read for any status, decoded as UTF-8, and any
					// response ends the loop.
					HttpEntity entity = httpResponse.getEntity();
					if (entity != null) {
						content = EntityUtils.toString(entity,
								"UTF-8");
					}
					Logger.log("content=" + content);
					break;
				} 
				catch (ConnectTimeoutException e) {
					content = "";
					statusCode = -2;
					try {
						Thread.sleep(tryInterval * 1000);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				}catch(HttpHostConnectException e){
					statusCode = -5;
					content = "";
					try {
						Thread.sleep(tryInterval * 1000);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				} 
				catch (ConnectException e) {
					content = "";
					statusCode = -6;
					try {
						Thread.sleep(tryInterval * 1000);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				}
				catch (SocketException e) {
					content = "";
					statusCode = -7;
					try {
						Thread.sleep(tryInterval * 1000);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				} 
				catch (InterruptedIOException e) {
					content = "";
					statusCode = -8;
					try {
						Thread.sleep(tryInterval * 1000);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				} 
				catch (HttpResponseException e) {
					content = "";
					statusCode = -9;
					try {
						Thread.sleep(tryInterval * 1000);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				} 
				catch (ClientProtocolException e) {
					content = "";
					statusCode = -10;
					try {
						Thread.sleep(tryInterval * 1000);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				} 
				catch (ParseException e) {
					content = "";
					statusCode = -3;
					try {
						Thread.sleep(tryInterval * 1000);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				} 
				catch (IOException e) {
					content = "";
					statusCode = -1;
					try {
						Thread.sleep(tryInterval * 1000);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				} catch (Exception e) {
					content = "";
					statusCode = -4;
					try {
						Thread.sleep(tryInterval * 1000);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				}

			// Negative codes come only from exceptions; any HTTP status reaches onSuccess along
			// with its body.
			if(statusCode < 0){
				callback.onFailure(statusCode,content);
			}else{
				callback.onSuccess(statusCode,content);
			}
		} catch (Exception e) {
			// Failures outside the per-attempt handlers, callback errors included, are only
			// printed.
			e.printStackTrace();
		}
	}

	/** 
	 * 发送Json 事件
	 *@param info 广告信息
	 *@param act 事件类型
	 *@param callback 返回数据
	 *@param tryCount 最大尝试连接次数
	 *@param tryInterval 连接间隔（秒）
	 */
	public static void sendJsonEvent(ApiRequest info, int act, ResultCallback callback,
			int tryCount, int tryInterval) {
		// Goes to the fixed JSON-event URL with the action set on the params.
		JsonEventParams p = new JsonEventParams(info);
		p.setAction(act);
		getWithRetry(ApiConfig.jsonEventUrl,
				p.build(), callback, tryCount, tryInterval);
	}

	/** 
	 * 发送跟踪事件
	 *@param info 广告信息
	 *@param callback 返回数据
	 *@param tryCount 最大尝试连接次数
	 *@param tryInterval 连接间隔（秒）
	 */
	public static void sendTraceEvent(ApiRequest info,
			ResultCallback callback, int tryCount, int tryInterval) {
		// The fixed URL is on a host with its own backup setting, so attempts from the third can
		// move to cHostBackup.
		getWithRetry("http://c.gdt.qq.com/gdt_trace_a.fcg",
				new TraceParams(info).build(), callback,  tryCount,
				tryInterval);
	}
}
