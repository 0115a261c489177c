package com.bralevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bralevo.activity.CallActivity;
import com.bralevo.activity.CallBackActivity;
import com.bralevo.activity.MainActivity;
import com.bralevo.activity.RechargeActivity;
import com.bralevo.activity.CallSettingActivity;
import com.bralevo.activity.CallogTabActivity;
import com.bralevo.activity.CountDownActivity;
import com.bralevo.activity.DialActivity;
import com.bralevo.activity.LinphoneHelper;
import com.bralevo.activity.adapter.SortAdapter;
import com.bralevo.activity.contact.SideBar;
import com.bralevo.activity.contact.TabContactActivity;
import com.bralevo.data.bean.ContactInfo;
import com.bralevo.data.cache.CallBackCache;
import com.bralevo.service.T9Service;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


public class CallTest extends AppTest {
    private PhoneProvider contacts;
    private PhoneProvider calls;

    @Before
    public void phone() throws Exception {
        contacts = PhoneProvider.contacts();
        contacts.contact("张三", "138 1111-2222");
        contacts.contact("李四", "13933334444");
        contacts.contact("王五", "13755556666");
        calls = PhoneProvider.callLog();
        calls.call("13811112222", "张三", 2, 1000);
        calls.call("10086", "", 3, 3000);
        calls.call("13811112222", "张三", 1, 2000);
        login("13800138000", "123456");
    }

    private void click(GridView grid, int... keys) {
        for (int k : keys) {
            grid.performItemClick(null, k, k);
        }
    }

    private Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String callee(Intent i) {
        return i.getComponent() != null ? "callback:" + i.getStringExtra(CallBackActivity.KEY_PHONENUMBER) : i.getAction() + ":" + i.getData();
    }

    private void setMode(int mode) {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putInt("call_type", mode).commit();
    }

    @Test
    public void dialPadFiltersByT9AndCallsByMode() throws Exception {
        T9Service.getInstance().queryContactAll();
        waitFor(() -> T9Service.getInstance().getContactListAll().size() == 3);
        DialActivity a = Robolectric.buildActivity(DialActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.gv_dia);
        a.findViewById(R.id.call_record_calls).performClick();
        assertEquals("请输入拨打的电话号码", ShadowToast.getTextOfLatestToast());
        click(grid, 8, 3);   // "9","4": zh(ang)
        ListView found = a.findViewById(R.id.lv_call_contacts);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("张三", ((ContactInfo) found.getAdapter().getItem(0)).name);
        View row = found.getAdapter().getView(0, null, found);
        found.performItemClick(row, 0, 0);
        assertEquals("callback:13811112222", callee(started()));
        assertEquals("", ((EditText) a.findViewById(R.id.edit_text)).getText().toString());
        click(grid, 0, 9, 10, 10, 7, 5);   // "1","粘贴"(nothing),"0","0","8","6"
        assertEquals("10086", ((EditText) a.findViewById(R.id.edit_text)).getText().toString());
        setMode(CallSettingActivity.RADIO_DEFAULT_DIRECT);
        a.findViewById(R.id.call_record_calls).performClick();
        assertEquals("android.intent.action.CALL:tel:10086", callee(started()));
        ListView history = a.findViewById(R.id.call_record_list);
        assertEquals(2, history.getAdapter().getCount());
        assertTrue(texts(history.getAdapter().getView(1, null, history)).contains("张三\n (2)"));
    }

