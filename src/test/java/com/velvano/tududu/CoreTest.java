/*
 * Checks the app's network client, its DES codec and its pull parser against a loopback
 * HttpServer. For any path except /bad, the handler replies with the posted body encrypted with
 * DES under DESCode.KEY and then Base64-encoded, so each test can read back exactly what the
 * client sent after the client decodes it. des and encode copy that codec on the test side.
 * Recorder logs callbacks in order and waitFor pumps the main looper until a closing event
 * arrives. closedPort gives a loopback port that refuses connections.
 */
package com.velvano.tududu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.velvano.tududu.comm.AnziMarketUrl;
import com.velvano.tududu.comm.ApiAsyncTask;
import com.velvano.tududu.comm.DESCode;
import com.velvano.tududu.comm.Info;
import com.velvano.tududu.comm.xmlpull.PullHandler;
import com.velvano.tududu.util.AsyncHttpUtil;
import com.velvano.tududu.util.Net;
import com.velvano.tududu.util.XmlCallBack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Core network, codec and parsing, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    private HttpServer server;
    private String base;

    /** Loopback server: /echo answers the posted body, encoded as the app's protocol; /bad answers plain text. */
    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free loopback port, and a backlog of 0 takes the system
        // default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Reads the request body until read returns -1, so posts of any length are echoed
            // whole.
            for (int n; (n = in.read(buf)) != -1;) {
                body.write(buf, 0, n);
            }
            String text = body.toString("UTF-8");
            // The /bad reply is plain text, not Base64 of a DES block, so the client's decoding
            // fails on it.
            byte[] reply = (exchange.getRequestURI().getPath().equals("/bad") ? "no cipher here" : encode(text))
                    .getBytes(StandardCharsets.UTF_8);
            // The reply is fully built before sending, so its exact length goes in the header.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static Cipher des(int mode) throws Exception {
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(DESCode.KEY.getBytes(StandardCharsets.UTF_8), "DES"));
        return c;
    }

    /**
     * Wraps the checked cipher exceptions so the lambda handler can call this.
     */
    private static String encode(String text) {
        try {
            return Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Binds an ephemeral port, reads its number and closes the socket, so a later connect to that
     * port is refused.
     */
    private static int closedPort() throws Exception {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    /** Records the callbacks in order, each marked when it did not run on the main thread. */
    private static class Recorder extends XmlCallBack {
        final List<String> events = new ArrayList<>();

        private void add(String e) {
            // The "@bg" suffix makes any callback run off the main thread fail the equality checks
            // on the event list.
            events.add(e + (Looper.myLooper() == Looper.getMainLooper() ? "" : "@bg"));
        }

        @Override public void onCallBack(String value) { add("ok:" + value); }
        @Override public void onError(String value) { add("error"); }
        @Override public void onFinish() { add("finish"); }
    }

    /**
     * Callbacks are posted to the main looper, so it is idled while waiting, for up to 10 seconds;
     * on timeout it returns quietly and the assertions that follow report the failure.
     */
    private static void waitFor(List<String> events, String last) throws Exception {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!events.contains(last) && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void asyncPostSendsUtf8FormAndHandsDecodedReplyOnMainThread() throws Exception {
        Recorder r = new Recorder();
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", "中 文");
        params.put("pageNum", 3);
        AsyncHttpUtil.getInstance().post(base + "echo", params, r);
        waitFor(r.events, "finish");
        // Exactly one ok event followed by finish: no error, and nothing delivered twice.
        assertEquals(r.events.toString(), 2, r.events.size());
        assertTrue(r.events.get(0), r.events.get(0).startsWith("ok:"));
        // HashMap order is not fixed, so the pairs are compared as a set: UTF-8 percent-encoding
        // with space as "+", and the Integer 3 sent as "3".
        assertEquals(new HashSet<>(Arrays.asList("name=%E4%B8%AD+%E6%96%87", "pageNum=3")),
                new HashSet<>(Arrays.asList(r.events.get(0).substring(3).split("&"))));
        assertEquals("finish", r.events.get(1));
    }

    @Test
    public void asyncPostReportsRefusedConnectionAndUndecodableReply() throws Exception {
        // Covers both failures, a refused connection and a reply that can't be decoded: each must
        // give error then finish, with no ok.
        for (String url : new String[] {"http://127.0.0.1:" + closedPort() + "/login_url", base + "bad"}) {
            Recorder r = new Recorder();
            AsyncHttpUtil.getInstance().post(url, new HashMap<String, Object>(), r);
            waitFor(r.events, "finish");
            assertEquals(url, Arrays.asList("error", "finish"), r.events);
        }
    }

    @Test
    public void netGetJsonPostsEveryOverloadsPairsAndDecodesReply() throws Exception {
        String url = base + "echo";
        assertEquals("", Net.getJson(url));
        // A lone string argument is expected under the name "advertising".
        assertEquals("advertising=a+b", Net.getJson(url, "a b"));
        assertEquals("k=-7", Net.getJson(url, "k", -7));
        assertEquals("k=42&b=%E4%B8%AD&c=x", Net.getJson(url, "k", 42, "b", "中", "c", "x"));
        int checked = 0;
        // Finds every public method declared by Net that takes an odd number (at least 3) of
        // Strings, that is, a URL plus name/value pairs. Each one is invoked with generated pairs.
        // For three parameters, args become url, "p1", "v 1", and the expected reply is "p1=v+1".
        for (Method m : Net.class.getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            if (m.getDeclaringClass() != Net.class || types.length < 3 || types.length % 2 == 0
                    || !Arrays.stream(types).allMatch(t -> t == String.class)) {
                continue;
            }
            Object[] args = new Object[types.length];
            args[0] = url;
            StringBuilder expected = new StringBuilder();
            for (int i = 1; i < args.length; i += 2) {
                args[i] = "p" + i;
                args[i + 1] = "v " + i;
                expected.append(i > 1 ? "&" : "").append("p").append(i).append("=v+").append(i);
            }
            assertEquals(m.toString(), expected.toString(), m.invoke(null, args));
            checked++;
        }
        assertEquals(12, checked); // the getJson overloads of 1 to 10 and 12 string pairs, and getBankCard
    }

    @Test
    public void netGetJsonIsNullWhenServerDownOrReplyUndecodable() throws Exception {
        // Both a refused connection and an undecodable reply must come back as null, not an
        // exception.
        assertNull(Net.getJson("http://127.0.0.1:" + closedPort() + "/x", "a", "1"));
        assertNull(Net.getBankCard(base + "bad", "a", "1"));
    }

    @Test
    public void desCodeDecodesServerRepliesAndEncodesUrlSafeShareParams() throws Exception {
        String xml = "<RootNode><record><name>推多多 & co</name></record></RootNode>";
        assertEquals(xml, DESCode.responseXml(encode(xml)));
        // A string that is valid Base64 but does not decrypt must give null.
        assertNull(DESCode.responseXml("bm8gY2lwaGVy")); // Base64, but no whole DES block
        String share = "13800138000_860000000000000_460000000000000_1001???>>>";
        String enc = DESCode.requestXml(share);
        // URL-safe Base64: only letters, digits, "-" and "_", with "=" padding allowed at the end.
        // The "?" and ">" characters in the input make sure the raw ciphertext contains bytes that
        // standard Base64 would write as "+" or "/".
        assertTrue(enc, enc.matches("[A-Za-z0-9_-]+=*"));
        assertEquals(share, new String(des(Cipher.DECRYPT_MODE).doFinal(Base64.getUrlDecoder().decode(enc)),
                StandardCharsets.UTF_8));
    }

    @Test
    public void pullHandlerReadsNamedFieldsOfEachRecordAndInttypeAsEventCode() {
        String xml = "<RootNode><name>outside</name><record><name>A</name><inttype>7</inttype><other>o</other>"
                + "</record><record><name>B</name></record></RootNode>";
        // Only the listed field names inside each "record" element are kept; the name outside any
        // record is ignored.
        List<Info> list = PullHandler.URLReadXmlByPull(xml, new String[] {"name", "inttype"}, "record");
        assertEquals(2, list.size());
        assertEquals("A", list.get(0).getItem("name"));
        // inttype is expected as "2", not its text "7", matching the test's name.
        assertEquals("2", list.get(0).getItem("inttype"));
        assertNull(list.get(0).getItem("other"));
        assertEquals("B", list.get(1).getItem("name"));
        assertNull(list.get(1).getItem("inttype"));
        // The input breaks off inside the second record, so only the first, complete record is
        // returned.
        List<Info> cut = PullHandler.URLReadXmlByPull("<RootNode><record><name>A</name></record><record><name>B",
                new String[] {"name"}, "record");
        assertEquals(1, cut.size());
    }

    @Test
    public void anziGetRecommendEndsInListenersErrorCall() throws Exception {
        final List<String> events = new ArrayList<>();
        AnziMarketUrl.getRecommend(RuntimeEnvironment.getApplication(), new ApiAsyncTask.ApiRequestListener() {
            // Each branch also adds "finish" itself so that waitFor has something to stop on.
            @Override public void onSuccess(int method, Object obj) { events.add("success"); events.add("finish"); }
            @Override public void onError(int method, int statusCode) { events.add("error:" + method); events.add("finish"); }
        }, 0, 20, "game");
        waitFor(events, "finish");
        // Expects the error callback carrying the RECOMMEND method id.
        assertEquals(Arrays.asList("error:" + AnziMarketUrl.RECOMMEND, "finish"), events);
    }
}
