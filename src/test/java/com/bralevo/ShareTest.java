/*
 * Tests the referral screens: the share link with its copy and share paths, team counts by level,
 * paged earnings, and withdrawal with its balance and account checks. It also covers the
 * withdrawal log and adding, editing and deleting payout accounts. Tests seed the server's lists
 * with row and payout, set the cached credentials with as, then open screens and wait for their
 * requests to fill the views. The server lists are the same objects that the screens change, so
 * checks read them after a submit.
 */
package com.bralevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bralevo.activity.AlipayEditActivity;
import com.bralevo.activity.BankEditActivity;
import com.bralevo.activity.FxListAcitvity;
import com.bralevo.activity.FxShareActivity;
import com.bralevo.activity.MyShareGroupAcitity;
import com.bralevo.activity.MyWithdrawalActivity;
import com.bralevo.activity.RecomdSetActivity;
import com.bralevo.activity.WithdrawalActivity;
import com.bralevo.activity.WithdrawalLogActivity;
import com.bralevo.activity.share.ShareActivity;
import com.bralevo.data.bean.WXConfig;
import com.bralevo.data.cache.UserDataCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTest {
    /**
     * The account that owns each seeded row.
     */
    private static final String ME = "13800138000";

    /**
     * Puts the account and a fixed password straight into UserDataCache instead of logging in. The
     * retry test overwrites the password afterwards.
     */
    private void as(String account) {
        UserDataCache.getSingle().setAccount(account);
        UserDataCache.getSingle().setPassword("123456");
    }

    /**
     * Appends a record owned by ME, with a fixed created time, to the server list named key. It
     * returns the record so callers can add the fields that list needs.
     */
    private JSONObject row(String key, int id) {
        JSONObject r = new JSONObject();
        r.put("id", id);
        r.put("account", ME);
        r.put("created", "1765022400");
        server.list(key).add(r);
        return r;
    }

    private JSONObject payout(String card) {
        // The id is one more than the current count, so successive payouts get 1, 2 and so on.
        JSONObject p = row("payouts", server.list("payouts").size() + 1);
        p.put("bank_card", card);
        p.put("bank_account", "张三");
        p.put("bank_openadd", "支付宝");
        return p;
    }

    @Test
    public void promoteShowsCopiesAndSharesTheLink() throws Exception {
        as(ME);
        // An empty WXConfig is stored first, so the appid checked later proves that the screen
        // fetched and saved the server's config.
        UserDataCache.getSingle().setWXConfig(new WXConfig());
        FxShareActivity a = start(FxShareActivity.class);
        waitFor(() -> text(a, R.id.shareUrl).length() > 0);
        // The expected link ends with the account as its from parameter.
        String link = "http://api.bralevo.example/files/page.html?from=" + ME;
        assertEquals(link, text(a, R.id.shareUrl));

        a.findViewById(R.id.fx_copy).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, cm.getPrimaryClip().getItemAt(0).getText().toString());

        a.findViewById(R.id.fx_share).performClick();
        Intent share = nextStarted(a);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(link, share.getStringExtra("url"));
        assertTrue(share.getStringExtra("img").endsWith("share/qr?from=" + ME));
        assertEquals("wx-bralevo-build", UserDataCache.getSingle().getWXConfig().wxshare_config.wxshare_appid);

        // WeChat missing: its market page opens; installed: the link goes out to Moments
        ShareActivity s = start(ShareActivity.class, share);
        s.findViewById(R.id.lytWeixinFriend).performClick();
        assertEquals("market://details?id=com.tencent.mm", shadowOf(s).getNextStartedActivity().getDataString());
        // Registering a PackageInfo with that package name is enough for the shadow package
        // manager to report the app as installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(s.getPackageManager()).installPackage(wechat);
        s.findViewById(R.id.lytPengyouquan).performClick();
        assertEquals(null, shadowOf(s).getNextStartedActivity());
    }

    @Test
    public void promoteWithoutTheLinkAsksToRetry() throws Exception {
        as(ME);
        UserDataCache.getSingle().setPassword("bad");   // the spread request is refused
        FxShareActivity a = start(FxShareActivity.class);
        // Loading ends with the dialog hidden even though the link never arrived.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        a.findViewById(R.id.fx_share).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请先检查网络在重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void myTeamCountsByLevel() throws Exception {
        as(ME);
        MyShareGroupAcitity a = start(MyShareGroupAcitity.class);
        waitFor(() -> !text(a, R.id.tvLevel1).equals("一级：0"));
        // The six counts are joined in screen order: the three team levels first, then the three
        // paying levels.
        assertEquals("一级：2 二级：1 三级：1 一级：1 二级：1 三级：0", String.join(" ", text(a, R.id.tvLevel1),
                text(a, R.id.tvLevel2), text(a, R.id.tvLevel3), text(a, R.id.tvPayLevel1), text(a, R.id.tvPayLevel2),
                text(a, R.id.tvPayLevel3)));
    }

    @Test
    public void earningsPageByTwenty() throws Exception {
        // Ids 3 to 25 add 23 rewards. The list is expected to show 20 at first and 25 after the
        // footer loads the next page.
        for (int id = 3; id <= 25; id++) {
            JSONObject r = row("rewards", id);
            r.put("pay_username", "1370013" + (7000 + id));
            r.put("pay_money", "10");
            r.put("reward_money", "1.00");
        }
        as(ME);
        FxListAcitvity a = start(FxListAcitvity.class);
        ListView list = a.findViewById(R.id.listFx);
        waitFor(() -> list.getAdapter().getCount() == 20);
        View footer = list.findViewById(R.id.xlistview_footer);
        assertEquals(View.VISIBLE, footer.getVisibility());
        footer.performClick();
        waitFor(() -> list.getAdapter().getCount() == 25);
        // The footer is hidden once the last page has loaded.
        assertEquals(View.GONE, footer.getVisibility());
        // Row 24 is built afresh, and the second line of its text is the date formatted from the
        // seeded created time.
        assertEquals("2025-12-06", texts(list.getAdapter().getView(24, null, list)).split("\n")[1]);
    }

    @Test
    public void withdrawRefusesWithoutBalanceOrAccountThenLogsAValidAmount() throws Exception {
        // A second account starts with a zero balance, and withdrawing is refused at once.
        as("13900139000");
        WithdrawalActivity none = start(WithdrawalActivity.class);
        waitFor(() -> text(none, R.id.tvMoney).equals("¥0.00"));
        none.findViewById(R.id.btWithdrawal).performClick();
        assertEquals("您没有可提现的余额。", ShadowToast.getTextOfLatestToast());

        as(ME);
        WithdrawalActivity a = start(WithdrawalActivity.class);
        // ME has 12.50 to withdraw but no payout account yet, so the button opens the account
        // settings screen with a prompt.
        waitFor(() -> text(a, R.id.tvMoney).equals("¥12.50"));
        a.findViewById(R.id.btWithdrawal).performClick();
        assertEquals(RecomdSetActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertEquals("您需要先添加银行卡。", ShadowToast.getTextOfLatestToast());

        // Once a payout account exists, the same button opens the withdrawal form.
        payout("pay@example.com");
        a.findViewById(R.id.btWithdrawal).performClick();
        assertEquals(MyWithdrawalActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        MyWithdrawalActivity m = start(MyWithdrawalActivity.class);
        ListView accounts = m.findViewById(R.id.lv_account);
        waitFor(() -> accounts.getAdapter().getCount() == 1);
        // The only account is chosen before any amount is submitted.
        accounts.performItemClick(null, 0, 0);
        // A lone point is not an amount, 20 exceeds the 12.50 balance, and 10 is accepted. 12.50
        // less 10 leaves the 2.50 checked on the next start.
        type(m, R.id.etMoney, ".");
        m.findViewById(R.id.btSubmit).performClick();
        assertEquals("请输入兑换金额（元）。", ShadowToast.getTextOfLatestToast());
        type(m, R.id.etMoney, "20");
        m.findViewById(R.id.btSubmit).performClick();
        waitFor(() -> "可提现余额不足".equals(ShadowToast.getTextOfLatestToast()));
        type(m, R.id.etMoney, "10");
        m.findViewById(R.id.btSubmit).performClick();
        waitFor(m::isFinishing);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        // The server stores the withdrawn amount with two decimals.
        assertEquals("10.00", server.list("withdrawals").getJSONObject(0).getString("withdraw_money"));
        WithdrawalActivity after = start(WithdrawalActivity.class);
        waitFor(() -> text(after, R.id.tvMoney).equals("¥2.50"));
    }

    /**
     * The test chooses an account, adds a newer one, then resumes so the list reloads. The choice
     * must follow the account to its new position.
     */
    @Test
    public void withdrawKeepsTheChosenAccountWhenTheListReloads() throws Exception {
        as(ME);
        payout("a@example.com");
        ActivityController<MyWithdrawalActivity> c = Robolectric.buildActivity(MyWithdrawalActivity.class).setup();
        ListView accounts = c.get().findViewById(R.id.lv_account);
        waitFor(() -> accounts.getAdapter().getCount() == 1);
        accounts.performItemClick(null, 0, 0);
        payout("b@example.com");   // added on the manage screen; the newest is listed first
        c.pause().resume();
        waitFor(() -> accounts.getAdapter().getCount() == 2);
        // The newer account is listed first, so the chosen one moves to position 1 and keeps its
        // img_right mark.
        View row = accounts.getAdapter().getView(1, null, accounts);
        assertEquals("a@example.com", texts(row).split("\n")[1]);
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_right).getVisibility());
    }

    @Test
    public void withdrawalLogPagesByFourteenAndRefreshes() throws Exception {
        // Sixteen withdrawals are seeded and only id 1 is refused. Pages hold 14, so the footer
        // fetches the last 2.
        for (int id = 1; id <= 16; id++) {
            JSONObject w = row("withdrawals", id);
            w.put("withdraw_money", "0.10");
            w.put("apply_status", id == 1 ? "已拒绝" : "审核中");
        }
        as(ME);
        WithdrawalLogActivity a = start(WithdrawalLogActivity.class);
        ListView list = a.findViewById(R.id.listFx);
        waitFor(() -> list.getAdapter().getCount() == 14);
        list.findViewById(R.id.xlistview_footer).performClick();
        waitFor(() -> list.getAdapter().getCount() == 16);
        // Row 15, the last, is the record with id 1, the only refused one; its date, amount and
        // status appear on separate lines.
        assertEquals("2025-12-06\n0.10\n已拒绝\n", texts(list.getAdapter().getView(15, null, list)));

        // A down at y 10 and an up at y 400, 50 ms later, form a pull-down. It reloads from the
        // first page and cuts the list back to 14.
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 400, 0));
        waitFor(() -> list.getAdapter().getCount() == 14);
    }

    @Test
    public void payoutAccountsAddEditDelete() throws Exception {
        as(ME);
        RecomdSetActivity set = start(RecomdSetActivity.class);
        set.findViewById(R.id.rl_add_alipay).performClick();
        AlipayEditActivity ali = start(AlipayEditActivity.class, nextStarted(set));
        type(ali, R.id.et_alipay_account, "pay@example.com");
        type(ali, R.id.et_real_name, "张三");
        ali.findViewById(R.id.submit).performClick();
        waitFor(ali::isFinishing);

        set.findViewById(R.id.rl_add_bank).performClick();
        BankEditActivity bank = start(BankEditActivity.class, nextStarted(set));
        // Eight digits fail the length check, whose message asks for 16 or 19 digits; sixteen
        // digits pass.
        type(bank, R.id.et_bank_num, "62220200");
        type(bank, R.id.et_bank_username, "张三");
        type(bank, R.id.et_bank, "工商银行");
        bank.findViewById(R.id.submit).performClick();
        assertEquals("请填写(16或19)位的银行卡卡号。", ShadowToast.getTextOfLatestToast());
        type(bank, R.id.et_bank_num, "6222020000000000");
        bank.findViewById(R.id.submit).performClick();
        waitFor(bank::isFinishing);
        JSONArray payouts = server.list("payouts");
        // The server list keeps insertion order: the first-added account at index 0, the bank card
        // at index 1.
        assertEquals("支付宝 工商银行", payouts.getJSONObject(0).getString("bank_openadd") + " "
                + payouts.getJSONObject(1).getString("bank_openadd"));

        RecomdSetActivity set2 = start(RecomdSetActivity.class);
        ListView list = set2.findViewById(R.id.lv_account);
        waitFor(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);   // newest first: the bank card
        BankEditActivity edit = start(BankEditActivity.class, nextStarted(set2));
        assertEquals("6222020000000000", text(edit, R.id.et_bank_num));
        type(edit, R.id.et_bank_username, "李四");
        edit.findViewById(R.id.submit).performClick();
        waitFor(edit::isFinishing);
        // Editing updates the existing record in place instead of adding a third.
        assertEquals("李四", payouts.getJSONObject(1).getString("bank_account"));
        assertEquals(2, payouts.size());

        // The list is newest first, so position 1 is the first-added account. After the delete,
        // the bank card is the only server entry, now at index 0, with the edited name.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "删除成功。".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("李四", payouts.getJSONObject(0).getString("bank_account"));
        waitFor(() -> list.getAdapter().getCount() == 1);
    }
}
