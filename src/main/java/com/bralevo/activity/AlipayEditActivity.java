/*
 * Screen for adding or editing an Alipay account, with an account field and a name field. They are
 * prefilled from the FxBankInfo passed as the "info" extra. On submit, an empty account or name
 * shows a toast and stops. Otherwise submitBankData posts to /share/addbank with the cached
 * credentials, a fixed bank_openadd of "支付宝", and bankid taken from info, or "0" when no info was
 * passed. The progress dialog shown before the request is dismissed in the callback. Success
 * closes the screen, and failure shows the returned errmsg.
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

public class AlipayEditActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_alipay_account;
    private EditText et_real_name;
    /**
     * Null when the screen was opened without the "info" extra; the choice of bankid depends on
     * it.
     */
    private RecomdSetActivity.FxBankInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay_edit);
        addBackListener();
        setMidTitle("添加支付宝");

        et_alipay_account = (EditText) findViewById(R.id.et_alipay_account);
        et_real_name = (EditText) findViewById(R.id.et_real_name);
        findViewById(R.id.submit).setOnClickListener(this);

        // getSerializableExtra returns null when the extra is absent, which leaves both fields
        // blank.
        info = (RecomdSetActivity.FxBankInfo) getIntent().getSerializableExtra("info");
        if (info != null) {
            et_alipay_account.setText(info.bank_card);
            et_real_name.setText(info.bank_account);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                String account = et_alipay_account.getText().toString();
                String name = et_real_name.getText().toString();
                // TextUtils.isEmpty is true only for null or length 0, so an input of spaces
                // passes this check.
                if (TextUtils.isEmpty(account)) {
                    ToastUtil.show("请填写支付宝账号。");
                    break;
                }

                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show("请填写支付宝认证姓名。");
                    break;
                }

                submitBankData(account, name, null);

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
        ps.put("bank_openadd", "支付宝");
        // bankid is the id of the entry being edited, or "0" when no info was passed.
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
