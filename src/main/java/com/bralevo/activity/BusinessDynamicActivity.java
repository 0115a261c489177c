/*
 * Shows a paged list of business posts in an XListView. requestLoadQzoneList posts to
 * apisc/mzmovelist with the cached credentials, the user's platform as mz_agentid, a page size of
 * 10 and a max_id cursor. A cursor of "0" replaces the adapter's list; any other value appends the
 * page. Pull-to-refresh reloads from "0", and load-more passes the id of the last loaded item.
 * Tapping an item opens BusinessDynamicDetailsActivity with that bean, after the adapter's brand
 * icon and app name are copied into its avatar and nickname.
 */
package com.bralevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bralevo.R;
import com.bralevo.activity.view.xlistview.XListView;
import com.bralevo.data.bean.FriendDynicBean;
import com.bralevo.data.bean.MzMoveInfo;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessDynamicActivity extends BaseActivity {

    private BusinessDynicAdapter adapter;
    private XListView xListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_dynamic_list);
        setMidTitle("商家动态");
        addBackListener();

        xListView = (XListView) findViewById(R.id.xListView);
        adapter = new BusinessDynicAdapter(context);
        xListView.setAdapter(adapter);
        xListView.setXListViewListener(new MyListener());
        // Off until the first response shows whether a further page may exist.
        xListView.setPullLoadEnable(false);

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, BusinessDynamicDetailsActivity.class);
                // The click position is one higher than the index in the adapter list, hence
                // position - 1.
                FriendDynicBean bean = adapter.getList().get(position - 1);
                bean.avatar = adapter.getBrandIco();
                bean.nickname = adapter.getAppName();
                intent.putExtra("details", bean);
                startActivity(intent);
            }
        });

        // Initial load, which also replaces any existing list.
        requestLoadQzoneList("0");
    }

    private void requestLoadQzoneList(final String maxid) {
        Map<String, String> ps = new HashMap<>();
        ps.put("username", UserDataCache.getSingle().getAccount());
        ps.put("password", UserDataCache.getSingle().getPassword());
        ps.put("mz_agentid", UserDataCache.getSingle().getUserInfo().platform);
        ps.put("pagesize", String.valueOf(10));
        ps.put("max_id", maxid);

        HttpRequest.getSingle().post("apisc/mzmovelist", ps, MzMoveInfo.class, new HttpCallBackListener<MzMoveInfo>() {
            @Override
            public void onBack(HttpResult<MzMoveInfo> result) {
                if (result.errcode == 0) {
                    MzMoveInfo data = result.data;
                    // Each response overwrites the app name and brand icon that the item-click
                    // handler copies into the beans.
                    adapter.setAppName(data.appname);
                    adapter.setBrandIco(data.brand_ico);
                    if ("0".equals(maxid)) {
                        adapter.setList(data.mzmove);
                    } else {
                        adapter.addList(data.mzmove);
                    }
                    // A full page of 10 turns load-more on and a page of 7 turns it off; if the
                    // last page holds exactly 10, one more request returns fewer items and turns
                    // it off.
                    xListView.setPullLoadEnable(data.mzmove.size() == 10);
                } else {
                    ToastUtil.show(result.errmsg);
                }
                // Called on both success and error, so the refresh or loading indicator always
                // stops.
                xListView.onLoadComplete();
            }
        });
    }

    private class MyListener implements XListView.IXListViewListener {

        @Override
        public void onRefresh() {
            requestLoadQzoneList("0");
        }

        @Override
        public void onLoadMore() {
            List<FriendDynicBean> list = adapter.getList();
            // The cursor is the id of the last item loaded so far; the next page is requested from
            // it.
            String maxId = list.get(list.size() - 1).id;
            requestLoadQzoneList(maxId);
        }
    }

}
