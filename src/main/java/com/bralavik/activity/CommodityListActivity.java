/*
 * Shows a paged grid of goods from the items API, filtered by the tag or cid extras of the
 * launching intent, with pull-to-refresh and load-more. Refresh resets pageIndex to 1 and
 * load-more increments it, and both then call requestItems. Its callback clears the shared
 * itemsList on page 1, appends on later pages, then notifies the adapter. Tapping a cell opens the
 * details screen with that item's item_id, and the first page loads through autoRefresh at the end
 * of onCreate.
 */
package com.bralavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bralavik.bean.ItemsBean;
import com.bralavik.bean.NewResultBean;
import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
import com.bralevo.lib.util.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

/**
 * 产品列表：按标签（tag）或分类（cid）分页显示商品
 */
public class CommodityListActivity extends BaseActivity {
    /**
     * Indexed by item_type modulo the array length: type 0 gives the first icon, and type 5 gives
     * 5 % 4 = 1, the second.
     */
    private static final int[] SHOP_ICONS = {R.drawable.shop_tao, R.drawable.shop_cat, R.drawable.shop_jd, R.drawable.shop_pdd};
    /**
     * Backing list shared by the adapter and the click handler, so grid positions map straight to
     * items.
     */
    private final List<ItemsBean> itemsList = new ArrayList<>();
    private CommonAdapter<ItemsBean> adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * 1-based page number sent as page; only the refresh and load-more listeners change it.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_list);
        setMidTitle(getIntent().getStringExtra("title"));
        addBackListener();
        GridView gridView = (GridView) findViewById(R.id.commodity_list_grid);
        adapter = new CommonAdapter<ItemsBean>(this, itemsList, R.layout.goods_list_item_layout) {
            @Override
            public void convert(ViewHolder helper, ItemsBean item) {
                helper.setImageResource(R.id.goods_image, item.getMaster_image());
                helper.setText(R.id.goods_title, item.getTitle());
                // Prices arrive as strings and are shown with a currency sign in front.
                helper.setText(R.id.goods_newprice, "¥" + item.getEnd_price());
                helper.setText(R.id.goods_number, "销量" + item.getSales());
                helper.setText(R.id.goods_coupons, "¥" + item.getCoupon_price());
                helper.setImageResource(R.id.shop_iv, SHOP_ICONS[item.getItem_type() % SHOP_ICONS.length]);
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                intent.putExtra("item_id", itemsList.get(position).getItem_id());
                startActivity(intent);
            }
        });
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.commodity_list_refresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                pageIndex = 1;
                requestItems();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                pageIndex++;
                requestItems();
            }
        });
        // Triggers onRefresh, which sets pageIndex to 1 and makes the first request.
        refreshLayout.autoRefresh();
    }

    private void requestItems() {
        Map<String, Object> map = new HashMap<>();
        // Search and sort fields are sent empty, so only tag and cid narrow the list; a missing
        // extra goes out as an empty string through HttpUtils.
        map.put("q", "");
        map.put("sort_field", "");
        map.put("sort_direction", "");
        map.put("tag", getIntent().getStringExtra("tag"));
        map.put("cid", getIntent().getStringExtra("cid"));
        // 10 items per page.
        map.put("pagesize", 10);
        map.put("page", pageIndex);
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5),
                "http://api.shop.example/api/items", map, this, NewResultBean.class, new INetListenner() {
                    @Override
                    public void onResult(IBaseModel model) {
                        HttpResultNew result = (HttpResultNew) model;
                        // Both finish calls run on every result, so whichever indicator is active
                        // stops, on success or failure.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // On a non-200 code the toast shows the message and the list is left as it
                        // was.
                        if (result.getErrcode() != 200) {
                            ToastUtil.show(result.getMsg());
                            return;
                        }
                        // Page 1 replaces the list and later pages append: page 2 adds items 11 to
                        // 20 after the first ten.
                        if (pageIndex == 1) {
                            itemsList.clear();
                        }
                        // Data is a single NewResultBean because the reply's data is an object;
                        // its item list may be null on an empty page.
                        NewResultBean page = (NewResultBean) result.getData();
                        if (page != null && page.getItem() != null) {
                            itemsList.addAll(page.getItem());
                        }
                        adapter.notifyDataSetChanged();
                    }
                }, 1, true);
    }
}
