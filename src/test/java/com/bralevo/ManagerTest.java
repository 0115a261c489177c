package com.bralevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bralevo.activity.Search_ListActivity;
import com.bralevo.activity.manager.BusinessesAD;
import com.bralevo.activity.manager.CounselingHelpActivity;
import com.bralevo.activity.manager.ManagerBossActivity;
import com.bralevo.activity.manager.ManagerRegisteredActivity;
import com.bralevo.activity.manager.SkyRecharActivity;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ManagerTest extends AppTest {

    static <T extends Activity> T start(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String alertMessage() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    void merchantSignedIn() {
        UserDataCache.getSingle().setMzAccount("13800138000");
        UserDataCache.getSingle().setMzPassword("888888");
    }

    JSONObject merchant(String name) {
        for (Object o : server.list("merchants")) {
            if (((JSONObject) o).getString("agentname").equals(name)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void helpShowsAndDialsTheServiceNumber() throws Exception {
        login("13800138000", "123456");
        CounselingHelpActivity a = start(CounselingHelpActivity.class);
        TextView call = a.findViewById(R.id.help_call);
        assertEquals("拨打客服热线：4006000000", call.getText().toString());
        call.performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4006000000", dial.getDataString());
    }

    @Test
    public void searchListShowsTheAccountFromTheServer() throws Exception {
        UserDataCache.getSingle().setAccount("13800138000");
        UserDataCache.getSingle().setPassword("123456");
        server.account("13800138000").put("balance", "66");
        Search_ListActivity a = start(Search_ListActivity.class);
        waitFor(() -> texts(a.findViewById(R.id.search_list)).contains("余额：66元"));
        ListView list = a.findViewById(R.id.search_list);
        assertEquals("账号：13800138000", list.getAdapter().getItem(0));
        assertEquals("积分：50", list.getAdapter().getItem(2));
    }

    @Test
    public void registerMakesTheAccountAMerchantOnce() throws Exception {
        UserDataCache.getSingle().setAccount("13900139000");
        ManagerRegisteredActivity a = start(ManagerRegisteredActivity.class);
        assertEquals("13900139000", ((EditText) a.findViewById(R.id.reg_name)).getText().toString());
        type(a, R.id.reg_password, "654321");
        a.findViewById(R.id.reg_bt).performClick();
        waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("654321", merchant("13900139000").getString("password"));
        a.findViewById(R.id.reg_bt).performClick();
        waitFor(() -> "该账号已经注册为商家".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void topUpMovesBalanceFromMerchantToUser() throws Exception {
        merchantSignedIn();
        SkyRecharActivity a = start(SkyRecharActivity.class);
        type(a, R.id.etnumber, "13900139000");
        type(a, R.id.etmoney, "30");
        a.findViewById(R.id.etpay).performClick();
        assertEquals("确定为13900139000充值30元", alertMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> alertMessage().startsWith("成功"));
        assertEquals("", ((EditText) a.findViewById(R.id.etnumber)).getText().toString());
        assertEquals("470", merchant("13800138000").getString("balance"));
        assertEquals("50", server.account("13900139000").getString("balance"));
    }

    @Test
    public void bossPageLoadsTheSignedManagementPage() throws Exception {
        merchantSignedIn();
        ManagerBossActivity a = start(ManagerBossActivity.class);
        String url = shadowOf((WebView) a.findViewById(R.id.manager_web)).getLastLoadedUrl();
        assertEquals("http://api.bralevo.example/sync/agentmanage/?username=13800138000&p=888888&sign="
                + StubServer.md5("13800138000,888888,bralevo-manager-key"), url);
        String page = fetch(url);
        assertTrue(page, page.contains("余额：500元") && page.contains("QX2026"));
    }

    @Test
    public void applyAsMerchantNeedsEveryField() throws Exception {
        BusinessesAD a = start(BusinessesAD.class);
        type(a, R.id.editbusinesses, "老王小吃");
        type(a, R.id.editcontacts, "王先生");
        type(a, R.id.editcontactsphone, "13700137000");
        a.findViewById(R.id.confirmapply).performClick();
        assertEquals("请输入店铺的详细地址", alertMessage());
        assertTrue(server.list("agentapply").isEmpty());
        type(a, R.id.editadress, "人民路1号");
        a.findViewById(R.id.confirmapply).performClick();
        waitFor(a::isFinishing);
        assertEquals("老王小吃", server.list("agentapply").getJSONObject(0).getString("name"));
    }

    @Test
    public void serverRefusesShortBalanceAndWrongSign() throws Exception {
        merchantSignedIn();
        SkyRecharActivity a = start(SkyRecharActivity.class);
        type(a, R.id.etnumber, "13900139000");
        type(a, R.id.etmoney, "501");
        a.findViewById(R.id.etpay).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> alertMessage().equals("商家余额不足"));
        assertEquals("500", merchant("13800138000").getString("balance"));
        String page = fetch("http://api.bralevo.example/sync/mzagentgoto/username/13800138000/password/888888/type/bill/sign/x");
        assertTrue(page.contains("签名错误"));
    }
}
