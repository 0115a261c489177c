/*
 * Shows the user's orders. It sends the cached password through HttpUtils while a progress dialog
 * is up, and on errcode 200 fills the ListView with an OderAdapter over the returned list;
 * otherwise it toasts the server message. Tapping any row opens the order details screen without
 * passing which order was tapped.
 */
package com.bralavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseApplication;
import com.bralavik.adapter.OderAdapter;
import com.bralavik.bean.OderListBean;

import java.util.HashMap;
import java.util.List;

/**
 * 我的订单
 */
public class OrderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        setMidTitle("我的订单");
        addBackListener();
        final ListView order_lv = findView(R.id.order_lv);
        setListEmptyView(order_lv);
        order_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(OrderActivity.this, OrdersDetailsActivity.class));
            }
        });
        // Only the password is added here; HttpUtils adds appkey, the encoded account, timeline
        // and sign.
        HashMap<String, Object> map = new HashMap<>();
        map.put("password", UserDataCache.getSingle().getPassword());
        // Dismissed first thing in the callback, which runs on success and failure alike.
        showProgressDialog("加载中...");
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5),
                "http://shop.example/api/orders", map, this, OderListBean.class, new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iBaseModel) {
                        cancelProgressDialog();
                        HttpResultNew result = (HttpResultNew) iBaseModel;
                        // The cast to a List works because HttpUtils parses array data into a List
                        // of OderListBean.
                        if (result.getErrcode() == 200 && result.getData() != null) {
                            order_lv.setAdapter(new OderAdapter(OrderActivity.this, (List<OderListBean>) result.getData(), R.layout.order_item));
                        } else {
                            // Covers non-200 codes and the -1 results from network or parse
                            // failures.
                            Toast.makeText(OrderActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 1, true);
    }
}
