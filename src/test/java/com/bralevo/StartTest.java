/*
 * Robolectric tests of where the splash screen sends the user, and of the forced-update path that
 * stops it. Routing depends on the `first_pref` flag that the guide clears and on the account
 * cached in UserDataCache. Each route is read from a freshly built splash, so every check reflects
 * the state set just before it.
 */
package com.bralevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.bralevo.activity.GuideActivity;
import com.bralevo.activity.LoginActivity;
import com.bralevo.activity.MainActivity;
import com.bralevo.activity.SplashActivity;
import com.bralevo.data.cache.UserDataCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class StartTest extends AppTest {

    /**
     * The same preferences file and `isFirstIn` key that the guide clears.
     */
    private SharedPreferences firstPref() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", 0);
    }

    /**
     * Builds a new splash on each call, so the route reflects the current preferences and cache
     * rather than an earlier start.
     */
    private String routeFromSplash() throws Exception {
        return nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get()).getComponent().getClassName();
    }

    @Test
    public void routing() throws Exception {
        // first run: the guide, which ends on the login screen and is not shown again
        assertEquals(GuideActivity.class.getName(), routeFromSplash());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.guide_start).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertFalse(firstPref().getBoolean("isFirstIn", true));
        // no account: login; a cached account: home
        assertEquals(LoginActivity.class.getName(), routeFromSplash());
        UserDataCache.getSingle().setAccount("13800138000");
        assertEquals(MainActivity.class.getName(), routeFromSplash());
        // the ad image the server named is cached for the next start
        assertTrue(UserDataCache.getSingle().getAdImageUrl().startsWith("http://api.bralevo.example/files/ad.png,"));
    }

    @Test
    public void forcedUpdateStopsRoutingAndDownloads() throws Exception {
        firstPref().edit().putBoolean("isFirstIn", false).commit();
        // The server now reports version 2, forced, so the app must update before going on.
        server.data.getJSONObject("version").put("version", 2);
        server.data.getJSONObject("version").put("forced", "1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitForReply(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(dialog).getMessage().toString());
        // Five seconds of looper time pass with the dialog open, and no route starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent install = nextStarted(splash);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Confirming both opens the installer and downloads the APK from the server.
        assertTrue(server.seen.contains("api.bralevo.example/files/app.apk"));
    }
}
