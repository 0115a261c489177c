/*
 * Builds one category page with three parts: a grid of subcategories, a horizontal strip of hot
 * items and a paged grid of products. The category list comes in through dataTransmission, and the
 * tag given to the constructor picks the entry to show. initView reads that entry's children, so
 * the list has to arrive before initView to show anything. initData sends two requests with the
 * entry's cid: one fills the product grid page by page, the other fills the hot strip.
 * Pull-to-refresh and load-more change the shared pageIndex and then reuse only the product
 * request; a progress dialog opened in onCreate is cancelled by whichever response is handled
 * first.
 */
package com.bralevo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.bralevo.R;
import com.bralevo.activity.TaoShopModuleActivity;
import com.bralevo.activity.TaoZheShopActivity;
import com.bralevo.activity.adapter.RecommendListAdapterTwo;
import com.bralevo.activity.view.CustomProgressDialog;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.activity.view.MyRecyclerItemClickListener;
import com.bralevo.data.bean.ClassBean;
import com.bralevo.data.bean.SmallClassBean;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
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

/**
 * 通用的分类页面
 **/
@SuppressLint("ValidFragment")
public class CommonClassFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = CommonClassFragment.class.getName();
    private Context context;
    /**
     * Index into allClassBeans that selects the category; it stays 1 when the no-argument
     * constructor is used.
     */
    private int tag = 1;

    private CustomProgressDialog progressDialog;
    private CommonAdapter<SmallClassBean> classAdapter;
    private MyGridView classGrid;

    private CommonAdapter<ItemsBean> itemsAdapter;
    private MyGridView gridView;

    public CommonClassFragment() {

    }

    @SuppressLint("ValidFragment")
    public CommonClassFragment(int tag) {
        this.tag = tag;
    }

    /**
     * Stays an empty list when the category lookup in initView fails, so the size check and the
     * adapter there still work.
     */
    private List<SmallClassBean> classBeans = new ArrayList<>();
    /**
     * Replaced by reference in dataTransmission; only the entry at index tag is ever read.
     */
    private List<ClassBean> allClassBeans = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Shown before any request is sent; it is closed by a response callback or in onDestroy.
        progressDialog = CustomProgressDialog.createDialog(context);
        progressDialog.show();
    }


    @Override
    public void onActivityFragmentResult(String data) {

    }

    @Override
    public int getResouceLayoutId() {
        return R.layout.fragment_common_class_layout;
    }

    @Override
    public void dataTransmission(Object object) {
        super.dataTransmission(object);
        // A null argument keeps the current list; otherwise the passed object becomes the list
        // that initView indexes by tag.
        if (object != null) {
            allClassBeans.clear();
            allClassBeans = (List<ClassBean>) object;
        }
    }

    private FrameLayout segmentation;
    private SmartRefreshLayout refreshLayout;

    @Override
    public void initView() {
        // Runs first so the refresh and load-more listeners are in place before the lists are
        // built.
        initRefresh();
        segmentation = findView(R.id.segmentation);
        classGrid = findView(R.id.items_view);
        // A missing list or an out-of-range tag throws here; the catch leaves classBean null and
        // classBeans empty, so initData then sends no requests.
        try {
            classBean = allClassBeans.get(tag);
            classBeans = classBean.getChildren();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The segmentation frame is shown only when the selected category has at least one child.
        if (classBeans.size() == 0) {
            segmentation.setVisibility(View.GONE);
        } else {
            segmentation.setVisibility(View.VISIBLE);
        }

        // Binds the name and image of each subcategory; clicks go to this fragment's onItemClick,
        // which passes the clicked position on.
        classAdapter = new CommonAdapter<SmallClassBean>(context, classBeans, R.layout.common_class_item_layout) {
            @Override
            public void convert(ViewHolder helper, SmallClassBean item) {
                helper.setText(R.id.class_name, item.getClass_name());
                helper.setImageResource(R.id.class_icon, item.getImg());
            }
        };
        classGrid.setAdapter(classAdapter);
        classGrid.setOnItemClickListener(this);

        recyclerView = findView(R.id.recommend_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setFocusable(false);
        // The adapter holds recommendList itself, and requestHotData refills that same list in
        // place, so a notify is enough to show new items.
        recommendAdapter = new RecommendListAdapterTwo(context, recommendList);
        recommendAdapter.setListener(new MyRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                // position indexes recommendList, the list the adapter is displaying.
                intent.putExtra("item_id", recommendList.get(position).getItem_id());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(recommendAdapter);

        gridView = findView(R.id.grid_view);
        gridView.setFocusable(false);
        // itemsAdapter holds itemsList by reference; requestLikeData clears and appends to it and
        // then notifies.
        itemsAdapter = new CommonAdapter<ItemsBean>(context, itemsList, R.layout.goods_list_item_layout) {
            @Override
            public void convert(ViewHolder helper, ItemsBean item) {
                helper.setImageResource(R.id.goods_image, item.getMaster_image());
                helper.setText(R.id.goods_title, item.getTitle());
                helper.setText(R.id.goods_newprice, "¥" + item.getEnd_price());
                helper.setText(R.id.goods_oldprice, "¥" + item.getOld_price());
                TextView oldprice = (TextView) helper.getView(R.id.goods_oldprice);
                // The old price gets strike-through and anti-alias paint flags and is then set to
                // GONE.
                oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                oldprice.setVisibility(View.GONE);
                helper.setText(R.id.goods_number, "销量" + item.getSales());
                helper.setText(R.id.goods_coupons, "¥" + item.getCoupon_price());
                // item_type picks the store badge for values 0 to 3; any other value sets no badge
                // image in this call.
                switch (item.getItem_type()) {
                    case 0://商城类型， 0表示淘宝，1表示天猫，2表示京东，3表示拼多多
                        helper.setImageResource(R.id.shop_iv, R.drawable.shop_tao);
                        break;
                    case 1:
                        helper.setImageResource(R.id.shop_iv, R.drawable.shop_cat);
                        break;
                    case 2:
                        helper.setImageResource(R.id.shop_iv, R.drawable.shop_jd);
                        break;
                    case 3:
                        helper.setImageResource(R.id.shop_iv, R.drawable.shop_pdd);
                        break;
                }
            }
        };
        gridView.setAdapter(itemsAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                // position indexes itemsList, the list shown in the grid.
                intent.putExtra("item_id", itemsList.get(position).getItem_id());
                startActivity(intent);
            }
        });

    }

    private RecyclerView recyclerView;
    private RecommendListAdapterTwo recommendAdapter;//通用滑动的adapter
    private List<ItemsBean> recommendList = new ArrayList<>();
    private List<ItemsBean> itemsList = new ArrayList<>();

    private void initRefresh() {
        refreshLayout = findView(R.id.refresh_layout);
        refreshLayout.setEnableLoadMore(true);//加载
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Page 1 makes the response clear itemsList before adding, so a refresh replaces
                // the products instead of appending them.
                pageIndex = 1;
                if (classBean != null && !TextUtils.isEmpty(classBean.getCid())) {
                    requestLikeData(classBean.getCid());
                }
                // The refresh header closes after 1500 ms whether or not the request has answered.
                refreshlayout.finishRefresh(1500);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The raised number goes out with the request; for example, two load-mores after a
                // refresh ask for page 3. Only the product request runs here, so the hot strip is
                // not reloaded.
                pageIndex++;
                if (classBean != null && !TextUtils.isEmpty(classBean.getCid())) {
                    requestLikeData(classBean.getCid());
                }
                // Closes the footer right away, before the response arrives.
                refreshLayout.finishLoadMore();
            }
        });
    }


    @Override
    public void initData() {
        // classBean is null when the lookup in initView failed, and then neither list is
        // requested.
        if (classBean != null) {
            requestLikeData(classBean.getCid());
            requestHotData(classBean.getCid());
        }
    }

    private ClassBean classBean;

    /**
     * Shared by both requests and read again inside the product callback when the response
     * arrives.
     */
    private int pageIndex = 1;

    /**
     * 商品列表
     */
    private void requestLikeData(String cid) {
        // Query, sort fields and tag are sent empty; only cid and the page vary. pagesize is put
        // as an int while page is put as a string.
        HashMap<String, Object> map = new HashMap<>();
        map.put("q", "");
        map.put("sort_field", "");
        map.put("sort_direction", "");
        map.put("cid", cid);
        map.put("pagesize", 10);
        map.put("page", String.valueOf(pageIndex));
        map.put("tag", "");
        // The first two arguments come from app string resources; the response body is parsed as
        // NewResultBean.
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4),
                BaseApplication.appContext.getString(R.string.diy5),
                "http://shop-api.example/api/items",
                map, getActivity(), NewResultBean.class, new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iBaseModel) {
                        if (iBaseModel instanceof HttpResultNew) {
                            HttpResultNew httpResult = (HttpResultNew) iBaseModel;
                            // Only responses with what equal to 1 are handled; any other value is
                            // ignored and leaves the dialog open.
                            switch (httpResult.what) {
                                case 1:
                                    // errcode 200 means success; any other code shows the server
                                    // message as a toast.
                                    if (httpResult.getErrcode() == 200) {
                                        if (httpResult.getData() != null) {
                                            NewResultBean newShopBean = (NewResultBean) httpResult.getData();
                                            // pageIndex is read when the response arrives, not
                                            // when the request was sent, so a response read at
                                            // page 1 clears the grid first.
                                            if (pageIndex == 1) {
                                                itemsList.clear();
                                            }
                                            if (newShopBean.getItem() != null) {
                                                itemsList.addAll(newShopBean.getItem());
                                            }
                                            itemsAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        String msg = httpResult.getMsg();
                                        ToastUtil.show(msg);
                                    }
                                    // Runs on both the success branch and the error branch,
                                    // whichever request answers first.
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.cancel();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }, 1, true);
    }

    /**
     * 热销列表
     */
    private void requestHotData(String cid) {
        // Sends the same fields as the product request, including the current pageIndex, but
        // parses the data as a list of ItemsBean.
        HashMap<String, Object> map = new HashMap<>();
        map.put("q", "");
        map.put("sort_field", "");
        map.put("sort_direction", "");
        map.put("cid", cid);
        map.put("pagesize", 10);
        map.put("page", String.valueOf(pageIndex));
        map.put("tag", "");
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4),
                BaseApplication.appContext.getString(R.string.diy5),
                "http://shop-api.example/api/classhot", map, getActivity(), ItemsBean.class, new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iBaseModel) {
                        if (iBaseModel instanceof HttpResultNew) {
                            HttpResultNew httpResult = (HttpResultNew) iBaseModel;
                            switch (httpResult.what) {
                                case 1:
                                    if (httpResult.getErrcode() == 200) {
                                        if (httpResult.getData() != null) {
                                            List<ItemsBean> itemsBeans = (List<ItemsBean>) httpResult.getData();
                                            // An empty list hides the strip and keeps its old
                                            // items; a non-empty list replaces the contents of
                                            // recommendList.
                                            if (itemsBeans.size() == 0 || itemsBeans == null) {
                                                recyclerView.setVisibility(View.GONE);
                                            } else {
                                                recyclerView.setVisibility(View.VISIBLE);
                                                recommendList.clear();
                                                recommendList.addAll(itemsBeans);
                                            }
                                            // Called on both branches so the adapter matches
                                            // recommendList after the change.
                                            recommendAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        String msg = httpResult.getMsg();
                                        ToastUtil.show(msg);
                                    }
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.cancel();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }, 1, true);
    }

    /**
     * 释放占用的资源
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the activity reference held since onCreate.
        if (context != null)
            context = null;

        // The dialog reference is cleared only when the dialog is still showing at this point.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i("data===", "999");
        Intent intent = new Intent(getActivity(), TaoShopModuleActivity.class);
        // The title is read by casting the host activity to TaoZheShopActivity and taking the name
        // of its category at index tag, so this handler needs that host.
        intent.putExtra("title", ((TaoZheShopActivity) getActivity()).getClassBeans().get(tag).getClass_name());
        // position indexes classBeans, and it matches both lists below because they are built in
        // classBeans order.
        intent.putExtra("position", position);
        intent.putExtra("index", tag);
        Bundle bundle = new Bundle();
        // The whole selected category goes along as a Parcelable, together with the child names
        // and child cids.
        bundle.putParcelable("class_bean", classBean);
        ArrayList<String> list = new ArrayList<>();
        // Child names in classBeans order; the cid list below uses the same order.
        for (SmallClassBean bean : classBeans) {
            list.add(bean.getClass_name());
        }
        bundle.putStringArrayList("list", list);
        ArrayList<String> lists = new ArrayList<>();
        for (SmallClassBean bean : classBeans) {
            Log.i("data===", "===bean.getCid()===" + bean.getCid());
            lists.add(bean.getCid());
        }
        Log.i("data===", "===classBeans.get(position).getCid()===" + classBeans.get(position).getCid());
        bundle.putStringArrayList("lists", lists);
        Log.d(TAG, "classBeans.size ()=== " + classBeans.size());
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
