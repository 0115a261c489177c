/*
 * A dialog that takes a verification code and sends it to the server together with the account and
 * password cached in UserDataCache. Confirm posts the code, and cancel dismisses the dialog
 * without any request. The server's reply decides whether the dialog closes; its message is shown
 * as a toast either way.
 */
package com.bralevo.activity.view.myview;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bralevo.R;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class AuthMoblie extends Dialog implements View.OnClickListener {

    private Button btnConfir, btnCancel;
    private SharedPreferences mPref;
    private Context context;
    private EditText captcha;
    public AuthMoblie(Context context, int theme) {
        super(context, theme);
        this.context=context;
        mPref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_moblie_dialog);
        btnConfir = (Button) findViewById(R.id.authMobile_confir);
        btnConfir.setOnClickListener(this);
        btnCancel = (Button) findViewById(R.id.authMobile_cancel);
        btnCancel.setOnClickListener(this);
        captcha = (EditText)findViewById(R.id.auth_code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.authMobile_confir:
                // The text is passed exactly as typed; an empty field still sends an empty code.
                String code=captcha.getText().toString();
                authMobilenumber(code);
                break;
            case R.id.authMobile_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Posts username, password and captcha to apisc/callervoiceverify and handles the reply
     * asynchronously in onBack.
     */
    private void authMobilenumber(String code){
        Map<String,String> ps=new HashMap<>();
        ps.put("username",UserDataCache.getSingle().getAccount());
        ps.put("password",UserDataCache.getSingle().getPassword());
        ps.put("captcha",code);
        HttpRequest.getSingle().post("apisc/callervoiceverify",ps, String.class, new HttpCallBackListener() {
            @Override
            public void onBack(HttpResult httpResult) {
                // Only errcode 0 closes the dialog; on any other code it stays open for another
                // try.
                if(httpResult.errcode==0){
                    AuthMoblie.this.dismiss();
                }
                // Runs on success and on failure, so the user always sees the server's errmsg.
                ToastUtil.show(httpResult.errmsg);
            }
        });
    }

}
