/*
 * Redeems a coupon from a code typed into the text field or from a QR scan. Both paths end in
 * useCoupon, which posts the code with the cached account name and password to
 * "apisc/couponconsume" and shows the outcome in a dialog. The scan path asks for confirmation
 * first.
 */
package com.bralevo.activity.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.zbar.zxing.QrCodeActivity;

import java.util.HashMap;
import java.util.Map;

public class ConsumptionCouponActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code that ties the scanner result in onActivityResult to the launch from the
	 * toQrcode button.
	 */
	private static final int USECOUPON_REQUESTCODE = 1;
	private EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consumption_conpon);
		addBackListener();
		setMidTitle("消费优惠券");
		editText = (EditText) findViewById(R.id.couponId);

		findViewById(R.id.toConsumption).setOnClickListener(this);
		findViewById(R.id.toQrcode).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.toConsumption:
				String couponId = editText.getText().toString();
				// An empty code never reaches the server.
				if(TextUtils.isEmpty(couponId)){
					ToastUtil.show("优惠码不能为空");
				}else {
					useCoupon(couponId);
				}
				break;
			case R.id.toQrcode:
				Intent intent = new Intent(context, QrCodeActivity.class);
				startActivityForResult(intent, USECOUPON_REQUESTCODE);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == USECOUPON_REQUESTCODE && resultCode ==Activity.RESULT_OK) {
			String code = data.getStringExtra("text");
			// Only scan text starting with "code:" is used; any other text is dropped with no
			// message. replace removes every "code:" occurrence, so "code:AB12" becomes "AB12".
			if(!TextUtils.isEmpty(code) && code.startsWith("code:")){
				final String couponCode=code.replace("code:", "");
				showAlertDialog("提示","是否确定消费此优惠券？", "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						useCoupon(couponCode);
						dialog.dismiss();
					}
				});
			}

		}
	}

	private void useCoupon(String code) {
		showProgressDialog("跟服务器通信中...");
		Map<String, String> ps = new HashMap<String, String>();
		ps.put("mzname", UserDataCache.getSingle().getMzAccount());
		ps.put("mzpass", UserDataCache.getSingle().getMzPassword());
		ps.put("code", code);

		HttpRequest.getSingle().post("apisc/couponconsume", ps, String.class,
				new HttpCallBackListener() {
					@Override
					public void onBack(HttpResult httpResult) {
						cancelProgressDialog();
						// On success the server message is replaced with a fixed success text.
						// Otherwise the server's errmsg is shown unchanged, in a dialog that
						// cannot be cancelled.
						if (httpResult.errcode == 0) {
							httpResult.errmsg = "消费成功";
						}
						showAlertDialogNoCancel("提示", httpResult.errmsg, "确定", null);
					}
				});
	}
}
