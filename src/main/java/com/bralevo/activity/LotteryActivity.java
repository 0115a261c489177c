/*
 * Runs a scratch-card lottery screen. On creation it posts to apisc/loadlottery for the
 * description and a VIP flag, and it wires the start view to a draw request (apisc/lottery) only
 * once that check passes. A draw response writes the server message under the scratch layer and
 * stores the remaining draws in leftnum. It also installs a touch listener that, each time a
 * finger lifts, shows either a retry button or an exit button. When VIP is required, a dialog can
 * post to apisc/openVip, mark the cached user as VIP and wire the start view.
 */
package com.bralevo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.data.bean.ScratchTextView;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.AppInfoUtil;
import com.bralevo.lib.util.EncryptionUtil;
import com.bralevo.lib.util.NetworkInfoUtil;
import com.bralevo.lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class LotteryActivity extends BaseActivity {

    private Button next,tryagain,vip_gold;
    private LayoutInflater inflater;
    private Context         context;
    private Button btn_back,btn_open;
    private TextView textLottery;
    private LinearLayout tryll;

    private String password;
    private String confirm,money;
    private ImageView iv_choujiang_body;
    private View startLottery;
    private String phone_num;
    private String todayMeiriTime;
    private String beforeMeiTime;
    private ScratchTextView lotteryView;
    private Dialog mConnectServerDialog;
    /**
     * Remaining draws from the last successful draw. Each draw resets it to 0, so a failed or
     * malformed response leaves the exit button rather than retry.
     */
    private int leftnum=0;

    public static boolean first=false;
    public static boolean meiri=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_lottery);
        context = this;

        addBackListener();
        setMidTitle("免费抽奖");

        // Opens the lottery log in a web view, with the account, app id and an MD5 sign in the URL
        // path.
        setRightButton("抽奖记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = UserDataCache.getSingle().getAccount();
                // The signature is MD5 of the three values joined by commas. For example, account
                // "abc", app id "7" and key "k" sign "abc,7,k".
                String sign = String.format("%s,%s,%s",  userName,
                                            AppInfoUtil.getInstance().getAppId(),
                                            AppInfoUtil.getInstance().getMain_manager_key());

                String url = AppInfoUtil.getInstance().getHostUrl() + "/sync/mylotterylogs"
                            + "/aid/" + AppInfoUtil.getInstance().getAppId()
                            + "/account/" +  userName
                            + "/sign/" + EncryptionUtil.md5Encode(sign);

                Intent intent =new Intent(LotteryActivity.this.context, WebViewActivity.class);
                intent.putExtra("title", "抽奖记录");
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });

       init();

    }

    private void init(){

        lotteryView = (ScratchTextView) findViewById(R.id.rubbler);
        // The same reset call runs before every draw, from both the start view and the retry
        // button.
        lotteryView.initScratchCard(Color.GRAY, 30, 1);
        inflater = LayoutInflater.from(context);

        tryll=(LinearLayout) findViewById(R.id.ll);
        tryagain = (Button) findViewById(R.id.tryagain);
        next = (Button) findViewById(R.id.next);
        startLottery = findViewById(R.id.startLottery);
        textLottery = (TextView) findViewById(R.id.lotterydesc);

        // Account and password are read from the cache once here, and every later draw from this
        // screen reuses them.
        phone_num=UserDataCache.getSingle().getAccount();
        password=UserDataCache.getSingle().getPassword();

         // startLottery has no click listener until this request succeeds and passes the VIP gate,
         // so earlier taps do nothing.
         loadLottery(phone_num);
    }

    /**
     * Retry redraws only when the network is available, otherwise it shows a toast. Next simply
     * leaves the screen.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tryagain:
                if (NetworkInfoUtil.isAvailable()) {
                    lotteryView.initScratchCard(Color.GRAY, 30, 1);
                    lottery(phone_num, password);
                } else {
                    ToastUtil.show(getString(R.string.wrongnet));
                }
                break;
            case R.id.next:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void loadLottery(String phone_num){
        Map<String, String> ps = new HashMap<>();
        ps.put("username", phone_num);

        HttpRequest.getSingle().post("apisc/loadlottery", ps, HashMap.class, new HttpCallBackListener<HashMap>() {
            @Override
            public void onBack(HttpResult<HashMap> httpResult) {
                if (httpResult.errcode == 0) {
                    HashMap<String, Object> map = httpResult.data;
                    textLottery.setText(String.valueOf(map.get("lotterydesc")));

                    String vip = String.valueOf(map.get("openvip"));
                    // The gate needs both the server flag "1" and a cached user whose vip1 is not
                    // "1". A missing openvip key becomes the string "null" via String.valueOf, so
                    // it does not gate.
                    if ("1".equals(vip) && !"1".equals(UserDataCache.getSingle().getUserInfo().vip1) ) {
                        showBackDialog(true, "需要开通VIP才能抽奖。");
                    } else {
                        // Wiring the start view happens only on this branch or after a successful
                        // openVip.
                        registerLotteryClick(phone_num);
                    }
                } else {
                    // On a non-zero errcode the start view is never wired, so the screen stays
                    // inert apart from the toast.
                    ToastUtil.show(httpResult.errmsg);
                }
            }
        });
    }

    private void registerLotteryClick(String phone_num){
        startLottery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lotteryView.initScratchCard(Color.GRAY, 30, 1);
                lottery(phone_num, password );
            }
        });
    }


    private void lottery(String phone_num, String password) {

        // Reset before the request so the touch listener sees 0 until a valid leftnum arrives.
        leftnum=0;

        showProgressDialog("抽奖中...");

        Map<String, String> ps = new HashMap<>();
        ps.put("username", phone_num);
        ps.put("password", password);

        HttpRequest.getSingle().post("apisc/lottery", ps, HashMap.class, new HttpCallBackListener<HashMap>() {
            @Override
            public void onBack(HttpResult<HashMap> httpResult) {
                // The listener is installed on every response, success or failure, replacing the
                // previous one.
                cancelProgressDialog();

                // After scratching, offer another try if draws remain, otherwise the exit button
                lotteryView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            // Only a finger lift re-evaluates leftnum. For example, leftnum 2
                            // shows retry, and leftnum 0 shows next.
                            case MotionEvent.ACTION_UP:
                                tryll.setVisibility(View.VISIBLE);
                                if (leftnum > 0) {
                                    next.setVisibility(View.GONE);
                                    tryagain.setVisibility(View.VISIBLE);
                                } else {
                                    next.setVisibility(View.VISIBLE);
                                    tryagain.setVisibility(View.GONE);
                                }
                            break;
                        }
                        // Returning false leaves the touch to the scratch view's own handling, so
                        // scratching still works.
                        return false;
                    }
                });

                if(httpResult.errcode == 0) {
                    startLottery.setVisibility(View.GONE);
                    // On success the server's errmsg is the result text revealed by scratching.
                    lotteryView.setText(httpResult.errmsg);
                    try {
                        // If data is null or leftnum is not an Integer, the catch shows a toast
                        // and leftnum stays 0.
                        leftnum = (int) httpResult.data.get("leftnum");
                    } catch (Exception e){
                        ToastUtil.show("返回数据异常 " + e.getMessage());
                    }

                } else {
                    // errcode 2026 gets the same VIP dialog as the loadlottery gate. Any other
                    // error gets a single-button dialog with the server message.
                    if (httpResult.errcode == 2026) {
                        showBackDialog(true, "需要开通VIP才能抽奖。");
                    } else {
                        showBackDialog(false, httpResult.errmsg);
                    }
                }
            }
        });
    }

    /**
     * Builds the alert dialog. Its cancel button always leaves the activity through onBackPressed.
     * With offerVip true it also shows an open button that requests VIP.
     */
    private void showBackDialog(boolean offerVip, String erromsg) {
        try {
            final Dialog dialog = new Dialog(context, R.style.SimpleDialog);
            View layout = inflater.inflate(R.layout.dialog_show_delete_chat, null);
            dialog.setContentView(layout);
            ((TextView) layout.findViewById(R.id.dialog_view_title)).setText("温馨提示");
            TextView text = (TextView) layout.findViewById(R.id.text);
            text.setText(erromsg);
            btn_back = (Button) layout.findViewById(R.id.dialog_button_cancel);
            btn_back.setText("取消");
            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity is asked to go back before the dialog is dismissed.
                    onBackPressed();
                    dialog.dismiss();
                }
            });
            btn_open = (Button) layout.findViewById(R.id.dialog_button_ok);
            // With offerVip false the dialog has one button, relabelled, which still leaves the
            // activity through onBackPressed.
            if (!offerVip) {
                btn_open.setVisibility(View.GONE);
                btn_back.setText("确定");
            } else {
                btn_open.setText("开通");
                btn_open.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showProgressDialog("开通中...");

                        Map<String, String> ps = new HashMap<>();
                        ps.put("username", UserDataCache.getSingle().getAccount());
                        ps.put("password", UserDataCache.getSingle().getPassword());
                        ps.put("type", "1");

                        // The open request sends the cached credentials with type "1", and the
                        // response is read only for errcode and errmsg.
                        HttpRequest.getSingle().post("apisc/openVip", ps, String.class, new HttpCallBackListener() {
                            @Override
                            public void onBack(HttpResult httpResult) {
                                cancelProgressDialog();
                                if ((httpResult.errcode == 0)) {
                                    // Updating the cached flag lets a later loadLottery gate check
                                    // pass without a fresh user fetch.
                                    UserDataCache.getSingle().getUserInfo().vip1 = "1";
                                    ToastUtil.show("开通VIP会员成功, 可以抽奖了。");
                                    // This sets a new click listener on the start view, using the
                                    // phone_num field read in init.
                                    registerLotteryClick(phone_num);
                                } else {
                                    ToastUtil.show(httpResult.errmsg);
                                }
                            }
                        });

                        // The dialog closes right after the request is posted, without waiting for
                        // the response. The progress dialog covers the wait.
                        dialog.dismiss();
                    }
                });
            }
            // A back-key cancel only closes the dialog. Unlike the buttons, it does not call
            // onBackPressed, so the screen stays open, unwired if the gate blocked it.
            dialog.setCancelable(true);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
