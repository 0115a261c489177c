/*
 * Tests signing in, SMS verification, quick registration and the web page screen. Most tests fill
 * and submit `LoginActivity` through `loginWith`, then follow the intent it starts and check
 * `UserDataCache`, toasts and the home text. The server decides each path from the account used: a
 * known number logs in, one needing verification goes to `ValidateActivity`, and an unknown one is
 * refused until it is registered.
 */
package com.bralevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bralevo.activity.LoginActivity;
import com.bralevo.activity.MainActivity;
import com.bralevo.activity.RegisterActivity;
import com.bralevo.activity.ValidateActivity;
import com.bralevo.activity.WebViewActivity;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    /**
     * The screen is returned so that callers can read the activity it starts or the toast it
     * shows.
     */
    private LoginActivity loginWith(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
        return login;
    }

    @Test
    public void loginOpensHomeWithServerData() throws Exception {
        // A successful login starts `MainActivity`, stores the account and password in
        // `UserDataCache`, and the home screen shows the balance of 100.
        LoginActivity login = loginWith("13800138000", "123456");
        Intent main = nextStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("13800138000", UserDataCache.getSingle().getAccount());
        assertEquals("123456", UserDataCache.getSingle().getPassword());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertTrue(texts(home.getWindow().getDecorView()).contains("余额：100元"));
    }

    @Test
    public void refreshOnAFreshStartFetchesTheUserData() throws Exception {
        UserDataCache.getSingle().setAccount("13800138000");
        UserDataCache.getSingle().setPassword("123456");
        // A one-element array lets the lambda store the callback's result, since a local variable
        // captured by it must stay unchanged.
        HttpResult<?>[] result = new HttpResult[1];
        // A bare `Activity` is enough as the context for `refreshData`; the balance then comes
        // from the server.
        UserDataCache.getSingle().refreshData(start(Activity.class), r -> result[0] = r);
        waitFor(() -> result[0] != null);
        assertEquals("100", UserDataCache.getSingle().getUserInfo().balance);
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        LoginActivity login = loginWith("13800138000", "bad");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a refused login no screen is started.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void smsVerificationThenLogin() throws Exception {
        // This number goes to SMS verification, and the intent carries the number.
        LoginActivity login = loginWith("13900139000", "123456");
        Intent intent = nextStarted(login);
        assertEquals(ValidateActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("13900139000", intent.getStringExtra("number"));
        ValidateActivity validate = Robolectric.buildActivity(ValidateActivity.class, intent).setup().get();
        assertEquals("验证码已发送至13900139000", ((TextView) validate.findViewById(R.id.err_lable)).getText().toString());
        // the resend button waits for the countdown
        waitFor(() -> ((TextView) validate.findViewById(R.id.button_replaylisten)).getText().toString().endsWith("秒后可以再次操作"));
        // While the countdown runs, the resend button is not clickable.
        assertFalse(validate.findViewById(R.id.button_replaylisten).isClickable());
        // a wrong code is refused, the one the server sent lets the login through
        ((EditText) validate.findViewById(R.id.edit_validate)).setText("00");
        validate.findViewById(R.id.button_sure).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) validate.findViewById(R.id.edit_validate)).setText(server.account("13900139000").getString("code"));
        validate.findViewById(R.id.button_sure).performClick();
        // The started activity is read through the login screen, and it is `MainActivity`.
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void quickRegistrationLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_register).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        ((EditText) register.findViewById(R.id.regist_editname)).setText("13700137000");
        // Registering shows an alert, and its positive button logs in with a balance of 0.
        register.findViewById(R.id.bt_regist).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("0", UserDataCache.getSingle().getUserInfo().balance);
        // a number that is registered already is refused
        register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        ((EditText) register.findViewById(R.id.regist_editname)).setText("13700137000");
        register.findViewById(R.id.bt_regist).performClick();
        waitFor(() -> "该号码已注册".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void webPageShowsTitleAndUrl() {
        Intent intent = new Intent().putExtra("title", "帮助").putExtra("url", "http://api.bralevo.example/files/page.html");
        // The intent's class name is set explicitly before the screen is built.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent.setClassName("com.bralevo", WebViewActivity.class.getName())).setup().get();
        assertEquals("帮助", ((TextView) web.findViewById(R.id.base_title)).getText().toString());
        assertEquals("http://api.bralevo.example/files/page.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        // The left button closes the web page.
        web.findViewById(R.id.left_button).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void quickRegistrationAfterRefusedLogin() throws Exception {
        // An unknown account is refused with 账号不存在; registering that number then logs in, and the
        // home screen shows it with a balance of 0.
        LoginActivity login = loginWith("13600136000", "654321");
        waitFor(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
        login.findViewById(R.id.login_register).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) register.findViewById(R.id.regist_editname)).setText("13600136000");
        register.findViewById(R.id.bt_regist).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, nextStarted(login)).setup().get();
        waitFor(() -> texts(home.getWindow().getDecorView()).contains("13600136000\n余额：0元"));
    }
}
