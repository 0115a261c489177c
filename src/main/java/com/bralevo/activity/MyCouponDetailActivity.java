/*
 * Loads one coupon from the server by the id passed in the launching intent and fills the detail
 * views with it. The taps on the phone icon and on the QR code text read the loaded coupon to open
 * the dialer or the QR image screen. Until a successful response arrives, coupon stays null and
 * both taps do nothing.
 */
package com.bralevo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.data.bean.Coupon;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class MyCouponDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key under which callers pass the coupon id as a string.
     */
    public static final String KEY_COUPON_ID = "coupon_id";

    private ImageView couponDetailImg, doCallButton;
    private TextView couponDetailTitle, couponDetailTime, used, couponid, couponDetailDes, couponDetailBusinessName, couponDetailBusinessLocation,couponQrcode;

    private String couponId;
    private  Coupon coupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycoupon_detail);
        addBackListener();
        setMidTitle("优惠券");
        couponDetailImg = (ImageView) findViewById(R.id.coupon_detail_img);
        couponDetailTitle = (TextView) findViewById(R.id.coupon_detail_title);
        couponDetailTime = (TextView) findViewById(R.id.coupon_detail_time);
        used = (TextView) findViewById(R.id.used);
        couponQrcode = (TextView) findViewById(R.id.coupon_qrcode);
        couponQrcode.setOnClickListener(this);
        couponid = (TextView) findViewById(R.id.couponid);
        couponDetailDes = (TextView) findViewById(R.id.coupon_detail_des);
        couponDetailBusinessName = (TextView) findViewById(R.id.coupon_detail_business_name);
        couponDetailBusinessLocation = (TextView) findViewById(R.id.coupon_detail_business_location);
        doCallButton = (ImageView) findViewById(R.id.coupon_detail_business_call);
        doCallButton.setOnClickListener(this);
        // With a null or empty id, no request is made and the screen closes at once.
        couponId = getIntent().getStringExtra(KEY_COUPON_ID);
        if (TextUtils.isEmpty(couponId)) {
            finish();
        } else {
            requestData(couponId);
        }
    }

    /**
     * 请求数据
     */
    private void requestData(String couponId) {
        // The progress dialog is cancelled in the callback whatever the errcode. On a non-zero
        // errcode the views keep their layout defaults and coupon stays null.
        showProgressDialog("请求数据...");
        Map<String, String> map = new HashMap<String, String>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        map.put("couponid", couponId);
        HttpRequest.getSingle().post("apisc/mycoupondetail", map, Coupon.class, new HttpCallBackListener<Coupon>() {
            @Override
            public void onBack(HttpResult<Coupon> httpResult) {
                cancelProgressDialog();
                if (httpResult.errcode == 0) {
                    // The call button is made visible only after a successful load.
                    doCallButton.setVisibility(View.VISIBLE);
                    coupon = httpResult.data;
                    ImageLoader.getInstance().displayImage(coupon.img_url, couponDetailImg);
                    couponDetailTitle.setText(coupon.title);
                    // Builds the validity line from the two server strings. For example,
                    // begin_time "A" and end_time "B" give "有效期：A至B".
                    couponDetailTime.setText(String.format("有效期：%s至%s", coupon.begin_time, coupon.end_time));
                    // Only a used value of "0" reads as unused; any other value, including null,
                    // shows as used.
                    used.setText("0".equals(coupon.used) ? "未使用" : "已使用");
                    couponid.setText(coupon.code);
                    couponDetailDes.setText(coupon.content);
                    couponDetailBusinessName.setText(coupon.appname);
                    couponDetailBusinessLocation.setText(coupon.address);

                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (coupon == null) {   // 详情未取到
            return;
        }
        switch (view.getId()) {
            case R.id.coupon_detail_business_call: {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                // ACTION_DIAL opens the dialer with the business hotline filled in, without
                // placing the call.
                intent.setData(Uri.parse("tel:" + coupon.hotcall));
                startActivity(intent);
                break;
            }
            case R.id.coupon_qrcode: {
                Intent intent = new Intent(context, QrcodeImageActivity.class);
                // The QR screen receives the coupon code with a "code:" prefix in its qrcode_str
                // extra.
                intent.putExtra("qrcode_str", "code:" + coupon.code);
                startActivity(intent);
                break;
            }
        }
    }
}
