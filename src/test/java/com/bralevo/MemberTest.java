/*
 * Robolectric tests for member features: card recharge by typing or scanning, the QR scanner
 * itself, VIP on and off, feedback, the lottery draw and its VIP gate, and a recharge for another
 * number. The scan helper opens QrCodeActivity and reaches its private camera, preview callback
 * and decode pool by reflection. It feeds synthetic YUV 4:2:0 frames that carry a QR code, then
 * waits until every decode has run and the activity has finished. Results are checked on screen,
 * in toasts and dialogs, and in the stub server's accounts and lists.
 */
package com.bralevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bralevo.activity.LoginActivity;
import com.bralevo.activity.LotteryActivity;
import com.bralevo.activity.MainActivity;
import com.bralevo.activity.RechargeActivity;
import com.bralevo.activity.VipActivity;
import com.bralevo.activity.manager.FeedBackActivity;
import com.bralevo.data.cache.UserDataCache;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zbar.zxing.QrCodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

/** Recharge by card with the scanner, VIP, feedback, lottery (issue B). */
public class MemberTest extends AppTest {
    /**
     * The one account every test uses. The tests read back a starting balance of 100 and VIP off.
     */
    private static final String ACC = "13800138000";

    @Test
    public void rechargeScansTheCardAndCreditsTheBalance() throws Exception {
        login(ACC, "123456");
        RechargeActivity a = start(RechargeActivity.class);
        // The phone field is filled from the logged-in account. The scanned JSON's cid and
        // cardpass must land in the card number and password fields.
        assertEquals(ACC, text(a, R.id.card_phone));
        a.findViewById(R.id.right_text).performClick();
        Intent scanIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(QrCodeActivity.class.getName(), scanIntent.getComponent().getClassName());
        QrCodeActivity scan = scan("{\"cid\":\"20261001\",\"cardpass\":\"88886666\"}", 1);
        shadowOf(a).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals("20261001", text(a, R.id.card_number));
        assertEquals("88886666", text(a, R.id.card_password));
        // The card credits 50, so 100 becomes 150, and the screen closes with a success toast.
        a.findViewById(R.id.bt_card_pay).performClick();
        waitFor(a::isFinishing);
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        assertEquals("150", server.account(ACC).getString("balance"));
    }

    @Test
    public void scanGivesCodeTextOrOpensUrl() throws Exception {
        QrCodeActivity code = scan("code:A1B2C3", 1);
        assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
        assertEquals("code:A1B2C3", shadowOf(code).getResultIntent().getStringExtra("text"));
        QrCodeActivity url = scan("shop.example/item/7", 1);
        Intent web = shadowOf(url).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://shop.example/item/7", web.getDataString());
    }

