/*
 * Drives the shopping screens under Robolectric against the test server: the search screen with
 * its hot tags and stored history, the result pages with their sort controls, paging and category
 * tabs, the new-products list with its banner, and the orders list and detail. Each test builds an
 * activity and waits with waitFor for the asynchronous loads to reach the views. It then checks
 * what the views hold or which Intent the activity started next. The private helpers at the end
 * read the grid or list adapters directly and return zero while no adapter is set, so they can be
 * polled before the first load.
 */
package com.bralevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bralavik.activity.CommodityDetailsActivity;
import com.bralavik.activity.NewShopActivity;
import com.bralavik.activity.OrderActivity;
import com.bralavik.activity.OrdersDetailsActivity;
import com.bralavik.activity.SearchActivity;
import com.bralavik.activity.SearchResultActivity1;
import com.bralavik.bean.ItemsBean;
import com.bralavik.bean.OderListBean;
import com.bralevo.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Search (hot tags, history), search results (sorts, paging, category tabs), new products, orders.
 */
public class SearchTest extends AppTest {

    /**
     * Tag clicks, the search button and the Enter key each open SearchResultActivity1 with the
     * query in the name extra. The same queries then fill the history list, which clear_history
     * empties.
     */
    @Test
    public void searchFromHotTagsAndBoxKeepsAndClearsHistory() throws Exception {
        login("13800138000", "123456");
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("cid", "")).setup();
        SearchActivity a = c.get();
        ViewGroup tags = a.findViewById(R.id.flowLayout);
        // The hot tags are read as the joined text of the flowLayout children, one per line, so
        // child 1 clicked next is the second tag.
        assertEquals("连衣裙\n耳机\n充电宝\n", texts(tags));
        tags.getChildAt(1).performClick();
        Intent i = nextStarted(a);
        assertEquals(SearchResultActivity1.class.getName(), i.getComponent().getClassName());
        assertEquals("耳机", i.getStringExtra("name"));

