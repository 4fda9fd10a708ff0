package com.velvano.tududu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.velvano.tududu.app.LoginActivity;
import com.velvano.tududu.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.Callable;

/** Base of the screen tests: a fresh stubs/ server on a free loopback port, the app's addresses on it. */
public abstract class AppTestCase {
    protected StubServer server;

    @Before
    public void startServer() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = StubServer.start(0);
        Constant.setBase("http://127.0.0.1:" + server.port() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for that many real milliseconds, while replies come in. */
    public static void runFor(long millis) throws Exception {
        final long until = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() > until);
    }

    /** Lays the view out as a frame would; a list reads its adapter and places its rows. */
    public static void layout(View view) {
        view.requestLayout();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** Logs in through LoginActivity as a user would; returns the activity. */
    public static LoginActivity login(String phone, String password) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.mobile)).setText(phone);
        ((EditText) login.findViewById(R.id.pass)).setText(password);
        login.findViewById(R.id.login).performClick();
        waitUntil(() -> login.isFinishing());
        return login;
    }
}
