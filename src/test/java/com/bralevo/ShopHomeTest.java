package com.bralevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.android.pushservice.PushConstants;
import com.bralevo.activity.BusinessDynamicActivity;
import com.bralevo.activity.BusinessDynamicDetailsActivity;
import com.bralevo.activity.BusinessHomePageActivity;
import com.bralevo.activity.BusinessListActivity;
import com.bralevo.activity.FindMoreActivity;
import com.bralevo.activity.ImageBrowserActivity;
import com.bralevo.activity.LotteryActivity;
import com.bralevo.activity.MyCouponDetailActivity;
import com.bralevo.activity.QrcodeImageActivity;
import com.bralevo.activity.ReceiveCouponActivity;
import com.bralevo.activity.RechargeActivity;
import com.bralevo.activity.ShopActivity;
import com.bralevo.activity.VipActivity;
import com.bralevo.activity.WebViewActivity;
import com.bralevo.activity.manager.FeedBackActivity;
import com.bralevo.activity.view.xlistview.XListView;
import com.bralevo.data.bean.BusinessInfo;
import com.bralevo.data.bean.FriendDynicBean;
import com.bralevo.push.PushDetailAcitivty;
import com.bralevo.push.PushMsg;
import com.bralevo.push.PushMsgInfo;
import com.bralevo.push.PushMsgListActivity;
import com.bralevo.stub.StubServer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zbar.zxing.QrCodeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;

/**
 * Jobs of issue E: shop home, push messages, find more, merchants and their posts, coupons.
 */
public class ShopHomeTest extends AppTest {

