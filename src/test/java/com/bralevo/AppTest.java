package com.bralevo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Base of the app tests: the stand-in server on, the app's HTTP proxy pointed at it, waiting helpers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppTest.TestApp.class)
public abstract class AppTest {
    /** The app's singletons; each test's new application starts them afresh, as a new process would. */
    static final String[] SINGLETONS = {"com.bralevo.data.cache.UserDataCache", "com.bralevo.data.cache.AppCache",
            "com.bralevo.push.UserDataCache", "com.bralevo.push.AppCache", "com.bralevo.push.PushMsg",
            "com.bralevo.lib.http.HttpRequest", "com.bralevo.lib.util.AppInfoUtil", "com.bralevo.lib.util.PrefersUtil",
            "com.bralevo.lib.util.DeviceUtil", "com.bralevo.lib.util.ScreenUtility", "com.bralevo.data.GlobalData",
            "com.bralevo.service.T9Service", "com.bralevo.util.LocationUtil", "com.bralevo.activity.LoginActivity",
            "com.bralevo.activity.MainActivity", "com.bralevo.MainService",
            "com.bralevo.data.cache.CallBackCache", "com.bralevo.broadcast.PhoneReceiver",
            "baselibrary.karision.com.baselibrary.http.HttpUtils"};

    public static class TestApp extends JmApp {
        @Override
        public void onCreate() {
            try {
                for (String name : SINGLETONS) {
                    for (Field f : Class.forName(name).getDeclaredFields()) {
                        if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()) {
                            f.setAccessible(true);
                            f.set(null, null);
                        }
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds, 30 s at most. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Like waitFor, but without moving the clock: delayed tasks stay pending until the reply is in. */
    protected void waitForReply(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Waits for the next activity that this one starts. */
    protected Intent nextStarted(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Logs the account in as the app does (account, password and the user data from apisc/querydata). */
    protected void login(String account, String password) throws Exception {
        UserDataCache cache = UserDataCache.getSingle();
        cache.setAccount(account);
        cache.setPassword(password);
        cache.getUserInfo();
        HttpResult<?>[] result = new HttpResult[1];
        cache.refreshData(Robolectric.buildActivity(Activity.class).setup().get(), r -> result[0] = r);
        waitFor(() -> result[0] != null);
    }

    /** The activity, created, started and resumed. */
    public static <A extends Activity> A start(Class<A> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    /** The activity, started with the intent (its extras). */
    public static <A extends Activity> A start(Class<A> c, Intent intent) {
        return Robolectric.buildActivity(c, intent.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** All visible texts below the view, one per line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Clicks the visible view below root whose text is the given one. */
    public static boolean click(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (click(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** A finger moved from y0 to y1 across the view. */
    public static void drag(View v, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        float[] ys = {y0, (y0 + y1) / 2, y1, y1};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 10, ys[i], 0));
        }
    }
}
