/*
 * Robolectric tests for the merchant-side screens: help dialing, account listing, merchant
 * registration and login, top-up, the boss and dashboard web pages, applying, image upload, news
 * posting and coupon redemption. Each test fills views and clicks. It then waits on a toast, an
 * alert or a finishing activity, and checks the stub server's lists and accounts. Static helpers
 * read the latest alert, write picture files, walk a picker activity through the system chooser,
 * and replay a WebView form post over HTTP. That lets web pages be judged by the content the
 * server returns for the signed form.
 */
package com.bralevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bralevo.activity.Search_ListActivity;
import com.bralevo.activity.WebViewActivity;
import com.bralevo.activity.manager.BusinessesAD;
import com.bralevo.activity.manager.ConsumptionCouponActivity;
import com.bralevo.activity.manager.CounselingHelpActivity;
import com.bralevo.activity.manager.ManagerBossActivity;
import com.bralevo.activity.manager.ManagerRegisteredActivity;
import com.bralevo.activity.manager.ManagerStoreLoginActivity;
import com.bralevo.activity.manager.ManagerUploadActivity;
import com.bralevo.activity.manager.SailsManagerActivity;
import com.bralevo.activity.manager.SelectPicActivity;
import com.bralevo.activity.manager.SkyRecharActivity;
import com.bralevo.activity.manager.WriteDynamicActivity;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.data.bean.BusinessLoginInfo;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import com.photoselector.ui.PhotoSelectorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * login, start, type, text, texts, waitFor, nextStarted and the server stub are not declared here;
 * they come from AppTest.
 */
public class ManagerTest extends AppTest {

