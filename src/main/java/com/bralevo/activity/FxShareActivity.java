/*
 * Shows the user's promotion link and its QR code image, both fetched from /share/spread into a
 * map. The copy button puts the displayed link on the clipboard. The share button needs that map
 * to be loaded. It passes the link and the QR url to ShareActivity, first fetching the WeChat
 * configuration through TenpayHelper when the cached config or its share app id is missing.
 */
package com.bralevo.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.share.ShareActivity;
import com.bralevo.data.bean.WXConfig;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ntsshop.xinezhanshangcheng.wxapi.TenpayHelper;

import java.util.HashMap;
import java.util.Map;

public class FxShareActivity extends BaseActivity {
	private TextView shareUrl;
	private ImageView qrcodeImage;
	/**
	 * Response from /share/spread; it stays null until a request succeeds, and the share button
	 * checks for that.
	 */
	HashMap<String, String> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fxshare);
		addBackListener();
		setMidTitle("我要推广");
		shareUrl = (TextView) findViewById(R.id.shareUrl);
		qrcodeImage = (ImageView) findViewById(R.id.qrcode_image);
		requestData();

		findViewById(R.id.fx_copy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies the text currently displayed, which is the share link once the request
				// has succeeded.
				ClipData clip = ClipData.newPlainText("simple text", shareUrl.getText().toString());
				cm.setPrimaryClip(clip);

				ToastUtil.show("复制成功。");
			}
		});

		findViewById(R.id.fx_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (map == null) {
					ToastUtil.show("请先检查网络在重试");
					return;
				}
				WXConfig wxConfig = UserDataCache.getSingle().getWXConfig();
				if (wxConfig == null || TextUtils.isEmpty(wxConfig.wxshare_config.wxshare_appid)) {
					// ShareActivity opens inside this callback whatever the config result is, so
					// the launch waits for the request to finish.
					TenpayHelper.requestWXConfig(new HttpCallBackListener() {
						@Override
						public void onBack(HttpResult result) {
							Intent intent = new Intent(context, ShareActivity.class);
							intent.putExtra("url", map.get("share_url"));
							intent.putExtra("img", map.get("share_qrurl"));
							startActivity(intent);
						}
					});
				} else {
					Intent intent = new Intent(context, ShareActivity.class);
					intent.putExtra("url", map.get("share_url"));
					intent.putExtra("img", map.get("share_qrurl"));
					startActivity(intent);
				}
			}
		});
	}

	private void requestData() {
		showProgressDialog("请求数据中...");
		Map<String, String> ps = new HashMap<>();
		ps.put("username", UserDataCache.getSingle().getAccount());
		ps.put("password", UserDataCache.getSingle().getPassword());

		HttpRequest.getSingle().post("/share/spread", ps, HashMap.class, new HttpCallBackListener<HashMap>() {
			@Override
			public void onBack(HttpResult<HashMap> result) {
				// Closes the progress dialog on every response before errcode is checked.
				cancelProgressDialog();
				if (result.errcode == 0) {
					map = result.data;
					shareUrl.setText(map.get("share_url"));
					ImageLoader.getInstance().displayImage(map.get("share_qrurl"), qrcodeImage);
				}
			}
		});
	}


}