    @Test
    public void callPadSearchesCallsAddsContactAndShowsBalance() throws Exception {
        T9Service.getInstance().queryContact(1, 100);
        waitFor(() -> T9Service.getInstance().getContactList().size() == 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CallActivity a = Robolectric.buildActivity(CallActivity.class).setup().get();
        a.findViewById(R.id.bt_call).performClick();
        assertEquals("请输入拨打的电话号码", ShadowToast.getTextOfLatestToast());
        GridView grid = a.findViewById(R.id.gv_dia);
        click(grid, 4, 3);   // "5","4": li
        shadowOf(Looper.getMainLooper()).idle();
        ListView found = a.findViewById(R.id.lv_call_contacts);
        assertEquals("李四", ((ContactInfo) found.getAdapter().getItem(0)).name);
        assertEquals(View.GONE, main.findViewById(R.id.main_bottom_bar).getVisibility());
        a.findViewById(R.id.bt_delete).performLongClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_bottom_bar).getVisibility());
        click(grid, 0, 10, 10, 7, 5, 11);   // "10086#"
        a.findViewById(R.id.bt_delete).performClick();
        a.findViewById(R.id.bt_call).performClick();
        assertEquals("callback:10086", callee(started()));
        ListView history = a.findViewById(R.id.screen_tab_history_listView);
        assertEquals(2, history.getAdapter().getCount());
        View unknown = history.getAdapter().getView(0, null, history);
        assertTrue(texts(unknown).startsWith("未知\n10086 (1)\n"));
        unknown.findViewById(R.id.callog_addcontact).performClick();
        android.app.Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.addcontact_edtName)).setText("客服");
        add.findViewById(R.id.addcontact_sure).performClick();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("客服/10086", contacts.rows.get(3).getAsString("display_name") + "/" + contacts.rows.get(3).getAsString("data1"));
        a.findViewById(R.id.tvAccount).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog balance = ShadowDialog.getLatestDialog();
        assertTrue(texts(balance.getWindow().getDecorView()).startsWith("账户：13800138000\n余额：100\n金币:50\n"));
        balance.findViewById(R.id.btnRecharge).performClick();
        assertEquals(RechargeActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void dialModeSettingIsStoredAndUsed() throws Exception {
        CallSettingActivity a = Robolectric.buildActivity(CallSettingActivity.class).setup().get();
        assertTrue(((RadioButton) a.findViewById(R.id.radio_default_callback)).isChecked());
        a.findViewById(R.id.radio_default_direct).performClick();
        View anchor = a.findViewById(R.id.rg_calltype);
        LinphoneHelper.call(anchor, "13933334444", "李四");
        assertEquals("android.intent.action.CALL:tel:13933334444", callee(started()));
        a.findViewById(R.id.radio_yourself_choice).performClick();
        LinphoneHelper.call(anchor, "13933334444", "李四");
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(choice).clickOnItem(0);
        assertEquals("callback:13933334444", callee(started()));
        a.findViewById(R.id.radio_smart_dial).performClick();   // network on: call-back
        LinphoneHelper.call(anchor, "13933334444", null);
        assertEquals("callback:13933334444", callee(started()));
        Activity again = Robolectric.buildActivity(CallSettingActivity.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.radio_smart_dial)).isChecked());
    }

    private CallBackActivity callBack(String number) {
        return Robolectric.buildActivity(CallBackActivity.class,
                new Intent().putExtra(CallBackActivity.KEY_PHONENUMBER, number)).setup().get();
    }

    private String status(Activity a) {
        return ((TextView) a.findViewById(R.id.textViewStatus)).getText().toString();
    }

    @Test
    public void callBackIsRequestedAndFollowsTheLine() throws Exception {
        CallBackActivity a = callBack("138 1111-2222");
        waitFor(() -> status(a).length() > 0);
        assertEquals("呼叫成功，正在接通，请稍候...", status(a));
        assertEquals("张三", ((TextView) a.findViewById(R.id.name)).getText().toString());
        assertEquals("13811112222", CallBackCache.getSingle().getPhone());
        JSONObject record = server.list("callbacks").getJSONObject(0);
        assertEquals("13800138000/13811112222", record.getString("account") + "/" + record.getString("callnum"));
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertEquals("结束通话", ((TextView) a.findViewById(R.id.buttonClose)).getText().toString());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(a.isFinishing());
    }

    private void phoneState(String state) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void callBackRefusals() throws Exception {
        CallBackActivity shortNumber = callBack("12345");
        assertEquals("号码不正确。", ShadowToast.getTextOfLatestToast());
        assertTrue(shortNumber.isFinishing());
        // line busy (10010): a number that can be dialled directly is dialled
        callBack("13933334444");
        waitFor(() -> server.list("callbacks").size() == 1);
        CallBackActivity busy = callBack("13755556666");
        waitFor(busy::isFinishing);
        assertEquals("android.intent.action.CALL:tel:13755556666", callee(shadowOf(busy).getNextStartedActivity()));
        // not a number the line can call (10007), nothing to dial directly
        server.list("callbacks").clear();
        CallBackActivity service = callBack("10086#123");
        waitFor(() -> status(service).length() > 0);
        assertEquals("网络异常，请检测手机网络后重试", status(service));
        server.account("13800138000").put("balance", "0");
        CallBackActivity poor = callBack("13755556666");
        waitFor(() -> status(poor).length() > 0);
        assertEquals("余额不足，请充值后再拨打", status(poor));
        assertEquals(0, server.list("callbacks").size());
    }

    @Test
    public void recentCallsMergedCalledAndCleared() throws Exception {
        CallogTabActivity a = Robolectric.buildActivity(CallogTabActivity.class).setup().get();
        ListView list = a.findViewById(R.id.screen_tab_history_listView);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(0, null, list)).startsWith("未知\n10086 (1)\n"));
        assertTrue(texts(list.getAdapter().getView(1, null, list)).startsWith("张三\n13811112222 (2)\n"));
        list.performItemClick(null, 1, 0);
        assertEquals("callback:13811112222", callee(started()));
        a.findViewById(R.id.right_text).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, calls.rows.size());
    }

    @Test
    public void dialTabsSwitchFragments() throws Exception {
        DialActivity a = Robolectric.buildActivity(DialActivity.class).setup().get();
        a.findViewById(R.id.mailListRadioButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("callRecordFragment").isHidden());
        assertFalse(a.getSupportFragmentManager().findFragmentByTag("contactFragment").isHidden());
        EditText search = a.findViewById(R.id.searchContact);
        waitFor(() -> "搜索|全部联系人3".contentEquals(search.getHint()));
        ListView list = a.findViewById(R.id.contactListView);
        assertEquals("李四", ((ContactInfo) list.getAdapter().getItem(0)).name);
        a.findViewById(R.id.callRadioButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("contactFragment").isHidden());
        assertFalse(a.getSupportFragmentManager().findFragmentByTag("callRecordFragment").isHidden());
    }

    @Test
    public void contactsSortedWithServiceFirstSideBarAndFilter() throws Exception {
        TabContactActivity a = Robolectric.buildActivity(TabContactActivity.class).setup().get();
        ListView list = a.findViewById(R.id.country_lvcountry);
        waitFor(() -> list.getAdapter().getCount() == 4);
        SortAdapter adapter = (SortAdapter) list.getAdapter();
        StringBuilder names = new StringBuilder();
        for (ContactInfo c : adapter.list) {
            names.append(c.name).append(' ');
        }
        assertEquals("客服热线 李四 王五 张三 ", names.toString());
        SideBar bar = a.findViewById(R.id.sidrbar);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 25.5f / 27, 0));
        assertEquals("Z", ((TextView) a.findViewById(R.id.dialog)).getText().toString());
        assertEquals(3, list.getSelectedItemPosition());
        list.performItemClick(null, 0, 0);
        assertEquals("android.intent.action.CALL:tel:4006000000", callee(started()));
        ((EditText) a.findViewById(R.id.filter_edit)).setText("li");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adapter.getCount());
        assertEquals("李四", adapter.list.get(0).name);
    }

    @Test
    public void contactSearchCoversContactsLoadedLater() throws Exception {
        TabContactActivity a = Robolectric.buildActivity(TabContactActivity.class).setup().get();
        ListView list = a.findViewById(R.id.country_lvcountry);
        waitFor(() -> list.getAdapter().getCount() == 4);
        EditText search = a.findViewById(R.id.filter_edit);
        search.setText("li");
        waitFor(() -> list.getAdapter().getCount() == 1);
        contacts.contact("李明", "13900001111");
        a.findViewById(R.id.right_text).performClick();   // 刷新
        waitFor(() -> list.getAdapter().getCount() == 5);
        search.setText("li");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void dialPadKeepsThePhoneOrderOfContactsWithoutALetter() throws Exception {
        contacts.contact("110报警", "110");
        contacts.contact("120急救", "120");
        T9Service.getInstance().queryContact(1, 100);
        waitFor(() -> T9Service.getInstance().getContactList().size() == 5);
        Robolectric.buildActivity(MainActivity.class).setup();
        CallActivity a = Robolectric.buildActivity(CallActivity.class).setup().get();
        click(a.findViewById(R.id.gv_dia), 10);   // "0"
        shadowOf(Looper.getMainLooper()).idle();
        ListView found = a.findViewById(R.id.lv_call_contacts);
        assertEquals("110报警", ((ContactInfo) found.getAdapter().getItem(0)).name);
    }

    @Test
    public void callLogScreensStopWatchingTheLogWhenClosed() {
        Robolectric.buildActivity(CallActivity.class).setup().destroy();
        Robolectric.buildActivity(CallogTabActivity.class).setup().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getContentObservers(CallLog.Calls.CONTENT_URI).isEmpty());
    }

    @Test
    public void countdownStarts() {
        CountDownActivity a = Robolectric.buildActivity(CountDownActivity.class).setup().get();
        assertTrue(((TextView) a.findViewById(R.id.count_down_view)).length() > 0);
    }
}
