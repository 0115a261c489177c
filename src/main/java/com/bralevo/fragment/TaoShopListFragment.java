/*
 * Shows one sub-category's items in a two-column grid, fetched page by page through
 * HttpUtils.post. The constructor's tag picks a child of the category that TaoShopModuleActivity's
 * index selects in TaoZheShopActivity.classBeans. The child's name becomes the search keyword and
 * its cid the subcid. SmartRefreshLayout drives loading: pull to refresh resets pageIndex to 1,
 * load-more raises it, and both call requestData with the current sort fields. Four sort tabs set
 * sortField, flip sortDirection, then call autoRefresh, which empties the grid and starts a fresh
 * refresh.
 */
package com.bralevo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bralevo.R;
import com.bralevo.activity.TaoShopModuleActivity;
import com.bralevo.activity.TaoZheShopActivity;
import com.bralevo.activity.adapter.TaoShopListAdapter;
import com.bralevo.data.bean.ClassBean;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.util.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bralavik.activity.CommodityDetailsActivity;
import com.bralavik.bean.ItemsBean;
import com.bralavik.bean.NewResultBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class TaoShopListFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private Context context;

    private LinearLayout one_layout;
    private LinearLayout two_layout;
    private LinearLayout three_layout;
    private LinearLayout four_layout;
    private TextView one_text;
    private TextView two_text;
    private TextView three_text;
    private TextView four_text;
    private ImageView two_image;
    private ImageView three_image;
    private ImageView four_image;

    /**
     * Query values kept between requests. The refresh and load-more listeners read them on every
     * call, so a tab click only needs to change them and refresh.
     */
    private String keyWords = "";
    private String sortField = "";
    private String sortDirection = "";
    private String classTag = "";
    private String cid = "";
    private String subCid = "";

    /**
     * Each tab keeps its own direction flag. The first tab starts false and the other three start
     * true, yet every tab's first click sends desc.
     */
    private boolean isOneUp = false; // 综合默认向下
    private boolean isTwoUp = true;
    private boolean isThreeUp = true;
    private boolean isFourUp = true;

    private TaoShopListAdapter adapter;
    private List<ItemsBean> itemsList = new ArrayList<>();
    /**
     * Page number sent as "page", starting at 1; a value of 1 also makes the response handler
     * replace the grid rather than append to it.
     */
    private int pageIndex = 1;
    /**
     * Index into the category's children; the no-argument constructor leaves it 0, the first
     * child.
     */
    private int tag;

    @SuppressLint("ValidFragment")
    public TaoShopListFragment(int tag) {
        this.tag = tag;
    }

    public TaoShopListFragment() {

    }

    @Override
    public void onActivityFragmentResult(String data) {

    }

    @Override
    public int getResouceLayoutId() {
        return R.layout.fragment_tao_shop_list;
    }

    @Override
    public void initView() {
        context = getActivity();
        refreshLayout = findView(R.id.refreshLayout);

        one_layout = findView(R.id.commodity_list_screen_one_layout);
        two_layout = findView(R.id.commodity_list_screen_two_layout);
        three_layout = findView(R.id.commodity_list_screen_three_layout);
        four_layout = findView(R.id.commodity_list_screen_four_layout);
        one_text = findView(R.id.commodity_list_screen_one_text);
        two_text = findView(R.id.commodity_list_screen_two_text);
        three_text = findView(R.id.commodity_list_screen_three_text);
        four_text = findView(R.id.commodity_list_screen_four_text);
        two_image = findView(R.id.commodity_list_screen_two_image);
        three_image = findView(R.id.commodity_list_screen_three_image);
        four_image = findView(R.id.commodity_list_screen_four_image);

        recyclerView = findView(R.id.tao_shop_list_recycler);
        // Two items per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        setListener();
    }

    private void setListener() {
        one_layout.setOnClickListener(this);
        two_layout.setOnClickListener(this);
        three_layout.setOnClickListener(this);
        four_layout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Requires the host to be a TaoShopModuleActivity, or the cast throws. classBeans must
        // already hold a category at that index with a child at position tag.
        ClassBean classBean = TaoZheShopActivity.classBeans.get(((TaoShopModuleActivity) getActivity()).getIndex());
        classTag = classBean.getClass_name();
        keyWords = classBean.getChildren().get(tag).getClass_name();
        cid = classBean.getChildren().get(tag).getCid();
        // cid and subCid both take the same child cid.
        subCid = classBean.getChildren().get(tag).getCid();
        initItemsAdapter();
        initRefresh();
    }

    private void initRefresh() {
        // Starts the first load by showing the refresh spinner.
        refreshLayout.autoRefresh();
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageIndex = 1;
                requestData(keyWords, classTag, sortField, sortDirection, cid, subCid);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // pageIndex is raised before the request, so the first load-more after a refresh
                // asks for page 2.
                pageIndex++;
                requestData(keyWords, classTag, sortField, sortDirection, cid, subCid);
            }
        });
    }

    private void initItemsAdapter() {
        adapter = new TaoShopListAdapter(itemsList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), CommodityDetailsActivity.class);
                // itemsList is the list the adapter was built with, so the position indexes the
                // item shown.
                intent.putExtra("item_id", itemsList.get(position).getItem_id());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each branch sets sortField and flips only its own tab's flag. It colours the tapped tab
        // red and the rest gray, then calls autoRefresh.
        if (view == one_layout) {
            // The first tab sends an empty sortField and has no arrow icon to switch.
            sortField = "";
            if (isOneUp) {
                sortDirection = "asc";
                isOneUp = false;
            } else {
                sortDirection = "desc";
                isOneUp = true;
            }
            one_text.setTextColor(context.getResources().getColor(R.color.main_red));
            two_text.setTextColor(context.getResources().getColor(R.color.gray_85));
            three_text.setTextColor(context.getResources().getColor(R.color.gray_85));
            four_text.setTextColor(context.getResources().getColor(R.color.gray_85));
            autoRefresh();
        }
        if (view == two_layout) {
            sortField = "price";
            if (isTwoUp) {
                // Example for price: the first tap sends desc and shows icon_down, the second
                // sends asc with icon_up, and the third sends desc again.
                sortDirection = "desc";
                isTwoUp = false;
                two_image.setImageResource(R.mipmap.icon_down);
            } else {
                sortDirection = "asc";
                isTwoUp = true;
                two_image.setImageResource(R.mipmap.icon_up);
            }
            one_text.setTextColor(context.getResources().getColor(R.color.gray_85));
            two_text.setTextColor(context.getResources().getColor(R.color.main_red));
            three_text.setTextColor(context.getResources().getColor(R.color.gray_85));
            four_text.setTextColor(context.getResources().getColor(R.color.gray_85));
            autoRefresh();
        }
        if (view == three_layout) {
            sortField = "discunt";

            if (isThreeUp) {
                sortDirection = "desc";
                isThreeUp = false;
                three_image.setImageResource(R.mipmap.icon_down);
            } else {
                sortDirection = "asc";
                isThreeUp = true;
                three_image.setImageResource(R.mipmap.icon_up);
            }
            one_text.setTextColor(context.getResources().getColor(R.color.gray_85));
            two_text.setTextColor(context.getResources().getColor(R.color.gray_85));
            three_text.setTextColor(context.getResources().getColor(R.color.main_red));
            four_text.setTextColor(context.getResources().getColor(R.color.gray_85));
            autoRefresh();
        }
        if (view == four_layout) {
            sortField = "sales";
            if (isFourUp) {
                sortDirection = "desc";
                isFourUp = false;
                four_image.setImageResource(R.mipmap.icon_down);
            } else {
                sortDirection = "asc";
                isFourUp = true;
                four_image.setImageResource(R.mipmap.icon_up);
            }
            one_text.setTextColor(context.getResources().getColor(R.color.gray_85));
            two_text.setTextColor(context.getResources().getColor(R.color.gray_85));
            three_text.setTextColor(context.getResources().getColor(R.color.gray_85));
            four_text.setTextColor(context.getResources().getColor(R.color.main_red));
            autoRefresh();
        }
    }

    /**
     * Builds the form for one page: q, sort_field, sort_direction and subcid from the arguments,
     * pagesize 10, and pageIndex as a string; cid goes as 0 and tag as an empty string.
     */
    private void requestData(String q, String tag, String sort_field, String sort_direction, String cid, String subcid) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("q", q);
        map.put("sort_field", sort_field);
        map.put("sort_direction", sort_direction);
        map.put("cid", 0);
        map.put("subcid", subcid);
        map.put("pagesize", 10);
        map.put("page", String.valueOf(pageIndex));
        map.put("tag", "");
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5),
                "http://api.shop.example/api/items", map, getActivity(), NewResultBean.class, new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iBaseModel) {
                        // Both spinners are stopped before any checks, so neither stays visible
                        // whatever the outcome.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        if (iBaseModel instanceof HttpResultNew) {
                            HttpResultNew httpResultNew = (HttpResultNew) iBaseModel;
                            // Only what == 1 is handled; for any other value the call just stops
                            // the spinners.
                            switch (httpResultNew.what) {
                                case 1:
                                    // errcode 200 counts as success here; any other code shows the
                                    // server's msg as a toast.
                                    if (httpResultNew.getErrcode() == 200) {
                                        if (httpResultNew.getData() != null) {
                                            NewResultBean newShopBean = (NewResultBean) httpResultNew.getData();
                                            // Page 1 replaces the grid's contents and later pages
                                            // append to them. A null item list still triggers
                                            // notifyDataSetChanged.
                                            if (pageIndex == 1) {
                                                itemsList.clear();
                                            }
                                            if (newShopBean.getItem() != null) {
                                                itemsList.addAll(newShopBean.getItem());
                                            }
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        String msg = httpResultNew.getMsg();
                                        ToastUtil.show(msg);
                                    }
                                    break;
                            }
                        }
                    }
                }, 1, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the activity reference once the fragment is destroyed.
        if (context != null) context = null;

    }

    /**
     * Empties the grid before starting the spinner, so results from the old sort are not shown
     * while the new page 1 loads; exceptions are printed and swallowed.
     */
    private void autoRefresh() {
        try {
            if (refreshLayout != null) {
                itemsList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                refreshLayout.autoRefresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
