/*
 * Home screen that builds one button per ENTRIES row inside main_entries, each button opening that
 * row's activity, and shows the account and balance. onResume shows the cached user info first,
 * then asks UserDataCache to refresh and redraws the balance when the server answers with errcode
 * 0. The static activity field makes the live instance reachable through getActivity, for example
 * to hide the bottom bar via setVisibility. onDestroy clears that field only if it still points at
 * this instance.
 */
package com.bralevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.manager.BusinessesAD;
import com.bralevo.activity.manager.ManagerBossActivity;
import com.bralevo.data.bean.UserLoginBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpResult;

/**
 * 主界面：底部一排入口，点击打开对应页面
 */
public class MainActivity extends BaseActivity {
    /**
     * 入口名称和页面
     */
    private static final Object[][] ENTRIES = {
            {"拨号", CallActivity.class},
            {"通话记录", CallogTabActivity.class},
            {"通讯录", com.bralevo.activity.contact.TabContactActivity.class},
            {"电话", DialActivity.class},
            {"倒计时", CountDownActivity.class},
            {"商城", ShopActivity.class},
            {"淘折", TaoZheShopActivity.class},
            {"新品", com.bralavik.activity.NewShopActivity.class},
            {"兑换", ExchangeZoneActivity.class},
            {"推广", FxShareActivity.class},
            {"团队", MyShareGroupAcitity.class},
            {"收益", FxListAcitvity.class},
            {"提现", WithdrawalActivity.class},
            {"商家", ManagerBossActivity.class},
            {"入驻", BusinessesAD.class},
            {"更多", MoreActivity.class},
    };
    /**
     * Null before the first onCreate and again after the current instance is destroyed.
     */
    private static MainActivity activity;
    private View bottomBar;

    public static MainActivity getActivity() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_main);
        bottomBar = findViewById(R.id.main_bottom_bar);
        LinearLayout entries = findView(R.id.main_entries);
        // Buttons appear in ENTRIES order. entry[0] must be a String and entry[1] a Class, or the
        // casts below throw ClassCastException. Because entry is final, each listener keeps its
        // own row.
        for (final Object[] entry : ENTRIES) {
            Button button = new Button(this);
            button.setText((String) entry[0]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this, (Class<?>) entry[1]));
                }
            });
            entries.addView(button);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cached values are drawn at once so a balance shows before the network answers.
        showBalance(UserDataCache.getSingle().getUserInfo());
        UserDataCache.getSingle().refreshData(this, new HttpCallBackListener<UserLoginBean>() {
            @Override
            public void onBack(HttpResult<UserLoginBean> httpResult) {
                // On failure the cached balance stays on screen and no message is shown.
                if (httpResult.errcode == 0) {
                    showBalance(httpResult.data);
                }
            }
        });
    }

    /**
     * Two lines: the account, then the balance in yuan. For example, account "u1" with balance
     * "12.5" gives "u1\n余额：12.5元", and a null balance shows "0".
     */
    private void showBalance(UserLoginBean userInfo) {
        ((TextView) findViewById(R.id.main_balance)).setText(String.format("%s\n余额：%s元",
                UserDataCache.getSingle().getAccount(), userInfo.balance == null ? "0" : userInfo.balance));
    }

    /**
     * 显示或隐藏底部入口栏
     */
    public void setVisibility(int visibility) {
        bottomBar.setVisibility(visibility);
    }

    @Override
    protected void onDestroy() {
        // A newer instance's onCreate may already have replaced the field, so an older instance's
        // destroy must not wipe it.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }
}
