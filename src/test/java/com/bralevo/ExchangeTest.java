/*
 * Tests the exchange zone, the redeem flow on item detail screens and the record list, each
 * starting from the account that `@Before` logs in. Zone pages are found by the fragment tags the
 * pager gives them. Redeeming goes through `redeem`, which confirms the dialog, fills in an
 * address when one is passed, and waits for the reply's toast. Results are then checked against
 * the server's account and `exchangeRecords` list.
 */
package com.bralevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bralevo.activity.ExchangeDetailsActivity;
import com.bralevo.activity.ExchangeRecordActivity;
import com.bralevo.activity.ExchangeZoneActivity;
import com.bralevo.activity.MainActivity;
import com.bralevo.data.cache.UserDataCache;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ExchangeTest extends AppTest {
    private static final String ACC = "13800138000";

    @Before
    public void account() throws Exception {
        login(ACC, "123456");
    }

    private static int count(View list) {
        return ((AdapterView<?>) list).getAdapter().getCount();
    }

    private static AdapterView<?> grid(ExchangeZoneActivity zone, int page) {
        // `FragmentPagerAdapter` tags each page fragment as "android:switcher:" plus the pager id
        // plus the position; the result is null until that page's fragment and view exist.
        Fragment f = zone.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.exchange_zone_viewpager + ":" + page);
        return f == null || f.getView() == null ? null : (AdapterView<?>) f.getView().findViewById(R.id.exchange_zone_grid);
    }

    /** Taps 确定 on the dialog in front. */
    private static void confirm() {
        // Clicks whichever view in the front dialog shows 确定.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
    }

    /** Confirms the redeem on the detail screen, with an address when asked; waits for the reply's toast. */
    private void redeem(Activity detail, String address) throws Exception {
        // The toast is reset so the wait below sees only the toast this redeem produces.
        ShadowToast.reset();
        detail.findViewById(R.id.exchange_details_confirm).performClick();
        confirm();
        // A second dialog asks for the address and name; a null address means the item needs none.
        if (address != null) {
            Dialog input = ShadowDialog.getLatestDialog();
            ((TextView) input.findViewById(R.id.input_address)).setText(address);
            ((TextView) input.findViewById(R.id.input_name)).setText("张三");
            confirm();
        }
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void zoneShowsClassTabsRefreshesAndLoadsMore() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main.getWindow().getDecorView(), "兑换");
        ExchangeZoneActivity zone = start(ExchangeZoneActivity.class, nextStarted(main));
        TabLayout tabs = zone.findViewById(R.id.exchange_zone_tablayout);
        // Waits for both class tabs and 10 items on the first page.
        waitFor(() -> tabs.getTabCount() == 2 && grid(zone, 0) != null && count(grid(zone, 0)) == 10);
        assertEquals("实物好礼", tabs.getTabAt(1).getText());
        assertEquals("兑换专区上新啦，金币也能换好礼", ((TextView) zone.findViewById(R.id.exchange_zone_text)).getText().toString());
        waitFor(() -> grid(zone, 1) != null && count(grid(zone, 1)) == 2);
        // each page asks for page 1 twice as it opens (autoRefresh and a direct call): let all four replies in
        waitFor(() -> {
            synchronized (server.seen) {
                return server.seen.stream().filter(p -> p.endsWith("need3/getitem")).count() >= 4;
            }
        });
        // Fifty short idle-and-sleep rounds let late replies land before the drags, so a stale
        // reply does not overwrite the counts checked next.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        View refresh = zone.findViewById(R.id.refreshLayout);
        View scroll = ((ViewGroup) refresh).getChildAt(0);
        scroll.scrollTo(0, 10000);   // at the end of the page a push up loads more
        drag(refresh, 300, 200);
        // A push up at the end adds one item: 10 becomes 11, and the pull-down refresh below goes
        // back to the first 10.
        waitFor(() -> count(grid(zone, 0)) == 11);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // the layout's 1.5 s finish is over
        scroll.scrollTo(0, 0);   // at its top a pull down refreshes
        drag(refresh, 200, 300);
        waitFor(() -> count(grid(zone, 0)) == 10);

        // The banner holds one child, and tapping it opens a page titled 商家推荐.
        ViewGroup banner = (ViewGroup) ((ViewGroup) zone.findViewById(R.id.exchange_zone_banner)).getChildAt(0);
        waitFor(() -> banner.getChildCount() == 1);
        banner.getChildAt(0).performClick();
        assertEquals("商家推荐", nextStarted(zone).getStringExtra("title"));
        grid(zone, 0).performItemClick(null, 0, 0);
        // The first item of the first page is item 101.
        assertEquals("101", nextStarted(zone).getStringExtra("item_id"));
        zone.findViewById(R.id.exchange_zone_record).performClick();
        assertEquals(ExchangeRecordActivity.class.getName(), nextStarted(zone).getComponent().getClassName());
    }

    @Test
    public void detailRedeemsWithBalanceOrPoints() throws Exception {
        // Item 101 costs 10 from the balance, so 100 becomes 90.
        ExchangeDetailsActivity card = start(ExchangeDetailsActivity.class, new Intent().putExtra("item_id", "101"));
        View root = card.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("剩余数量：5"));
        assertTrue(texts(root).contains("话费10元\n余额：10"));
        redeem(card, null);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("90", server.account(ACC).getString("balance"));

        // Item 201 costs 30 points, so 50 becomes 20, and its record stores the address given.
        ExchangeDetailsActivity cup = start(ExchangeDetailsActivity.class, new Intent().putExtra("item_id", "201"));
        waitFor(() -> texts(cup.getWindow().getDecorView()).contains("金币：30"));
        redeem(cup, "北京路1号");
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("20", server.account(ACC).getString("point"));
        assertEquals("北京路1号", server.list("exchangeRecords").getJSONObject(0).getString("address"));
    }

    @Test
    public void redeemRefusedWhenShortOrWithoutAddress() throws Exception {
        // Item 202 costs 200 points, more than the 50 held, so it is refused and the points stay
        // at 50.
        ExchangeDetailsActivity phones = start(ExchangeDetailsActivity.class, new Intent().putExtra("item_id", "202"));
        waitFor(() -> texts(phones.getWindow().getDecorView()).contains("金币：200"));
        redeem(phones, "北京路1号");
        assertEquals("金币不足", ShadowToast.getTextOfLatestToast());
        assertEquals("50", server.account(ACC).getString("point"));

        // Confirming the address dialog with no address gives 请输入收货地址 and keeps the dialog open.
        phones.findViewById(R.id.exchange_details_confirm).performClick();
        confirm();
        confirm();
        assertEquals("请输入收货地址", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void recordsListedAndCleared() throws Exception {
        ExchangeRecordActivity records = start(ExchangeRecordActivity.class);
        View root = records.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("话费5元"));
        assertTrue(texts(root).contains("余额：5\n兑换时间："));
        assertTrue(texts(root).contains("状态：已发货"));
        // The right title button clears the records once confirmed, both on screen and on the
        // server.
        records.findViewById(R.id.right_title).performClick();
        confirm();
        waitFor(() -> count(records.findViewById(R.id.exchange_record_list)) == 0);
        assertTrue(server.list("exchangeRecords").isEmpty());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        // The cached password no longer matches the account, so the record screen shows the
        // server's 密码错误.
        UserDataCache.getSingle().setPassword("654321");
        ShadowToast.reset();
        start(ExchangeRecordActivity.class);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }
}
