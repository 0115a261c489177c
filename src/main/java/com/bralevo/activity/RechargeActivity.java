/*
 * Tops up an account with a prepaid card. The user types a phone number, card number and card
 * password, or fills the last two by scanning a code. The pay button checks the fields in order,
 * then recharge posts apisc/payment if the network is up. On errcode 0 the reply's extcode chooses
 * between offering an immediate login and simply closing. Errcode 2 hands the reply to
 * LoginActivity.doCheckCode, and any other code shows errmsg. The phone field is prefilled with
 * the cached account unless the "from" extra is "login".
 */
package com.bralevo.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.bralevo.R;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.NetworkInfoUtil;
import com.bralevo.lib.util.ToastUtil;
import com.zbar.lib.ZbarManager;
import com.zbar.zxing.QrCodeActivity;

import java.util.HashMap;
import java.util.Map;

/*快速充值*/

public class RechargeActivity extends BaseActivity {

    private EditText _phoneNumber;
    private EditText _cardNumber;
    private EditText _cardPassword;
    private Button btPay;

    /**
     * Holds the "from" extra when one is given; it stays empty otherwise.
     */
    private String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paycard_activity);
        setMidTitle(getString(R.string.login_fast_recharge));
        // init has to run before the prefill below, since it is what assigns _phoneNumber.
        init();
        addBackListener();
        ZbarManager.initContext(this);
        setRightButton("扫码充值", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, QrCodeActivity.class);
                // Request code 1 is the case onActivityResult matches to read the scanned card.
                startActivityForResult(intent, 1);
            }
        });

        // A missing or empty extra and any value other than "login" all prefill the phone field;
        // only "login" leaves it blank.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("from"))) {
            from = getIntent().getStringExtra("from");
            if (!"login".equals(from)) {
                _phoneNumber.setText(UserDataCache.getSingle().getAccount());
                // Moves the cursor to the end of the prefilled number.
                _phoneNumber.setSelection(_phoneNumber.getText().length());
            }
        } else {
            _phoneNumber.setText(UserDataCache.getSingle().getAccount());
            _phoneNumber.setSelection(_phoneNumber.getText().length());
        }
    }

    public void init() {
        _phoneNumber = (EditText) findViewById(R.id.card_phone);
        _cardNumber = (EditText) findViewById(R.id.card_number);
        _cardPassword = (EditText) findViewById(R.id.card_password);
        // All three fields take numeric input, which brings up a number keypad.
        _phoneNumber.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        _cardNumber.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        _cardPassword.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        btPay = (Button) findViewById(R.id.bt_card_pay);
        btPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = _phoneNumber.getText().toString().trim();
                String cardNumber = _cardNumber.getText().toString().trim();
                String cardPassword = _cardPassword.getText().toString().trim();
                // The checks run in order and only the first failing one shows its prompt.
                // Example: a 10-digit phone with a 2-digit card number gets only the phone prompt.
                if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(cardNumber) && !TextUtils.isEmpty(cardPassword)) {
                    if (phoneNumber.length() == 11 || phoneNumber.length() == 12) {
                        // Card number and card password are each accepted at 4 to 20 characters
                        // inclusive.
                        if (cardNumber.length() >= 4 && cardNumber.length() <= 20) {
                            if (cardPassword.length() >= 4 && cardPassword.length() <= 20) {
                                recharge(phoneNumber, cardNumber, cardPassword);
                            } else {
                                ToastUtil.show("请输入正确的卡号密码。");
                            }
                        } else {
                            ToastUtil.show("请输入正确的卡号。");
                        }
                    } else {
                        ToastUtil.show("请输入正确的手机号码。");
                    }
                } else {
                    ToastUtil.show("请先填写手机号码、充值卡卡号、充值卡密码。");
                }
            }
        });
    }

    private void recharge(final String phoneNumber, String cardNumber, String cardPassword) {
        if (NetworkInfoUtil.isAvailable()) {
            Map<String, String> ps = new HashMap<String, String>();
            // The typed phone number is sent as username, not the cached account.
            ps.put("username", phoneNumber);
            ps.put("cardname", cardNumber);
            ps.put("cardpass", cardPassword);
            HttpRequest.getSingle().post("apisc/payment", ps, HashMap.class, new HttpCallBackListener<HashMap>() {
                @Override
                public void onBack(HttpResult<HashMap> httpResult) {
                    if (httpResult.errcode == 0) {
                        // String.valueOf turns a missing extcode into "null", which takes the else
                        // branch and just closes.
                        String extCode = String.valueOf(httpResult.data.get("extcode"));
                        if ("1".equals(extCode)) {
                            showAlertDialog("温馨提示:", "恭喜您充值成功，是否直接登入", "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Logs in with the typed phone number and the cached password
                                    // through the static LoginActivity.loginActivity.
                                    LoginActivity.loginActivity.doLogin(context, phoneNumber, UserDataCache.getSingle().getPassword());
                                    finish();
                                }
                            });
                        } else {
                            ToastUtil.show("充值成功");
                            finish();
                        }
                    } else if (httpResult.errcode == 2) {
                        ToastUtil.show(httpResult.errmsg);
                        // The errmsg toast shows first, then the reply, context and phone number
                        // go to doCheckCode.
                        LoginActivity.doCheckCode(httpResult, context, phoneNumber);
                    } else {
                        ToastUtil.show(httpResult.errmsg);
                    }
                }
            });
        } else {
            // When the network is unavailable no request is sent and the fields stay as typed.
            ToastUtil.show("网络不可用，请检查网络。");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // A cancelled scan, or one with no data, leaves both card fields untouched.
                if (data != null && resultCode == Activity.RESULT_OK) {
                    String cid = data.getStringExtra("cid");
                    String cardPass = data.getStringExtra("cardpass");
                    _cardNumber.setText(cid);
                    _cardPassword.setText(cardPass);
                }
                break;
        }
    }
}
