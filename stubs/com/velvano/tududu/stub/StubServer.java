/*
 * Stand-in for the app's backend, which can't be had: a small HTTP server on loopback that
 * answers every address of com.velvano.tududu.Constant (path "/<field name>") from its own state.
 * The state is loaded from data.properties beside this file at each start and changed by the
 * requests (logins, credited tasks, feedback, account changes, uploads, download reports).
 * Replies are <RootNode><record>...</record></RootNode> XML, DES/ECB/PKCS5Padding with the
 * app's key and then Base64, as comm.DESCode.responseXml reads them. The avatar upload answers
 * in plain text ("0#<address>"), as ManagerActivity reads it. Images and APKs named by the data
 * are generated under /files/<name>.
 *
 * Status codes: 10001 key not valid (a login needed), 10002 login refused, 10003 logged in,
 * 10004 no more data, 10006 code sent, 10013 task app not installed, 10014 no such task,
 * 10015 task credited, 10016 task already credited, 10017 account updated, 10018 code not valid,
 * 10024 feedback stored, 10025 feedback length refused, 10000 download report stored.
 */
package com.velvano.tududu.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class StubServer {

	/** The data file, relative to the project directory; the class path is the fallback. */
	static final String DATA_FILE = "stubs/com/velvano/tududu/stub/data.properties";
	static final int DEFAULT_PORT = 18080;
	private static final String DES_KEY = "velvano8";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	private static final class User {
		String phone, password, nick, referrer, txpass, account, idcard, bankname = "", avatar = "";
		double taskIncome, contactsIncome;
		final Set<String> credited = new HashSet<String>();
		final List<Earning> earnings = new ArrayList<Earning>();
		int id;

		double total() {
			return taskIncome + contactsIncome;
		}
	}

	private static final class Earning {
		String kind, name, integral, state;
		LocalDateTime time;
	}

	private static final class Task {
		int id;
		String pkg, name, type, integral, labs;
		String[] f;
	}

	private final HttpServer http;
	private final ExecutorService pool;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final List<Task> tasks = new ArrayList<Task>();
	private final List<Integer> banner = new ArrayList<Integer>();
	private final List<String[]> featured = new ArrayList<String[]>();
	private final List<String> loginBanner = new ArrayList<String>();
	private String[] update;
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, String[]> smsCodes = new HashMap<String, String[]>();
	private final List<String> feedback = new ArrayList<String>();
	private final List<Map<String, String>> downloads = new ArrayList<Map<String, String>>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, Map<String, String>> lastForms = new HashMap<String, Map<String, String>>();
	private final Set<String> empty = new HashSet<String>();
	private final Map<String, Function<Map<String, String>, String>> routes = new HashMap<>();
	private String base;

	private StubServer(int port) throws IOException {
		load();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		routes.put("login_url", this::login);
		routes.put("logingg_url", f -> adGoods("5", f));
		routes.put("getAdgoods", f -> adGoods(f.getOrDefault("showtype", "4"), f));
		routes.put("start_url", this::startInfo);
		routes.put("recommend_url", f -> recommend(f, true));
		routes.put("recommend_urlone", f -> recommend(f, false));
		routes.put("installation", this::installation);
		routes.put("souyisou", this::souyisou);
		routes.put("renmaiquan", this::contacts);
		routes.put("paihangbangjilu", this::ranking);
		routes.put("userearningsfigures", this::earnings);
		routes.put("accountlist", this::account);
		routes.put("updateaccountsms", this::accountSms);
		routes.put("updateaccount", this::updateAccount);
		routes.put("feedback", this::feedback);
		routes.put("downloadinfo_url", this::downloadInfo);
	}

	/** Starts a server on 127.0.0.1 at the port (0 = any free port) with fresh state. */
	public static StubServer start(int port) {
		try {
			StubServer s = new StubServer(port);
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new IllegalStateException("stub server cannot start on port " + port, e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The last form posted to a path ("login_url", "userIcAddr"...), or null. */
	public synchronized Map<String, String> lastForm(String path) {
		Map<String, String> form = lastForms.get(path);
		return form == null ? null : new HashMap<String, String>(form);
	}

	/** From now on answers the path ("getAdgoods", "recommend_url"...) with no record at all. */
	public synchronized void answerNothing(String path) {
		empty.add(path);
	}

	/** Runs alone until killed; the port is the first argument or -Dstub.port, else 18080. */
	public static void main(String[] args) {
		String p = args.length > 0 ? args[0] : System.getProperty("stub.port", "" + DEFAULT_PORT);
		StubServer s = start(Integer.parseInt(p.trim()));
		System.out.println("StubServer listening on http://127.0.0.1:" + s.port() + "/");
	}

	// ---------------------------------------------------------------- seed data

	private void load() throws IOException {
		Properties p = new Properties();
		Path file = Paths.get(DATA_FILE);
		try (InputStream in = Files.exists(file) ? Files.newInputStream(file)
				: StubServer.class.getResourceAsStream("data.properties")) {
			if (in == null) {
				throw new IOException("data file not found: " + file.toAbsolutePath());
			}
			try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				p.load(r);
			}
		}
		for (int i = 1; p.getProperty("user." + i) != null; i++) {
			String[] f = split(p.getProperty("user." + i), 9);
			addUser(f[0], f[1], f[2], f[3], num(f[4]), num(f[5]), f[6], f[7], f[8]);
		}
		String[] crowd = split(p.getProperty("crowd", ""), 5);
		int count = crowd[0].isEmpty() ? 0 : Integer.parseInt(crowd[0]);
		for (int i = 1; i <= count; i++) {
			String num = "" + i;
			String phone = crowd[1] + "0".repeat(Math.max(0, 11 - crowd[1].length() - num.length())) + num;
			addUser(phone, crowd[2], "用户" + i, i <= (count + 1) / 2 ? crowd[3] : crowd[4],
					((i * 37) % 90 + 5) / 10.0, ((i * 13) % 20) / 10.0, "1", "", "");
		}
		for (int i = 1; p.getProperty("task." + i) != null; i++) {
			addTask(split(p.getProperty("task." + i), 8));
		}
		for (int i = 1; p.getProperty("taskgen." + i) != null; i++) {
			String[] f = split(p.getProperty("taskgen." + i), 4);
			for (int n = 1; n <= Integer.parseInt(f[1]); n++) {
				addTask(f[3] + n, f[2] + n, f[0], String.format(Locale.US, "%.2f", 0.3 + (n % 5) * 0.1),
						(5 + n) + ".0M", "" + (n * 3), "下载试玩" + (1 + n % 3) + "分钟", n % 4 == 0 ? "100" : "000");
			}
		}
		for (String id : p.getProperty("banner", "").split(",")) {
			if (!id.trim().isEmpty()) {
				banner.add(Integer.parseInt(id.trim()));
			}
		}
		for (int i = 1; p.getProperty("featured." + i) != null; i++) {
			featured.add(split(p.getProperty("featured." + i), 2));
		}
		for (String name : p.getProperty("loginbanner", "").split(",")) {
			if (!name.trim().isEmpty()) {
				loginBanner.add(name.trim());
			}
		}
		for (int i = 1; p.getProperty("earn." + i) != null; i++) {
			String[] f = split(p.getProperty("earn." + i), 5);
			addEarning(users.get(f[0]), f[1], f[2], f[3], LocalDate.now().minusDays(Integer.parseInt(f[4])).atTime(10, 0));
		}
		for (int i = 1; p.getProperty("earngen." + i) != null; i++) {
			String[] f = split(p.getProperty("earngen." + i), 3);
			for (int n = 0; n < Integer.parseInt(f[2]); n++) {
				addEarning(users.get(f[0]), f[1], "试玩任务" + (n + 1), String.format(Locale.US, "%.2f", 0.1 + (n % 9) * 0.1),
						LocalDate.now().minusDays(n).atTime(9, n % 60));
			}
		}
		update = split(p.getProperty("update", ""), 4);
	}

	private static String[] split(String line, int fields) {
		String[] f = new String[fields];
		String[] parts = line.split("\\|", -1);
		for (int i = 0; i < fields; i++) {
			f[i] = i < parts.length ? parts[i].trim() : "";
		}
		return f;
	}

	private static double num(String s) {
		return s.isEmpty() ? 0 : Double.parseDouble(s);
	}

	private static String money(double d) {
		return String.format(Locale.US, "%.2f", d);
	}

	private void addUser(String phone, String password, String nick, String referrer, double taskIncome,
			double contactsIncome, String txpass, String account, String idcard) {
		User u = new User();
		u.id = users.size() + 1;
		u.phone = phone;
		u.password = md5(password);
		u.nick = nick;
		u.referrer = referrer;
		u.taskIncome = taskIncome;
		u.contactsIncome = contactsIncome;
		u.txpass = txpass.isEmpty() ? "1" : txpass;
		u.account = account;
		u.idcard = idcard;
		u.bankname = account.isEmpty() ? "" : "支付宝";
		users.put(phone, u);
	}

	/** f: package, name, type, integral, size, downloads, phrase, badges. */
	private void addTask(String... f) {
		Task t = new Task();
		t.id = tasks.size() + 1;
		t.f = f;
		t.pkg = f[0];
		t.name = f[1];
		t.type = f[2];
		t.integral = f[3];
		t.labs = (f[7] + "000").substring(0, 3);
		tasks.add(t);
	}

	private static void addEarning(User u, String kind, String name, String integral, LocalDateTime time) {
		if (u == null) {
			return;
		}
		Earning e = new Earning();
		e.kind = kind;
		e.name = name;
		e.integral = integral;
		e.time = time;
		e.state = "已到账";
		u.earnings.add(e);
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String name = path.length() > 1 ? path.substring(1) : "";
			if (name.startsWith("files/")) {
				byte[] b = file(name.substring(6));
				send(ex, b == null ? 404 : 200, contentType(name), b == null ? new byte[0] : b);
			} else if (name.startsWith("userIcAddr") && "GET".equals(ex.getRequestMethod())) {
				byte[] b;
				synchronized (this) {
					b = uploads.get(name.substring(name.indexOf('/') + 1));
				}
				send(ex, b == null ? 404 : 200, "image/png", b == null ? new byte[0] : b);
			} else if (name.startsWith("userIcAddr")) {
				byte[] body = ex.getRequestBody().readAllBytes();
				String reply = upload(ex.getRequestHeaders().getFirst("Content-Type"), body);
				send(ex, 200, "text/plain; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
			} else if (name.startsWith("wapurl")) {
				String page = "<html><head><meta charset=\"UTF-8\"><title>注册</title></head><body>"
						+ "<p>注册页（本地替身服务）</p></body></html>";
				send(ex, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
			} else {
				Map<String, String> form = form(ex);
				String xml;
				synchronized (this) {
					lastForms.put(name, form);
					xml = answer(name, form);
				}
				if (xml == null) {
					send(ex, 404, "text/plain", new byte[0]);
				} else {
					send(ex, 200, "text/plain; charset=UTF-8", encode(xml).getBytes(StandardCharsets.US_ASCII));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			ex.getResponseBody().write(body);
		}
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> form = new LinkedHashMap<String, String>();
		parseQuery(ex.getRequestURI().getRawQuery(), form);
		parseQuery(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), form);
		return form;
	}

	private static void parseQuery(String q, Map<String, String> form) {
		if (q == null || q.isEmpty()) {
			return;
		}
		for (String pair : q.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private String answer(String name, Map<String, String> f) {
		Function<Map<String, String>, String> route = routes.get(name);
		return route == null ? null : empty.contains(name) ? root("") : route.apply(f);
	}

	// ---------------------------------------------------------------- answers

	private String login(Map<String, String> f) {
		String phone = f.getOrDefault("username", "");
		String pass = f.getOrDefault("keypassword", "");
		User u = users.get(phone);
		if (u == null || !u.password.equals(pass) || !md5(phone + pass).equals(f.get("mac"))) {
			return status("10002", "用户名或密码错误");
		}
		sessions.values().remove(phone);
		String key = hex(16);
		sessions.put(key, phone);
		return root(rec("record", "status", "10003", "result", "登录成功", "keystr", key, "picPath_url", u.avatar));
	}

	/** The user of a valid keystr (and of the posted username, when one is posted), or null. */
	private User keyed(Map<String, String> f) {
		String phone = sessions.get(f.getOrDefault("keystr", ""));
		String username = f.get("username");
		if (phone == null || (username != null && !username.isEmpty() && !username.equals(phone))) {
			return null;
		}
		return users.get(phone);
	}

	private static String notLoggedIn() {
		return status("10001", "请先登录");
	}

	private String adGoods(String showtype, Map<String, String> f) {
		User u = keyed(f);
		StringBuilder sb = new StringBuilder();
		switch (showtype) {
		case "2":
			for (int i = 0; i < banner.size(); i++) {
				Task t = tasks.get(banner.get(i) - 1);
				sb.append(featuredRecord(t, u, "2", "" + (i + 1), t.f[6], "banner" + t.id + ".png"));
			}
			return sb.length() == 0 ? root(rec("record", "State", "10004", "Content", "暂无推荐")) : root(sb.toString());
		case "3":
			for (int i = 0; i < featured.size(); i++) {
				Task t = tasks.get(Integer.parseInt(featured.get(i)[0]) - 1);
				sb.append(featuredRecord(t, u, "3", "" + (i + 1), featured.get(i)[1], "featured" + t.id + ".png"));
			}
			return sb.length() == 0 ? status("10004", "暂无推荐") : root(sb.toString());
		case "5":
			for (String image : loginBanner) {
				sb.append(rec("record", "image", base + "files/" + image, "path", base + "wapurl"));
			}
			return sb.length() == 0 ? status("10004", "暂无图片") : root(sb.toString());
		default:
			if (u == null) {
				return notLoggedIn();
			}
			return taskPage(tasks, u, Collections.<String>emptySet(), page(f), 30);
		}
	}

	private String featuredRecord(Task t, User u, String showtype, String sequence, String content, String image) {
		List<String> all = new ArrayList<String>(Arrays.asList(taskFields(t, u, Collections.<String>emptySet())));
		all.addAll(Arrays.asList("image", base + "files/" + image, "path", base + "files/" + t.pkg + ".apk",
				"sysdate", LocalDate.now().toString(), "showtype", showtype, "content", content, "sequence", sequence));
		return rec("record", all.toArray(new String[0]));
	}

	private String[] taskFields(Task t, User u, Set<String> installed) {
		boolean credited = u != null && u.credited.contains(t.pkg);
		return new String[] { "id", "" + t.id, "name", t.name, "logo", base + "files/" + t.pkg + ".png",
				"packagename", base + "files/" + t.pkg + ".apk", "downloadnumber", t.f[5],
				"integral", credited ? "0" : t.integral, "size", t.f[4], "phrase", t.f[6],
				"inttype", t.type, "label", credited || installed.contains(t.pkg) ? "2" : "1",
				"appackage", t.pkg, "introduce", "下载安装" + t.name + "，" + t.f[6] + "，再回来提交任务。",
				"type", t.type, "lab1", t.labs.substring(0, 1), "lab2", t.labs.substring(1, 2),
				"lab3", t.labs.substring(2, 3), "version", "1.0" };
	}

	private String taskPage(List<Task> list, User u, Set<String> installed, int page, int size) {
		List<Task> rows = slice(list, page, size);
		if (rows.isEmpty()) {
			return status("10004", "没有更多数据");
		}
		StringBuilder sb = new StringBuilder();
		for (Task t : rows) {
			sb.append(rec("record", taskFields(t, u, installed)));
		}
		return root(sb.toString());
	}

	private String startInfo(Map<String, String> f) {
		boolean current = update[0].isEmpty() || update[0].equals(f.get("version"));
		return root(rec("record", "note", current ? "" : update[3], "url", base + "files/tududu-" + update[0] + ".apk",
				"size", update[2], "type", update[1], "version", update[0]));
	}

	private String recommend(Map<String, String> f, boolean keyedCall) {
		User u = keyed(f);
		if (keyedCall && u == null) {
			return notLoggedIn();
		}
		String type = f.getOrDefault("type", "");
		List<Task> list = new ArrayList<Task>();
		for (Task t : tasks) {
			if (type.isEmpty() || t.type.equals(type)) {
				list.add(t);
			}
		}
		return taskPage(list, keyedCall ? u : null, installed(f.get("xml")), page(f), 20);
	}

	/** Every element text of the posted installed-apps XML; a task's package among them is installed. */
	private static Set<String> installed(String xml) {
		Set<String> texts = new HashSet<String>();
		if (xml != null) {
			Matcher m = Pattern.compile(">([^<]+)<").matcher(xml);
			while (m.find()) {
				texts.add(m.group(1).trim());
			}
		}
		return texts;
	}

	private String installation(Map<String, String> f) {
		User u = keyed(f);
		if (u == null) {
			return notLoggedIn();
		}
		String pkg = f.getOrDefault("appackage", "");
		Task task = null;
		for (Task t : tasks) {
			if (t.pkg.equals(pkg)) {
				task = t;
			}
		}
		if (task == null) {
			return status("10014", "没有此任务");
		}
		if (u.credited.contains(pkg)) {
			return status("10016", "该任务已提交过");
		}
		if (f.getOrDefault("appversion", "").isEmpty()) {
			return status("10013", "请先安装并试玩此应用");
		}
		u.credited.add(pkg);
		u.taskIncome += Double.parseDouble(task.integral);
		addEarning(u, "0", task.name, task.integral, LocalDateTime.now());
		return status("10015", "任务完成，获得" + task.integral + "元");
	}

	private String image(User u) {
		return u.avatar.isEmpty() ? base + "files/user" + u.id + ".png" : u.avatar;
	}

	private String souyisou(Map<String, String> f) {
		if (keyed(f) == null) {
			return notLoggedIn();
		}
		List<User> rows = slice(new ArrayList<User>(users.values()), page(f), 20);
		if (rows.isEmpty()) {
			return status("10004", "没有更多数据");
		}
		StringBuilder sb = new StringBuilder();
		for (User x : rows) {
			sb.append(rec("record", "id", "" + x.id, "name", x.nick, "total_integral", money(x.total()), "image", image(x)));
		}
		return root(sb.toString());
	}

	private String contacts(Map<String, String> f) {
		User u = keyed(f);
		if (u == null) {
			return notLoggedIn();
		}
		List<User> level1 = new ArrayList<User>();
		List<User> level2 = new ArrayList<User>();
		for (User x : users.values()) {
			if (u.phone.equals(x.referrer)) {
				level1.add(x);
			}
		}
		for (User x : users.values()) {
			for (User l : level1) {
				if (l.phone.equals(x.referrer) && x != u) {
					level2.add(x);
				}
			}
		}
		List<User> all = new ArrayList<User>(level1);
		all.addAll(level2);
		int page = page(f);
		List<User> rows = slice(all, page, 20);
		if (rows.isEmpty()) {
			// A first record without a level tells the screen there are no contacts yet.
			return page == 1 ? root(rec("record")) : status("10004", "没有更多数据");
		}
		StringBuilder sb = new StringBuilder();
		for (User x : rows) {
			sb.append(rec("record", "image", image(x), "username", x.nick, "total_integral", money(x.total()),
					"level", level1.contains(x) ? "1" : "2"));
		}
		return root(sb.toString());
	}

	private String ranking(Map<String, String> f) {
		if (keyed(f) == null) {
			return notLoggedIn();
		}
		final boolean byContacts = "2".equals(f.get("type"));
		List<User> all = new ArrayList<User>(users.values());
		all.sort(Comparator.comparingDouble((User x) -> byContacts ? x.contactsIncome : x.total()).reversed());
		int page = page(f);
		List<User> rows = slice(all, page, 20);
		if (rows.isEmpty()) {
			return page == 1 ? root(rec("record")) : status("10004", "没有更多数据");
		}
		StringBuilder sb = new StringBuilder();
		int rank = (page - 1) * 20;
		for (User x : rows) {
			sb.append(rec("record", "rank", "" + (++rank), "username", x.nick,
					"total_integral", money(byContacts ? x.contactsIncome : x.total()), "image", image(x)));
		}
		return root(sb.toString());
	}

	private String earnings(Map<String, String> f) {
		User u = keyed(f);
		if (u == null) {
			return notLoggedIn();
		}
		String kind = "1".equals(f.get("type")) ? "1" : "0";
		List<Earning> all = new ArrayList<Earning>();
		for (Earning e : u.earnings) {
			if (e.kind.equals(kind)) {
				all.add(e);
			}
		}
		all.sort(Comparator.comparing((Earning e) -> e.time).reversed());
		List<Earning> rows = slice(all, page(f), 20);
		if (rows.isEmpty()) {
			return status("10004", "暂无收入记录");
		}
		StringBuilder sb = new StringBuilder();
		for (Earning e : rows) {
			sb.append(rec("record", "name", e.name, "integral", e.integral, "downloadtime", e.time.format(TIME),
					"state", e.state));
		}
		// The seven days before today, oldest first, as the screen labels its empty chart.
		for (int d = 7; d >= 1; d--) {
			LocalDate day = LocalDate.now().minusDays(d);
			double sum = 0;
			for (Earning e : all) {
				if (e.time.toLocalDate().equals(day)) {
					sum += Double.parseDouble(e.integral);
				}
			}
			sb.append(rec("record" + (8 - d), "date", day.toString(), "integral", money(sum)));
		}
		return root(sb.toString());
	}

	private String account(Map<String, String> f) {
		User u = keyed(f);
		if (u == null) {
			return notLoggedIn();
		}
		return root(rec("record", "tag_txpass", u.txpass, "tag_account", u.account.isEmpty() ? "1" : "0",
				"money", money(u.total()), "iintegral", money(u.taskIncome), "contactsintegral", money(u.contactsIncome),
				"name", u.nick, "idcard", u.idcard, "bankname", u.bankname, "account", u.account, "accountid", u.account));
	}

	private String accountSms(Map<String, String> f) {
		User u = keyed(f);
		if (u == null) {
			return notLoggedIn();
		}
		String code = String.format("%06d", random.nextInt(1000000));
		String keyid = hex(8);
		smsCodes.values().removeIf(v -> v[0].equals(u.phone));
		smsCodes.put(keyid, new String[] { u.phone, code });
		return root(rec("record", "status", "10006", "result", "验证码已发送", "code", code, "keyid", keyid));
	}

	private String updateAccount(Map<String, String> f) {
		User u = keyed(f);
		if (u == null) {
			return notLoggedIn();
		}
		String[] sms = smsCodes.get(f.getOrDefault("keyid", ""));
		if (sms == null || !sms[0].equals(u.phone)) {
			return status("10018", "验证码已失效，请重新获取");
		}
		smsCodes.remove(f.get("keyid"));
		u.idcard = f.getOrDefault("idcard", u.idcard);
		u.bankname = f.getOrDefault("bankname", u.bankname);
		if (!f.getOrDefault("accountid", "").isEmpty()) {
			u.account = f.get("accountid");
		}
		return status("10017", "修改成功");
	}

	private String feedback(Map<String, String> f) {
		User u = keyed(f);
		if (u == null) {
			return notLoggedIn();
		}
		String content = f.getOrDefault("content", "");
		if (content.length() < 10 || content.length() > 300) {
			return status("10025", "反馈内容应为10到300字");
		}
		feedback.add(u.phone + ": " + content);
		return status("10024", "感谢您的反馈");
	}

	private String downloadInfo(Map<String, String> f) {
		Map<String, String> rec = new LinkedHashMap<String, String>();
		Matcher m = Pattern.compile("<(imei|version|system|sigen|packageName)>([^<]*)</\\1>")
				.matcher(f.getOrDefault("xml", ""));
		while (m.find()) {
			rec.put(m.group(1), m.group(2));
		}
		String phone = sessions.get(rec.getOrDefault("sigen", ""));
		if (phone == null || !phone.equals(rec.get("system"))) {
			return notLoggedIn();
		}
		downloads.add(rec);
		return status("10000", "已记录");
	}

	/** The multipart/form-data avatar upload: stores the file part and answers "0#<its address>". */
	private String upload(String contentType, byte[] body) {
		Map<String, String> form = new LinkedHashMap<String, String>();
		byte[] img = null;
		String ext = ".png";
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		// ISO-8859-1 maps each byte to one char, so the parts can be cut as text and turned back.
		String all = new String(body, StandardCharsets.ISO_8859_1);
		String delim = b < 0 ? null : "--" + contentType.substring(b + 9).replace("\"", "").trim();
		for (int at = delim == null ? -1 : all.indexOf(delim); at >= 0; ) {
			int start = at + delim.length();
			int next = all.indexOf(delim, start);
			int headEnd = all.indexOf("\r\n\r\n", start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(all.substring(start, headEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			byte[] data = all.substring(headEnd + 4, Math.max(headEnd + 4, next - 2)).getBytes(StandardCharsets.ISO_8859_1);
			Matcher name = Pattern.compile(" name=\"([^\"]*)\"").matcher(head);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (name.find() && file.find()) {
				img = data;
				form.put(name.group(1), file.group(1));
				ext = file.group(1).contains(".") ? file.group(1).substring(file.group(1).lastIndexOf('.')) : ext;
			} else if (name.find(0)) {
				form.put(name.group(1), new String(data, StandardCharsets.UTF_8));
			}
			at = next;
		}
		synchronized (this) {
			lastForms.put("userIcAddr", form);
			if (img == null || img.length == 0) {
				return "1#no file";
			}
			String fileName = "ic" + (uploads.size() + 1) + ext;
			uploads.put(fileName, img);
			String address = base + "userIcAddr/" + fileName;
			User u = users.get(sessions.getOrDefault(form.getOrDefault("key", ""), ""));
			if (u != null) {
				u.avatar = address;
			}
			return "0#" + address;
		}
	}

	// ---------------------------------------------------------------- files

	private static String contentType(String name) {
		return name.endsWith(".png") ? "image/png"
				: name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
	}

	/** A generated file: a small solid PNG for *.png, a small zip archive for *.apk. */
	private synchronized byte[] file(String name) throws IOException {
		byte[] b = files.get(name);
		if (b != null || !(name.endsWith(".png") || name.endsWith(".apk")) || name.contains("/")) {
			return b;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (name.endsWith(".png")) {
			int h = name.hashCode();
			out.write(png(64 + (h & 0x7f), 64 + ((h >> 8) & 0x7f), 64 + ((h >> 16) & 0x7f)));
		} else {
			try (ZipOutputStream zip = new ZipOutputStream(out)) {
				zip.putNextEntry(new ZipEntry("README.txt"));
				zip.write(("Placeholder package " + name + " served by the stub server.\n").getBytes(StandardCharsets.UTF_8));
				zip.putNextEntry(new ZipEntry("assets/filler.bin"));
				byte[] filler = new byte[48 * 1024];
				new java.util.Random(name.hashCode()).nextBytes(filler);
				zip.write(filler);
			}
		}
		b = out.toByteArray();
		files.put(name, b);
		return b;
	}

	/** A 48x48 PNG of one colour. */
	private static byte[] png(int r, int g, int b) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
			for (int y = 0; y < 48; y++) {
				z.write(0);
				for (int x = 0; x < 48; x++) {
					z.write(r);
					z.write(g);
					z.write(b);
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, 48, 0, 0, 0, 48, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(data.length);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}

	// ---------------------------------------------------------------- XML, paging, codec

	private static int page(Map<String, String> f) {
		try {
			return Math.max(1, Integer.parseInt(f.getOrDefault("pageNum", "1").trim()));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	private static <T> List<T> slice(List<T> all, int page, int size) {
		int from = (page - 1) * size;
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
	}

	private static String status(String code, String result) {
		return root(rec("record", "status", code, "result", result));
	}

	private static String root(String records) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><RootNode>" + records + "</RootNode>";
	}

	/** One element holding the name/value pairs as child elements. */
	private static String rec(String tag, String... pairs) {
		StringBuilder sb = new StringBuilder("<").append(tag).append('>');
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			sb.append('<').append(pairs[i]).append('>').append(escape(pairs[i + 1])).append("</").append(pairs[i]).append('>');
		}
		return sb.append("</").append(tag).append('>').toString();
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** The reply encoding: DES/ECB/PKCS5Padding with the app's key, then standard Base64. */
	static String encode(String xml) {
		try {
			Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(DES_KEY.getBytes(StandardCharsets.US_ASCII), "DES"));
			return Base64.getEncoder().encodeToString(c.doFinal(xml.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String md5(String s) {
		try {
			return toHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		return toHex(b);
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