    /**
     * Returns an empty string rather than null when no alert has been shown yet, so polling
     * conditions can call equals or startsWith before the first dialog without throwing. A dialog
     * without a message gives "null" through String.valueOf.
     */
    static String alertMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
    }

    /**
     * Puts merchant credentials straight into the cache and skips the merchant login screen. The
     * stub's merchant login accepts this password, as the merchant login test shows.
     */
    void merchantSignedIn() {
        UserDataCache.getSingle().setMzAccount("13800138000");
        UserDataCache.getSingle().setMzPassword("888888");
    }

    JSONObject merchant(String name) {
        // Linear scan of the stub's merchants list by agentname. It returns the first match, or
        // null when no merchant has that name, so callers that chain getString rely on the
        // merchant existing.
        for (Object o : server.list("merchants")) {
            if (((JSONObject) o).getString("agentname").equals(name)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** A picture file, as the system picker would hand it over. */
    static Uri picture(int w, int h) throws Exception {
        // System.nanoTime in the name keeps each call's file distinct. Tests that make several
        // pictures, two or ten of them, never overwrite one another.
        File f = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "p" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The bitmap is blank; only its width and height matter, because the upload test reads
            // back the stored width.
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /** Runs the picker activity that {@code from} started, answers its system picker with {@code picked}. */
    static Intent pick(Activity from, Class<? extends Activity> picker, Intent picked) {
        // The activity under test must already have started the picker for a result; otherwise
        // getNextStartedActivityForResult gives null and this line throws.
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(picker.getName(), started.getComponent().getClassName());
        // The picker is built with the same intent it was started with, so the caller's extras
        // reach it. setup drives it through create, start and resume, where it must launch the
        // system content chooser.
        Activity p = Robolectric.buildActivity(picker, started).setup().get();
        Intent system = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, system.getAction());
        // Feeds picked as the chooser's OK result. The picker must then finish on its own with its
        // result set, or the next assertion fails.
        shadowOf(p).receiveResult(system, Activity.RESULT_OK, picked);
        assertTrue(p.isFinishing());
        // Hands the picker's result code and data back to the caller, as the framework would on
        // return, so the caller's onActivityResult runs before this returns.
        shadowOf(from).receiveResult(started, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        return shadowOf(p).getResultIntent();
    }

    /** The page at url, posted the form as the WebView does. */
    static String fetch(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput(true) makes HttpURLConnection send a POST, matching WebView.postUrl. The
        // form goes as raw UTF-8 bytes with no explicit content type.
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // Reading the input stream completes the request and returns the whole body. An error
        // status makes getInputStream throw, which fails the test.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void helpShowsAndDialsTheServiceNumber() throws Exception {
        login("13800138000", "123456");
        // The label and the dial intent must carry the same service number. ACTION_DIAL only opens
        // the dialer with the number filled in.
        CounselingHelpActivity a = start(CounselingHelpActivity.class);
        TextView call = a.findViewById(R.id.help_call);
        assertEquals("拨打客服热线：4006000000", text(a, R.id.help_call));
        call.performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4006000000", dial.getDataString());
    }

    @Test
    public void searchListShowsTheAccountFromTheServer() throws Exception {
        UserDataCache.getSingle().setAccount("13800138000");
        UserDataCache.getSingle().setPassword("123456");
        // Member credentials go into the cache directly. The list is filled after a server
        // request, so the test waits for the balance line before reading item 0, the account, and
        // item 2, the points.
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
        // The screen fills its name field from the cached account. The first click with a
        // six-character password registers the merchant and stores that password on the merchant
        // row. A second click with the same account is refused.
        ManagerRegisteredActivity a = start(ManagerRegisteredActivity.class);
        assertEquals("13900139000", text(a, R.id.reg_name));
        type(a, R.id.reg_password, "654321");
        a.findViewById(R.id.reg_bt).performClick();
        waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("654321", merchant("13900139000").getString("password"));
        a.findViewById(R.id.reg_bt).performClick();
        waitFor(() -> "该账号已经注册为商家".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registerRefusedClosesItsProgress() throws Exception {
        UserDataCache.getSingle().setAccount("13900139000");
        ManagerRegisteredActivity a = start(ManagerRegisteredActivity.class);
        // Three characters fall short of the six-character minimum. The refusal toast must arrive
        // with the progress dialog already dismissed.
        type(a, R.id.reg_password, "123");
        a.findViewById(R.id.reg_bt).performClick();
        waitFor(() -> "密码至少6位".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void topUpMovesBalanceFromMerchantToUser() throws Exception {
        merchantSignedIn();
        SkyRecharActivity a = start(SkyRecharActivity.class);
        type(a, R.id.etnumber, "13900139000");
        // 501 is more than the merchant holds; the merchant login test reads back 500. So
        // confirming leads to the refusal alert.
        type(a, R.id.etmoney, "501");
        a.findViewById(R.id.etpay).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> alertMessage().equals("商家余额不足"));   // a refusal keeps the entries
        assertEquals("13900139000", text(a, R.id.etnumber));
        type(a, R.id.etmoney, "30");
        a.findViewById(R.id.etpay).performClick();
        // The confirmation alert repeats the number and amount before anything is sent.
        assertEquals("确定为13900139000充值30元", alertMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> alertMessage().startsWith("成功"));
        // A successful top-up clears the entry fields. 500 − 30 leaves 470 with the merchant, and
        // the member's account ends at 50.
        assertEquals("", text(a, R.id.etnumber));
        assertEquals("470", merchant("13800138000").getString("balance"));
        assertEquals("50", server.account("13900139000").getString("balance"));
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void bossPagePostsTheSignedFormAndKeepsThePasswordOutOfTheUrl() throws Exception {
        merchantSignedIn();
        // The password travels only in the POST body. The body also carries a sign: the MD5 of
        // account, password and manager key joined by commas. Posting that body back to the stub
        // must return a page showing the balance and the test coupon code.
        ManagerBossActivity a = start(ManagerBossActivity.class);
        PostingWebView web = Shadow.extract(a.findViewById(R.id.manager_web));
        assertNull(web.getLastLoadedUrl());   // posted, not loaded
        assertEquals("http://api.bralevo.example/sync/agentmanage/", web.postedUrl);
        assertEquals("username=13800138000&p=888888&sign=" + StubServer.md5("13800138000,888888,bralevo-manager-key"), web.posted);
        String page = fetch(web.postedUrl, web.posted);
        assertTrue(page, page.contains("余额：500元") && page.contains("QX2026"));
    }

    /** Robolectric's WebView keeps no record of postUrl: this one does. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Both fields stay null until the page calls postUrl; each call overwrites them, so only
         * the latest post is kept.
         */
        String postedUrl, posted;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            // Decodes the body as UTF-8 so tests can compare it with a form string.
            posted = new String(postData, StandardCharsets.UTF_8);
        }
    }

    @Test
    public void applyAsMerchantNeedsEveryField() throws Exception {
        // With three of the four fields filled, the address prompt appears and nothing reaches the
        // server's agentapply list. Adding the address lets the request go through and the screen
        // finish.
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
    public void merchantLoginStoresTheMerchantAndOpensTheDashboard() throws Exception {
        // Starts with no cached merchant account. A wrong password only gives a toast. The right
        // one opens the dashboard and caches the merchant account and the balance the server
        // returned.
        UserDataCache.getSingle().setMzAccount("");
        ManagerStoreLoginActivity a = start(ManagerStoreLoginActivity.class);
        type(a, R.id.sotre_phone, "13800138000");
        type(a, R.id.store_password, "123");
        a.findViewById(R.id.store_login).performClick();
        waitFor(() -> "商家密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.store_password, "888888");
        a.findViewById(R.id.store_login).performClick();
        assertEquals(SailsManagerActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertEquals("13800138000", UserDataCache.getSingle().getMzAccount());
        assertEquals("500", UserDataCache.getSingle().getBusinessLoginInfo().balance);
    }

    @Test
    public void forgotPasswordHasItCalledToTheMerchant() throws Exception {
        ManagerStoreLoginActivity a = start(ManagerStoreLoginActivity.class);
        // Only the phone field is filled. The stub records a voice call whose text carries that
        // merchant's password.
        type(a, R.id.sotre_phone, "13800138000");
        a.findViewById(R.id.store_forget).performClick();
        waitFor(() -> "请保持手机畅通，系统将语音回复您当前的密码。".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("您的商家密码是888888", server.list("voicecalls").getJSONObject(0).getString("text"));
    }

    @Test
    public void dashboardOpensAWebToolWithTheSignedUrl() throws Exception {
        merchantSignedIn();
        // The balance label is read from the cached BusinessLoginInfo, not from the server.
        BusinessLoginInfo info = new BusinessLoginInfo();
        info.balance = "500";
        UserDataCache.getSingle().setBusinessLoginInfo(info);
        SailsManagerActivity a = start(SailsManagerActivity.class);
        assertEquals("余额：500元", text(a, R.id.tvBalance));
        MyGridView grid = a.findViewById(R.id.sails_manager_gird);
        // Grid item 6 opens the coupon record tool in WebViewActivity. Its sign adds the tool
        // type, couponlist, as a fourth comma-joined part before hashing.
        grid.performItemClick(grid.getChildAt(6), 6, 6);
        Intent web = nextStarted(a);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("优惠券记录", web.getStringExtra("title"));
        assertEquals("http://api.bralevo.example//sync/mzagentgoto/type/couponlist", web.getStringExtra("url"));
        assertEquals("username=13800138000&password=888888&sign="
                + StubServer.md5("13800138000,888888,bralevo-manager-key,couponlist"), web.getStringExtra("post"));
        // Posting the tool's body back to its URL must return the table row for the test coupon.
        assertTrue(fetch(web.getStringExtra("url"), web.getStringExtra("post")).contains("<td>QX2026</td><td>满50减10</td><td>未使用</td>"));
    }

    @Test
    public void uploadStoresTheChosenImage() throws Exception {
        merchantSignedIn();
        ManagerUploadActivity a = start(ManagerUploadActivity.class);
        // The image is chosen through SelectPicActivity, whose result carries a local photo_path.
        // The upload then stores the same URL on the cached login info and on the merchant row.
        a.findViewById(R.id.select_waiting).performClick();
        String path = pick(a, SelectPicActivity.class, new Intent().setData(picture(400, 300))).getStringExtra("photo_path");
        assertTrue(new File(path).isFile());
        a.findViewById(R.id.manager_upload).performClick();
        waitFor(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String url = UserDataCache.getSingle().getBusinessLoginInfo().callimg;
        assertEquals(url, merchant("13800138000").getString("callimg"));
        // The 400 × 300 picture comes back 300 wide, the length of its shorter side.
        try (InputStream in = new URL(url).openStream()) {
            assertEquals(300, BitmapFactory.decodeStream(in).getWidth());   // cropped square
        }
    }

    @Test
    public void postNewsWithTwoPhotos() throws Exception {
        merchantSignedIn();
        WriteDynamicActivity a = start(WriteDynamicActivity.class);
        MyGridView grid = a.findViewById(R.id.gv_photo);
        // Cell 0 of an empty photo grid is the add cell.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ClipData two = ClipData.newRawUri("", picture(200, 100));
        two.addItem(new ClipData.Item(picture(100, 200)));
        Intent picked = new Intent();
        picked.setClipData(two);
        pick(a, PhotoSelectorActivity.class, picked);
        // Two picked images plus the add cell make three grid items. The newest mzmoves entry must
        // carry the text and both images.
        assertEquals(3, grid.getAdapter().getCount());
        type(a, R.id.editTextMsg, "新店开张，全场八折");
        a.findViewById(R.id.right_text).performClick();
        waitFor(a::isFinishing);
        JSONObject move = server.list("mzmoves").getJSONObject(server.list("mzmoves").size() - 1);
        assertEquals("新店开张，全场八折", move.getString("content"));
        assertEquals(2, move.getJSONArray("imgs").size());
    }

    @Test
    public void photoCellHiddenAtNineShowsItsPhotoWhenReused() throws Exception {
        // Nine picks fill the grid, and deleting one moves the add cell to position 8. A second
        // pick, with a tenth item added to the same ClipData, must leave the image of the view at
        // position 9 visible again.
        WriteDynamicActivity a = start(WriteDynamicActivity.class);
        MyGridView grid = a.findViewById(R.id.gv_photo);
        Intent picked = new Intent();
        picked.setClipData(ClipData.newRawUri("", picture(10, 10)));
        for (int i = 1; i < 9; i++) {
            picked.getClipData().addItem(new ClipData.Item(picture(10, 10)));
        }
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        pick(a, PhotoSelectorActivity.class, picked);
        shadowOf(Looper.getMainLooper()).idle();   // nine: the add cell hides its image
        grid.getChildAt(0).findViewById(R.id.delet_img_delete).performClick();
        // Idling the main looper lets the grid lay out again after each change, before its
        // children are read.
        shadowOf(Looper.getMainLooper()).idle();
        grid.performItemClick(grid.getChildAt(8), 8, 8);   // the add cell again, ten photos this time
        picked.getClipData().addItem(new ClipData.Item(picture(10, 10)));
        pick(a, PhotoSelectorActivity.class, picked);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, grid.getChildAt(9).findViewById(R.id.item_photo_image).getVisibility());
    }

    @Test
    public void couponIsRedeemedOnceTypedOrScanned() throws Exception {
        merchantSignedIn();
        // The typed code is redeemed once. Scanning the same code later brings a confirm dialog,
        // and confirming reports the coupon as already used, so the server keeps redemption state
        // across both routes.
        ConsumptionCouponActivity a = start(ConsumptionCouponActivity.class);
        type(a, R.id.couponId, "QX2026");
        a.findViewById(R.id.toConsumption).performClick();
        waitFor(() -> "消费成功".equals(alertMessage()));
        a.findViewById(R.id.toQrcode).performClick();
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        // The scanner is not run; its result is delivered directly as a text extra.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("text", "code:QX2026"));
        assertEquals("是否确定消费此优惠券？", alertMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "该优惠券已经使用过了".equals(alertMessage()));
    }
}
