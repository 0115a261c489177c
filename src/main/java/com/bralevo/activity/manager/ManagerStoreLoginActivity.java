/*
 * Lets a store manager sign in with an account and password, prefilled from the UserDataCache
 * singleton. On success it caches the returned BusinessLoginInfo and the credentials, opens
 * SailsManagerActivity and closes itself. A registration button opens ManagerRegisteredActivity,
 * and a recovery button posts the entered account to the server and shows the reply. Both network
 * actions check NetworkInfoUtil first and show the base class progress dialog, which each callback
 * cancels before reporting.
 */
package com.bralevo.activity.manager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.data.bean.BusinessLoginInfo;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.NetworkInfoUtil;
import com.bralevo.lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ManagerStoreLoginActivity extends BaseActivity implements View.OnClickListener {
	private Button store_forget;
	private Button store_registered;
	private EditText edit_phone;
	private EditText edit_password;
	private Button store_login;
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_managerlogin);
		setMidTitle(getString(R.string.manager_login));
		addBackListener();
		initView();
		// Prefill uses the values the successful login callback stored, so a returning manager can
		// sign in without retyping.
		edit_phone.setText(UserDataCache.getSingle().getMzAccount());
		edit_password.setText(UserDataCache.getSingle().getMzPassword());
	}

	private void initView() {
		store_forget = (Button) findViewById(R.id.store_forget);
		store_registered = (Button) findViewById(R.id.store_registered);
		edit_phone = (EditText) findViewById(R.id.sotre_phone);
		edit_password = (EditText) findViewById(R.id.store_password);
		store_login = (Button) findViewById(R.id.store_login);
		store_login.setOnClickListener(this);
		store_registered.setOnClickListener(this);
		store_forget.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.store_login:
			// Trimmed to reject whitespace-only input, though managerLogin later sends the
			// untrimmed text.
			if ("".equals(edit_phone.getText().toString().trim()) || "".equals(edit_password.getText().toString().trim())) {
				ToastUtil.show("请将账号密码补全...");
			} else {
				if (NetworkInfoUtil.isAvailable()) {
					managerLogin();
				} else {
					ToastUtil.show("请先检查网络在重试");
				}
			}
			break;
		case R.id.store_registered:
			Intent intent = new Intent(this, ManagerRegisteredActivity.class);
			startActivity(intent);
			break;
		case R.id.store_forget:
			final String userName = edit_phone.getText().toString();
			// Unlike the login check this one is untrimmed, so an account made only of spaces
			// passes and is sent as typed.
			if ("".equals(edit_phone.getText().toString())) {
				ToastUtil.show("请先填写账号在找回密码");
				return;
			}
			if (NetworkInfoUtil.isAvailable()) {
				Map<String, String> ps = new HashMap<String, String>();
				ps.put("username", userName);

				showProgressDialog("正在向服务器发送请求找回密码...");
				HttpRequest.getSingle().post("apisc/findpwdbyagent", ps, String.class, new HttpCallBackListener() {
					@Override
					public void onBack(HttpResult httpResult) {
						cancelProgressDialog();
						// On success the server message is replaced with a fixed notice before the
						// toast; on failure the server's errmsg is shown as-is.
						if (httpResult.errcode == 0) {
							httpResult.errmsg = "请保持手机畅通，系统将语音回复您当前的密码。";
						}
						ToastUtil.show(httpResult.errmsg);
					}
				});

			} else {
				ToastUtil.show("请先检查网络在重试");
			}
			break;

		default:
			break;
		}
	}

	private void managerLogin() {
		Map<String, String> ps = new HashMap<String, String>();
		// Captured as finals so the callback caches exactly the credentials that were sent, even
		// if the fields are edited while the request runs.
		final String mzAccount = edit_phone.getText().toString();
		final String mzPassword = edit_password.getText().toString();
		ps.put("agentname", mzAccount);
		ps.put("password", mzPassword);
		showProgressDialog("正在登录中....请稍后");
		HttpRequest.getSingle().post("apisc/agentlogin", ps, BusinessLoginInfo.class, new HttpCallBackListener<BusinessLoginInfo>() {

			@Override
			public void onBack(HttpResult<BusinessLoginInfo> httpResult) {
				cancelProgressDialog();
				if (httpResult.errcode == 0) {
					BusinessLoginInfo info = httpResult.data;
					// ManagerUploadActivity reads this cached info to show the stored image URLs,
					// and resends the cached account and password with each upload.
					UserDataCache.getSingle().setBusinessLoginInfo(info);
					UserDataCache.getSingle().setMzAccount(mzAccount);
					UserDataCache.getSingle().setMzPassword(mzPassword);
					startActivity(new Intent(context, SailsManagerActivity.class));
					// Finishing removes the login screen from the back stack, so Back from
					// SailsManagerActivity does not return here.
					finish();
				} else {
					ToastUtil.show(httpResult.errmsg);
				}
			}
		});
	}
}
