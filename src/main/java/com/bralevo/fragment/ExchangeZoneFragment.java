/*
 * Shows a paged grid of exchange items for one class id, with image, name and a price in balance
 * or coins for each item. The class id arrives through transmitData under the key "classid".
 * Refresh and load-more come either from the fragment's own refresh layout or from the host
 * activity through FragmentRefreshCallback. All of them go through requestGetItem with a shared
 * pageIndex; a page-1 response replaces the list and later pages append. onResume registers this
 * fragment with the host, which must be an ExchangeZoneActivity.
 */
package com.bralevo.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bralevo.R;
import com.bralevo.activity.ExchangeDetailsActivity;
import com.bralevo.activity.ExchangeZoneActivity;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.data.bean.GetItemBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.util.FragmentRefreshCallback;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zbar.zxing.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 兑换专区
 */
public class ExchangeZoneFragment extends BaseFragment implements FragmentRefreshCallback {
    private static final String TAG = ExchangeZoneFragment.class.getName();
    /**
     * Stays empty until transmitData sets it; requests then send an empty classid.
     */
    private String classId = "";
    private RefreshLayout refreshLayout;
    private ClassicsFooter classicsFooter;
    private MaterialHeader mMaterialHeader;
    private MyGridView gridview;
    private CommonAdapter<GetItemBean> adapter;
    private List<GetItemBean> dataList = new ArrayList<>();
    /**
     * Shared by the refresh listener, the load-more listener and the host callbacks; the response
     * callback reads it to decide whether to clear the list.
     */
    private int pageIndex = 1;

    @Override
    public void transmitData(Map map) {
        if (map != null) {
            try {
                // A missing key throws on toString; the catch keeps the previous classId.
                classId = map.get("classid").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getResouceLayoutId() {
        return R.layout.fragment_exchange_zone;
    }

    @Override
    public void initView() {
        refreshLayout = findView(R.id.exchange_zone_refresh);
        gridview = findView(R.id.exchange_zone_grid);
        gridview.setFocusable(false);
    }

    /**
     * The host is cast to ExchangeZoneActivity, and this fragment registers as its refresh
     * callback on every resume.
     */
    @Override
    public void onResume() {
        ((ExchangeZoneActivity) getActivity()).setRefreshCallback(this);
        super.onResume();
    }

    @Override
    public void initData() {
        // The adapter must exist first, because initListener sends a request whose callback
        // notifies it.
        initAdapter();
        initListener();
    }

    private void initListener() {
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                pageIndex = 1;
                requestGetItem(classId);
                refreshlayout.finishRefresh(1500);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                pageIndex++;
                requestGetItem(classId);
                refreshLayout.finishLoadMore(1500);
            }
        });
        // Starts the header animation; the direct call below requests the first page straight
        // away.
        refreshLayout.autoRefresh();
        requestGetItem(classId);
    }

    private void initAdapter() {
        // Binding happens in the overload that takes a position; the two-argument convert is
        // empty.
        adapter = new CommonAdapter<GetItemBean>(getActivity(), dataList, R.layout.item_exchange_zone, true) {
            @Override
            public void convert(ViewHolder helper, GetItemBean item) {

            }

            @Override
            public void convert(ViewHolder helper, GetItemBean item, int position) {
                super.convert(helper, item, position);
                Glide.with(getActivity()).load(item.img).into((ImageView) helper.getView(R.id.item_exchange_zone_image));
                LogUtils.i("data===", "===产品列表图片===" + item.img);
                helper.setText(R.id.item_exchange_zone_title, item.name);
                // Mode "0" shows the balance price and "1" shows the coin price; any other mode
                // sets no price text.
                if ("0".equals(item.mode)) {//0余额1金币
                    helper.setText(R.id.item_exchange_zone_price, "余额：" + item.balance);
                } else if ("1".equals(item.mode)) {
                    helper.setText(R.id.item_exchange_zone_price, "金币：" + item.needpoint);
                }
            }
        };
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(getActivity(), ExchangeDetailsActivity.class);
                // position indexes dataList, the list the adapter displays.
                intent.putExtra("item_id", dataList.get(position).id);
                startActivity(intent);
            }
        });
    }

    public void requestGetItem(String classid) {
        // Sends the cached account and password together with the class id, the current page and a
        // fixed page size of 10.
        Map<String, String> map = new HashMap<>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        map.put("classid", classid);
        map.put("page", String.valueOf(pageIndex));
        map.put("pagesize", "10");
        HttpRequest.getSingle().post("need3/getitem", map, GetItemBean.class, new HttpCallBackListener<List<GetItemBean>>() {
            @Override
            public void onBack(HttpResult<List<GetItemBean>> httpResult) {
                // errcode 0 with non-null data is the only case handled; any other result leaves
                // the list unchanged.
                if (httpResult.errcode == 0 && httpResult.data != null) {
                    // pageIndex is read when the response arrives; page 1 clears the list so a
                    // refresh replaces the items.
                    if (pageIndex == 1) {
                        dataList.clear();
                    }
                    dataList.addAll(httpResult.data);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onActivityFragmentResult(String data) {

    }

    @Override
    public void loadMore(String item_class) {
        // The item_class argument is only logged; the request always uses the stored classId.
        Log.d(TAG, "loadMore: item_class==" + item_class + "=====" + classId);
        pageIndex++;
        requestGetItem(classId);
    }

    @Override
    public void refreshData(String item_class) {
        Log.d(TAG, "refreshData: item_class==" + item_class + "=====" + classId);
        // Resets to page 1 so the response replaces the grid contents.
        pageIndex = 1;
        requestGetItem(classId);
    }
}
