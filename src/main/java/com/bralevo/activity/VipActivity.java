/*
 * Shows and toggles the user's VIP state from the cached user info. onCreate fills the price
 * description and sets the action label from vip1. A tap on the row asks for confirmation, then
 * posts either closeVip or openVip, chosen by the current cached flag. On success the cached vip1
 * and the label are flipped, so the next tap takes the other branch.
 */
package com.bralevo.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class VipActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlOpenVip;
    private TextView txOpenVip;
    private TextView tvVipAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_layout);
        setMidTitle("开通VIP");
        addBackListener();
        rlOpenVip = findViewById(R.id.rl_open_hot);
        rlOpenVip.setOnClickListener(this);
        txOpenVip = findViewById(R.id.tx_open_vip);
        // The price text is filled only when vip1NeedMoney is non-empty. String.replace swaps the
        // literal %d in services_desc for the amount text, with no number formatting; an amount of
        // 30 simply replaces %d with 30.
        String vip1NeedMoney = UserDataCache.getSingle().getUserInfo().vip1NeedMoney;
        if (!vip1NeedMoney.equals("")) {
            txOpenVip.setText(getResources().getString(R.string.services_desc).replace("%d", vip1NeedMoney));
        }
        tvVipAction = findViewById(R.id.tv_open_hot_vip);
        // Only the exact string 1 counts as active VIP; any other value, including null, shows the
        // open label.
        if ("1".equals(UserDataCache.getSingle().getUserInfo().vip1)) {
            tvVipAction.setText("关闭VIP会员");
        } else {
            tvVipAction.setText("开启VIP会员");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_open_hot:
                // The branch is chosen from the cached flag at tap time, with no server check.
                if ("1".equals(UserDataCache.getSingle().getUserInfo().vip1)) {
                    showAlertDialog("提示", "是否确定关闭VIP?", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Map<String, String> ps = new HashMap<>();
                            // Both requests send the cached account and password with type 1; only
                            // the endpoint differs.
                            ps.put("username", UserDataCache.getSingle().getAccount());
                            ps.put("password", UserDataCache.getSingle().getPassword());
                            ps.put("type", "1");
                            HttpRequest.getSingle().post("apisc/closeVip", ps, String.class, new HttpCallBackListener() {
                                @Override
                                public void onBack(HttpResult httpResult) {
                                    if (httpResult.errcode == 0) {
                                        // Updating the cached flag here is what makes the next tap
                                        // offer opening instead of closing.
                                        UserDataCache.getSingle().getUserInfo().vip1 = "0";
                                        ToastUtil.show("关闭VIP会员成功");
                                        tvVipAction.setText("开通VIP会员");
                                    } else {
                                        ToastUtil.show(httpResult.errmsg);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    showAlertDialog("提示", "是否确定开通VIP?", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Map<String, String> ps = new HashMap<>();
                            ps.put("username", UserDataCache.getSingle().getAccount());
                            ps.put("password", UserDataCache.getSingle().getPassword());
                            ps.put("type", "1");
                            HttpRequest.getSingle().post("apisc/openVip", ps, String.class, new HttpCallBackListener() {
                                @Override
                                public void onBack(HttpResult httpResult) {
                                    if (httpResult.errcode == 0) {
                                        // Mirrors the close branch: the flag becomes 1, so the
                                        // next tap offers closing.
                                        UserDataCache.getSingle().getUserInfo().vip1 = "1";
                                        tvVipAction.setText("关闭VIP会员");
                                        ToastUtil.show("开通VIP会员成功");
                                    } else {
                                        // On failure the cached flag and the label stay as they
                                        // were, and the server message is shown.
                                        ToastUtil.show(httpResult.errmsg);
                                    }
                                }
                            });
                        }
                    });
                }
                break;
        }
    }


}
