/*
 * Starts the stub server, points the app's base URL at it, and walks from the launcher through its
 * last guide page to the home tabs and the first tab's screen. After each step it prints every
 * non-empty visible text on the screen. Activities are built from the intents each screen started,
 * so the path follows what the app actually opens. The server is stopped even if a step fails.
 */
package com.velvano.tududu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.velvano.tududu.app.LeadPageActivity;
import com.velvano.tududu.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): the stubs/ server up, LeadPageActivity opened as Android opens the launcher,
 * its button followed to the home screen, and the texts each screen shows printed.
 * Not a test: surefire runs it only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Marks external storage as mounted for the screens that need it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The port comes from the stub.port system property, defaulting to 0.
        StubServer server = StubServer.start(Integer.getInteger("stub.port", 0));
        try {
            // Every request the app makes goes to this local server.
            Constant.setBase("http://127.0.0.1:" + server.port() + "/");
            Activity lead = Robolectric.buildActivity(LeadPageActivity.class).setup().get();
            show("LeadPageActivity", lead);
            ((ViewPager) lead.findViewById(R.id.viewpager)).setCurrentItem(2);
            show("LeadPageActivity, last page", lead);
            lead.findViewById(R.id.btn).performClick();
            // Opens whatever activity the launcher's button started.
            Activity home = open(shadowOf(lead).getNextStartedActivity());
            TabHost tabs = ((TabActivity) home).getTabHost();
            TabHost.TabSpec current = shadowOf(tabs).getCurrentTabSpec();
            System.out.println("== " + home.getClass().getSimpleName() + ", tab "
                    + shadowOf(current).getIndicatorLabel());
            // The tab's content is an intent, so the first tab's screen is built from it.
            Activity tab = open(shadowOf(current).getContentAsIntent());
            // About 3 s of 100 ms sleeps, each followed by running pending main-thread tasks, so
            // server replies can reach the screen before it is printed.
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            show(tab.getClass().getSimpleName(), tab);
        } finally {
            server.stop();
        }
    }

    /**
     * Resolves the intent's target class by name and builds that activity with the same intent, so
     * any extras reach it.
     */
    private static Activity open(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    private static void show(String title, Activity activity) {
        System.out.println("== " + title);
        print(activity.getWindow().getDecorView());
    }

    /**
     * Skips a view and its whole subtree unless it is visible, then prints non-empty text and
     * recurses into children in layout order.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