    @Test
    public void twoFramesWithTheUrlOpenItOnce() throws Exception {
        // Two frames give two successful decodes, but only one view intent may be started.
        QrCodeActivity a = scan("shop.example/item/7", 2);
        assertEquals("http://shop.example/item/7", shadowOf(a).getNextStartedActivity().getDataString());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void vipOpensThenCloses() throws Exception {
        login(ACC, "123456");
        VipActivity a = start(VipActivity.class);
        // The price label mentions 30. Turning VIP on takes 30 of the 100, leaving 70, and changes
        // the button label; turning it off sets vip1 back to 0.
        assertTrue(text(a, R.id.tx_open_vip).contains("30元"));
        assertEquals("开启VIP会员", text(a, R.id.tv_open_hot_vip));
        toggleVip(a, "关闭VIP会员");
        assertEquals("1", server.account(ACC).getString("vip1"));
        assertEquals("70", server.account(ACC).getString("balance"));
        toggleVip(a, "开通VIP会员");
        assertEquals("0", server.account(ACC).getString("vip1"));
    }

    @Test
    public void feedbackRefusesEmptyTextAndSendsText() throws Exception {
        login(ACC, "123456");
        FeedBackActivity a = start(FeedBackActivity.class);
        // An empty submit is refused on the spot, so its toast is asserted without waiting.
        a.findViewById(R.id.submit).performClick();
        assertEquals("请将问题与意见反馈补充完整", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_feedmsg, "拨号后听不到声音");
        a.findViewById(R.id.submit).performClick();
        waitFor(a::isFinishing);
        assertEquals("问题反馈提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("拨号后听不到声音", server.list("feedback").getJSONObject(0).getString("content"));
    }

    @Test
    public void lotteryDrawShowsThePrize() throws Exception {
        // vip1 is set on the server before login, so the loaded lottery info shows the VIP
        // description.
        server.account(ACC).put("vip1", "1");
        login(ACC, "123456");
        LotteryActivity a = start(LotteryActivity.class);
        waitFor(() -> text(a, R.id.lotterydesc).startsWith("VIP会员每天"));
        a.findViewById(R.id.startLottery).performClick();
        // The draw hides the start button, logs a prize on the server and writes it under the
        // scratch view. A rub then reveals the try-again button, and the remaining draws stand at
        // 2.
        waitFor(() -> a.findViewById(R.id.startLottery).getVisibility() == View.GONE);
        JSONObject log = server.list("lotterylogs").getJSONObject(0);
        assertEquals(log.getString("prize"), text(a, R.id.rubbler));
        liftFinger(a.findViewById(R.id.rubbler));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tryagain).getVisibility());
        assertEquals(2, server.account(ACC).getIntValue("lotteryleft"));
        a.findViewById(R.id.right_text).performClick();   // the draw history page lists the draw
        String url = shadowOf(a).getNextStartedActivity().getStringExtra("url");
        // The history URL is fetched from the stub, and the page must list the same prize.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains(log.getString("prize")));
        }
    }

    @Test
    public void rechargeForNewNumberKeepsTheLoginAndHubShowsServerBalance() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_account, ACC);
        type(login, R.id.login_password, "123456");
        login.findViewById(R.id.bt_login).performClick();
        // MainActivity is built from the intent the login screen started, so the hub runs with
        // that session.
        ActivityController<MainActivity> hub = Robolectric.buildActivity(MainActivity.class, nextStarted(login)).setup();
        // the own number (filled in from the cache): back at the hub, the new balance
        RechargeActivity own = start(RechargeActivity.class);
        type(own, R.id.card_number, "20261001");
        type(own, R.id.card_password, "88886666");
        own.findViewById(R.id.bt_card_pay).performClick();
        waitFor(own::isFinishing);
        // Pausing and resuming makes the hub reload, and its account line must show the recharged
        // 150.
        hub.pause().resume();
        waitFor(() -> texts(hub.get().getWindow().getDecorView()).contains(ACC + "\n余额：150元"));
        // a new number: its login with the cached password is refused, the session stays
        RechargeActivity other = start(RechargeActivity.class);
        type(other, R.id.card_phone, "13600136000");
        type(other, R.id.card_number, "20261002");
        type(other, R.id.card_password, "12345678");
        other.findViewById(R.id.bt_card_pay).performClick();
        // A confirm dialog comes first for a different number; confirming it leads to the refused
        // login.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Both cached credentials still belong to the first account, and after another resume the
        // hub still shows its balance.
        assertEquals(ACC, UserDataCache.getSingle().getAccount());
        assertEquals("123456", UserDataCache.getSingle().getPassword());
        hub.pause().resume();
        waitFor(() -> texts(hub.get().getWindow().getDecorView()).contains(ACC + "\n余额：150元"));
    }

    // ---- rules and error paths

    @Test
    public void rechargeRefusals() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // Recharge is opened from the login screen's button, and the intent that button started is
        // passed to start.
        login.findViewById(R.id.login_recharge).performClick();
        Intent i = shadowOf(login).getNextStartedActivity();
        RechargeActivity a = start(RechargeActivity.class, i);
        assertEquals("", text(a, R.id.card_phone));   // from=login: no cached number filled in
        type(a, R.id.card_phone, ACC);
        type(a, R.id.card_number, "20261001");
        type(a, R.id.card_password, "123");
        // A three-digit card password is rejected locally with a toast, so no wait is needed.
        a.findViewById(R.id.bt_card_pay).performClick();
        assertEquals("请输入正确的卡号密码。", ShadowToast.getTextOfLatestToast());
        type(a, R.id.card_password, "00000000");
        a.findViewById(R.id.bt_card_pay).performClick();
        // Eight zeros pass the local check, but the server refuses them. The screen stays open and
        // the balance stays 100.
        waitFor(() -> "充值卡卡号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertEquals("100", server.account(ACC).getString("balance"));
    }

    @Test
    public void vipRefusedWhenBalanceShort() throws Exception {
        // 10 is below the 30 that VIP costs, so confirming gives a shortfall toast, and neither
        // the label nor vip1 changes.
        server.account(ACC).put("balance", "10");
        login(ACC, "123456");
        VipActivity a = start(VipActivity.class);
        a.findViewById(R.id.rl_open_hot).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "余额不足，开通VIP需要30元".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("开启VIP会员", text(a, R.id.tv_open_hot_vip));
        assertEquals("0", server.account(ACC).getString("vip1"));
    }

    @Test
    public void lotteryVipGate() throws Exception {
        login(ACC, "123456");
        LotteryActivity a = start(LotteryActivity.class);
        // Without VIP the lottery screen shows the gate dialog, and its OK button turns VIP on at
        // the server.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog gate = ShadowDialog.getLatestDialog();
        assertEquals("需要开通VIP才能抽奖。", ((TextView) gate.findViewById(R.id.text)).getText().toString());
        gate.findViewById(R.id.dialog_button_ok).performClick();
        waitFor(() -> "1".equals(server.account(ACC).getString("vip1")));
        server.account(ACC).put("vip1", "0");   // VIP ended on the server: the draw is refused with 2026
        // The start button gets its listener only after the lottery info has loaded, so the click
        // waits for it.
        waitFor(() -> a.findViewById(R.id.startLottery).hasOnClickListeners());
        a.findViewById(R.id.startLottery).performClick();
        // The wait needs a new dialog that has a text view, so the earlier gate does not satisfy
        // it. No draw may be logged.
        waitFor(() -> ShadowDialog.getLatestDialog() != gate && ShadowDialog.getLatestDialog().findViewById(R.id.text) != null);
        assertEquals("需要开通VIP才能抽奖。", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString());
        assertTrue(server.list("lotterylogs").isEmpty());
    }

    // ---- helpers

    private void toggleVip(VipActivity a, String label) throws Exception {
        // Clicks the VIP row, confirms the alert and waits until the button shows label. Callers
        // pass the label that the new state should show.
        a.findViewById(R.id.rl_open_hot).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> label.equals(text(a, R.id.tv_open_hot_vip)));
    }

    private static void liftFinger(View v) {
        // A press at (20, 20), a move to (80, 40) 50 ms later and a release there at 100 ms make
        // one short rub. All three events share the down time t, as events of one gesture must.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 80, 40, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 80, 40, 0));
    }

    /** Opens the scanner, lets the camera deliver preview frames showing a QR code of the text, waits for the result. */
    private QrCodeActivity scan(String text, int frames) throws Exception {
        QrCodeActivity a = start(QrCodeActivity.class);
        a.surfaceCreated(null);   // the preview surface is there: the camera opens
        // mCamera is the camera the activity opened; its preview size sets the frame layout.
        Camera camera = (Camera) field(a, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A 4:2:0 frame holds width × height luma bytes followed by half as many chroma bytes. For
        // a 640 × 480 preview that is 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Luma 255 is white and chroma 128 carries no colour, so the frame starts as a plain white
        // picture.
        java.util.Arrays.fill(frame, (byte) 255);
        java.util.Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        // The 200 × 200 code is centred, for 640 × 480 at x0 = 220 and y0 = 140, so the preview
        // must be at least 200 each way. Only luma is written: 0 for dark modules, 255 for light.
        int x0 = (size.width - 200) / 2, y0 = (size.height - 200) / 2;
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                frame[(y0 + y) * size.width + x0 + x] = qr.get(x, y) ? 0 : (byte) 255;
            }
        }
        // The wait below counts completed tasks in this pool. It assumes each frame passed to
        // previewCallback becomes exactly one task there.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) field(a, "fixPool");
        for (int i = 0; i < frames; i++) {
            ((Camera.PreviewCallback) field(a, "previewCallback")).onPreviewFrame(frame, camera);
        }
        while (pool.getCompletedTaskCount() < frames) {   // every decode has posted its result
            Thread.sleep(10);
        }
        waitFor(a::isFinishing);
        return a;
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so the named field must be
        // declared on QrCodeActivity itself. setAccessible opens private fields for reading.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
