/*
 * Logs a user in with an account and password, and links to the registration and recharge screens.
 * doLogin writes the new credentials into the shared UserDataCache before calling refreshData. On
 * success it opens MainActivity and finishes itself; on most failures it puts the previous
 * credentials back. doCheckCode is a static helper that opens ValidateActivity with the number
 * and, when the server sent them, its type and prompt.
 */
package com.bralevo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.bralevo.R;
import com.bralevo.data.bean.UserLoginBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate to the most recently created instance and not reset anywhere in this class.
     */
    public static LoginActivity loginActivity;
    private EditText accountText;
    private EditText passwordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginActivity = this;
        setContentView(R.layout.activity_login);
        setMidTitle("登录");
        accountText = findView(R.id.login_account);
        passwordText = findView(R.id.login_password);
        // The account field is prefilled from the cache, so only the password usually needs
        // typing.
        accountText.setText(UserDataCache.getSingle().getAccount());
        findViewById(R.id.bt_login).setOnClickListener(this);
        findViewById(R.id.login_register).setOnClickListener(this);
        findViewById(R.id.login_recharge).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                String account = accountText.getText().toString().trim();
                String password = passwordText.getText().toString().trim();
                // Both fields are trimmed first, so whitespace-only input counts as empty and
                // stops here with a toast.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    ToastUtil.show("请输入账号和密码");
                    return;
                }
                doLogin(context, account, password);
                break;
            case R.id.login_register:
                startActivity(new Intent(context, RegisterActivity.class));
                break;
            case R.id.login_recharge:
                // The "from" extra marks the recharge screen as having been opened from login.
                startActivity(new Intent(context, RechargeActivity.class).putExtra("from", "login"));
                break;
        }
    }

    /**
     * 保存账号密码，拉取用户数据，成功后进入主界面
     */
    public void doLogin(final Context context, String account, String password) {
        // The current cached credentials are kept so that a rejected login can restore them.
        final String oldAccount = UserDataCache.getSingle().getAccount();
        final String oldPassword = UserDataCache.getSingle().getPassword();
        UserDataCache.getSingle().setAccount(account);
        UserDataCache.getSingle().setPassword(password);
        UserDataCache.getSingle().getUserInfo();
        showProgressDialog("正在登录...");
        UserDataCache.getSingle().refreshData(this, new HttpCallBackListener<UserLoginBean>() {
            @Override
            public void onBack(HttpResult<UserLoginBean> httpResult) {
                cancelProgressDialog();
                // errcode 0 opens the main screen. errcode 2 keeps the new credentials and shows
                // nothing here. Any other code restores the old account and password and toasts
                // errmsg.
                if (httpResult.errcode == 0) {
                    startActivity(new Intent(context, MainActivity.class));
                    finish();
                } else if (httpResult.errcode != 2) {
                    UserDataCache.getSingle().setAccount(oldAccount);
                    UserDataCache.getSingle().setPassword(oldPassword);
                    ToastUtil.show(httpResult.errmsg);
                }
            }
        });
    }

    /**
     * 需要短信验证时打开验证页面
     */
    public static void doCheckCode(HttpResult httpResult, Context context, String number) {
        Intent intent = new Intent(context, ValidateActivity.class);
        intent.putExtra("number", number);
        // Type and prompt are added only when data came back as a fastjson JSONObject; otherwise
        // ValidateActivity gets just the number.
        if (httpResult.data instanceof JSONObject) {
            JSONObject data = (JSONObject) httpResult.data;
            intent.putExtra("type", data.getString("type"));
            intent.putExtra("prompt", data.getString("prompt"));
        }
        context.startActivity(intent);
    }
}
