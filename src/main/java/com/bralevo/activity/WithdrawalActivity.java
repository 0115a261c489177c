/*
 * Shows the user's withdrawable balance and guards the way into a withdrawal. The balance is
 * fetched from share/init on create and again on every resume, then kept in fxData. The withdraw
 * button checks that balance and then fetches the bank card list. It opens the card management
 * screen if no card exists, or the withdrawal form if one does.
 */
package com.bralevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.data.bean.FxData;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WithdrawalActivity extends BaseActivity {

    private TextView tvMoney;
    private Button btWithdrawal;
    private Button btWithdrawalLog;
    /**
     * Last successful share/init result; it stays null until one arrives, and the withdraw button
     * treats null as no balance.
     */
    private FxData fxData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal);
        setMidTitle("提现");
        addBackListener();
        setRightButton("管理", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, RecomdSetActivity.class));
            }
        });

        requestData();
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        btWithdrawal = (Button) findViewById(R.id.btWithdrawal);
        btWithdrawalLog = (Button) findViewById(R.id.btWithdrawalLog);

        btWithdrawal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // share_balance is parsed as a double: 0.00 parses to 0.0 and shows the no-balance
                // toast, while 12.50 goes on to the bank card check.
                if (fxData == null || Double.valueOf(fxData.share_balance) <= 0) {
                    ToastUtil.show("您没有可提现的余额。");
                } else {
                    requestBankData();
                }
            }
        });

        btWithdrawalLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, WithdrawalLogActivity.class));
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on resume refreshes the balance after returning from the withdrawal or card
        // screens.
        requestData();
    }

    private void requestBankData() {
        showProgressDialog("请求数据中...");
        Map<String, String> ps = new HashMap<String, String>();
        ps.put("username", UserDataCache.getSingle().getAccount());
        ps.put("password", UserDataCache.getSingle().getPassword());
        // Only one page is requested, with pagesize 10 and minid 0; the result is used just to
        // tell whether any card exists.
        ps.put("pagesize", "10");
        ps.put("minid", "0");
        HttpRequest.getSingle().post("/share/banklist", ps, RecomdSetActivity.FxBankInfo.class, new HttpCallBackListener<RecomdSetActivity.FxBankInfo>() {
                    @Override
                    public void onBack(HttpResult<RecomdSetActivity.FxBankInfo> httpResult) {
                        cancelProgressDialog();
                        if (httpResult.errcode == 0) {
                            // Raw cast of the reply data to a list of bank entries.
                            List<RecomdSetActivity.FxBankInfo> list = (List) httpResult.data;
                            // A null or empty list and an error code lead to the same place: a
                            // prompt to add a card and the card management screen.
                            if (list == null || list.isEmpty()) {
                                ToastUtil.show("您需要先添加银行卡。");
                                startActivity(new Intent(context, RecomdSetActivity.class));
                            } else {
                                startActivity(new Intent(context, MyWithdrawalActivity.class));
                            }

                        } else {
                            ToastUtil.show("您需要先添加银行卡。");
                            startActivity(new Intent(context, RecomdSetActivity.class));
                        }
                    }
                }
        );
    }


    // 获取初始化页面信息参数

    private void requestData() {
        showProgressDialog("请求数据中...");
        Map<String, String> ps = new HashMap<String, String>();
        ps.put("username", UserDataCache.getSingle().getAccount());
        ps.put("password", UserDataCache.getSingle().getPassword());
        HttpRequest.getSingle().post("/share/init", ps, FxData.class, new HttpCallBackListener<FxData>() {
                    @Override
                    public void onBack(HttpResult<FxData> httpResult) {
                        cancelProgressDialog();
                        if (httpResult.errcode == 0) {
                            // On a nonzero errcode, fxData keeps its earlier value and the label
                            // is left unchanged.
                            fxData = httpResult.data;
                            // The balance text is shown as received, prefixed with the yuan sign.
                            tvMoney.setText("¥" + fxData.share_balance);
                        }
                    }
                }
        );
    }

}