    /**
     * Reads the common title bar's text; tests use it to tell which screen or which loaded state
     * they are looking at, for example `"2/3"` in the image browser.
     */
    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.base_title)).getText().toString();
    }

    @Test
    public void shopHome() throws Exception {
        login("13800138000", "123456");
        // One stored message makes the unread count nonzero, which is what the `unread` badge
        // checked next depends on.
        PushMsg.getSingle().addPushMsg(new PushMsgInfo());
        ShopActivity a = start(ShopActivity.class);
        assertEquals(View.VISIBLE, a.findViewById(R.id.unread).getVisibility());
        assertEquals("回拨电话", ((TextView) a.findViewById(R.id.shop_search)).getText().toString());
        assertEquals("欢迎使用回拨电话，充值享优惠", ((TextView) a.findViewById(R.id.ad_text)).getText().toString());

        GridView grid = a.findViewById(R.id.shop_gv);
        // Each entry pairs with the grid cell one position further on: the loop clicks position `i
        // + 1`, so grid position 0 is never checked here.
        Class<?>[] opens = {VipActivity.class, LotteryActivity.class, FindMoreActivity.class, FeedBackActivity.class,
                WebViewActivity.class, RechargeActivity.class, BusinessListActivity.class, WebViewActivity.class, WebViewActivity.class};
        // A null entry means the started intent must carry no `"url"` extra. Otherwise the url
        // only has to contain the fragment, because the rest of the address is not fixed by this
        // test.
        String[] urls = {null, null, null, null, "/files/page.html", null, null, "/sync/cdr/k/", "/sm/index/k/"};
        for (int i = 0; i < opens.length; i++) {
            grid.performItemClick(null, i + 1, i + 1);
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(opens[i].getName(), next.getComponent().getClassName());
            String url = next.getStringExtra("url");
            assertTrue(urls[i] == null ? url == null : url.contains(urls[i]));
        }

        TableLayout table = a.findViewById(R.id.tl_recommend);
        assertEquals(3, table.getChildCount());
        // `texts` joins every shown text with a newline, so each cell adds its two lines in order:
        // five cells, ten lines.
        assertEquals("我的店铺\n商家主页\n商家动态\n最新动态\n附近商家\n身边好店\n领优惠券\n天天领券\n幸运抽奖\n百分百中奖\n", texts(table));
        ((TableRow) table.getChildAt(0)).getChildAt(0).performClick();
        // The first cell opens the merchant page for business `"1"`.
        assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("businessId"));
        ((TableRow) table.getChildAt(2)).getChildAt(0).performClick();
        assertEquals(ReceiveCouponActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        shadowOf((ListView) a.findViewById(R.id.shop_listview)).performItemClick(1);
        // The product url is signed with the MD5 of `"<pid>,<manager key>"`. Recomputing it with
        // `StubServer.md5` from the same inputs checks the signing scheme, not just the path. For
        // pid 1 the input is `"1,"` followed by the key.
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("url").endsWith("/sync/productdetails/pid/1/sign/"
                + StubServer.md5("1," + a.getString(R.string.main_manager_key))));
        a.findViewById(R.id.shop_msg).performClick();
        assertEquals(PushMsgListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.shop_scan).performClick();
        assertEquals(QrCodeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushMessageListedReadAndCleared() throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PushConstants.ACTION_MESSAGE)
                .putExtra(PushConstants.EXTRA_TITLE, "活动通知").putExtra(PushConstants.EXTRA_DESCRIPTION, "详见 http://api.bralevo.example/files/page.html"));
        waitFor(() -> PushMsg.getSingle().getUnread() == 1);

        PushMsgListActivity list = start(PushMsgListActivity.class);
        ListView lv = list.findViewById(R.id.pushMsgList);
        // ListView rows are not laid out in Robolectric until populated; without this,
        // `getChildAt(0)` would be null.
        shadowOf(lv).populateItems();
        assertTrue(texts(lv).startsWith("活动通知"));
        assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.isReadIcon).getVisibility());

        // Opening the row marks the message read, which brings the unread count from 1 to 0.
        shadowOf(lv).performItemClick(0);
        assertEquals(0, PushMsg.getSingle().getUnread());
        PushDetailAcitivty detail = start(PushDetailAcitivty.class, shadowOf(list).getNextStartedActivity());
        assertEquals("活动通知", title(detail));
        TextView content = detail.findViewById(R.id.content);
        // The link must cover only the address, not the leading `"详见 "` text, so the span's URL is
        // exactly the http address.
        assertEquals("http://api.bralevo.example/files/page.html",
                ((Spanned) content.getText()).getSpans(0, content.length(), URLSpan.class)[0].getURL());

        // The title bar's right button asks to clear everything; the positive dialog button
        // confirms it.
        list.findViewById(R.id.right_text).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The clearing work is posted to the main looper, so it must run before the adapter and
        // the store can be checked as empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals(0, PushMsg.getSingle().getAllPushMsg().size());
    }

    @Test
    public void findMoreOpensPage() throws Exception {
        login("13800138000", "123456");
        FindMoreActivity a = start(FindMoreActivity.class);
        assertEquals("找一找", title(a));
        ViewPager pager = (ViewPager) ((ViewGroup) a.findViewById(R.id.find_more_view_group)).getChildAt(0);
        // The default server data holds one banner, hence one page dot.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.cicrle_viewGroup)).getChildCount());
        pager.getChildAt(0).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://api.bralevo.example/files/page.html", web.getStringExtra("url"));
        // Opening a banner also finishes the find-more screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void findMoreDotFollowsThePage() throws Exception {
        // A second `mainpic` entry gives a second page and a second dot, so a dot change can be
        // observed.
        server.data.getJSONObject("newUser").getJSONArray("mainpic").add(new JSONObject().fluentPut("ico", "").fluentPut("url", ""));
        login("13800138000", "123456");
        FindMoreActivity a = start(FindMoreActivity.class);
        ViewGroup dots = a.findViewById(R.id.cicrle_viewGroup);
        // Drawables loaded from the same resource share one ConstantState, so comparing constant
        // states tells which dot carries the selected background, even though each view holds its
        // own Drawable.
        Object focused = dots.getChildAt(0).getBackground().getConstantState();
        ((ViewPager) ((ViewGroup) a.findViewById(R.id.find_more_view_group)).getChildAt(0)).setCurrentItem(1);
        assertSame(focused, dots.getChildAt(1).getBackground().getConstantState());
        assertNotSame(focused, dots.getChildAt(0).getBackground().getConstantState());
    }

    @Test
    public void merchantPage() throws Exception {
        login("13800138000", "123456");
        BusinessHomePageActivity a = start(BusinessHomePageActivity.class, new Intent().putExtra("businessId", "3"));
        // The page fills in from a server reply; the title switching to the merchant's name means
        // the reply has been applied.
        waitFor(() -> title(a).equals("星光影院"));
        // The address, phone and note appear in this order in the shown texts.
        assertTrue(texts(a.getWindow().getDecorView()).contains("中山路5号\n02088880003\n每周二半价"));
        a.findViewById(R.id.business_hotcall).performClick();
        assertEquals("tel:02088880003", shadowOf(a).getNextStartedActivity().getDataString());

        start(BusinessHomePageActivity.class, new Intent().putExtra("businessId", "9"));
        // Business `"9"` is not on the server, which answers with the not-found toast.
        waitFor(() -> "商家不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void receiveCoupon() throws Exception {
        login("13800138000", "123456");
        ReceiveCouponActivity a = start(ReceiveCouponActivity.class);
        ListView lv = a.findViewById(R.id.receive_coupon_listview);
        waitFor(() -> lv.getAdapter() != null);
        shadowOf(lv).populateItems();
        // The first offer starts with 5 left, which the claim below brings to 4.
        assertTrue(texts(lv).startsWith("满50减10\n剩余5张\n宝来小厨\n有效期至2027-01-31\n"));

        shadowOf(lv).performItemClick(0);
        waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        // The row text is re-read on every poll, because the list redraws after the claim.
        waitFor(() -> rowText(lv, 0).equals("已领取"));
        assertEquals("4", server.list("couponoffers").getJSONObject(0).getString("num"));
        // The claim appends the new coupon to the end of the server's `coupons` list.
        JSONObject mine = server.list("coupons").getJSONObject(server.list("coupons").size() - 1);
        assertEquals("13800138000", mine.getString("account"));
        // A second tap on an offer already claimed does not claim again; it opens that coupon's
        // detail.
        shadowOf(lv).performItemClick(0);
        assertEquals(mine.getString("id"), shadowOf(a).getNextStartedActivity().getStringExtra(MyCouponDetailActivity.KEY_COUPON_ID));

        shadowOf(lv).performItemClick(1);
        // The second offer has none left, so claiming it fails with the sold-out toast.
        waitFor(() -> "优惠券已领完".equals(ShadowToast.getTextOfLatestToast()));
    }

    static String rowText(ListView lv, int i) {
        // Populates again before reading, since a data change replaces the row views; otherwise a
        // stale child would be read.
        shadowOf(lv).populateItems();
        return ((TextView) lv.getChildAt(i).findViewById(R.id.receive_coupon_numdes)).getText().toString();
    }

    @Test
    public void couponDetailAndQrImage() throws Exception {
        login("13800138000", "123456");
        // Seeds a coupon for offer 1 owned by the logged-in account, so the detail has data to
        // load.
        server.list("coupons").add(JSONObject.parseObject("{\"id\":\"1\",\"offer\":\"1\",\"account\":\"13800138000\",\"code\":\"1234567890\",\"used\":\"0\"}"));
        MyCouponDetailActivity a = start(MyCouponDetailActivity.class, new Intent().putExtra(MyCouponDetailActivity.KEY_COUPON_ID, "1"));
        // The call button becomes visible only once the detail reply has been applied.
        waitFor(() -> a.findViewById(R.id.coupon_detail_business_call).getVisibility() == View.VISIBLE);
        assertTrue(texts(a.getWindow().getDecorView()).contains("满50减10\n有效期：2026-12-01至2027-01-31\n未使用\n1234567890\n"));

        a.findViewById(R.id.coupon_qrcode).performClick();
        QrcodeImageActivity qr = start(QrcodeImageActivity.class, shadowOf(a).getNextStartedActivity());
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrcode_img)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Decodes the shown bitmap with ZXing, so the test checks what the QR image really
        // encodes: `"code:"` followed by the coupon code.
        assertEquals("code:1234567890", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText());

        // Started without a coupon id, the detail screen finishes itself.
        assertTrue(start(MyCouponDetailActivity.class).isFinishing());
    }

    @Test
    public void couponQrTappedBeforeTheDetailOpensNothing() throws Exception {
        login("13800138000", "123456");
        // Coupon `"9"` does not exist, so the detail never loads, and a QR tap before then must
        // start nothing.
        MyCouponDetailActivity a = start(MyCouponDetailActivity.class, new Intent().putExtra(MyCouponDetailActivity.KEY_COUPON_ID, "9"));
        a.findViewById(R.id.coupon_qrcode).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }
    @Test
    public void merchantPostsPagedWithDetailAndImages() throws Exception {
        login("13800138000", "123456");
        BusinessDynamicActivity a = start(BusinessDynamicActivity.class);
        XListView lv = a.findViewById(R.id.xListView);
        waitFor(() -> lv.getAdapter().getCount() == 10);
        View more = a.findViewById(R.id.xlistview_footer);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // The footer loads the next page: 10 rows plus 2 gives 12. It then hides, since no further
        // page follows.
        waitFor(() -> lv.getAdapter().getCount() == 12);
        assertEquals(View.GONE, more.getVisibility());
        // Posts run newest first: the item at index i holds number 12 − i, so index 11 is
        // `"本店动态1"`.
        assertEquals("本店动态1", ((FriendDynicBean) lv.getAdapter().getItem(11)).msg);

        // Click position 2 opens `"本店动态11"`, the item at adapter index 1.
        shadowOf(lv).performItemClick(2);
        BusinessDynamicDetailsActivity detail = start(BusinessDynamicDetailsActivity.class, shadowOf(a).getNextStartedActivity());
        assertEquals("动态详情", title(detail));
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("宝来小厨\n") && shown.contains("本店动态11\n人民路1号\n11人赞"));
        GridView images = detail.findViewById(R.id.gv_images);
        assertEquals(3, images.getAdapter().getCount());
        // Tapping image index 1 opens the browser on the second of three images, so its title
        // reads `"2/3"`; paging to index 2 gives `"3/3"`.
        images.performItemClick(images.getAdapter().getView(1, null, images), 1, 1);

        ImageBrowserActivity browser = start(ImageBrowserActivity.class, shadowOf(detail).getNextStartedActivity());
        assertEquals("2/3", title(browser));
        ((ViewPager) browser.findViewById(R.id.image_pager)).setCurrentItem(2);
        assertEquals("3/3", title(browser));
    }

    @Test
    public void singleImagePostShowsItsOwnPictureAndSettles() throws Exception {
        login("13800138000", "123456");
        ByteArrayOutputStream png = new ByteArrayOutputStream();   // a photo too big for the memory cache
        Bitmap.createBitmap(1000, 750, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Serves the PNG bytes at this path, so the post's image is really downloaded.
        server.raw("files/photo.png", req -> new StubServer.Raw(png.toByteArray(), "image/png"));
        // Server entry 11 is the post shown first in the list, which is why row child 1 is polled
        // below.
        server.list("mzmoves").getJSONObject(11).put("imgs", Arrays.asList("http://api.bralevo.example/files/photo.png"));
        ListView lv = start(BusinessDynamicActivity.class).findViewById(R.id.xListView);
        waitFor(() -> {   // the newest post shows it (until the rows are in, child 1 is the footer)
            ImageView image = lv.getChildCount() > 1 ? lv.getChildAt(1).findViewById(R.id.only_one_image) : null;
            return image != null && image.getDrawable() != null;
        });
        // A one-element array lets the anonymous observer count calls from inside it.
        int[] rebinds = {0};
        lv.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                rebinds[0]++;
            }
        });
        // Twenty rounds of 100 ms of looper time plus 50 ms of real sleep give background image
        // work time to finish and post back. Any `notifyDataSetChanged` in that span would show up
        // as a rebind.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(0, rebinds[0]);
    }

    @Test
    public void merchantListTabsPerCategory() throws Exception {
        login("13800138000", "123456");
        BusinessListActivity a = start(BusinessListActivity.class, new Intent().putExtra(BusinessListActivity.KEY_TYPE, "1"));
        assertEquals("推荐商家", title(a));
        TabLayout tabs = a.findViewById(R.id.tab);
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("美食娱乐", "" + tabs.getTabAt(0).getText() + tabs.getTabAt(1).getText());
        ViewPager pager = a.findViewById(R.id.viewpager);
        waitFor(() -> pager.getChildCount() > 0);
        // Each pager page reuses the `receive_coupon_listview` id for its merchant list.
        ListView lv = pager.getChildAt(0).findViewById(R.id.receive_coupon_listview);
        waitFor(() -> lv.getAdapter() != null);
        shadowOf(lv).populateItems();
        // Each merchant row shows its name, then `1.5`, its address and its phone, in that order.
        assertEquals("宝来小厨\n1.5\n人民路1号\n02088880001\n", texts(lv));
        shadowOf(lv).performItemClick(0);
        assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("businessId"));

        BusinessListActivity near = start(BusinessListActivity.class, new Intent().putExtra(BusinessListActivity.KEY_TYPE, "0"));
        assertEquals("附近商家", title(near));
        ViewPager nearPager = near.findViewById(R.id.viewpager);
        waitFor(() -> nearPager.getChildCount() > 0);
        ListView all = nearPager.getChildAt(0).findViewById(R.id.receive_coupon_listview);
        // The first tab of the nearby list (type `"0"`) holds two merchants, starting with
        // `"街角茶饮"`.
        waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() == 2);
        assertEquals("街角茶饮", ((BusinessInfo) all.getAdapter().getItem(0)).appname);
    }

    @Test
    public void merchantListRefreshPendingWhenTheScreenClosesIsDropped() throws Exception {
        login("13800138000", "123456");
        // Built through a controller so the test can destroy the screen itself later.
        org.robolectric.android.controller.ActivityController<BusinessListActivity> c = org.robolectric.Robolectric
                .buildActivity(BusinessListActivity.class, new Intent().putExtra(BusinessListActivity.KEY_TYPE, "1")).setup();
        ViewPager pager = c.get().findViewById(R.id.viewpager);
        waitFor(() -> pager.getChildCount() > 0 && ((ListView) pager.getChildAt(0).findViewById(R.id.receive_coupon_listview)).getAdapter() != null);
        // `mListener` is private in SwipeRefreshLayout, so reflection is the only way to trigger a
        // refresh directly.
        java.lang.reflect.Field pull = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);   // a pull ends in this listener once the spinner's animation (not run here) is over
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) pull.get(pager.getChildAt(0).findViewById(R.id.sl))).onRefresh();
        c.pause().stop().destroy();
        // Counts merchant-list requests made up to the moment of destruction.
        long asked = server.seen.stream().filter(p -> p.endsWith("need2/MzacctList")).count();
        // Three seconds of looper time plus a short real sleep let any queued refresh fire; the
        // count must stay unchanged once the screen is gone.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        Thread.sleep(300);
        assertEquals(asked, server.seen.stream().filter(p -> p.endsWith("need2/MzacctList")).count());
    }
}
