/*
 * Exercises the SDK's screen-on reporting and its HTTP request helpers against a real HttpServer
 * on loopback. setUp starts a fresh server on an ephemeral port for each test. Its single handler
 * records every request into seen and ports and answers with a status chosen by path. The shared
 * callback stores the last code, content and failure flag, so each assertion reads what the most
 * recent request reported. Tests point the SDK at the server by writing static ApiConfig fields,
 * and tearDown stops the server and clears vHostBackup so that field cannot leak into the next
 * test.
 */
package com.quasarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.quasarix.core.callback.ResultCallback;
import com.quasarix.core.util.ApiConfig;
import com.quasarix.http.HttpRequester;
import com.quasarix.stats.ApiRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executors;

/** The screen-on task and the SDK's HTTP events against a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {

	private HttpServer server;
	private String base;
	/** "METHOD path?query body Host" of each request, in order. */
	private final List<String> seen = new ArrayList<String>();
	/** The client port of each request: one port means one pooled connection served them all. */
	private final List<Integer> ports = new ArrayList<Integer>();
	/**
	 * Status for /gdt_stats.fcg. A test can set this before sending, as the pooling test does with
	 * 500.
	 */
	private int statsStatus = 200;
	private int code;
	private String content;
	private boolean failed;

	/**
	 * onSuccess never clears failed, so tests reset it by hand before a call whose failure they
	 * check.
	 */
	private final ResultCallback callback = new ResultCallback() {
		@Override
		public void onSuccess(int c, String s) {
			code = c;
			content = s;
		}

		@Override
		public void onFailure(int c, String s) {
			failed = true;
			code = c;
			content = s;
		}
	};

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A thread pool lets /slow sleep without holding up requests that arrive meanwhile.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			// The whole body is read before replying, so the POST body appears in seen.
			for (int n; (n = in.read(b)) > 0;) {
				body.write(b, 0, n);
			}
			String path = exchange.getRequestURI().getPath();
			int flakyHits;
			// Handler threads can run at once, so both lists are updated under one lock. flakyHits
			// is the count including this request, so /flaky answers 500 only when it is the first
			// request since seen was last cleared.
			synchronized (seen) {
				seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body
						+ " " + exchange.getRequestHeaders().getFirst("Host"));
				flakyHits = seen.size();
				ports.add(exchange.getRemoteAddress().getPort());
			}
			if (path.equals("/slow")) {
				try {
					// Eleven seconds is long enough that the AsyncPostTask test sees its read
					// timeout as -1.
					Thread.sleep(11000);
				} catch (InterruptedException e) {
					return;
				}
			}
			// Example: /teapot maps to 418, /empty to 204, /flaky to 500 on hit 1 and 200 on hit
			// 2, and any other path to 200.
			int status = path.equals("/gdt_stats.fcg") ? statsStatus : path.equals("/teapot") ? 418 : path.equals("/empty") ? 204
					: path.equals("/flaky") && flakyHits == 1 ? 500 : 200;
			byte[] reply = ("reply" + path).getBytes("UTF-8");
			// A length of -1 sends no body, which 204 requires. Every other status gets "reply"
			// plus the path, for example "reply/ev".
			exchange.sendResponseHeaders(status, status == 204 ? -1 : reply.length);
			if (status != 204) {
				OutputStream out = exchange.getResponseBody();
				out.write(reply);
			}
			exchange.close();
		});
		server.start();
		base = "127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
		// vHostBackup is static, and several tests point it at this server.
		ApiConfig.vHostBackup = "";
	}

	private static String closedAddress() throws Exception {
		// The port is bound and then freed, so nothing the test started listens there and
		// connecting to it fails.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return "http://127.0.0.1:" + socket.getLocalPort() + "/x";
	}

	@Test
	public void screenOnAfterInitRunsTheTaskThroughToTheHandler() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		YSdk sdk = YSdk.getInstance();
		// canReport is false until a channel is set and init has run.
		assertFalse(YSdk.canReport(sdk, app));
		sdk.setChannel("100059");
		sdk.init(app);
		assertTrue(YSdk.canReport(sdk, app));

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		// Idling the main looper delivers the screen-on broadcast. The task then runs off the main
		// thread, so the loop below polls for up to 20 s until message 1 is queued.
		shadowOf(Looper.getMainLooper()).idle();
		long end = System.currentTimeMillis() + 20000;
		while (!sdk.handler.hasMessages(1) && System.currentTimeMillis() < end) {
			Thread.sleep(200);
		}
		assertTrue(sdk.handler.hasMessages(1));
		shadowOf(Looper.getMainLooper()).idle();

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, canReport turns false again even after init.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(YSdk.canReport(sdk, app));
	}

	@Test
	public void getEventsSendTheirQueryAndReportAnyStatusWithItsBody() {
		ApiRequest info = new ApiRequest("http://" + base + "/ev?x=1", "t 1", "e");
		HttpRequester.sendIndexedEvent(info, 2, 5, callback, 1, 1);
		// The body is empty for a GET, so two spaces separate the query from the Host. The tag "t
		// 1" arrives form-encoded as "t+1".
		assertEquals("GET /ev?x=1&tag=t+1&index=2&count=5  " + base, seen.get(0));
		assertEquals(200, code);
		assertEquals("reply/ev", content);

		ApiConfig.typedEventUrl = "http://" + base + "/teapot";
		// A 418 still reaches onSuccess with its body, so failed stays false.
		HttpRequester.sendTypedEvent(info, 3, callback, 1, 1);
		assertFalse(failed);
		assertEquals(418, code);
		assertEquals("reply/teapot", content);
	}

	@Test
	public void thirdTryGoesToTheBackupHostWithTheQueryAndPrimaryHostHeader() {
		// The timed URL names a host other than this server. Only the third try, sent to
		// vHostBackup, reaches the loopback server, so seen holds exactly one request, and that
		// request keeps the primary host in its Host header.
		ApiConfig.timedEventUrl = "http://v.gdt.qq.com/timed";
		ApiConfig.vHostBackup = base;
		HttpRequester.sendTimedEvent(new ApiRequest("u", "t", "e"), 4, 30, 7, callback, 3, 1);
		assertEquals(1, seen.size());
		assertEquals("GET /timed?action=4&seconds=30&value=7&tag=t&extra=e  v.gdt.qq.com", seen.get(0));
		assertEquals(200, code);
	}

	@Test
	public void failuresReportTheirNegativeCodes() throws Exception {
		ApiConfig.adEventUrl = closedAddress();
		HttpRequester.sendRequestWithParams("a", new com.quasarix.core.data.AdEventData("click"),
				"k", "v", callback, 1, 1);
		assertTrue(failed);
		// A refused connection reports -6 with empty content, whereas postWithRetry reports -1 for
		// the same kind of address.
		assertEquals(-6, code); // refused: ConnectException
		assertEquals("", content);

		failed = false;
		HttpRequester.postWithRetry(closedAddress(), callback, 1, 1);
		assertTrue(failed);
		assertEquals(-1, code);
	}

	@Test
	public void postStatsPostsItsBodyAndPostWithRetryRetriesAnErrorStatus() {
		ApiConfig.vHostBackup = base;
		// With vHostBackup set, the POST body carries the tag and extra fields, and the Host
		// header names the primary host.
		HttpRequester.postStats(new ApiRequest("u", "t", "e"), callback, 3, 1);
		assertEquals("POST /gdt_stats.fcg tag=t&extra=e v.gdt.qq.com", seen.get(0));
		assertEquals(200, code);
		assertEquals("reply/gdt_stats.fcg", content);

		seen.clear();
		// The first /flaky request gets 500 and the retry gets 200, so two requests are seen. The
		// success reports empty content even though the server sent a body.
		HttpRequester.postWithRetry("http://" + base + "/flaky", callback, 2, 1);
		assertEquals(2, seen.size());
		assertFalse(failed);
		assertEquals(200, code);
		assertEquals("", content);
	}

	@Test
	public void errorRepliesHandTheirConnectionBackToThePool() {
		ApiConfig.vHostBackup = base;
		// Every stats request now gets 500. Three requests in all arrive from a single client
		// port, which shows that the error replies were read so their connection went back to the
		// pool.
		statsStatus = 500;
		HttpRequester.postStats(new ApiRequest("u", "t", "e"), callback, 3, 1);
		HttpRequester.postWithRetry("http://" + base + "/teapot", callback, 2, 1);
		assertEquals(3, ports.size());
		assertEquals(1, new HashSet<Integer>(ports).size());
	}

	private void post(String path) throws Exception {
		// AsyncPostTask is reached through reflection because its constructor is not accessible
		// from here. run() is called on the test thread, so the callback has fired by the time
		// post returns.
		Constructor<?> c = Class.forName("com.quasarix.http.AsyncPostTask")
				.getDeclaredConstructor(String.class, String.class, ResultCallback.class);
		c.setAccessible(true);
		// failed is cleared here so each post's result stands on its own.
		failed = false;
		((Runnable) c.newInstance("http://" + base + path, "a=1", callback)).run();
	}

	@Test
	public void asyncPostTaskMapsStatusesAndReadTimeout() throws Exception {
		// AsyncPostTask results are 200 with the body, 204 as a success with null content, 418 as
		// a failure, and a read timeout as a failure coded -1.
		post("/ok");
		assertEquals("POST /ok a=1 " + base, seen.get(0));
		assertFalse(failed);
		assertEquals(200, code);
		assertEquals("reply/ok", content);
		post("/empty");
		assertFalse(failed);
		assertEquals(204, code);
		assertNull(content);
		post("/teapot");
		assertTrue(failed);
		assertEquals(418, code);
		post("/slow");
		assertTrue(failed);
		assertEquals(-1, code);
	}
}
