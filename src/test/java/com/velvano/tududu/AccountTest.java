/*
 * Drives the account-related screens with Robolectric against the stub server held by the base
 * class. Tests log in through the base class, open a screen, then use waitUntil to let replies
 * that arrive on other threads show up in views, toasts or shared preferences. They check what was
 * sent through server.lastForm, which gives the last form posted to a named endpoint, or null when
 * none was posted. The static helpers read list rows and cells through the adapter, click the
 * load-more footer, pop started activities and read the preference file the app stores its login
 * in.
 */
package com.velvano.tududu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.velvano.tududu.app.AboutActivity;
import com.velvano.tududu.app.AccountSafe;
import com.velvano.tududu.app.AppsManagerActivity;
import com.velvano.tududu.app.ChangerPassword;
import com.velvano.tududu.app.LoginActivity;
import com.velvano.tududu.app.ManagerActivity;
import com.velvano.tududu.app.MyZhiFuBao;
import com.velvano.tududu.app.PaiHangBang;
import com.velvano.tududu.app.RenMaiQuan;
import com.velvano.tududu.app.SelectPicActivity;
import com.velvano.tududu.app.YjfkActivity;
import com.velvano.tududu.app.ZhiFuBaoZH;
import com.velvano.tududu.comm.DESCode;
import com.velvano.tududu.util.StringUtil;
import com.velvano.tududu.view.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

