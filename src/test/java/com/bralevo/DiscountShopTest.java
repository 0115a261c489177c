/*
 * Drives the discount shop screens under Robolectric against the `server` object inherited from
 * `AppTest`, checking both what the views render and what the server's account data holds
 * afterwards. Most tests begin with `openShop`, which logs in, taps 淘折 on the home screen and
 * builds the shop from the intent that tap started. They then reach pager pages through `page`,
 * measure lists by adapter size with `count`, and read dialogs, the loading spinner and the
 * clipboard through the helpers at the end. Replies arrive asynchronously, so checks that follow a
 * request mostly poll with `waitFor` instead of asserting at once.
 */
package com.bralevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bralavik.activity.CommodityDetailsActivity;
import com.bralavik.activity.CommodityListActivity;
import com.bralevo.activity.CreateShareActivity;
import com.bralevo.activity.MainActivity;
import com.bralevo.activity.TaoShopModuleActivity;
import com.bralevo.activity.TaoZheShopActivity;
import com.bralevo.activity.WebViewActivity;
import com.bralevo.activity.view.CustomProgressDialog;
import com.bralevo.data.bean.GetShareBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The discount shop ("淘折"): home and category tabs, sub-category lists, product lists, product detail, share.
 */
public class DiscountShopTest extends AppTest {

    /** Logs in and opens the discount shop from the home hub; waits for the today tab's items and its auto refresh. */
    private TaoZheShopActivity openShop() throws Exception {
        login("13800138000", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.getWindow().getDecorView(), "淘折");
        // The shop is built from the intent `MainActivity` really fired, so the extras the shop
        // receives are the ones the home screen sends.
        TaoZheShopActivity shop = Robolectric.buildActivity(TaoZheShopActivity.class, nextStarted(main)).setup().get();
        ViewPager pager = shop.findViewById(R.id.tao_zhe_vp);
        // All three conditions are needed in this order: the adapter is set late, the page
        // fragment has no view until created, and `like_list` holds 10 items only once the first
        // page of items has arrived.
        waitFor(() -> pager.getAdapter() != null && page(shop, R.id.tao_zhe_vp, 0) != null
                && count(page(shop, R.id.tao_zhe_vp, 0), R.id.like_list) == 10);
        // `seen` is read under its own lock because requests may still be adding to it while the
        // stream walks it; two `getmain` hits mean the auto refresh has finished too, so later
        // counts start from a settled list.
        waitFor(() -> {
            synchronized (server.seen) {
                return server.seen.stream().filter(p -> p.endsWith("api/getmain")).count() == 2;
            }
        });
        return shop;
    }

    @Test
    public void homeShowsTodayTabLoadsMoreAndSignsInOncePerDay() throws Exception {
        TaoZheShopActivity shop = openShop();
        View today = page(shop, R.id.tao_zhe_vp, 0);
        // The ad banner's first child is a `ViewPager`; its adapter's 2 pages are the ads the
        // server returned.
        assertEquals(2, ((ViewPager) ((ViewGroup) today.findViewById(R.id.ad_view)).getChildAt(0)).getAdapter().getCount());
        waitFor(() -> ((android.support.v7.widget.RecyclerView) today.findViewById(R.id.recommend_list)).getAdapter().getItemCount() == 4);
        assertEquals("棉拖鞋", ((TextView) today.findViewById(R.id.limit_title)).getText().toString());
        assertTrue(texts(shop.findViewById(R.id.magic_indicator)).contains("女装"));

        // Scrolling far past the end puts the scroll view at its bottom, so the drag from 300 up
        // to 0 counts as a load more rather than a refresh; the list then grows from 10 to 12.
        View refresh = today.findViewById(R.id.refresh_layout);
        ((ScrollView) ((ViewGroup) refresh).getChildAt(0)).scrollTo(0, 100000);
        drag(refresh, 300, 0);
        waitFor(() -> count(today, R.id.like_list) == 12);

        // Sign-in is tapped twice on the same day: the first tap shows 签到成功 and raises points to
        // 55, and the second shows 今天已经签到过了 with points unchanged at 55.
        today.findViewById(R.id.tao_shop_group_four).performClick();
        waitFor(() -> dialogText().contains("签到成功"));
        assertEquals("55", server.account("13800138000").getString("point"));
        // The success dialog is dismissed first so that `dialogText` reads the second dialog, not
        // the stale first one.
        ShadowDialog.getLatestDialog().findViewById(R.id.textwzdl).performClick();
        today.findViewById(R.id.tao_shop_group_four).performClick();
        waitFor(() -> dialogText().contains("今天已经签到过了"));
        assertEquals("55", server.account("13800138000").getString("point"));
    }

