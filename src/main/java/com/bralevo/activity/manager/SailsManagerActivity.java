/*
 * Shows the account name and balance from UserDataCache, then a grid of entries that each open
 * WebViewActivity with a URL and a signed form body, plus buttons that open other screens. init
 * fills girdUrl and girdPost through getJumpUrl before it sets the grid's click listener, and that
 * listener reads both arrays by grid position. onCreate wires two more buttons with normal and
 * pressed backgrounds, and onClick routes taps on the two ImageViews.
 */
package com.bralevo.activity.manager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.activity.WebViewActivity;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.util.AppInfoUtil;
import com.bralevo.lib.util.BackgroundHelper;
import com.bralevo.lib.util.EncryptionUtil;

public class SailsManagerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Built once when the class is initialised, so it keeps whatever domain HttpRequest reported
     * at that moment; every grid URL is this plus "/type/" plus one type entry.
     */
    private static String SAILS_HOME_URL = HttpRequest.getSingle().getApiDomain() + "/sync/mzagentgoto";
    /**
     * Each entry becomes both the last path segment of a grid URL and the last field of the signed
     * string, and its index must match the grid item at the same position.
     */
    private String[] type = {
            "users",
            "edit",
            "sendmsg",
            "bill",
            "querycard",
            "cardlist",
            "couponlist",
            "addagent",
            "agentlist",
            "transfercard",
            "transfercardlog",
            "chanagepwd"
    };
    /**
     * Parallel to type: index i holds the URL for type[i], and girdPost holds its form body;
     * getJumpUrl fills both.
     */
    private String[] girdUrl;
    private String[] girdPost;

    private MyGridView myGirdView;
    private SailsAdapter sailsAdapter;
    private ImageView airPay;
    private ImageView imgUpload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sails);
        addBackListener();
        setMidTitle("商家管理");
        init();

        View sendTrends = findViewById(R.id.sendTrends);
        BackgroundHelper.getSingle().setbg(sendTrends, R.drawable.send_trends_normal, R.drawable.send_trends_pressed);
        sendTrends.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, WriteDynamicActivity.class));
            }
        });
        View useCoupon =  findViewById(R.id.useCoupon);
        BackgroundHelper.getSingle().setbg(useCoupon, R.drawable.use_coupon_normal, R.drawable.use_coupon_presssed);
        useCoupon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ConsumptionCouponActivity.class));
            }
        });
    }

    private void init() {
        TextView tvAccount = (TextView) findViewById(R.id.tvAccount);
        tvAccount.setText(String.format("商家账号：%s", UserDataCache.getSingle().getMzAccount()));
        TextView tvBalance = (TextView) findViewById(R.id.tvBalance);
        tvBalance.setText(String.format("余额：%s元", UserDataCache.getSingle().getBusinessLoginInfo().balance));
        getJumpUrl(type);
        myGirdView = (MyGridView) findViewById(R.id.sails_manager_gird);
        sailsAdapter = new SailsAdapter(this);
        myGirdView.setAdapter(sailsAdapter);
        airPay = (ImageView) findViewById(R.id.img_first_top);
        airPay.setOnClickListener(this);
        imgUpload = (ImageView) findViewById(R.id.sails_img_upload);
        imgUpload.setOnClickListener(this);

        myGirdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The title comes from the text shown in the tapped cell, while the URL and body
                // are picked by position, so the adapter's item order has to follow the order of
                // type.
                intent.putExtra("title", ((TextView) view.findViewById(R.id.tv_sails_manager)).getText().toString());
                intent.putExtra("url", girdUrl[position]);
                intent.putExtra("post", girdPost[position]);
                intent.setClass(SailsManagerActivity.this, WebViewActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Uses the account and password from UserDataCache for every entry; only the sign differs per
     * type. For type "users" the URL ends in "/type/users" and the body is the shared form prefix
     * followed by that entry's digest.
     */
    public void getJumpUrl(String[] type) {
        String mzAccount = UserDataCache.getSingle().getMzAccount();
        String mzPassword = UserDataCache.getSingle().getMzPassword();
        String detailsUrl = SAILS_HOME_URL + "/type/";
        // 账号、密码和签名以表单 POST 提交，不放进网址
        String form = "username=" + Uri.encode(mzAccount) + "&password=" + Uri.encode(mzPassword) + "&sign=";

        // Both arrays are reallocated at the length of the array passed in, so the number of grid
        // positions with a URL follows that length.
        girdUrl = new String[type.length];
        girdPost = new String[type.length];
        for (int i = 0; i < type.length; i++) {
            // The signed text joins account, password, the main manager key and the type with
            // commas before hashing, and the digest is lowercased. Uri.encode is applied only to
            // the account and password fields of the form, not to this input.
            String md5 = EncryptionUtil.md5Encode(mzAccount + "," + mzPassword + "," + AppInfoUtil.getInstance().getMain_manager_key() + "," + type[i]).toLowerCase();
            girdUrl[i] = detailsUrl + type[i];
            girdPost[i] = form + md5;

        }
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls through and does nothing.
        switch (v.getId()) {
            case R.id.img_first_top: {
                startActivity(new Intent(context, SkyRecharActivity.class));
                break;
            }
            case R.id.sails_img_upload: {
                startActivity(new Intent(context, ManagerUploadActivity.class));
                break;
            }

        }
    }
}
