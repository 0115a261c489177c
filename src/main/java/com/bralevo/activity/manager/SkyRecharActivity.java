/*
 * Collects a phone number and an amount, asks for confirmation in a dialog, then posts them to
 * "apisc/moneyPay" with the account credentials from UserDataCache. rechar opens the progress
 * dialog that its callback closes. The callback clears both fields only on errcode 0 and shows the
 * server's errmsg in an alert whether or not the request succeeded.
 */
package com.bralevo.activity.manager;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class SkyRecharActivity extends BaseActivity {
    private EditText etNumber;
    private EditText etMoney;
    private Button payButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.skyrechar_layout);
        addBackListener();
        setMidTitle("空中充值");
        etNumber = (EditText) findViewById(R.id.etnumber);
        etMoney = (EditText) findViewById(R.id.etmoney);
        payButton = (Button) findViewById(R.id.etpay);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are captured as final strings here, so the request sends what was
                // typed when the button was pressed, even if the fields change while the dialog is
                // open.
                final String number = etNumber.getText().toString();
                final String money = etMoney.getText().toString();
                // No trimming is done, so a field holding only spaces counts as filled. With both
                // fields filled a confirmation is shown. Otherwise the next branches name
                // whichever field is missing, and the last branch covers both being empty.
                if (!TextUtils.isEmpty(number) &&
                        !TextUtils.isEmpty(money)) {
                    showAlertDialog("充值温馨提示：", "确定为" + number + "充值" + money + "元", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            rechar(number, money);
                        }
                    });

                } else if (!"".equals(etNumber.getText().toString()) && etMoney.getText().toString().equals("")) {
                    ToastUtil.show("请输入充值金额");
                } else if ("".equals(etNumber.getText().toString()) && (!"".equals(etMoney.getText().toString()))) {
                    ToastUtil.show("请输入充值手机号");
                } else {
                    ToastUtil.show("请输入充值手机号、充值金额");

                }
            }
        });
    }


    private void rechar(String phone, String money) {
        showProgressDialog("正在充值中......");
        // agentname and agentpass identify the account, username carries the phone number, and
        // money is sent as the raw typed text without any parsing.
        Map<String, String> ps = new HashMap<String, String>();
        ps.put("agentname", UserDataCache.getSingle().getMzAccount());
        ps.put("agentpass", UserDataCache.getSingle().getMzPassword());
        ps.put("username", phone);
        ps.put("money", money);
        HttpRequest.getSingle().post("apisc/moneyPay", ps, HashMap.class, new HttpCallBackListener() {
            @Override
            public void onBack(HttpResult httpResult) {
                cancelProgressDialog();
                // On a nonzero errcode the fields keep their values, so the same entry can be
                // confirmed again.
                if (httpResult.errcode == 0) {
                    etNumber.setText("");
                    etMoney.setText("");
                }
                showAlertDialog("确认充值信息：", httpResult.errmsg, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });


            }
        });
    }


}
