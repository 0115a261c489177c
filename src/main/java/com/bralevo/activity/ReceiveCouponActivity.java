/*
 * Lists claimable coupons from "apisc/couponlist" and claims them through "apisc/receivecoupon".
 * Every request carries the cached account and password built by params. The list loads at start,
 * on pull-to-refresh, and again after each successful claim. Tapping a row with an empty myid
 * claims that coupon by its id. Tapping a row that has a myid opens MyCouponDetailActivity for the
 * user's own copy. CouponAdapter binds each Coupon into a row view, reusing convertView when
 * given.
 */
package com.bralevo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.data.bean.Coupon;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseAdapter;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 领取优惠券：点未领取的领取，点已领取的查看我的优惠券
 */
public class ReceiveCouponActivity extends BaseActivity {
    private ListView listView;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoping_fragment);
        addBackListener();
        setMidTitle("领取优惠券");
        listView = (ListView) findViewById(R.id.receive_coupon_listview);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sl);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the list; the spinner is stopped in the request
                // callback.
                requestData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Coupon coupon = (Coupon) parent.getItemAtPosition(position);
                // TextUtils.isEmpty treats null as empty too, so a coupon with no myid counts as
                // unclaimed.
                if (TextUtils.isEmpty(coupon.myid)) {
                    receive(coupon.id);
                } else {
                    Intent intent = new Intent(context, MyCouponDetailActivity.class);
                    // The detail screen gets the user's own coupon id (myid), not the catalogue
                    // id.
                    intent.putExtra(MyCouponDetailActivity.KEY_COUPON_ID, coupon.myid);
                    startActivity(intent);
                }
            }
        });
        requestData();
    }

    /**
     * A new map is built on each call, so receive can add couponid without affecting other
     * requests.
     */
    private Map<String, String> params() {
        Map<String, String> map = new HashMap<>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        return map;
    }

    private void requestData() {
        // Coupon.class tells the request how to parse data, and the success branch casts the
        // result to a List of Coupon.
        HttpRequest.getSingle().post("apisc/couponlist", params(), Coupon.class, new HttpCallBackListener() {
            @Override
            public void onBack(HttpResult httpResult) {
                // The refresh indicator is stopped whatever the outcome, including after the first
                // load.
                refreshLayout.setRefreshing(false);
                if (httpResult.errcode == 0) {
                    // A new adapter replaces the whole list on every successful load.
                    listView.setAdapter(new CouponAdapter(context, (List<Coupon>) httpResult.data));
                } else {
                    ToastUtil.show(httpResult.errmsg);
                }
            }
        });
    }

    private void receive(String couponId) {
        // The progress dialog stays up while the claim runs and is cancelled in the callback on
        // both success and error.
        showProgressDialog("领取中...");
        Map<String, String> map = params();
        map.put("couponid", couponId);
        // No result class is passed, so only errcode and errmsg of the reply are used.
        HttpRequest.getSingle().post("apisc/receivecoupon", map, null, new HttpCallBackListener() {
            @Override
            public void onBack(HttpResult httpResult) {
                cancelProgressDialog();
                if (httpResult.errcode == 0) {
                    ToastUtil.show("领取成功");
                    // Reloading after a claim makes the coupon come back with its myid and show
                    // "已领取".
                    requestData();
                } else {
                    ToastUtil.show(httpResult.errmsg);
                }
            }
        });
    }

    /**
     * Static nested class, so it holds no reference to the activity; context and list come from
     * BaseAdapter.
     */
    private static class CouponAdapter extends BaseAdapter<Coupon> {

        CouponAdapter(Context context, List<Coupon> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.business_list_item, null);
            }
            Coupon coupon = list.get(position);
            // The last field shows the remaining count, for example "剩余5张", while unclaimed, and
            // "已领取" once myid is set.
            ImageLoader.getInstance().displayImage(coupon.img_url, (ImageView) ViewHolder.getViewID(convertView, R.id.receive_coupon_item_img));
            ((TextView) ViewHolder.getViewID(convertView, R.id.receive_coupon_item_title)).setText(coupon.title);
            ((TextView) ViewHolder.getViewID(convertView, R.id.receive_coupon_item_address)).setText(coupon.appname);
            ((TextView) ViewHolder.getViewID(convertView, R.id.receive_coupon_item_hotcall)).setText("有效期至" + coupon.end_time);
            ((TextView) ViewHolder.getViewID(convertView, R.id.receive_coupon_numdes)).setText(
                    TextUtils.isEmpty(coupon.myid) ? "剩余" + coupon.num + "张" : "已领取");
            return convertView;
        }
    }
}
