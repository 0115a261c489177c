/*
 * Tests the settings screen: the area code and number-display switches, phone verification by
 * code, the update check and logout. newVersion stores a version record in AppCache before the
 * screen starts, so the update row compares against it. Other tests change the account data on the
 * server and wait for the screen's requests to reach it.
 */
package com.bralevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.bralevo.activity.LoginActivity;
import com.bralevo.activity.MoreActivity;
import com.bralevo.data.bean.VersionInfo;
import com.bralevo.data.cache.AppCache;
import com.bralevo.data.cache.UserDataCache;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {

    /**
     * Builds the version JSON with the given number and forced set to "0", then stores both the
     * raw text and the parsed VersionInfo, since the cache setter takes both.
     */
    private static void newVersion(int version) {
        String json = "{\"version\":" + version + ",\"forced\":\"0\",\"msg\":\"修复了已知问题\",\"url\":\"http://api.bralevo.example/files/app.apk\"}";
        AppCache.getSingle().setVersionInfo(json, JSON.parseObject(json, VersionInfo.class));
    }

    @Test
    public void settingsStoreAreaCodeSendShowNumberModeAndOfferTheUpdate() throws Exception {
        login("13800138000", "123456");
        // Version 9 counts as newer, so the update row shows an alert with the release message.
        // The test with version 1 gets the latest-version toast instead.
        newVersion(9);
        MoreActivity a = start(MoreActivity.class);
        a.findViewById(R.id.set_code).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.et_pop_edittext)).setText("0755");
        popup.getContentView().findViewById(R.id.bt_popcode).performClick();
        assertEquals("0755", AppCache.getSingle().getAreaCode());
        a.findViewById(R.id.visiable_number_switchbutton).performClick();
        // Tapping the switch must reach the server and set shownum_mode to 1 on the account.
        waitFor(() -> "1".equals(server.account("13800138000").getJSONObject("user").getString("shownum_mode")));
        a.findViewById(R.id.update).performClick();
        assertEquals("修复了已知问题", ManagerTest.alertMessage());
    }

    @Test
    public void logoutClearsTheAccountAndOpensLogin() throws Exception {
        login("13800138000", "123456");
        MoreActivity a = start(MoreActivity.class);
        a.findViewById(R.id.button_exit).performClick();
        Intent next = nextStarted(a);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Masking the flags checks that CLEAR_TASK is set whatever other flags are present, so the
        // login screen replaces the existing task.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertEquals("", UserDataCache.getSingle().getAccount());
    }

    @Test
    public void phoneVerificationChecksTheCalledCode() throws Exception {
        login("13800138000", "123456");
        // authMobile is set to 0 so that the row opens the code dialog.
        server.account("13800138000").getJSONObject("user").put("authMobile", "0");
        MoreActivity a = start(MoreActivity.class);
        a.findViewById(R.id.set_authmobile).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog auth = ShadowDialog.getLatestDialog();
        String code = server.account("13800138000").getString("authcode");
        ((EditText) auth.findViewById(R.id.auth_code)).setText(code.equals("0000") ? "1111" : "0000");
        auth.findViewById(R.id.authMobile_confir).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) auth.findViewById(R.id.auth_code)).setText(code);
        auth.findViewById(R.id.authMobile_confir).performClick();
        // With the right code the dialog closes, and the server records authMobile as 1.
        waitFor(() -> !auth.isShowing());
        assertEquals("1", server.account("13800138000").getJSONObject("user").getString("authMobile"));
    }

    @Test
    public void updateRowSaysLatestWhenTheServerHasNoNewerVersion() throws Exception {
        login("13800138000", "123456");
        newVersion(1);
        MoreActivity a = start(MoreActivity.class);
        a.findViewById(R.id.update).performClick();
        assertEquals("此版本已为最新版本", ShadowToast.getTextOfLatestToast());
        assertFalse(a.findViewById(R.id.image_new).isShown());
    }

    @Test
    public void onlyBackClosesTheSettings() throws Exception {
        login("13800138000", "123456");
        MoreActivity a = start(MoreActivity.class);
        // Volume up leaves the screen open, and only back finishes it.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(a.isFinishing());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }
}
