/*
 * Runs the download, update and image code against a loopback HttpServer. The server serves a 200
 * KiB patterned file for any path, or a small PNG for /img.png. It honours open-ended Range
 * headers and slows /slow.bin down so a transfer can be paused partway through. Every request path
 * and range is logged, and image requests are counted. Download progress is read straight from the
 * fileDownloading table through row(url), and await polls such reads on real time while the tasks
 * run on their own threads. Shared static state is reset before each test. The later tests cover
 * list row adapters, a countdown button, a dialog, a level bar and the loading fragment.
 */
package com.velvano.tududu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ab.view.level.AbLevelChart;
import com.ab.view.level.AbLevelView;
import com.sun.net.httpserver.HttpServer;
import com.velvano.tududu.adpater.AppListViewAdapter;
import com.velvano.tududu.adpater.BillAdapterHelper;
import com.velvano.tududu.adpater.LargeImageAdapter;
import com.velvano.tududu.app.HomeTabActivity;
import com.velvano.tududu.app.RecommendActivity;
import com.velvano.tududu.app.XiangZhuan;
import com.velvano.tududu.base.BaseFragment;
import com.velvano.tududu.base.ConnectionChangeReceiver;
import com.velvano.tududu.base.ProgressFragment;
import com.velvano.tududu.comm.Info;
import com.velvano.tududu.comm.MD5;
import com.velvano.tududu.comm.codec.BitmapCache;
import com.velvano.tududu.comm.codec.SDCardCache;
import com.velvano.tududu.down.AppConstants;
import com.velvano.tududu.down.Async;
import com.velvano.tududu.down.DBHelper;
import com.velvano.tududu.down.DownloadItemView;
import com.velvano.tududu.view.DialogDownLoad;
import com.velvano.tududu.view.ExtDialog;
import com.velvano.tududu.view.MyImageView;
import com.velvano.tududu.widget.UpdateService;
import com.velvano.tududu.widget.WifiService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Downloads, the update dialog, image caches, list rows and the smaller views, with files served from a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * 204800 bytes filled with (i * 31) truncated to a byte. A chunk saved at the wrong offset
	 * therefore breaks the byte-for-byte comparisons.
	 */
	private final byte[] file = new byte[200 * 1024];
	private byte[] png;
	private HttpServer server;
	private String base;
	/**
	 * Synchronized because the server's pool threads add entries while the test thread reads them.
	 */
	private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
	private int imageHits;
	private DBHelper db;

	@Before
	public void setUp() throws Exception {
		for (int i = 0; i < file.length; i++) {
			file[i] = (byte) (i * 31);
		}
		ByteArrayOutputStream pngOut = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", pngOut);
		png = pngOut.toByteArray();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool lets a paused request and the resumed one run at the same time.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String range = exchange.getRequestHeaders().getFirst("Range");
			// Logged as "path range"; range is "null" when the header is missing, as on a first
			// request.
			ranges.add(path + " " + range);
			byte[] body = file;
			int from = 0;
			if (path.equals("/img.png")) {
				body = png;
				imageHits++;
			} else if (range != null) {
				// Keeps only the digits of an open range, so "bytes=81920-" gives 81920.
				from = Integer.parseInt(range.replaceAll("\\D", ""));
				exchange.getResponseHeaders().add("Content-Range",
						"bytes " + from + "-" + (file.length - 1) + "/" + file.length);
			}
			// A range starting after byte 0 is answered 206 with the remaining length. A missing
			// range, or "bytes=0-", is answered 200 with the whole body.
			exchange.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from);
			OutputStream out = exchange.getResponseBody();
			try {
				// Sends 4096-byte chunks, flushing each one. /slow.bin sleeps 30 ms per chunk, so
				// its 50 chunks take about 1.5 s, which leaves time to pause mid-transfer.
				for (int i = from; i < body.length; i += 4096) {
					out.write(body, i, Math.min(4096, body.length - i));
					out.flush();
					if (path.equals("/slow.bin")) {
						Thread.sleep(30);
					}
				}
			} catch (Exception e) {
				// the client paused
			}
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Gives the external storage directory non-zero block counts in the shadow StatFs, so
		// space queries on it return a size.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		Constant.SCREEN_W = 720;
		// The map is static and would otherwise keep tasks left by an earlier test.
		AppConstants.mapTask.clear();
		db = new DBHelper(app);
		// Opening the database once makes sure its tables exist before row() queries them.
		db.getWritableDatabase();
	}

	@After
	public void tearDown() {
		server.stop(0);
		db.close();
	}

	/**
	 * Polls on real time, for up to 15 s, without idling the main looper. The final assertion
	 * turns a timeout into a test failure.
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** downloadBytes, totalBytes and downloadStatus of the task's row. */
	private long[] row(String url) {
		Cursor c = db.getReadableDatabase().rawQuery(
				"SELECT downloadBytes, totalBytes, downloadStatus FROM fileDownloading WHERE downloadUrl=?",
				new String[] { url });
		// Null until the task has written its row. Otherwise the columns come in the order the
		// query names them.
		long[] r = c.moveToFirst() ? new long[] { c.getLong(0), c.getLong(1), c.getLong(2) } : null;
		c.close();
		return r;
	}

	private Async task(String url, File saveTo, List<Integer> percents) {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("name", "Game");
		data.put("logourl", "");
		data.put("url", url);
		// percents::add receives each progress value the task reports.
		return new Async(app, data, saveTo.getPath(), percents::add);
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void downloadRowShowsPercentPausesAndResumesFromTheSavedBytes() throws Exception {
		String url = base + "/slow.bin";
		File saved = new File(app.getFilesDir(), "game.apk");
		List<Integer> percents = new ArrayList<Integer>();
		Async async = task(url, saved, percents);
		DownloadItemView item = new DownloadItemView(app, url, 0);
		async.execute();
		assertEquals("Game", ((TextView) item.findViewById(R.id.tvSoftwareName)).getText().toString());
		// Waits until some bytes are recorded, so the pause lands mid-transfer.
		await(() -> row(url) != null && row(url)[0] > 0);

		item.findViewById(R.id.btnPause).performClick();
		assertTrue(async.isPaused());
		assertEquals(View.VISIBLE, item.findViewById(R.id.btnResume).getVisibility());
		// Status 1 is what the row holds once the pause is written; status 2 (below) once the file
		// is complete.
		await(() -> row(url)[2] == 1);
		long[] paused = row(url);
		assertTrue(paused[0] < file.length);
		assertEquals(file.length, paused[1]);
		// The saved file holds exactly the bytes counted in the row, which is what the resume
		// depends on.
		assertEquals(paused[0], saved.length());
		// Advances the looper clock so the row's periodic refresh runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Integer division, as the row displays it: 81920 bytes paused gives 81920 * 100 / 204800
		// = 40, shown as "40%".
		int shown = (int) (paused[0] * 100 / file.length);
		assertEquals(shown + "%", ((TextView) item.findViewById(R.id.tvProgress)).getText().toString());
		assertEquals(shown, ((ProgressBar) item.findViewById(R.id.pbPercent)).getProgress());

		item.findViewById(R.id.btnResume).performClick();
		assertEquals(View.VISIBLE, item.findViewById(R.id.btnPause).getVisibility());
		await(() -> row(url)[0] == file.length && row(url)[2] == 2);
		// The second request resumes from the saved byte count, and the server answers it with
		// 206.
		assertEquals("/slow.bin bytes=" + paused[0] + "-", ranges.get(1));
		assertArrayEquals(file, Files.readAllBytes(saved.toPath()));
		idle();
		// idle() first delivers the progress callbacks posted to the main looper.
		assertEquals(Integer.valueOf(100), percents.get(percents.size() - 1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("100%", ((TextView) item.findViewById(R.id.tvProgress)).getText().toString());

		// A row taken off the screen stops polling, and polls again when it is put back.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		host.setContentView(item);
		((ViewGroup) item.getParent()).removeView(item);
		// Writes a quarter of the file, 51200 of 204800 bytes, while the row is detached. The
		// detached row must keep showing "100%", and once it is reattached it must show "25%".
		db.getWritableDatabase().execSQL("UPDATE fileDownloading SET downloadBytes=? WHERE downloadUrl=?",
				new Object[] { file.length / 4, url });
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("100%", ((TextView) item.findViewById(R.id.tvProgress)).getText().toString());
		host.setContentView(item);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("25%", ((TextView) item.findViewById(R.id.tvProgress)).getText().toString());
	}

	private NetworkInfo network(int type, String name) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
				true, NetworkInfo.State.CONNECTED);
		// newInstance takes no type name, so the field is set directly and getTypeName() returns
		// the given name.
		ReflectionHelpers.setField(info, "mTypeName", name);
		return info;
	}

	@Test
	public void wifiStartsWifiServiceWhichResumesPausedDownloads() throws Exception {
		String url = base + "/slow.bin";
		Async async = task(url, new File(app.getFilesDir(), "wifi.apk"), new ArrayList<Integer>());
		async.execute();
		async.pause();
		// Waits for the paused status so the wifi path has something to resume.
		await(() -> row(url) != null && row(url)[2] == 1);

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, "MOBILE"));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		// A mobile connection must not start any service.
		assertNull(shadowOf(app).getNextStartedService());

		// The app registers its receiver at run time: a manifest receiver no longer gets this broadcast.
		assertTrue(app.getPackageManager().queryBroadcastReceivers(
				new Intent(ConnectivityManager.CONNECTIVITY_ACTION), 0).isEmpty());
		boolean registered = false;
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			registered |= w.getBroadcastReceiver() instanceof ConnectionChangeReceiver;
		}
		assertTrue(registered);
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, "WIFI"));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(WifiService.class.getName(), started.getComponent().getClassName());
		// One wifi broadcast starts WifiService only once.
		assertNull("started once", shadowOf(app).getNextStartedService());
		// Runs the started service by hand, with flags 0 and start id 1. That must resume the
		// paused task and carry the download through to completion.
		Robolectric.buildService(WifiService.class, started).create().startCommand(0, 1);
		assertFalse(async.isPaused());
		await(() -> row(url)[0] == file.length && row(url)[2] == 2);
	}

	@Test
	public void updateDialogStartsTheServiceAndItsBarFollowsTheMessages() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Type "0" is the optional update, so confirming starts the download instead of leaving
		// the app.
		ExtDialog dialog = new ExtDialog(activity, "大小：5M", "修复问题", base + "/new.apk", "0", "2.0");
		dialog.show();
		assertEquals("软件版本：2.0", ((TextView) dialog.findViewById(R.id.version)).getText().toString());
		assertEquals("修复问题", ((TextView) dialog.findViewById(R.id.dialog_text1)).getText().toString());
		dialog.findViewById(R.id.okButton).performClick();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl).getVisibility());
		Intent started = shadowOf(app).getNextStartedService();
		// The confirm click shows the progress block and starts the update service with the URL
		// under "Key_Down_Url".
		assertEquals(base + "/new.apk", started.getStringExtra("Key_Down_Url"));

		// Sends the message the dialog's bar follows, with arg1 40 as the percent.
		Message.obtain(Constant.handler, 3, 40, 0).sendToTarget();
		idle();
		assertEquals(40, ((ProgressBar) dialog.findViewById(R.id.pb)).getProgress());
		assertEquals("40%", ((TextView) dialog.findViewById(R.id.pb_text)).getText().toString());
		assertTrue(dialog.isShowing());

		Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1);
		// The service downloads on its own thread and then starts the installer, so the test polls
		// for that activity.
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer's file must be exactly the bytes the server sent for /new.apk.
		assertArrayEquals(file, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		idle();
		// Once complete, the bar reads 100, the dialog closes and its activity finishes.
		assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.pb)).getProgress());
		assertEquals("100%", ((TextView) dialog.findViewById(R.id.pb_text)).getText().toString());
		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());

		// A forced update (type "1") refused: 以后再说 exits the app, home and its tabs with it.
		Activity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
		Activity index = Robolectric.buildActivity(XiangZhuan.class).setup().get();
		Activity games = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		ExtDialog forced = new ExtDialog(index, "大小：5M", "必须更新", base + "/new.apk", "1", "2.0");
		forced.show();
		forced.findViewById(R.id.btn_uninstall_cancel).performClick();
		assertFalse(forced.isShowing());
		assertTrue(home.isFinishing() && index.isFinishing() && games.isFinishing());
	}

	@Test
	public void imagesComeFromMemoryThenSdCardThenNetwork() throws Exception {
		String url = base + "/img.png";
		MyImageView view = new MyImageView(app);
		view.setImagePath(url);
		view.setUiHandler(new Handler(Looper.getMainLooper()));
		view.firstLoad();
		// Waits until the loaded image has been posted to the main looper, then runs it.
		await(() -> !shadowOf(Looper.getMainLooper()).isIdle());
		idle();
		assertNotNull(view.getDrawable());
		// One request so far, from the first load.
		assertEquals(1, imageHits);

		BitmapCache cache = new BitmapCache();
		// A new cache has nothing in memory, so the first read must come from the SD copy with no
		// extra request; the second returns the same Bitmap from memory.
		Bitmap fromSd = cache.getBitmap(url);
		assertEquals(20, fromSd.getWidth());
		assertSame(fromSd, cache.getBitmap(url));
		assertEquals(1, imageHits);

		// The SD copy is named by the MD5 of the URL. Deleting it forces a new BitmapCache back to
		// the network, so the image count rises to 2.
		File cached = new File(Environment.getExternalStorageDirectory() + SDCardCache.CACHE_FILE, MD5.getMD5(url));
		assertTrue(cached.delete());
		assertEquals(10, new BitmapCache().getBitmap(url).getHeight());
		assertEquals(2, imageHits);

		// Each read of the cached file gives its descriptor back.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 20; i++) {
			SDCardCache.readBitMap(cached);
		}
		assertTrue(new File("/proc/self/fd").list().length < open + 10);

		// A gallery view handed back for another position shows that position's image.
		MyImageView second = new MyImageView(app);
		second.setImageBitmap(fromSd);
		LargeImageAdapter gallery = new LargeImageAdapter(app, Arrays.asList(view, second));
		ImageView shown = (ImageView) gallery.getView(0, null, null);
		// Reusing view 0's ImageView for position 1 must switch it to position 1's bitmap.
		assertSame(fromSd, ((BitmapDrawable) ((ImageView) gallery.getView(1, shown, null)).getDrawable()).getBitmap());
	}

	@Test
	public void sdCardCacheEvictsTheOldestFileWhenFull() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory() + SDCardCache.CACHE_FILE);
		dir.mkdirs();
		File[] files = { new File(dir, "old"), new File(dir, "mid"), new File(dir, "new") };
		for (int i = 0; i < files.length; i++) {
			Files.write(files[i].toPath(), png);
			// Modification times 1e6, 2e6 and 3e6 ms put the files in the order old, mid, new.
			files[i].setLastModified(1000000L * (i + 1));
		}
		// Saving one more image with this limit must delete only the oldest file.
		assertTrue(SDCardCache.saveBmpToSd(new BufferedInputStream(new ByteArrayInputStream(png)),
				"http://img/a.png", 50 * 1024 * 1024));
		assertFalse(files[0].exists());
		assertTrue(files[1].exists() && files[2].exists());
	}

	private Info row(String type, String label, String integral, String lab1) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		String[][] pairs = { { "type", type }, { "label", label }, { "integral", integral },
				{ "lab1", lab1 }, { "lab2", "0" }, { "lab3", "1" }, { "name", "n" }, { "logo", "" } };
		for (String[] p : pairs) {
			map.put(p[0], p[1]);
		}
		return new Info(map);
	}

	private static int colour(View v) {
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	@Test
	public void appRowsLabelBadgeAndColourAndBillHighlight() {
		List<Info> rows = new ArrayList<Info>();
		rows.add(row("1", "2", "0", "1"));
		rows.add(row("0", "2", "5", "0"));
		rows.add(row("0", "1", "5", "0"));
		ListView list = new ListView(app);
		AppListViewAdapter adapter = new AppListViewAdapter(app, rows, list);
		// Each later getView call is handed the previous row as its convertView, so these checks
		// also prove a recycled row is fully reset: image1, visible on the first row, must be GONE
		// on the second.
		View done = adapter.getView(0, null, list);
		assertEquals("已完成", ((TextView) done.findViewById(R.id.item_integral)).getText().toString());
		assertEquals(0xFFDCDCDC, colour(done.findViewById(R.id.item_integral)));
		assertEquals(0xFF2284FB, colour(done.findViewById(R.id.image_icon)));
		assertEquals(View.VISIBLE, done.findViewById(R.id.image1).getVisibility());
		assertEquals(View.GONE, done.findViewById(R.id.image2).getVisibility());
		View handIn = adapter.getView(1, done, list);
		assertEquals("交任务", ((TextView) handIn.findViewById(R.id.item_integral)).getText().toString());
		assertEquals(0xFFADD8E6, colour(handIn.findViewById(R.id.item_integral)));
		assertEquals(0xFF20B2AA, colour(handIn.findViewById(R.id.image_icon)));
		assertEquals(View.GONE, handIn.findViewById(R.id.image1).getVisibility());
		View plain = adapter.getView(2, handIn, list);
		// label "1" with integral "5" is expected to show "+5元" on a transparent background.
		assertEquals("+5元", ((TextView) plain.findViewById(R.id.item_integral)).getText().toString());
		assertEquals(Color.TRANSPARENT, colour(plain.findViewById(R.id.item_integral)));

		BillAdapterHelper bill = new BillAdapterHelper(app, null);
		// Only the selected position gets the pic5 background; the others keep gridview_bg.
		bill.setSelectItem(2);
		FrameLayout parent = new FrameLayout(app);
		View selected = bill.getView(2, null, parent);
		assertEquals("50元", ((TextView) selected.findViewById(R.id.tv1)).getText().toString());
		// getDrawable builds a new instance on each call, so the drawables are compared by their
		// shared ConstantState.
		assertSame(app.getResources().getDrawable(R.drawable.pic5).getConstantState(),
				selected.getBackground().getConstantState());
		assertSame(app.getResources().getDrawable(R.drawable.gridview_bg).getConstantState(),
				bill.getView(1, null, parent).getBackground().getConstantState());
	}

	@Test
	public void smallViews() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Button button = new Button(activity);
		// Counts down 3000 ms in 1000 ms steps. The button shows the seconds left and stays
		// unclickable until the finish text appears.
		new TimeCount(3000, 1000, button).start();
		idle();
		assertEquals("3秒后过期", button.getText().toString());
		assertFalse(button.isClickable());
		// Four seconds of looper time covers the whole 3 s countdown and its finish call.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals("重新发送验证码", button.getText().toString());
		assertTrue(button.isClickable());

		List<Integer> clicked = new ArrayList<Integer>();
		DialogDownLoad download = new DialogDownLoad(activity, R.style.dialog, v -> clicked.add(v.getId()));
		download.show();
		for (int id : new int[] { R.id.dialog_close, R.id.dialog_download, R.id.dialog_login }) {
			download.findViewById(id).performClick();
		}
		// Each button is passed to the listener in click order, and none of them closes the
		// dialog.
		assertEquals(Arrays.asList(R.id.dialog_close, R.id.dialog_download, R.id.dialog_login), clicked);
		assertTrue(download.isShowing());
		DialogDownLoad bare = new DialogDownLoad(activity);
		bare.show();
		// A dialog built without a listener must take the close click without failing.
		bare.findViewById(R.id.dialog_close).performClick();

		final List<String> rects = new ArrayList<String>();
		AbLevelView level = new AbLevelView(activity, new AbLevelChart(3, 10));
		level.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
		level.layout(0, 0, 200, 20);
		// The canvas records only drawRect calls, so the list holds just the bar's rectangles.
		level.draw(new Canvas() {
			@Override
			public void drawRect(float l, float t, float r, float b, Paint paint) {
				rects.add((int) l + "," + (int) t + "," + (int) r + "," + (int) b);
			}
		});
		// First the full 200x20 track, then the filled part: 3 of 10 on a 200-pixel width gives
		// 60.
		assertEquals(Arrays.asList("0,0,200,20", "0,0,60,20"), rects);
	}

	@Test
	public void baseFragmentShowsAndRemovesItsLoadingFragment() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FrameLayout content = new FrameLayout(activity);
		content.setId(R.id.content);
		activity.setContentView(content);
		FragmentManager fm = activity.getSupportFragmentManager();
		BaseFragment page = new BaseFragment();
		fm.beginTransaction().add(R.id.content, page).commitNow();

		page.showLoading();
		// Runs any fragment transaction the call left queued, so the manager's list can be checked
		// right away.
		fm.executePendingTransactions();
		assertTrue(page.isHidden());
		// Loading hides the page and adds a ProgressFragment beside it, and that fragment has a
		// view.
		assertEquals(2, fm.getFragments().size());
		assertTrue(fm.getFragments().get(1) instanceof ProgressFragment);
		assertNotNull(fm.getFragments().get(1).getView());

		page.stopLoading();
		fm.executePendingTransactions();
		assertFalse(page.isHidden());
		// Stopping shows the page again and removes the loading fragment, so the page is the only
		// one left.
		assertEquals(Collections.singletonList(page), fm.getFragments());
	}
}