        for (String q : new String[]{"充电宝", "蓝牙耳机"}) {
            ((EditText) a.findViewById(R.id.goods_search_input)).setText(q);
            a.findViewById(R.id.search_search).performClick();
            assertEquals(q, nextStarted(a).getStringExtra("name"));
        }
        // Both the key-down and the key-up of Enter are sent, as a real key press would send them.
        // The null check after them proves that only one of the two opens the results.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            a.findViewById(R.id.goods_search_input).dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_ENTER));
        }
        assertEquals("蓝牙耳机", nextStarted(a).getStringExtra("name"));
        assertNull("Enter opens the results once", org.robolectric.Shadows.shadowOf(a).getNextStartedActivity());
        // The history list is checked only after a pause and resume, so the test needs the screen
        // to rebuild its history on resume.
        c.pause().resume();
        ListView history = a.findViewById(R.id.history_lv);
        assertEquals(View.VISIBLE, history.getVisibility());
        // Newest first: 蓝牙耳机 was searched last. Position 1 holds 充电宝, so the repeated 蓝牙耳机 query
        // from the Enter key does not take a second row.
        assertEquals("蓝牙耳机", history.getAdapter().getItem(0));
        history.performItemClick(null, 1, 1);
        assertEquals("充电宝", nextStarted(a).getStringExtra("name"));

        a.findViewById(R.id.clear_history).performClick();
        assertEquals(View.GONE, history.getVisibility());
        // The stored value must be an empty string, not a removed key, because a missing key would
        // return the null default and fail this check.
        assertEquals("", a.getSharedPreferences("history", 0).getString("history", null));
        c.pause().resume();
        // After another resume, the empty stored string must yield no rows at all.
        assertEquals(0, history.getAdapter().getCount());
    }

    /**
     * The all-items panel loads ten of twelve goods. Each sort control reorders the first page,
     * and an upward drag brings the last two.
     */
    @Test
    public void resultsSortByPriceBothWaysAndLoadTheNextPage() throws Exception {
        SearchResultActivity1 a = Robolectric.buildActivity(SearchResultActivity1.class, new Intent().putExtra("name", "")).setup().get();
        // For the empty query, the result panel is the fourth child of the pager's parent: a
        // sibling of the ViewPager, not one of its pages.
        View results = ((ViewGroup) a.findViewById(R.id.viewpager).getParent()).getChildAt(3);
        // The first page holds ten items while the toast reports twelve in all, which leaves two
        // for the next page.
        waitFor(() -> count(results) == 10);
        assertTrue(ShadowToast.showedToast("总共12个商品"));
        assertEquals("¥69", newPrice(results));   // 碎花连衣裙: 89 less a 20 coupon
        results.findViewById(R.id.zhekou).performClick();
        waitFor(() -> count(results) == 10 && first(results).equals("纯棉T恤"));
        results.findViewById(R.id.xiaoliang).performClick();
        waitFor(() -> count(results) == 10 && first(results).equals("抽纸"));
        results.findViewById(R.id.jiage).performClick();
        waitFor(() -> count(results) == 10 && first(results).equals("降噪耳机"));
        assertTrue(((CheckBox) results.findViewById(R.id.jiage)).isChecked());
        // A second click on the already checked jiage control reverses the order. The item that
        // led now comes last, as the check at grid index 11 after paging shows.
        results.findViewById(R.id.jiage).performClick();
        waitFor(() -> count(results) == 10 && first(results).equals("棉拖鞋"));

        // Dragging the refresh layout upward by 300 pixels asks for the next page: 10 rows plus
        // the remaining 2 gives 12.
        drag(results.findViewById(R.id.refresh_layout), 300, 0);
        waitFor(() -> count(results) == 12);
        AdapterView<?> grid = results.findViewById(R.id.grid_view);
        // With jiage reversed, 降噪耳机 sits at the last index, 11, and tapping it opens the detail
        // screen with its item_id.
        assertEquals("降噪耳机", ((ItemsBean) grid.getAdapter().getItem(11)).title);
        grid.performItemClick(null, 11, 11);
        Intent detail = nextStarted(a);
        assertEquals(CommodityDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1006", detail.getStringExtra("item_id"));
    }

    /**
     * The category tabs come from the server. Selecting the third tab builds a page queried by its
     * category, and that page's sorts and Enter-key search stay within the category.
     */
    @Test
    public void categoryTabsQueryTheirCidAndTakeTheEnterKeyQuery() throws Exception {
        SearchResultActivity1 a = Robolectric.buildActivity(SearchResultActivity1.class, new Intent().putExtra("name", "")).setup().get();
        TabLayout tabs = a.findViewById(R.id.tab);
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("数码", tabs.getTabAt(2).getText().toString());
        tabs.getTabAt(2).select();
        // page(a, 2) is null until the selected tab's fragment has a view, so the null test comes
        // first inside the poll, before count is called.
        waitFor(() -> page(a, 2) != null && count(page(a, 2)) == 4);
        assertTrue(texts(page(a, 2)).contains("降噪耳机"));
        // Four items, with 降噪耳机 present and 连衣裙 absent, show that the page is filtered by the
        // tab's category and not by the all-items query.
        assertTrue(!texts(page(a, 2)).contains("连衣裙"));
        page(a, 2).findViewById(R.id.jiage).performClick();
        waitFor(() -> count(page(a, 2)) == 4 && first(page(a, 2)).equals("降噪耳机"));
        assertEquals("¥319", newPrice(page(a, 2)));   // 399 less an 80 coupon
        page(a, 2).findViewById(R.id.zhekou).performClick();
        waitFor(() -> count(page(a, 2)) == 4 && first(page(a, 2)).equals("迷你充电宝"));
        assertTrue(((CheckBox) page(a, 2).findViewById(R.id.zhekou)).isChecked());
        // Clicking jiage again after zhekou puts 降噪耳机 first once more, the same order as its first
        // click. Switching to another sort therefore resets jiage's direction instead of reversing
        // it.
        page(a, 2).findViewById(R.id.jiage).performClick();
        waitFor(() -> count(page(a, 2)) == 4 && first(page(a, 2)).equals("降噪耳机"));
        page(a, 2).findViewById(R.id.xiaoliang).performClick();
        waitFor(() -> count(page(a, 2)) == 4 && first(page(a, 2)).equals("迷你充电宝"));
        assertTrue(((CheckBox) page(a, 2).findViewById(R.id.xiaoliang)).isChecked());

        EditText input = a.findViewById(R.id.goods_search_input);
        input.setText("充电宝");
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            input.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_ENTER));
        }
        // Enter on the search box re-queries the open category page with 充电宝, narrowing its four
        // items to two.
        waitFor(() -> count(page(a, 2)) == 2);
        assertEquals("迷你充电宝", first(page(a, 2)));
    }

    /**
     * Reached from the main screen's 新品 entry, the new-products list shows a banner header and
     * pages from ten to twelve rows. It ends with a no-more footer and links to search and orders.
     */
    @Test
    public void newProductsShowBannerListMoreAndOpenSearchResultsAndOrders() throws Exception {
        login("13800138000", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.getWindow().getDecorView(), "新品");
        // The Intent that the main screen started is passed to buildActivity, so NewShopActivity
        // receives the same extras.
        NewShopActivity a = Robolectric.buildActivity(NewShopActivity.class, nextStarted(main)).setup().get();
        ListView list = a.findViewById(R.id.shop_lv);
        // rows counts only the wrapped adapter, so the banner header and the footer are not part
        // of the ten.
        waitFor(() -> rows(list) == 10);
        assertTrue(texts(list).contains("淘折每日上新"));
        assertTrue(texts(list).contains("领券购买"));
        // The banner ViewPager is the first child of ad_view. Its pages exist only once an adapter
        // is set and children are laid out, which is why the next line polls.
        ViewPager banner = (ViewPager) ((ViewGroup) a.findViewById(R.id.ad_view)).getChildAt(0);
        waitFor(() -> banner.getAdapter() != null && banner.getChildCount() > 0);
        assertEquals(2, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        assertEquals("1005", nextStarted(a).getStringExtra("item_id"));

        // Selecting row 10 reaches the end of the first page and triggers the next load.
        list.setSelection(10);
        waitFor(() -> rows(list) == 12);
        list.setSelection(12);
        // Twelve rows plus the header and the footer make fourteen positions, 0 to 13, so a last
        // visible position of 13 means the footer is on screen.
        waitFor(() -> list.getLastVisiblePosition() == 13);
        assertTrue(texts(list).contains("没有更多了"));
        // Exactly two item requests reach the server, so scrolling to the end after the last page
        // does not ask again.
        assertEquals(2, server.seen.stream().filter("shop.example/api/items"::equals).count());
        // List positions count the header at 0. Position 12 is therefore the twelfth row, the item
        // with id 1012, and position 0 is the header.
        list.performItemClick(null, 12, 12);
        assertEquals("1012", nextStarted(a).getStringExtra("item_id"));
        list.performItemClick(null, 0, 0);
        assertNull("the header opens nothing", org.robolectric.Shadows.shadowOf(a).getNextStartedActivity());

        a.findViewById(R.id.jinxuan).performClick();
        assertEquals("chosen", nextStarted(a).getStringExtra("tag"));
        a.findViewById(R.id.new_shop_search).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        a.findViewById(R.id.new_shop_order).performClick();
        assertEquals(OrderActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void newProductsBannerWithoutAnItemIdOpensNothing() throws Exception {
        server.data.getJSONArray("newshop_banner").getJSONObject(0).put("url", "itemdetail");
        NewShopActivity a = Robolectric.buildActivity(NewShopActivity.class).setup().get();
        ViewPager banner = (ViewPager) ((ViewGroup) a.findViewById(R.id.ad_view)).getChildAt(0);
        waitFor(() -> banner.getAdapter() != null && banner.getChildCount() > 0);
        banner.getChildAt(0).performClick();
        assertNull(org.robolectric.Shadows.shadowOf(a).getNextStartedActivity());
    }

    /**
     * A page that fails is not fetched again on its own. The list asks again only when scrolled to
     * the end after the error.
     */
    @Test
    public void newProductsAskAgainForAPageThatFailed() throws Exception {
        NewShopActivity a = Robolectric.buildActivity(NewShopActivity.class).setup().get();
        ListView list = a.findViewById(R.id.shop_lv);
        waitFor(() -> rows(list) == 10);
        JSONObject shop = server.data.getJSONObject("config_shop");
        String sign = shop.getString("sign");
        // Blanking the stored sign makes the server reject the next page with the signature-error
        // toast. The original sign is put back afterwards.
        shop.put("sign", "");
        list.setSelection(10);
        waitFor(() -> "签名错误".equals(ShadowToast.getTextOfLatestToast()));
        shop.put("sign", sign);
        // The scroll sits inside the polled condition, so it repeats until a request succeeds and
        // the list holds 12 rows.
        waitFor(() -> {
            list.setSelection(10);   // the user scrolls to the end again
            return rows(list) == 12;
        });
    }

    /**
     * Two orders are added for the logged-in account. The list shows them newest first, and a tap
     * opens the detail screen.
     */
    @Test
    public void ordersListTheAccountsExchangesNewestFirstAndOpenTheDetail() throws Exception {
        login("13800138000", "123456");
        for (String id : new String[]{"1001", "1007"}) {
            // Each order's created time is 1765000000 plus its item id, so 1007 gets 1765001007
            // and is newer than 1001.
            server.data.getJSONObject("shop").getJSONArray("orders").add(new JSONObject()
                    .fluentPut("item_id", id).fluentPut("account", "13800138000").fluentPut("created", 1765000000 + Integer.parseInt(id)));
        }
        OrderActivity a = Robolectric.buildActivity(OrderActivity.class).setup().get();
        ListView list = a.findViewById(R.id.order_lv);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        OderListBean newest = (OderListBean) list.getAdapter().getItem(0);
        // The expected order id is the created time 1765001007 followed by the item id 1007.
        assertEquals("17650010071007", newest.order_id);
        waitFor(() -> texts(list).contains("已折扣：20元"));
        assertTrue(texts(list).contains("订单时间：2025-12-"));
        list.performItemClick(null, 0, 0);
        Intent i = nextStarted(a);
        assertEquals(OrdersDetailsActivity.class.getName(), i.getComponent().getClassName());

        OrdersDetailsActivity detail = Robolectric.buildActivity(OrdersDetailsActivity.class, i).setup().get();
        assertTrue("no loading dialog is left up", !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("订单详情", ((TextView) detail.findViewById(R.id.center_text)).getText().toString());
        detail.findViewById(R.id.left_back).performClick();
        assertTrue(detail.isFinishing());
    }

    /**
     * An empty keyword shows a prompt toast, starts nothing and leaves the stored history empty.
     */
    @Test
    public void anEmptyKeywordIsNotSearched() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.findViewById(R.id.search_search).performClick();
        assertEquals("请输入要搜索的商品名称！", ShadowToast.getTextOfLatestToast());
        assertNull(org.robolectric.Shadows.shadowOf(search).getNextStartedActivity());
        assertEquals("", search.getSharedPreferences("history", 0).getString("history", ""));
    }

    // ---- helpers

    private static View page(SearchResultActivity1 activity, int index) {
        // Returns the view of the tab page at index, taken from the pager's adapter. It is null
        // while that page's fragment has no view yet, so callers test it inside waitFor.
        ViewPager pager = activity.findViewById(R.id.viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private static int count(View root) {
        AdapterView<?> grid = root.findViewById(R.id.grid_view);
        // Returns zero while the grid has no adapter, so polls can run before the first load.
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
    }

    private static String first(View root) {
        // Returns the title of the first grid item. The adapter must exist and hold an item, which
        // callers ensure by checking count first in the same condition.
        return ((ItemsBean) ((AdapterView<?>) root.findViewById(R.id.grid_view)).getAdapter().getItem(0)).title;
    }

    private static String newPrice(View root) {
        AdapterView<?> grid = root.findViewById(R.id.grid_view);
        // Builds row 0 afresh with no convertView and reads its goods_newprice text, so the shown
        // price can be checked without scrolling the grid.
        return ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.goods_newprice)).getText().toString();
    }

    private static int rows(ListView list) {
        // Unwraps the HeaderViewListAdapter so header and footer rows are not counted, and returns
        // zero while no adapter is set.
        return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }
}
