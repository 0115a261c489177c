/*
 * Exercises the background pieces: the contact loader and its pinyin sort, the main service's push
 * binding and ringtone download, and push-token upload. It also covers location formatting,
 * request parameter signing and the error result of a failed HTTP call. Each test sets up platform
 * state through Robolectric shadows or the server data, triggers the code and then waits for or
 * asserts its effect.
 */
package com.bralevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import com.bralevo.data.bean.ContactInfo;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.push.AppCache;
import com.bralevo.service.ContactService;
import com.bralevo.service.T9Service;
import com.bralevo.stub.StubServer;
import com.bralevo.util.LocationUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ServiceTest extends AppTest {

    @Test
    public void contactsLoadedSortedByPinyin() throws Exception {
        // The contacts mix Chinese, Latin and digit-only names, with dashes and spaces in the
        // numbers; the expected list has those separators removed.
        PhoneProvider contacts = PhoneProvider.contacts();
        contacts.contact("张三", "138-0000-0001");
        contacts.contact("Bob", "139 0000 0002");
        contacts.contact("李四", "13700000003");
        contacts.contact("110", "110");
        Context app = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous receiver count MY_ACTION broadcasts. The test
        // waits for two before it reads the list.
        int[] broadcasts = new int[1];
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts[0]++;
            }
        }, new IntentFilter("MY_ACTION"));
        Robolectric.buildService(ContactService.class).create().startCommand(0, 1);
        waitFor(() -> broadcasts[0] == 2);
        List<String> order = new ArrayList<>();
        for (ContactInfo c : T9Service.getInstance().getContactListAll()) {
            order.add(c.sortLetters + " " + c.name + " " + c.number);
        }
        // Names sort by their pinyin initial, and the digit-only name is grouped under # and
        // placed last.
        assertEquals("[B Bob 13900000002, L 李四 13700000003, Z 张三 13800000001, # 110 110]", order.toString());
        // Index 2 of getContactList is 张三, the same position it has in the sorted list; its full
        // pinyin and its initials are checked.
        ContactInfo zhang = T9Service.getInstance().getContactList().get(2);
        assertEquals("zhangsan", zhang.allpinyin);
        assertEquals("zs", zhang.pinyin);
    }

    @Test
    public void mainServiceBindsPushAndFetchesTone() throws Exception {
        login("13800138000", "123456");
        Robolectric.buildService(MainService.class).create();
        assertNotNull(MainService.getInstance());
        waitFor(() -> server.account("13800138000").containsKey("push"));
        // The cached push value is comma separated, and its first part must match the userid the
        // server stored for the account.
        String[] ids = AppCache.getSingle().getBaiduPush().split(",");
        assertEquals(ids[0], server.account("13800138000").getJSONObject("push").getString("userid"));
        File tone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tone.mp3");
        waitFor(tone::exists);
    }

    @Test
    public void pushTokenWithAnEmptyChannelIsNotUploaded() {
        // The part after the comma is empty, so no token request may be sent.
        AppCache.getSingle().setBaiduPush("uid1,");
        ModuleManager.getInstance().getPush().uploadPushToken();
        assertFalse(server.seen.contains("api.bralevo.example/apisc/pushtoken"));
    }

    @Test
    public void locationIsSavedWithADecimalPointInAnyLocale() {
        Locale locale = Locale.getDefault();
        // The German locale writes a decimal comma, which would clash with the comma that
        // separates longitude from latitude.
        Locale.setDefault(Locale.GERMANY);
        try {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(39.90421);
            fix.setLongitude(116.40739);
            shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                    .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
            LocationUtil.getInstance().uploadLocation();
            // Longitude comes first and both values are rounded to four decimals: 116.40739 gives
            // 116.4074 and 39.90421 gives 39.9042.
            assertEquals("116.4074,39.9042", LocationUtil.getInstance().getLocation());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void requestsGoOutWithoutThePhoneStatePermission() throws Exception {
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);
        login("13800138000", "123456");
        // The login still completes and reads the balance even though the phone-state permission
        // is refused.
        assertEquals("100", UserDataCache.getSingle().getUserInfo().balance);
    }

    @Test
    public void paramsAreSignedOverTheEncodedAccount() {
        Map<String, String> ps = new HashMap<>();
        ps.put("username", "13800138000");
        ps.put("password", "123456");
        // getParams fills the map in place with appid, an encoded username and a sign. Changing
        // the password afterwards must change the expected sign, so the password is covered by the
        // signature.
        new ShopHttpBaseParams().getParams(ps);
        assertEquals("10086", ps.get("appid"));
        assertEquals("13800138000", StubServer.decodeAccount(ps.get("username")));
        assertEquals(server.sign(ps), ps.get("sign"));
        ps.put("password", "654321");
        assertNotEquals(server.sign(ps), ps.get("sign"));
    }

    @Test
    public void failedCallGivesErrorResult() throws Exception {
        // The callback stores its result in a one-element array because the lambda cannot assign a
        // local. An unknown path must give a non-zero errcode and the network-failure message.
        HttpResult<?>[] result = new HttpResult[1];
        HttpRequest.getSingle().post("apisc/nosuchpath", null, String.class, r -> result[0] = r);
        waitFor(() -> result[0] != null);
        assertTrue(result[0].errcode != 0);
        assertEquals("网络连接失败", result[0].errmsg);
    }
}
