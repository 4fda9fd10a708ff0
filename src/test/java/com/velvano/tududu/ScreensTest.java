/*
 * Drives each screen through Robolectric against the stub server inherited from AppTestCase,
 * checking rows, dialogs, toasts, saved preferences and the forms each request posted. The helpers
 * read an XListView as data rows only, leaving out its header and footer views, and they tap its
 * footer or pull it down to page and refresh. Tests that need a logged-in user call login first.
 * Started activities are read off each screen's shadow queue, so every started() call takes one
 * intent off that queue. server.answerNothing makes an endpoint reply with no records.
 */
package com.velvano.tududu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.velvano.tududu.app.AppDownLoad;
import com.velvano.tududu.app.Chromosphere;
import com.velvano.tududu.app.HomeTabActivity;
import com.velvano.tududu.app.LoginActivity;
import com.velvano.tududu.app.ManagerActivity;
import com.velvano.tududu.app.PaiHangBang;
import com.velvano.tududu.app.RecommendActivity;
import com.velvano.tududu.app.RegisteredActivity;
import com.velvano.tududu.app.SettingPassword;
import com.velvano.tududu.app.SouYiSou;
import com.velvano.tududu.app.XiangZhuan;
import com.velvano.tududu.comm.Info;
import com.velvano.tududu.service.ServiceDownLoad;
import com.velvano.tududu.view.DialogUninstall;
import com.velvano.tududu.view.ExtDialog;
import com.velvano.tududu.view.viewpager.MyViewPager;
import com.velvano.tududu.view.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** The screens and the download report, driven as a user would, on the stubs/ server. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTestCase {

    /**
     * Shared by the preference reads and the fake package and process setup, so everything the
     * screens see comes from the same application.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private static XListView list(Activity screen) {
        return (XListView) screen.findViewById(R.id.listview);
    }

    private static int rows(XListView list) {
        // The adapter count includes the pull header, any header of the screen's own and the
        // footer. For example, 30 tasks with two headers and one footer give a count of 33, which
        // yields 30.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static Info row(XListView list, int i) {
        // Shifts i past every header, so row 0 is the first data row whether the list has one
        // header or two.
        return (Info) list.getItemAtPosition(list.getHeaderViewsCount() + i);
    }

    private static void waitRows(final XListView list, final int n) throws Exception {
        // Waits for the count, then asserts it, so a timeout fails with both expected and actual
        // numbers.
        waitUntil(() -> rows(list) == n);
        assertEquals(n, rows(list));
    }

    private static void tapFooter(XListView list) {
        // The last adapter position is the footer. Clicking its content area is what asks the list
        // for the next page.
        list.getAdapter().getView(list.getCount() - 1, null, list)
                .findViewById(R.id.xlistview_footer_content).performClick();
    }

    /** A finger put down at y and pulled 600 px down. */
    private static void pull(XListView list, float y) {
        // The three events are 10 ms apart and share one down time, so the list reads them as a
        // single gesture.
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y + 600, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, y + 600, 0));
    }

    private static void waitToast(String text) throws Exception {
        waitUntil(() -> ShadowToast.showedToast(text));
        assertTrue(text, ShadowToast.showedToast(text));
    }

    /**
     * Returns null when the screen started nothing; otherwise it removes that intent from the
     * queue.
     */
    private static String started(Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private SharedPreferences prefs() {
        // The same preference file that the login screen writes, so the tests can read the saved
        // phone, key and login flag.
        return app.getSharedPreferences("TududuDate", Context.MODE_PRIVATE);
    }

    private static DialogUninstall taskDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails with the latest dialog printed unless it is a DialogUninstall that is still
        // showing.
        assertTrue(String.valueOf(d), d instanceof DialogUninstall && d.isShowing());
        return (DialogUninstall) d;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Registers the package with the shadow package manager, so code that looks up its version
     * sees the given name, such as "2.1".
     */
    private void install(String pkg, String version) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionName = version;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    @Test
    public void homeTabsOpenTheFiveScreens() {
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        TabHost tabs = home.getTabHost();
        int[] labels = {R.string.main_tab_index, R.string.main_tab_game, R.string.main_tab_soft,
                R.string.main_tab_paihang, R.string.main_tab_bank};
        Class<?>[] screens = {XiangZhuan.class, RecommendActivity.class, AppDownLoad.class,
                PaiHangBang.class, ManagerActivity.class};
        for (int i = 0; i < labels.length; i++) {
            // Each tab is looked up by its label text. A missing tab fails with that label as the
            // message.
            TabHost.TabSpec spec = shadowOf(tabs).getSpecByTag(home.getString(labels[i]));
            assertNotNull(home.getString(labels[i]), spec);
            // A tab's content is an intent, and its target class must be the matching screen at
            // the same index.
            assertEquals(screens[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
        }
    }

    @Test
    public void loginShowsBannerRefusesWrongPasswordIgnoresEmptyPhoneAndLogsIn() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        final ImageView banner = login.findViewById(R.id.imageview);
        // The banner image arrives asynchronously; this request must carry showtype 5.
        waitUntil(() -> banner.getDrawable() != null);
        assertNotNull("login banner image (showtype 5)", banner.getDrawable());
        assertEquals("5", server.lastForm("logingg_url").get("showtype"));

        EditText phone = login.findViewById(R.id.mobile);
        EditText pass = login.findViewById(R.id.pass);
        pass.setText("123456");
        login.findViewById(R.id.login).performClick();
        // Gives any background request time to start, then runs the pending main-thread tasks, so
        // a null form below means no request was sent at all.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("no request with an empty phone", server.lastForm("login_url"));
        phone.setText("13800000001");
        pass.setText("");
        login.findViewById(R.id.login).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("no request with an empty password", server.lastForm("login_url"));

        phone.setText("13800000001");
        pass.setText("000000");
        login.findViewById(R.id.login).performClick();
        // The wrong password must leave the screen open and the login flag false. The false check
        // passes a default of true, so it only succeeds if false was actually written.
        waitToast("用户名或密码错误");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(prefs().getBoolean("IsLogin", true));

        // Each started() call removes the intent it reads, so the second check sees only the
        // intent from the second click.
        login.findViewById(R.id.register).performClick();
        assertEquals(RegisteredActivity.class.getName(), started(login));
        login.findViewById(R.id.repassword).performClick();
        assertEquals(SettingPassword.class.getName(), started(login));

        pass.setText("123456");
        login.findViewById(R.id.login).performClick();
        // A successful login finishes the screen and opens the home tabs.
        waitUntil(() -> login.isFinishing());
        assertEquals(HomeTabActivity.class.getName(), started(login));
        assertEquals("13800000001", prefs().getString("phone", null));
        // The saved key must be exactly 32 lowercase hex characters.
        assertTrue(prefs().getString("sigen", "").matches("[0-9a-f]{32}"));
        assertTrue(prefs().getBoolean("IsLogin", false));
        // The stored picture path is an empty string, not absent.
        assertEquals("", prefs().getString("picPath_url", null));
    }

    @Test
    public void loginScreenOfALoggedInUserGoesHomeShowingNoDialog() throws Exception {
        login("13800000001", "123456");
        // Clears dialogs from the login step, so the check below sees only what the second login
        // screen shows.
        ShadowDialog.reset();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertTrue("no dialog on the finished screen", ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void homeListShowsBannerSlotsIntroUpdateAndPagedTasks() throws Exception {
        login("13800000001", "123456");
        ShadowDialog.reset();
        XiangZhuan home = Robolectric.buildActivity(XiangZhuan.class).setup().get();
        final XListView list = list(home);
        // Header index 1 is the view that holds the banner pager and the featured slots.
        final View header = ((HeaderViewListAdapter) list.getAdapter()).getView(1, null, list);
        final MyViewPager banner = header.findViewById(R.id.viewPager);
        final TextView slot1 = header.findViewById(R.id.appname);
        // All four must be true together: 30 task rows, a banner adapter, text in the first slot,
        // and the update prompt shown as an ExtDialog.
        waitUntil(() -> rows(list) == 30 && banner.getAdapter() != null && slot1.length() > 0
                && ShadowDialog.getLatestDialog() instanceof ExtDialog);
        assertEquals(30, rows(list));
        assertEquals("快跑大师", slot1.getText().toString());
        assertEquals("￥1.50元", ((TextView) header.findViewById(R.id.shouyiprice)).getText().toString());
        assertEquals("轻读小说", ((TextView) header.findViewById(R.id.appname1)).getText().toString());
        assertTrue("update prompt", ShadowDialog.getLatestDialog().isShowing());
        Dialog intro = null;
        // Keeps the last shown dialog that contains the intro button. The update prompt does not
        // have that button, so it is never picked.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            intro = d.findViewById(R.id.addzhuanxiang) != null ? d : intro;
        }
        assertNotNull("first-run intro dialog", intro);
        intro.findViewById(R.id.addzhuanxiang).performClick();
        assertFalse(intro.isShowing());

        assertEquals(3, banner.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        banner.getChildAt(0).performClick();
        assertEquals("快跑大师", text(taskDialog(), R.id.tv_app_name));
        // Three seconds of main-looper time must move the banner from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("banner advances every 3 s", 1, banner.getCurrentItem());

        // Position 2 is data row 0, because this list has the pull header and the screen's own
        // header ahead of it.
        list.performItemClick(null, 2, 0);
        assertEquals(row(list, 0).getItem("name"), text(taskDialog(), R.id.tv_app_name));
        // The second page adds 8 rows (30 to 38). The next footer tap finds no more data, and
        // pulling from the top reloads page 1 only, bringing the list back to 30.
        tapFooter(list);
        waitRows(list, 38);
        tapFooter(list);
        waitToast("没有更多数据");
        pull(list, 0);
        waitRows(list, 30);

        int[] buttons = {R.id.search, R.id.playgame, R.id.downapp, R.id.paihangbang};
        Class<?>[] screens = {Chromosphere.class, RecommendActivity.class, AppDownLoad.class, PaiHangBang.class};
        for (int i = 0; i < buttons.length; i++) {
            // Each header button opens its screen. started() removes the intent, so every
            // iteration checks only its own click.
            header.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), started(home));
        }

        ShadowDialog.reset();
        // A second home screen must not show the intro again, because the first run was already
        // recorded.
        Robolectric.buildActivity(XiangZhuan.class).setup();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertNull("intro only on the first run", d.findViewById(R.id.addzhuanxiang));
        }
    }

    @Test
    public void homeTakesRepliesWithNoRecords() throws Exception {
        login("13800000001", "123456");
        XListView list = list(Robolectric.buildActivity(XiangZhuan.class).setup().get());
        waitUntil(() -> rows(list) == 30 && ShadowDialog.getLatestDialog() instanceof ExtDialog);
        // From here the footer's page request gets an empty reply. The wait lasts until the
        // loading dialog closes, after which a tap shows the toast at once and the row count stays
        // at 30.
        server.answerNothing("getAdgoods");
        tapFooter(list);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        tapFooter(list);
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(30, rows(list));

        // a new home screen: no banner, no featured slots, no tasks
        XListView empty = list(Robolectric.buildActivity(XiangZhuan.class).setup().get());
        // Nothing is awaited because nothing should arrive, so a fixed run lets any replies finish
        // before checking.
        runFor(500);
        assertEquals(0, rows(empty));
    }

    @Test
    public void homeHeaderAndFooterRowsAreNoTask() throws Exception {
        login("13800000001", "123456");
        ShadowDialog.reset();
        XListView list = list(Robolectric.buildActivity(XiangZhuan.class).setup().get());
        waitRows(list, 30);
        // Position 1 is the screen's own header and the last position is the footer. Neither one
        // opens a task dialog.
        list.performItemClick(null, 1, 0);
        list.performItemClick(null, list.getCount() - 1, 0);
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogUninstall);
    }

    @Test
    public void bannerStopsTurningWhenTheHomeScreenIsDestroyed() throws Exception {
        login("13800000001", "123456");
        ActivityController<XiangZhuan> controller = Robolectric.buildActivity(XiangZhuan.class).setup();
        XListView list = list(controller.get());
        View header = ((HeaderViewListAdapter) list.getAdapter()).getView(1, null, list);
        MyViewPager banner = header.findViewById(R.id.viewPager);
        waitUntil(() -> banner.getAdapter() != null);
        // After destroy, three seconds must not advance the banner. Compare page 1 in the home
        // test, where the screen stays alive.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(0, banner.getCurrentItem());
    }

    @Test
    public void installedTaskIsHandedInOnceWhenItsAppRanInTheBackground() throws Exception {
        // The first row's package is installed at version 2.1, so the task shows as installed
        // (label "2").
        install("com.example.runner", "2.1");
        login("13800000001", "123456");
        RecommendActivity screen = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        XListView list = list(screen);
        waitRows(list, 20);
        assertEquals("com.example.runner", row(list, 0).getItem("appackage"));
        assertEquals("2", row(list, 0).getItem("label"));

        // Position 1 is row 0 here, since this list has only the pull header. Until the app has
        // run, the confirm button only shows a toast and posts nothing.
        list.performItemClick(null, 1, 0);
        taskDialog().findViewById(R.id.btn_uninstall_ok).performClick();
        assertEquals("请打开此应用试用,再提交任务", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastForm("installation"));

        // Makes the installed app's process look like it is running in the background, which turns
        // the dialog's button into the hand-in action.
        ActivityManager.RunningAppProcessInfo proc =
                new ActivityManager.RunningAppProcessInfo("com.example.runner", 4321, null);
        proc.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(proc));
        list.performItemClick(null, 1, 0);
        DialogUninstall dialog = taskDialog();
        assertEquals("交任务", text(dialog, R.id.btn_uninstall_ok));
        dialog.findViewById(R.id.btn_uninstall_ok).performClick();
        // The hand-in reloads page 1. Row 0's integral then reads "0", which the row shows as
        // done.
        waitUntil(() -> rows(list) > 0 && "0".equals(row(list, 0).getItem("integral")));
        assertEquals("任务完成，获得1.50元", ShadowToast.getTextOfLatestToast());
        Map<String, String> form = server.lastForm("installation");
        // The posted form carries the installed version and the saved login key.
        assertEquals("2.1", form.get("appversion"));
        assertEquals(prefs().getString("sigen", ""), form.get("keystr"));
        assertEquals("page 1 reloaded in place", 20, rows(list));
        // Child 0 is the pull header, so child 1 is the row of task 0.
        layout(list);
        assertEquals("已完成", ((TextView) list.getChildAt(1).findViewById(R.id.item_integral)).getText().toString());

        // A second hand-in of the same task gets the already-submitted toast instead of a reward.
        list.performItemClick(null, 1, 0);
        taskDialog().findViewById(R.id.btn_uninstall_ok).performClick();
        waitToast("该任务已提交过");
        assertEquals("该任务已提交过", ShadowToast.getTextOfLatestToast());

        // The home banner's first page is the same task: its dialog hands in that task, not a list row.
        XiangZhuan home = Robolectric.buildActivity(XiangZhuan.class).setup().get();
        View header = ((HeaderViewListAdapter) list(home).getAdapter()).getView(1, null, list(home));
        MyViewPager banner = header.findViewById(R.id.viewPager);
        waitUntil(() -> banner.getAdapter() != null && rows(list(home)) == 30);
        // Clears earlier toasts, so the wait below can only pass on a toast raised by the banner
        // dialog.
        ShadowToast.reset();
        banner.getChildAt(0).performClick();
        assertEquals("交任务", text(taskDialog(), R.id.btn_uninstall_ok));
        taskDialog().findViewById(R.id.btn_uninstall_ok).performClick();
        waitToast("该任务已提交过");
        assertEquals("该任务已提交过", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gameTasksPageRefreshAndEndWithNoMoreData() throws Exception {
        login("13800000001", "123456");
        ActivityController<RecommendActivity> controller = Robolectric.buildActivity(RecommendActivity.class).setup();
        XListView list = list(controller.get());
        waitRows(list, 20);
        // Game tasks ask the list endpoint with type 1. Pages hold 20 rows, and the second page
        // adds 4.
        assertEquals("1", server.lastForm("recommend_url").get("type"));
        tapFooter(list);
        waitRows(list, 24);
        // Leaving and returning to the screen reloads page 1, taking the list from 24 rows back to
        // 20.
        controller.pause().stop().restart().start().resume();
        list.onTouchModeChanged(true); // the first touch back lays the rows out at once
        waitRows(list, 20);
        tapFooter(list);
        waitRows(list, 24);
        // The third tap past the last page ends paging with a toast, and a pull then restarts from
        // page 1.
        tapFooter(list);
        waitToast("没有更多数据");
        pull(list, 0);
        waitRows(list, 20);
        tapFooter(list);
        waitRows(list, 24);
        // With one header, position 24 is the last data row, row 23.
        list.performItemClick(null, 24, 0);
        assertEquals(row(list, 23).getItem("name"), text(taskDialog(), R.id.tv_app_name));
    }

    @Test
    public void taskListsTakeAReplyWithNoRecords() throws Exception {
        login("13800000001", "123456");
        // Both screens use this endpoint while logged in, so each of them must cope with an empty
        // first page: the loading dialog closes, there are 0 rows, and a footer tap shows the
        // toast at once.
        server.answerNothing("recommend_url");
        for (Class<? extends Activity> type : Arrays.asList(RecommendActivity.class, AppDownLoad.class)) {
            XListView list = list(Robolectric.buildActivity(type).setup().get());
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(0, rows(list));
            tapFooter(list);
            assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void appTasksListWithoutLoginAndTaskDialogWithIt() throws Exception {
        // Without login, this list still loads 14 rows from the second endpoint with type 2.
        AppDownLoad out = Robolectric.buildActivity(AppDownLoad.class).setup().get();
        XListView list = list(out);
        waitRows(list, 14);
        assertEquals("2", server.lastForm("recommend_urlone").get("type"));
        tapFooter(list);
        waitToast("没有更多数据");
        layout(list);
        assertEquals("the pull header takes no room at rest", 0, list.getChildAt(0).getHeight());
        // Starts the pull 5 px inside the first data row, so a row tap would be mistaken for a
        // click if the gesture were not handled as a pull.
        pull(list, list.getChildAt(1).getTop() + 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull("a pull clicks no row", started(out));
        assertFalse(out.isFinishing());
        // Tapping a task while logged out sends the user to login and closes this screen.
        list.performItemClick(null, 1, 0);
        assertEquals(LoginActivity.class.getName(), started(out));
        assertTrue(out.isFinishing());

        login("13800000001", "123456");
        ActivityController<AppDownLoad> controller = Robolectric.buildActivity(AppDownLoad.class).setup();
        AppDownLoad in = controller.get();
        XListView keyed = list(in);
        waitRows(keyed, 14);
        // Pausing and resuming reloads the list, still 14 rows. Once logged in, the request goes
        // to the keyed endpoint with the saved key.
        controller.pause().resume();
        keyed.onTouchModeChanged(true);
        waitRows(keyed, 14);
        assertEquals(prefs().getString("sigen", ""), server.lastForm("recommend_url").get("keystr"));
        pull(keyed, 0);
        waitRows(keyed, 14);
        keyed.performItemClick(null, 1, 0);
        DialogUninstall dialog = taskDialog();
        assertEquals("轻读小说", text(dialog, R.id.tv_app_name));
        assertEquals("下载", text(dialog, R.id.btn_uninstall_ok));
        // Drains every intent started so far, so the next one read is the installer started by the
        // download button.
        while (started(in) != null) {
            // the screens opened so far
        }
        dialog.findViewById(R.id.btn_uninstall_ok).performClick();
        // The download runs in the background. peek waits without taking the intent off the queue,
        // so the next line can read it.
        waitUntil(() -> shadowOf(in).peekNextStartedActivity() != null);
        Intent installer = shadowOf(in).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        File apk = new File(installer.getData().getPath());
        // The file is saved under anzi/appdownload and named after the package.
        assertTrue(apk.getPath(), apk.getPath().endsWith("anzi/appdownload/com.example.reader.apk"));
        // Row 0's packagename field holds the download URL. The saved file must match the served
        // bytes exactly.
        try (InputStream served = new URL((String) row(keyed, 0).getItem("packagename")).openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
    }

    @Test
    public void searchListPagesRowsWithImagesAndThePostNamesTheLastPagesFirstRow() throws Exception {
        login("13800000001", "123456");
        ActivityController<SouYiSou> controller = Robolectric.buildActivity(SouYiSou.class).setup();
        SouYiSou screen = controller.get();
        XListView list = list(screen);
        waitRows(list, 20);
        // Every row on the first page must have an image path ending in .png.
        for (int i = 0; i < 20; i++) {
            assertTrue(String.valueOf(row(list, i).getItem("image")),
                    String.valueOf(row(list, i).getItem("image")).endsWith(".png"));
        }
        tapFooter(list);
        waitRows(list, 26);
        // After 26 rows, one more page request runs to its end before the tap that raises the
        // end-of-paging toast.
        tapFooter(list);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        tapFooter(list);
        waitToast("没有更多数据");
        pull(list, 0);
        waitRows(list, 20);
        tapFooter(list);
        waitRows(list, 26);
        controller.pause().resume();
        list.onTouchModeChanged(true);
        waitRows(list, 20);
        tapFooter(list);
        waitRows(list, 26);

        // Pages hold 20 rows, so with 26 rows, row 20 is the first row of the last page. The post
        // must name that row's id, along with the login key and phone.
        SouYiSou.submitContent(Constant.souyisou, 1, true);
        waitUntil(() -> server.lastForm("souyisou").containsKey("aid"));
        Map<String, String> form = server.lastForm("souyisou");
        assertEquals(row(list, 20).getItem("id"), form.get("aid"));
        assertTrue(form.containsKey("content"));
        assertEquals(prefs().getString("sigen", ""), form.get("keystr"));
        assertEquals("13800000001", form.get("username"));

        // A page with no records at all ends paging too.
        server.answerNothing("souyisou");
        tapFooter(list);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(26, rows(list));
        ShadowToast.reset();
        tapFooter(list);
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchListOpenedBeforeLoginLoadsOnReturnAfterIt() throws Exception {
        ActivityController<SouYiSou> controller = Robolectric.buildActivity(SouYiSou.class).setup();
        XListView list = list(controller.get());
        // The screen stops before login and is brought back after it. Only then must it load its
        // first 20 rows.
        controller.pause().stop();
        login("13800000001", "123456");
        controller.restart().start().resume();
        list.onTouchModeChanged(true);
        waitRows(list, 20);
    }

    @Test
    public void downloadServiceReportsInstalledPackageOnlyWhenLoggedIn() throws Exception {
        install("com.example.runner", "2.1");
        // The package-added broadcast must start the download service with the package URI as its
        // PackageName extra.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.runner")));
        shadowOf(Looper.getMainLooper()).idle();
        Intent added = shadowOf((Application) app).getNextStartedService();
        assertEquals(ServiceDownLoad.class.getName(), added.getComponent().getClassName());
        assertEquals("package:com.example.runner", added.getStringExtra("PackageName"));
        // Without login, the service must post nothing. The sleep and idle leave time for any
        // request before the null check.
        Robolectric.buildService(ServiceDownLoad.class, added).create().startCommand(0, 1);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(server.lastForm("downloadinfo_url"));

        login("13800000001", "123456");
        Robolectric.buildService(ServiceDownLoad.class, added).create().startCommand(0, 2);
        waitUntil(() -> server.lastForm("downloadinfo_url") != null);
        String xml = server.lastForm("downloadinfo_url").get("xml");
        assertNotNull(xml);
        // After login, the report lists the version, phone, key and package name in this order, as
        // one contiguous fragment.
        assertTrue(xml, xml.contains("<version>2.1</version><system>13800000001</system><sigen>"
                + prefs().getString("sigen", "") + "</sigen><packageName>com.example.runner</packageName>"));
        // Restarted by the system with no intent, it reports nothing and keeps running.
        Robolectric.buildService(ServiceDownLoad.class, null).create().startCommand(0, 3);
    }
}