    @Test
    public void categoryTabOpensSubCategoryListWithEachSort() throws Exception {
        TaoZheShopActivity shop = openShop();
        // Tapping the 女装 tab selects pager page 1, which is why the page is read at index 1.
        click(shop.findViewById(R.id.magic_indicator), "女装");
        View women = page(shop, R.id.tao_zhe_vp, 1);
        // The category page waits for both lists: 4 grid entries and 2 sub-category entries.
        waitFor(() -> count(women, R.id.grid_view) == 4 && count(women, R.id.items_view) == 2);
        AdapterView<?> classes = women.findViewById(R.id.items_view);
        // `performItemClick` is given no view, position 0 and id 0, which is enough for the list's
        // item click listener to open the first sub-category.
        classes.performItemClick(null, 0, 0);
        Intent intent = nextStarted(shop);
        assertEquals("女装", intent.getStringExtra("title"));
        TaoShopModuleActivity module = Robolectric.buildActivity(TaoShopModuleActivity.class, intent).setup().get();
        View list = page(module, R.id.module_vp, 0);
        // Each sort button flips the order of the two dresses: button three reverses it, four
        // restores it and two reverses it again; `inOrder` compares their positions in the page
        // text.
        waitFor(() -> inOrder(list, "碎花连衣裙", "雪纺长裙"));
        list.findViewById(R.id.commodity_list_screen_three_layout).performClick();
        waitFor(() -> inOrder(list, "雪纺长裙", "碎花连衣裙"));
        list.findViewById(R.id.commodity_list_screen_four_layout).performClick();
        waitFor(() -> inOrder(list, "碎花连衣裙", "雪纺长裙"));
        list.findViewById(R.id.commodity_list_screen_two_layout).performClick();
        waitFor(() -> inOrder(list, "雪纺长裙", "碎花连衣裙"));
        assertTrue(texts(module.findViewById(R.id.magic_indicator)).contains("T恤"));
        // Without the `list` extra the module screen still shows the `title` extra 女装 in its
        // center title.
        intent.removeExtra("list");
        assertEquals("女装", text(Robolectric.buildActivity(TaoShopModuleActivity.class, intent).setup().get(), R.id.center_text));
    }

    @Test
    public void aRefreshWithNoItemsEmptiesTheTodayLists() throws Exception {
        View today = page(openShop(), R.id.tao_zhe_vp, 0);
        // Clearing the server's items makes the next refresh reply with none.
        server.data.getJSONObject("shop").getJSONArray("items").clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // the first refresh's 1.5 s finish is over
        // A pull down from 200 to 300 at the top of the page refreshes; both lists must then drop
        // to no child views.
        drag(today.findViewById(R.id.refresh_layout), 200, 300);
        waitFor(() -> ((ViewGroup) today.findViewById(R.id.like_list)).getChildCount() == 0
                && ((ViewGroup) today.findViewById(R.id.recommend_list)).getChildCount() == 0);
    }

    @Test
    public void loadingDialogsCloseWhenTheShopRefusesOrHasNoCategories() throws Exception {
        // Both the items and the hot-class requests answer with error 500, and the test checks
        // that the loading dialog still closes.
        for (String path : new String[]{"shop-api.example/api/items", "shop-api.example/api/classhot"}) {
            server.raw(path, r -> new JSONObject().fluentPut("errcode", 500).fluentPut("msg", "系统繁忙"));
        }
        openShop();
        waitFor(() -> !loading());
        // With no categories left, a freshly built shop must also close its loading dialog.
        server.data.getJSONObject("shop").getJSONArray("classes").clear();
        Robolectric.buildActivity(TaoZheShopActivity.class).setup();
        waitFor(() -> !loading());
    }

    @Test
    public void productListByTagAndByCategory() throws Exception {
        TaoZheShopActivity shop = openShop();
        View today = page(shop, R.id.tao_zhe_vp, 0);
        // The first group button opens the product list by tag: 5 items including 9.9包邮.
        today.findViewById(R.id.tao_shop_group_one).performClick();
        CommodityListActivity byTag = Robolectric.buildActivity(CommodityListActivity.class, nextStarted(shop)).setup().get();
        waitFor(() -> count(byTag.getWindow().getDecorView(), R.id.commodity_list_grid) == 5);
        assertTrue(texts(byTag.getWindow().getDecorView()).contains("9.9包邮"));

        // The JD image opens the list by category instead, which holds 2 items including 保温杯.
        today.findViewById(R.id.jingdong_image).performClick();
        CommodityListActivity byCid = Robolectric.buildActivity(CommodityListActivity.class, nextStarted(shop)).setup().get();
        waitFor(() -> count(byCid.getWindow().getDecorView(), R.id.commodity_list_grid) == 2);
        assertTrue(texts(byCid.getWindow().getDecorView()).contains("保温杯"));
    }