/** Contacts, the account screen, feedback, the Alipay account, rankings and earnings. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestCase {

	private static SharedPreferences prefs() {
		// Holds the login key "sigen", "phone", "IsLogin" and the avatar paths that the tests
		// check.
		return RuntimeEnvironment.getApplication().getSharedPreferences("TududuDate", Context.MODE_PRIVATE);
	}

	private static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Data rows of a list (its own header and footer left out). */
	private static int rows(XListView list) {
		// Example: 20 data rows plus one header and one footer make the adapter count 22, and this
		// returns 20.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The text a data row shows in the view of the id. */
	private static String cell(XListView list, int row, int id) {
		// A fresh row is built with no recycled view, and the index is shifted past the header, so
		// row 0 is the first data item.
		View v = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void tapFooter(XListView list) {
		// The footer is the last adapter item. Clicking its content area starts a load of the next
		// page.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.findViewById(R.id.xlistview_footer_content).performClick();
	}

	private static String next(Activity a) {
		// Each call consumes one started activity, so repeated calls walk the queue and return
		// null once it is empty.
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// ------------------------------------------------------------------ contacts

	@Test
	public void contactsArePagedByTheLoadMorePageAndEndWithNoMore() throws Exception {
		login("13800000001", "123456");
		ActivityController<RenMaiQuan> c =
				Robolectric.buildActivity(RenMaiQuan.class).setup();
		RenMaiQuan a = c.get();
		final XListView list = a.findViewById(R.id.listview);
		// The first page holds 20 contacts and the second holds 5, so rows reach 25 and a third
		// tap finds nothing more.
		waitUntil(() -> rows(list) == 20);
		assertEquals(20, rows(list));
		assertEquals("1", cell(list, 0, R.id.label1));
		assertEquals(View.GONE, a.findViewById(R.id.fenxiang).getVisibility());

		tapFooter(list);
		waitUntil(() -> rows(list) > 20);
		assertEquals("2", server.lastForm("renmaiquan").get("pageNum"));
		assertEquals(25, rows(list));
		assertEquals("2", cell(list, 24, R.id.label1));

		tapFooter(list);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

		// a pull to refresh starts over at page 1, so load-more asks page 2 again
		long t = SystemClock.uptimeMillis();
		// A 600-pixel downward drag from the top of the list works as a pull to refresh.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 600, 0));
		waitUntil(() -> rows(list) == 20);
		assertEquals("1", server.lastForm("renmaiquan").get("pageNum"));
		tapFooter(list);
		waitUntil(() -> rows(list) > 20);
		assertEquals("2", server.lastForm("renmaiquan").get("pageNum"));
		assertEquals(25, rows(list));

		// leaving and coming back reloads page 1 the same way
		c.pause().stop().restart().start().resume();
		waitUntil(() -> rows(list) == 20);
		tapFooter(list);
		waitUntil(() -> rows(list) > 20);
		assertEquals("2", server.lastForm("renmaiquan").get("pageNum"));
		assertEquals(25, rows(list));
	}

	@Test
	public void withoutContactsTheShareButtonSendsTheRegistrationLink() throws Exception {
		login("13800000002", "654321");
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The share link encrypts phone, device id, subscriber id and APK id joined by
		// underscores, so both ids are fixed to build the expected text.
		shadowOf(tm).setDeviceId("860000000000002");
		shadowOf(tm).setSubscriberId("460000000000002");
		RenMaiQuan a = open(RenMaiQuan.class);
		final View share = a.findViewById(R.id.fenxiang);
		// The share button only appears once the reply shows that there are no contacts.
		waitUntil(() -> share.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, share.getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.textview).getVisibility());
		assertEquals(0, rows((XListView) a.findViewById(R.id.listview)));

		share.performClick();
		Intent send = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		String params = DESCode.requestXml("13800000002_860000000000002_460000000000002_" + a.getString(R.string.APK_ID));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT),
				send.getStringExtra(Intent.EXTRA_TEXT).endsWith("点击注册：" + Constant.wapurl
						+ "wapreg.xhtml?params=" + params + "&from=1"));
	}

	// ------------------------------------------------------------------ the account screen

	@Test
	public void accountShowsBalancesUploadsAvatarRoutesAndLogsOut() throws Exception {
		login("13800000001", "123456");
		// The login key is read before the screen opens, so the avatar upload can be checked
		// against it.
		String key = prefs().getString("sigen", "");
		ManagerActivity a = open(ManagerActivity.class);
		// The balance field starts at the ¥0.00 placeholder, and any other text means the reply
		// has been shown.
		waitUntil(() -> !"¥0.00".equals(text(a, R.id.tv3)));
		// The stored phone is shown with its middle four digits masked.
		assertEquals("138****0001", text(a, R.id.phonenumber));
		assertEquals("¥12.50", text(a, R.id.tv3));
		assertEquals("¥3.20", text(a, R.id.tv4));

		// avatar: the picker is started for a result, its photo path is uploaded with the login key
		a.findViewById(R.id.userIc).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(SelectPicActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals(ManagerActivity.TO_SELECT_PHOTO, pick.requestCode);
		// A real 60×40 PNG is written into the cache directory so the screen has a file to upload.
		File photo = new File(a.getCacheDir(), "pick/photo.png");
		photo.getParentFile().mkdirs();
		Bitmap bmp = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		final String uploadUrl = Constant.userIcAddr;
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putExtra("photo_path", photo.getPath()));
		waitUntil(() -> prefs().getString("picPath_url", "").length() > 0);
		// After a successful upload, the stored avatar address is the upload address followed by
		// the returned file name.
		assertEquals(uploadUrl + "/ic1.png", prefs().getString("picPath_url", ""));
		assertEquals("the upload address stays for the next upload", uploadUrl, Constant.userIcAddr);
		Map<String, String> form = server.lastForm("userIcAddr");
		assertEquals(key, form.get("key"));
		assertEquals("photo.png", form.get("img"));
		assertEquals(photo.getPath(), prefs().getString("picPath", ""));
		assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());

		// user 1 has a withdraw password and a bound Alipay account
		a.findViewById(R.id.tixian).performClick();
		// Each click is checked straight after with next, so every assertion sees only the
		// activity that click started.
		assertEquals(AboutActivity.class.getName(), next(a));
		a.findViewById(R.id.zhifubaozhanghu).performClick();
		assertEquals(MyZhiFuBao.class.getName(), next(a));
		a.findViewById(R.id.renmaiquan).performClick();
		assertEquals(RenMaiQuan.class.getName(), next(a));
		a.findViewById(R.id.account_safety).performClick();
		assertEquals(AccountSafe.class.getName(), next(a));

		a.findViewById(R.id.exitapp).performClick();
		assertEquals(LoginActivity.class.getName(), next(a));
		assertTrue(a.isFinishing());
		// The defaults "x" and true mean that these asserts pass only if logout wrote the empty
		// values, not if it merely left the keys missing.
		assertEquals("", prefs().getString("sigen", "x"));
		assertEquals("", prefs().getString("phone", "x"));
		assertFalse(prefs().getBoolean("IsLogin", true));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes files as a device does: none for a missing one
	public void aMissingStoredAvatarLeavesTheDefaultPicture() throws Exception {
		login("13800000001", "123456");
		prefs().edit().putString("picPath", "/sdcard/deleted/photo.png").commit();
		ManagerActivity a = open(ManagerActivity.class);
		assertEquals("138****0001", text(a, R.id.phonenumber));
		// The image view keeps a drawable although the stored file does not exist.
		assertNotNull(((ImageView) a.findViewById(R.id.userIc)).getDrawable());
	}

	@Test
	public void beforeTheBalanceArrivesWithdrawAndAccountOpenNothing() throws Exception {
		login("13800000001", "123456");
		stopServer(); // no network: the balance never comes
		ManagerActivity a = open(ManagerActivity.class);
		// The queue of activities started during setup is drained first, so the null below
		// reflects only the two clicks.
		while (next(a) != null) {
			// the screens opened so far
		}
		a.findViewById(R.id.tixian).performClick();
		a.findViewById(R.id.zhifubaozhanghu).performClick();
		assertNull(next(a));
	}

	@Test
	public void aKeyTheServerForgotLeavesTheAccountScreenOpen() throws Exception {
		login("13800000001", "123456");
		stopServer();
		startServer(); // a fresh server knows no login
		ManagerActivity a = open(ManagerActivity.class);
		// runFor gives the refusal time to arrive. The screen stays open and keeps its placeholder
		// balance.
		runFor(500);
		assertFalse(a.isFinishing());
		assertEquals("¥0.00", text(a, R.id.tv3));
	}

	@Test
	public void accountWithoutLoginOpensLoginAndUnboundUserIsSentToSetThemUp() throws Exception {
		ManagerActivity anon = open(ManagerActivity.class);
		// Without a login, the screen starts the login screen and finishes itself.
		assertEquals(LoginActivity.class.getName(), next(anon));
		assertTrue(anon.isFinishing());

		// user 2: no withdraw password, no Alipay account
		login("13800000002", "654321");
		ManagerActivity a = open(ManagerActivity.class);
		waitUntil(() -> !"¥0.00".equals(text(a, R.id.tv3)));
		assertEquals("¥5.00", text(a, R.id.tv3));
		assertEquals("¥0.00", text(a, R.id.tv4));
		a.findViewById(R.id.tixian).performClick();
		// User 2 has no withdraw password, so a toast asks for one and the password screen opens
		// instead.
		assertEquals("请先设置提现密码", ShadowToast.getTextOfLatestToast());
		assertEquals(ChangerPassword.class.getName(), next(a));
		a.findViewById(R.id.zhifubaozhanghu).performClick();
		assertEquals(ZhiFuBaoZH.class.getName(), next(a));
	}

	// ------------------------------------------------------------------ feedback

	@Test
	public void feedbackIsPostedAndClosesTheScreen() throws Exception {
		login("13800000001", "123456");
		YjfkActivity a = open(YjfkActivity.class);
		((EditText) a.findViewById(R.id.ed1)).setText("下载任务的进度条有时不动了");
		a.findViewById(R.id.sumbit).performClick();
		// A successful post both shows the thanks toast and finishes the screen. The form carries
		// the text and the login key as keystr.
		waitUntil(() -> a.isFinishing());
		assertTrue(a.isFinishing());
		assertEquals("下载任务的进度条有时不动了", server.lastForm("feedback").get("content"));
		assertEquals(prefs().getString("sigen", ""), server.lastForm("feedback").get("keystr"));
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackOutside10To300IsNotPostedAndARefusalKeepsTheText() throws Exception {
		YjfkActivity a = open(YjfkActivity.class);
		EditText ed = a.findViewById(R.id.ed1);
		// A length of 9 and a length of 301 are both refused, and each shows the same at-least-10
		// toast.
		String[] refused = { "123456789", "x".repeat(301) };
		for (String t : refused) {
			ed.setText(t);
			a.findViewById(R.id.sumbit).performClick();
			assertEquals("请输入最少10字", ShadowToast.getTextOfLatestToast());
		}
		// The short wait gives any stray request time to reach the server before asserting that
		// none was posted.
		Thread.sleep(200);
		assertNull(server.lastForm("feedback"));

		// 300 characters pass the screen; without a login the server refuses, the page stays open
		ed.setText("y".repeat(300));
		a.findViewById(R.id.sumbit).performClick();
		waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(300, server.lastForm("feedback").get("content").length());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertEquals(300, ed.getText().length());
	}

	// ------------------------------------------------------------------ the Alipay account

	@Test
	public void alipayAccountCodeCountsDownAndMatchingCodeSubmits() throws Exception {
		login("13800000001", "123456");
		AppsManagerActivity a = open(AppsManagerActivity.class);
		try {
			Button yzm = a.findViewById(R.id.yzm);
			yzm.performClick();
			// The code button is disabled as soon as it is clicked, before any reply comes back.
			assertFalse(yzm.isEnabled());
			waitUntil(() -> server.lastForm("updateaccountsms") != null && yzm.getText().toString().startsWith("剩余"));
			assertEquals("13800000001", server.lastForm("updateaccountsms").get("username"));
			// The pattern accepts 119 or 118, since one tick may pass before the text is read.
			assertTrue(yzm.getText().toString(), yzm.getText().toString().matches("剩余\\((119|118)秒\\)"));
			waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
			// Setting the counter to 1 skips ahead to its final tick rather than waiting two
			// minutes.
			a.m_nTime = 1; // the countdown's last second: the button comes back
			waitUntil(() -> yzm.isEnabled());
			assertEquals("获取验证码", yzm.getText().toString());

			EditText code = a.findViewById(R.id.ed3);
			code.setText("not the code");
			a.findViewById(R.id.sumbit).performClick();
			Thread.sleep(200);
			// A code that does not match the stored one sends nothing.
			assertNull(server.lastForm("updateaccount"));

			((EditText) a.findViewById(R.id.ed0)).setText("110101199001011234");
			// The code is read from the screen's private field, where the stub's reply was kept.
			code.setText(smsCode(a));
			a.findViewById(R.id.sumbit).performClick();
			waitUntil(() -> a.isFinishing());
			assertTrue(a.isFinishing());
			Map<String, String> form = server.lastForm("updateaccount");
			assertEquals("110101199001011234", form.get("idcard"));
			assertEquals("支付宝", form.get("bankname"));
		} finally {
			// Cancelling the timer stops its ticks from going on after the test ends.
			a.timer.cancel();
		}
	}

	@Test
	public void aSecondCodeCountsDownOnceASecondAndStopsWhenTheScreenCloses() throws Exception {
		login("13800000001", "123456");
		ActivityController<AppsManagerActivity> c =
				Robolectric.buildActivity(AppsManagerActivity.class).setup();
		AppsManagerActivity a = c.get();
		try {
			Button yzm = a.findViewById(R.id.yzm);
			yzm.performClick();
			a.m_nTime = 1;
			waitUntil(() -> yzm.isEnabled());
			// A second countdown starts after the first has ended.
			yzm.performClick();
			runFor(2200);
			// Counting from 120, a rate of one tick per second leaves about 118 after 2.2 s. The
			// bound of 116 allows for timing slack.
			assertTrue("" + a.m_nTime, a.m_nTime >= 116);
			// After destroy, the counter must stop changing, which the 1.5 s sleep checks.
			c.pause().stop().destroy();
			int left = a.m_nTime;
			Thread.sleep(1500);
			assertEquals(left, a.m_nTime);
		} finally {
			a.timer.cancel();
		}
	}

	@Test
	public void aRefusedAccountChangeIsNotShownAsDone() throws Exception {
		login("13800000001", "123456");
		AppsManagerActivity a = open(AppsManagerActivity.class);
		try {
			a.findViewById(R.id.yzm).performClick();
			// The code field changes once the code reply has been stored.
			waitUntil(() -> !"0".equals(smsCode(a)));
			stopServer();
			startServer(); // a fresh server knows no login
			// Old toasts are cleared, so the wait below only matches a toast shown after this
			// submit.
			ShadowToast.reset();
			((EditText) a.findViewById(R.id.ed3)).setText(smsCode(a));
			a.findViewById(R.id.sumbit).performClick();
			waitUntil(() -> server.lastForm("updateaccount") != null && ShadowToast.getTextOfLatestToast() != null);
			// The fresh server refuses the change, which shows the please-log-in toast and leaves
			// the screen open.
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
			assertFalse(a.isFinishing());
		} finally {
			a.timer.cancel();
		}
	}

	/** The code the SMS carried, as the user reads it on the phone; the stub sends it in its reply, which the screen keeps. */
	private String smsCode(AppsManagerActivity a) throws Exception {
		Field f = AppsManagerActivity.class.getDeclaredField("code");
		f.setAccessible(true);
		return (String) f.get(a);
	}

	@Test
	public void codeRequestNeedsAValidPhone() throws Exception {
		AppsManagerActivity anon = open(AppsManagerActivity.class);
		anon.findViewById(R.id.yzm).performClick();
		// With no login there is no valid phone, so a toast is shown, the button stays enabled and
		// no request is made.
		assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
		assertTrue(anon.findViewById(R.id.yzm).isEnabled());
		Thread.sleep(200);
		assertNull(server.lastForm("updateaccountsms"));
	}

	// ------------------------------------------------------------------ rankings and earnings

	private static Fragment page(PaiHangBang a, int i) {
		ViewPager pager = a.findViewById(R.id.pager);
		pager.setCurrentItem(i);
		// Idling the main looper lets the pager create the selected page's fragment and its views
		// before the fragment is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
	}

	@Test
	public void rankingsPageToTheEndAndSayNoMore() throws Exception {
		login("13800000001", "123456");
		PaiHangBang a = open(PaiHangBang.class);
		final XListView month = page(a, 0).getView().findViewById(R.id.listview);
		final XListView total = page(a, 1).getView().findViewById(R.id.listview);
		// The monthly ranking is page 0 and the total ranking is page 1. Each loads 20 rows on its
		// own.
		waitUntil(() -> rows(month) == 20 && rows(total) == 20);
		assertEquals("小明", cell(month, 0, R.id.userName));
		assertEquals("15.70", cell(month, 0, R.id.integral));
		assertEquals("3.20", cell(total, 0, R.id.integral));

		tapFooter(month);
		waitUntil(() -> rows(month) > 20);
		// Monthly page 2 adds 6 rows, giving 26, and is requested with type 1.
		assertEquals(26, rows(month));
		assertEquals("1", server.lastForm("paihangbangjilu").get("type"));
		assertEquals("2", server.lastForm("paihangbangjilu").get("pageNum"));
		tapFooter(month);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void earningsRowsAndSevenDayChart() throws Exception {
		login("13800000001", "123456");
		PaiHangBang a = open(PaiHangBang.class);
		View root = page(a, 2).getView();
		final XListView list = root.findViewById(R.id.listview);
		final LineChart chart = root.findViewById(R.id.chart1);
		// The earnings page fills both its list and its seven-day chart from replies.
		waitUntil(() -> rows(list) == 20 && chart.getData() != null);
		assertEquals("快跑大师", cell(list, 1, R.id.name));
		assertEquals("1.50", cell(list, 1, R.id.integral));
		LineData data = chart.getData();
		assertEquals(7, data.getXVals().size());
		// The x labels run from seven days ago to yesterday, each the date text from getNextDay
		// with its first five characters dropped.
		assertEquals(StringUtil.getNextDay(-7).substring(5), data.getXVals().get(0));
		assertEquals(StringUtil.getNextDay(-1).substring(5), data.getXVals().get(6));
		float[] expected = { 0.8f, 0.7f, 0.6f, 0.5f, 1.4f, 0.3f, 1.7f };
		for (int i = 0; i < 7; i++) {
			assertEquals(expected[i], data.getDataSet().getYVals().get(i).getVal(), 0.001f);
			// Each point's x index matches its position, 0 to 6.
			assertEquals(i, data.getDataSet().getYVals().get(i).getXIndex());
		}

		tapFooter(list);
		waitUntil(() -> rows(list) > 20);
		// Page 2 adds 3 rows, giving 23. Type 0 is sent for this page.
		assertEquals(23, rows(list));
		assertEquals("0", server.lastForm("userearningsfigures").get("type"));
		// one more load-more finds no page 3: the chart keeps the earnings drawn
		tapFooter(list);
		waitUntil(() -> "3".equals(server.lastForm("userearningsfigures").get("pageNum")));
		runFor(500);
		// The empty page 3 must not change the chart, so the last point stays at 1.7.
		assertEquals(1.7f, chart.getData().getDataSet().getYVals().get(6).getVal(), 0.001f);
	}

	@Test
	public void noEarningsDrawSevenZeroDays() throws Exception {
		login("13800000002", "654321");
		PaiHangBang a = open(PaiHangBang.class);
		// Page 3 is used here, and it draws zeros for user 2, who has no earnings.
		View root = page(a, 3).getView();
		final LineChart chart = root.findViewById(R.id.chart1);
		waitUntil(() -> chart.getData() != null);
		LineData data = chart.getData();
		assertEquals(7, data.getXVals().size());
		for (int i = 0; i < 7; i++) {
			// With no data, every day from seven days ago to yesterday still gets a label and a
			// zero value.
			assertEquals(StringUtil.getNextDay(i - 7).substring(5), data.getXVals().get(i));
			assertEquals(0f, data.getDataSet().getYVals().get(i).getVal(), 0f);
		}
		assertEquals(0, rows((XListView) root.findViewById(R.id.listview)));
	}
}
