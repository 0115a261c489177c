/*
 * Collects a shop application (shop name, contact person, contact phone, address) and posts it to
 * "apisc/applyagent". doconfirmation checks the four fields in that order and alerts on the first
 * empty one. Only when all four are filled does sendBusinesses send them, showing a progress
 * dialog until the reply arrives.
 */
package com.bralevo.activity.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bralevo.R;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.util.Utility;

import java.util.HashMap;
import java.util.Map;

public class BusinessesAD extends Activity {

	private Button _ConfirmApply;
	private EditText _EditBusinesses, _EditContacts, _EditContactsphone,
			_EditAdress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.businesses_activity);
		_EditBusinesses = (EditText) findViewById(R.id.editbusinesses);
		_EditContacts = (EditText) findViewById(R.id.editcontacts);
		_EditContactsphone = (EditText) findViewById(R.id.editcontactsphone);
		_EditAdress = (EditText) findViewById(R.id.editadress);

		_ConfirmApply = (Button) findViewById(R.id.confirmapply);
		_ConfirmApply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doconfirmation();
			}
		});

	}

	void doconfirmation() {
		// length() counts raw characters, so a field holding only spaces passes this check.
		if (_EditBusinesses.length() < 1) {
			Utility.showAlertDialog(BusinessesAD.this, "请输入店名");
		} else if (_EditContacts.length() < 1) {
			Utility.showAlertDialog(BusinessesAD.this, "请输入联系人");
		} else if (_EditContactsphone.length() < 1) {
			Utility.showAlertDialog(BusinessesAD.this, "请输入联系电话");
		} else if (_EditAdress.length() < 1) {
			Utility.showAlertDialog(BusinessesAD.this, "请输入店铺的详细地址");
		} else {
			sendBusinesses(_EditBusinesses.getText().toString(),
					_EditContacts.getText().toString(), _EditContactsphone
							.getText().toString(), _EditAdress.getText()
							.toString());
		}

	}

	private void sendBusinesses(String EditBusinesses, String EditContacts,
			String EditContactsphone, String EditAdress) {
		final ProgressDialog pd = Utility.CreateProgressDialog(
				BusinessesAD.this, "请求发送中,请稍后...");
		pd.show();
		Map<String, String> ps = new HashMap<String, String>();
		// The username is sent as a fixed literal, not taken from the cached user data.
		ps.put("username", "测试");
		ps.put("name", EditBusinesses);
		ps.put("address", EditAdress);
		ps.put("phone_un", EditContactsphone);
		ps.put("contact", EditContacts);
		HttpRequest.getSingle().post("apisc/applyagent", ps, String.class,
				new HttpCallBackListener() {

					@Override
					public void onBack(HttpResult httpResult) {
						// The dialog is dismissed on every reply. The activity closes only when
						// errcode is 0, and the server's errmsg is shown as a toast in either
						// case.
						pd.dismiss();
						if (httpResult.errcode == 0) {
							finish();
						}
						ToastUtil.show(httpResult.errmsg);
					}
				});
	}
}