    @Test
    public void detailShowsFieldsAndAdThenExchangesAndShares() throws Exception {
        login("13800138000", "123456");
        CommodityDetailsActivity detail = Robolectric.buildActivity(CommodityDetailsActivity.class,
                new Intent().putExtra("item_id", "1005")).setup().get();
        // The masked phone number appears last, so once it shows, the other detail fields are read
        // together.
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("137****7000"));
        String shown = texts(detail.getWindow().getDecorView());
        for (String s : new String[]{"蓝牙耳机", "¥ 199", "销量：2600", "50元优惠券", "领券购买"}) {
            // The string itself is the assertion message, so a failure names the field that was
            // missing.
            assertTrue(s, shown.contains(s));
        }
        // the ad pop-up, its link to the tagged list
        waitFor(() -> dialogText().contains("新人专享"));
        // Confirming the ad opens the list tagged 9k9 and copies its code text to the clipboard.
        ShadowDialog.getLatestDialog().findViewById(R.id.ad_confirm).performClick();
        assertEquals("9k9", nextStarted(detail).getStringExtra("tag"));
        assertEquals("￥9K9新人￥", clipboard());

        // exchange: confirm, balance spent, coupon opened
        detail.findViewById(R.id.away_buy).performClick();
        assertTrue(dialogText().contains("5元余额"));
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        Intent coupon = nextStarted(detail);
        assertEquals(WebViewActivity.class.getName(), coupon.getComponent().getClassName());
        assertEquals("https://cdn.shop.example/coupon/1005.html", coupon.getStringExtra("url"));
        assertEquals("95", server.account("13800138000").getString("balance"));
        assertEquals("￥1005券￥", clipboard());

        // share: prompt, share screen, reward after it returns 200
        detail.findViewById(R.id.commodity_detail_goods_share).performClick();
        waitFor(() -> dialogText().contains("分享商品给好友"));
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        Intent share = nextStarted(detail);
        assertEquals(CreateShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen's result code 200 is handed back to the detail screen, which then earns
        // the reward: points go from 50 to 55.
        shadowOf(detail).receiveResult(share, 200, null);
        waitFor(() -> "55".equals(server.account("13800138000").getString("point")));
    }

    @Test
    public void shareScreenSharesAndReturns200() throws Exception {
        // The share data is built directly, so this screen is tested without any server reply.
        GetShareBean info = new GetShareBean();
        info.title = "蓝牙耳机";
        info.text = "【蓝牙耳机】原价¥199，券后¥149";
        info.url = "http://cdn.shop.example/s/1005.html";
        CreateShareActivity screen = Robolectric.buildActivity(CreateShareActivity.class,
                new Intent().putExtra("info", info)).setup().get();
        assertTrue(texts(screen.getWindow().getDecorView()).contains("券后¥149"));
        screen.findViewById(R.id.share_button).performClick();
        // The share button starts a chooser whose `EXTRA_INTENT` carries the `ACTION_SEND` intent,
        // and its text ends with the item link.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(info.url));
        // Result code 200 and finishing are what the detail screen relies on to pay the share
        // reward.
        assertEquals(200, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void exchangeIsRefusedWhenPointsAreShort() throws Exception {
        login("13800138000", "123456");
        // With only 5 points the exchange of item 1003 is refused with 积分不足, no loading dialog is
        // left open and the points stay at 5.
        server.account("13800138000").put("point", "5");
        CommodityDetailsActivity detail = Robolectric.buildActivity(CommodityDetailsActivity.class,
                new Intent().putExtra("item_id", "1003")).setup().get();
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("纯棉T恤"));
        detail.findViewById(R.id.away_buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        waitFor(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!loading());
        assertEquals("5", server.account("13800138000").getString("point"));
    }

    // ---- helpers

    private static View page(FragmentActivity activity, int pagerId, int index) {
        ViewPager pager = activity.findViewById(pagerId);
        // Returns null while the page fragment has no view yet, which is why `openShop` polls for
        // it.
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private static int count(View root, int gridId) {
        AdapterView<?> grid = root.findViewById(gridId);
        // A list whose adapter is not yet set counts as 0, so polling conditions stay false
        // instead of throwing.
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
    }

    /** The list shows a above b. */
    private static boolean inOrder(View root, String a, String b) {
        String t = texts(root);
        // Both strings must be present; for example, "雪纺长裙 … 碎花连衣裙" with a = 雪纺长裙 gives a smaller
        // index for a, so the result is true.
        return t.contains(a) && t.contains(b) && t.indexOf(a) < t.indexOf(b);
    }

    private static boolean loading() {
        // True while any `CustomProgressDialog` that was shown is still showing.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CustomProgressDialog && d.isShowing());
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // An empty string when there is no dialog or the latest one was dismissed, so `contains`
        // checks stay false until the expected dialog is up.
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getText().toString();
    }
}
