package com.bralevo;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bralevo.activity.LoginActivity;
import com.bralevo.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start example (README): the app from its launcher against the stand-in server. It follows the
 * screens the app opens and prints what each one shows; on the login screen it logs in as 13800138000.
 * Run: mvn -B -ntp test -Dtest=StartExample
 */
public class StartExample extends AppTest {

    @Test
    public void start() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(screen);
        while (!screen.getClass().getSimpleName().equals("MainActivity")) {
            Intent next = nextStarted(screen);
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            show(screen);
            if (screen instanceof LoginActivity) {
                ((EditText) screen.findViewById(R.id.login_account)).setText("13800138000");
                ((EditText) screen.findViewById(R.id.login_password)).setText("123456");
                System.out.println("-> 登录 13800138000");
                screen.findViewById(R.id.bt_login).performClick();
            }
        }
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + " ==\n" + texts(screen.getWindow().getDecorView()));
    }
}
