/*
 * Registers the cached account as an agent by posting it, with an entered password, to
 * "api/freeregagent". The name field is prefilled with the cached account. The register button
 * requires both fields to be non-empty and saves the password to the default shared preferences.
 * Then, if a network is available, it shows the dialog field and calls reg, whose callback
 * dismisses that same dialog.
 */
package com.bralevo.activity.manager;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.NetworkInfoUtil;
import com.bralevo.lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ManagerRegisteredActivity extends BaseActivity implements
        View.OnClickListener {

	private EditText reg_name;
	private EditText reg_pass;
	private Button bt_reg;
	private Button reg_back;
	private SharedPreferences preferences;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manager_reg);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		initViews();
		 reg_name.setText(UserDataCache.getSingle().getAccount());
	}

	private void initViews() {
		reg_name = (EditText) findViewById(R.id.reg_name);
		reg_pass = (EditText) findViewById(R.id.reg_password);
		bt_reg = (Button) findViewById(R.id.reg_bt);
		reg_back = (Button) findViewById(R.id.reg_back);

		bt_reg.setOnClickListener(this);
		reg_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reg_back:
			finish();
			break;
		case R.id.reg_bt:
			if (!"".equals(reg_name.getText().toString())
					&& !"".equals(reg_pass.getText().toString())) {
				SharedPreferences.Editor editor = preferences.edit();
				// The password is saved before the network check, so it is stored even when no
				// request is sent.
				editor.putString("reg_password", reg_pass.getText().toString());
				editor.commit();

				if (NetworkInfoUtil.isAvailable()) {
					dialog = new ProgressDialog(this);
					dialog.setTitle(null);
					dialog.setMessage("正在注册中，请稍后......");
					dialog.show();
					String pwd = reg_pass.getText().toString();
					reg(pwd);
				} else {
					ToastUtil.show("请先检查网络在重试");
				}
			} else {
				ToastUtil.show("账号或密码不完整");
			}
			break;

		}
	}

	private void reg(String password) {
		Map<String,String> ps = new HashMap<String,String>();
		// The username sent is the cached account, not the text in reg_name, so editing that field
		// does not change what gets registered.
		ps.put("username", UserDataCache.getSingle().getAccount());
		ps.put("password", password);
		HttpRequest.getSingle().post("api/freeregagent", ps,String.class, new HttpCallBackListener() {
			@Override
			public void onBack(HttpResult httpResult) {
				dialog.dismiss();
				// A success reply replaces errmsg with a fixed text; the activity stays open in
				// both cases.
				if(httpResult.errcode==0){
					httpResult.errmsg="注册成功";
				}
				ToastUtil.show(httpResult.errmsg);
			}
		});
	}

}
