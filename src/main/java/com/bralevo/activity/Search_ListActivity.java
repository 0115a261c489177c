/*
 * Shows an account summary as plain text rows. Cached user info is drawn at once, then refreshData
 * asks the server and redraws on errcode 0 or toasts errmsg. show clears the adapter and refills
 * six lines on every call, replacing null fields with "0" or an empty string.
 */
package com.bralevo.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bralevo.R;
import com.bralevo.data.bean.UserLoginBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;

/**
 * 账户查询：账号、余额、积分、有效期、VIP、客服电话，打开时向服务器刷新
 */
public class Search_ListActivity extends BaseActivity {
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_list);
        setMidTitle("账户查询");
        addBackListener();
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.search_list)).setAdapter(adapter);
        // The first draw uses the cached info so the screen is not empty while the request runs.
        show(UserDataCache.getSingle().getUserInfo());
        UserDataCache.getSingle().refreshData(this, new HttpCallBackListener<UserLoginBean>() {
            @Override
            public void onBack(HttpResult<UserLoginBean> httpResult) {
                if (httpResult.errcode == 0) {
                    show(httpResult.data);
                } else {
                    ToastUtil.show(httpResult.errmsg);
                }
            }
        });
    }

    private void show(UserLoginBean info) {
        // Clearing first stops the second draw, after refresh, from appending another six lines.
        adapter.clear();
        adapter.add("账号：" + UserDataCache.getSingle().getAccount());
        adapter.add("余额：" + (info.balance == null ? "0" : info.balance) + "元");
        adapter.add("积分：" + (info.point == null ? "0" : info.point));
        adapter.add("有效期至：" + (info.expdate == null ? "" : info.expdate));
        // VIP counts as enabled only when vip1 is exactly "1"; null or any other value reads as
        // not enabled.
        adapter.add("VIP会员：" + ("1".equals(info.vip1) ? "已开通" : "未开通"));
        adapter.add("客服电话：" + (info.service_num == null ? "" : info.service_num));
    }
}
