/*
 * Registers a phone number by posting it as username to apisc/quickreg, once the trimmed input is
 * non-empty and 11 or 12 characters long. Errcode 0 offers an immediate login, errcode 2 shows
 * errmsg and hands the reply to LoginActivity.doCheckCode, and any other code shows errmsg.
 */
package com.bralevo.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bralevo.R;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 快速注册
 */
public class RegisterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_register);
		setMidTitle("快速注册");
		addBackListener();
		initview();
	}

	private void initview() {
		// Declared final so the click listener can read the field.
		final EditText registName = (EditText) findViewById(R.id.regist_editname);

		findViewById(R.id.bt_regist).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final String regName = registName.getText().toString().trim();

				if (TextUtils.isEmpty(regName)) {
					ToastUtil.show("请输入注册号码。");
				} else if (regName.length() != 11 && regName.length() != 12) {
					ToastUtil.show("请输入正确的手机号码。");
				} else {
					registerAccount(regName);
				}

			}
		});
	}

	private void registerAccount(final String regName) {
		Map<String, String> ps = new HashMap<String, String>();
		ps.put("username", regName);
		// Unlike recharge, this shows no progress dialog and does not check the network first.
		HttpRequest.getSingle().post("apisc/quickreg", ps, String.class, new HttpCallBackListener() {
			@Override
			public void onBack(HttpResult httpResult) {
				if (httpResult.errcode == 0) {
					showAlertDialog("温馨提示:", "恭喜你注册成功，是否直接登入", "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Logs in with the new number and the cached password, not a password
							// from the reply.
							LoginActivity.loginActivity.doLogin(context, regName, UserDataCache.getSingle().getPassword());
							finish();
						}
					});
				} else if (httpResult.errcode == 2) {
					ToastUtil.show(httpResult.errmsg);
					LoginActivity.doCheckCode(httpResult, context, regName);
				} else {
					ToastUtil.show(httpResult.errmsg);
				}
			}
		});
	}
}
