/*
 * Loads one business's info through HttpRequest using the businessId extra, with the account and
 * password added. On errcode 0 it fills the icon, address, content and phone views; other codes
 * toast errmsg. The title starts generic and is replaced by the business app name once data
 * arrives. Tapping the phone number opens the dialer with it filled in.
 */
package com.bralevo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.JmApp;
import com.bralevo.R;
import com.bralevo.data.bean.BusinessInfo;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 商家主页：按businessId取商家信息，显示图标、地址、电话和介绍，点电话拨号
 */
public class BusinessHomePageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_home);
        addBackListener();
        setMidTitle("商家主页");
        // Dismissed in the callback before either branch runs.
        showProgressDialog("请求数据...");
        Map<String, String> map = new HashMap<>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        map.put("id", getIntent().getStringExtra("businessId"));
        HttpRequest.getSingle().post("need2/mzacctinfo", map, BusinessInfo.class, new HttpCallBackListener<BusinessInfo>() {
            @Override
            public void onBack(HttpResult<BusinessInfo> httpResult) {
                cancelProgressDialog();
                // This API treats 0 as success, unlike HttpUtils replies, which use 200.
                if (httpResult.errcode == 0) {
                    bindData(httpResult.data);
                } else {
                    ToastUtil.show(httpResult.errmsg);
                }
            }
        });
    }

    /**
     * info is final so the click listener can read hotcall later.
     */
    private void bindData(final BusinessInfo info) {
        setMidTitle(info.appname);
        ImageLoader.getInstance().displayImage(info.brand_ico, (ImageView) findViewById(R.id.business_ico), JmApp.shopOption);
        ((TextView) findViewById(R.id.business_address)).setText(info.address);
        ((TextView) findViewById(R.id.business_content)).setText(info.content);
        TextView hotcall = (TextView) findViewById(R.id.business_hotcall);
        hotcall.setText(info.hotcall);
        hotcall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number and the user places the call,
                // so no call permission is needed.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + info.hotcall)));
            }
        });
    }
}
