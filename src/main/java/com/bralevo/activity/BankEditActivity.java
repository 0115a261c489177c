/*
 * Screen for adding or editing a bank card, with fields for card number, holder name and
 * opening-bank address. They are prefilled from the FxBankInfo passed as the "info" extra. Submit
 * checks, in order, that the number is not empty, that it has 16 or 19 digits, that the name is
 * not empty and that the address is not empty. The first failing check shows a toast and stops.
 * submitBankData then posts to /share/addbank with the cached credentials, the three values, and
 * bankid from info, or "0". On success the screen closes; otherwise the returned errmsg is shown.
 */
package com.bralevo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bralevo.R;
import com.bralevo.data.bean.FxData;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class BankEditActivity extends BaseActivity implements View.OnClickListener {
    private EditText bankNumber;
    private EditText bankUserName;
    private EditText bankAdrr;

    /**
     * Null when opened without the "info" extra; it decides the bankid that is sent.
     */
    private RecomdSetActivity.FxBankInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_edit);
        addBackListener();
        setMidTitle("添加银行卡");

        bankNumber = (EditText) findViewById(R.id.et_bank_num);
        bankUserName = (EditText) findViewById(R.id.et_bank_username);
        bankAdrr = (EditText) findViewById(R.id.et_bank);
        findViewById(R.id.submit).setOnClickListener(this);

        info = (RecomdSetActivity.FxBankInfo) getIntent().getSerializableExtra("info");
        if (info != null) {
            bankNumber.setText(info.bank_card);
            bankUserName.setText(info.bank_account);
            bankAdrr.setText(info.bank_openadd);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                String num = bankNumber.getText().toString();
                String name = bankUserName.getText().toString();
                String addr = bankAdrr.getText().toString();
                // Checked before the format, so an empty field gets its own message rather than
                // the digit-count one.
                if (TextUtils.isEmpty(num)) {
                    ToastUtil.show("请填写银行卡卡号。");
                    break;
                }

                // matches needs the whole string to fit: "1234567890123456" (16 digits) passes, 17
                // digits fail, and any space or dash fails.
                if (!num.matches("^(\\d{16}|\\d{19})$")) {
                    ToastUtil.show("请填写(16或19)位的银行卡卡号。");
                    break;
                }

                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show("请填写银行卡姓名。");
                    break;
                }

                if (TextUtils.isEmpty(addr)) {
                    ToastUtil.show("请填写开户行地址。");
                    break;
                }

                submitBankData(num, name, addr);
                break;

            default:
                break;
        }

    }

    private void submitBankData(final String bankCard, final String bankAccount, final String bankAddr) {
        showProgressDialog("请求数据中...");
        Map<String, String> ps = new HashMap<>();
        ps.put("username", UserDataCache.getSingle().getAccount());
        ps.put("password", UserDataCache.getSingle().getPassword());
        ps.put("bank_card", bankCard);
        ps.put("bank_account", bankAccount);
        ps.put("bank_openadd", bankAddr);
        // bankid is the edited entry's id, or "0" when no info was passed.
        if (info != null) {
            ps.put("bankid", info.id);
        } else {
            ps.put("bankid", "0");
        }

        HttpRequest.getSingle().post("/share/addbank", ps, FxData.class, new HttpCallBackListener<FxData>() {
            @Override
            public void onBack(HttpResult<FxData> result) {
                // Dismissed before branching, so the dialog closes on both success and error.
                cancelProgressDialog();
                if (result.errcode == 0) {
                    ToastUtil.show("添加成功。");
                    finish();
                } else {
                    ToastUtil.show(result.errmsg);
                }
            }
        });

    }
}
