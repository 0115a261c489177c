/*
 * Shows a product grid for a search taken from the fragment arguments (cid, q and tag). It posts
 * paged queries to the items endpoint and loads the results into the shared itemBeens list, which
 * the grid's adapter renders. A full reload clears the list first, while load-more appends to it.
 * Three check boxes each pick a sort field and act as a mutually exclusive group, and
 * pull-to-refresh, load-more and a local broadcast carrying a new query all go through the same
 * request path. onCreateView must build the views and adapter before the first request, because
 * the response callbacks notify commonAdapter.
 */
package com.bralavik.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.bralevo.R;
import com.bralevo.activity.view.CustomProgressDialog;
import com.bralevo.activity.view.MyGridView;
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
import com.bralavik.utils.BroadCastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentFragment extends Fragment implements View.OnClickListener{
    private LinearLayout zhekou_btn, price_btn, xiaoliang_btn;
    private CheckBox zhekou, jiage, xiaoliang;
    private SmartRefreshLayout refreshLayout;
    /**
     * Current page number, starting at 1. Every full reload (sort change, refresh, broadcast)
     * resets it to 1, and each load-more adds one, so after the first load two load-mores request
     * pages 2 and 3.
     */
    private int indexInt=1;
    private String cid;
    private String q;
    private String tag;
    private MyGridView gridView;
    /**
     * The adapter keeps this exact list, so it is only cleared and refilled in place and never
     * reassigned; a new instance would leave the grid showing the old one.
     */
    private List<ItemsBean> itemBeens = new ArrayList<>();
    private CommonAdapter<ItemsBean> commonAdapter;
    private View rootView;
    private String sort_field;//排序的字段 ”price”：价格，”discunt”：折扣，”sales”：销量
    private String sort_direction;//desc/asc
    /**
     * Registered in recieve and unregistered in onDestroyView; it is the same receiver object for
     * both calls.
     */
    private LocalReceiver mReceiver;
    /**
     * Shown when the view is created and dismissed only by an initResultData response, so the
     * first request is the one that closes it.
     */
    private CustomProgressDialog dialog;

    /**
     * The three strings go into the arguments bundle under the keys intentData reads back, so the
     * framework can restore them if it recreates the fragment.
     */
    public static CommentFragment newInstance(String cid,String q, String tag) {
        CommentFragment fragment = new CommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cid", cid);
        bundle.putString("q", q);
        bundle.putString("tag", tag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the framework attaches the returned view to the container
        // itself.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.comment_layout, null);
        dialog=CustomProgressDialog.createDialog(getActivity());
        dialog.show();
        // initView has to run before initData, since the request started there calls
        // commonAdapter.notifyDataSetChanged in its callback.
        initView();
        initData();
        recieve();
        Listenner();
        return rootView;
    }

    /**
     * Registers for the "fragment_home_left" action. onDestroyView unregisters it through the same
     * manager, so a recreated view does not leave an earlier receiver behind.
     */
    private void recieve() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("fragment_home_left");
            mReceiver = new LocalReceiver();
            BroadCastManager.getInstance().registerReceiver(getActivity(), mReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // Uses the same manager and receiver as recieve, so the registration does not outlive this
        // view.
        BroadCastManager.getInstance().unregisterReceiver(getActivity(), mReceiver);
        super.onDestroyView();
    }

    private void Listenner() {
        // The grid position indexes itemBeens directly because the adapter is backed by that list;
        // the tapped item's item_id is passed to the details screen.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ItemsBean itemBean = itemBeens.get(position);
                String item_id =itemBean.getItem_id();
                Intent intent=new Intent(getActivity(), CommodityDetailsActivity.class);
                intent.putExtra("item_id",item_id);
                startActivity(intent);
            }
        });
        zhekou_btn.setOnClickListener(this);
        price_btn.setOnClickListener(this);
        xiaoliang_btn.setOnClickListener(this);
        // Checking one sort box clears the other two with setChecked(false). A box that was
        // checked therefore gets a call with isChecked false while this box is checked, and the
        // guard below makes it return. A box that is already clear gets no call, because
        // CompoundButton only notifies on a real change.
        zhekou.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A box cleared by another box's listener (that box is checked) does nothing.
                if(!isChecked && (jiage.isChecked() || xiaoliang.isChecked())){
                    return;
                }
                // A new sort order restarts from page 1, and initResultData replaces the list
                // instead of appending to it.
                indexInt=1;
                jiage.setChecked(false);
                xiaoliang.setChecked(false);
                sort_field="discunt";
                zhekou.setTextColor(getResources().getColor(R.color.red));
                jiage.setTextColor(getResources().getColor(R.color.black));
                xiaoliang.setTextColor(getResources().getColor(R.color.black));
                // Checked means descending. If the user clears the active box itself, the other
                // two are also clear, so the guard lets the call through and the same field
                // reloads ascending. For example, two taps on discount give "discunt" desc, then
                // "discunt" asc.
                if(isChecked){
                    sort_direction= "desc";
                    initResultData(q, cid, tag, indexInt, sort_field, sort_direction);
                }else{
                    sort_direction= "asc";
                    initResultData(q, cid, tag, indexInt, sort_field, sort_direction);
                }
            }
        });
        // Same scheme as the discount box, with "price" as the field; on a second tap that clears
        // the box, the order flips to ascending.
        jiage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked && (zhekou.isChecked() || xiaoliang.isChecked())){
                    return;
                }
                indexInt=1;
                sort_field="price";
                zhekou.setChecked(false);
                xiaoliang.setChecked(false);
                zhekou.setTextColor(getResources().getColor(R.color.black));
                jiage.setTextColor(getResources().getColor(R.color.red));
                xiaoliang.setTextColor(getResources().getColor(R.color.black));
                if(isChecked){
                    sort_direction= "desc";
                    initResultData(q, cid, tag, indexInt, sort_field, sort_direction);
                }else{
                    sort_direction= "asc";
                    initResultData(q, cid, tag, indexInt, sort_field, sort_direction);
                }
            }
        });
        // Same scheme again, with "sales" as the field.
        xiaoliang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked && (zhekou.isChecked() || jiage.isChecked())){
                    return;
                }
                indexInt=1;
                sort_field="sales";
                zhekou.setChecked(false);
                jiage.setChecked(false);
                zhekou.setTextColor(getResources().getColor(R.color.black));
                jiage.setTextColor(getResources().getColor(R.color.black));
                xiaoliang.setTextColor(getResources().getColor(R.color.red));
                if(isChecked){
                    sort_direction= "desc";
                    initResultData(q, cid, tag, indexInt, sort_field, sort_direction);
                }else{
                    sort_direction= "asc";
                    initResultData(q, cid, tag, indexInt, sort_field, sort_direction);
                }
            }
        });
    }

    private void initData() {
        intentData();
    }

    /**
     * Full reload of the list. Null arguments become empty strings so every map value is set, and
     * the page size is fixed at 10. A response with what 1 and errcode 200 replaces the list
     * contents and toasts the total count. Any other errcode toasts the server message and leaves
     * the old items shown. Responses with another what value are ignored.
     */
    public void initResultData(String q, String cid, String tag, int page, String sort_field, String sort_direction) {

        if(q==null){
            q="";
        }
        if(cid==null){
            cid="";
        }
        if(tag==null){
            tag="";
        }
        if(sort_field==null){
            sort_field="";
        }
        if(sort_direction==null){
            sort_direction="";
        }
        // The keys here must match the ones in initResultLodeData, since both call the same
        // endpoint and differ only in how they handle the result.
        HashMap<String, Object> map = new HashMap<>();
        map.put("q", q);
        map.put("sort_field", sort_field);
        map.put("sort_direction", sort_direction);
        map.put("cid", cid);
        map.put("pagesize", 10);
        map.put("page", page);
        map.put("tag", tag);
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4),
                BaseApplication.appContext.getString(R.string.diy5), "http://shop.example/api/items",
                map,getActivity(), NewResultBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel iBaseModel) {

                if (iBaseModel instanceof HttpResultNew) {
                    HttpResultNew httpResultNew = (HttpResultNew) iBaseModel;
                    int what = httpResultNew.what;
                    switch (what) {
                        case 1:
                            if (httpResultNew.getErrcode()==200) {
                                if(itemBeens!=null){
                                    // Clearing happens only after a successful response, so a
                                    // failed reload keeps the previous items on screen.
                                    itemBeens.clear();
                                }
                                if (httpResultNew.getData() != null) {
                                    NewResultBean resultBean = (NewResultBean) httpResultNew.getData();
                                    String record_total = resultBean.getRecord_total();
                                    ToastUtil.show("总共"+record_total+"个商品");
                                    List<ItemsBean> item = resultBean.getItem();
                                    // Items are added to the list the adapter already holds, so
                                    // notifying the adapter is enough to redraw the grid.
                                    itemBeens.addAll(item);
                                    commonAdapter.notifyDataSetChanged();
                                }
                            } else {
                                String msg = httpResultNew.getMsg();
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            }
                              // Placed after both branches, so the progress dialog closes on an
                              // error response as well as on success.
                              dialog.dismiss();
                            break;
                    }
                }
            }
        }, 1, true);
    }

    /**
     * Reads the values stored by newInstance. Both sort fields are still null at this point, so
     * the first request sends empty sort strings and the server's default order applies.
     */
    private void intentData() {
        Bundle arguments = getArguments();
        cid= arguments.getString("cid");
        q = arguments.getString("q");
        tag = arguments.getString("tag");
        initResultData(q, cid, tag, indexInt,sort_field,sort_direction);
    }

    /**
     * Looks up the views, wires the refresh and load-more gestures, and builds the adapter that
     * binds each ItemsBean to a grid cell.
     */
    private void initView() {
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh goes back to page 1 and replaces the list with the current query and
                // sort settings.
                indexInt=1;
                initResultData(q, cid, tag, indexInt, sort_field, sort_direction);
                // The indicator is closed after 1500 ms whether or not the response has arrived
                // yet.
                refreshlayout.finishRefresh(1500);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request, so the appended items come from the
                // next page under the current sort.
                indexInt++;
                initResultLodeData(q, cid, tag, indexInt, sort_field, sort_direction);
                refreshLayout.finishLoadMore(1500);
            }
        });

        zhekou_btn = (LinearLayout) rootView.findViewById(R.id.zhekou_btn);
        price_btn = (LinearLayout) rootView.findViewById(R.id.price_btn);
        xiaoliang_btn = (LinearLayout) rootView.findViewById(R.id.xiaoliang_btn);
        zhekou = (CheckBox) rootView.findViewById(R.id.zhekou);
        jiage = (CheckBox) rootView.findViewById(R.id.jiage);
        xiaoliang = (CheckBox) rootView.findViewById(R.id.xiaoliang);
        gridView=(MyGridView)rootView.findViewById(R.id.grid_view);
        // The adapter reads from itemBeens, so both request paths change what it shows only by
        // editing that list.
        commonAdapter = new CommonAdapter<ItemsBean>(getActivity(), itemBeens, R.layout.goods_list_item_layout) {
            @Override
            public void convert(ViewHolder helper, ItemsBean item) {
                helper.setImageResource(R.id.goods_image, item.getMaster_image());
                helper.setText(R.id.goods_title, item.getTitle());
                helper.setText(R.id.goods_newprice, "¥" + item.getEnd_price());
                helper.setText(R.id.goods_oldprice, "¥" + item.getOld_price());
                TextView oldprice = helper.getView(R.id.goods_oldprice);
                // The old price gets a strike-through flag but is then hidden, so only the end
                // price, sales and coupon price are visible.
                oldprice.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
                oldprice.setVisibility(View.GONE);
                helper.setText(R.id.goods_number, "销量" + item.getSales());
                helper.setText(R.id.goods_coupons, "¥" + item.getCoupon_price());
                // item_type 0 to 3 each pick a shop icon; any other value sets no icon in this
                // call.
                switch (item.getItem_type()){
                    case 0:
                        helper.setImageResource(R.id.shop_iv,R.drawable.shop_tao);
                        break;
                    case 1:
                        helper.setImageResource(R.id.shop_iv,R.drawable.shop_cat);
                        break;
                    case 2:
                        helper.setImageResource(R.id.shop_iv,R.drawable.shop_jd);
                        break;
                    case 3:
                        helper.setImageResource(R.id.shop_iv,R.drawable.shop_pdd);
                        break;
                }
            }
        };
        gridView.setAdapter(commonAdapter);
    }

    /**
     * Sends the same request as initResultData for the given page but appends to the list without
     * clearing it. It shows no total toast and does not touch the progress dialog. An error
     * response toasts the server message and keeps the items already loaded.
     */
    private void initResultLodeData(String q, String cid, String tag, int page
            ,String sort_field, String sort_direction) {

        if(q==null){
            q="";
        }
        if(cid==null){
            cid="";
        }
        if(tag==null){
            tag="";
        }
        if(sort_field==null){
            sort_field="";
        }
        if(sort_direction==null){
            sort_direction="";
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("q", q);
        map.put("sort_field", sort_field);
        map.put("sort_direction", sort_direction);
        map.put("cid", cid);
        map.put("pagesize", 10);
        map.put("page", page);
        map.put("tag", tag);
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4),
                BaseApplication.appContext.getString(R.string.diy5), "http://shop.example/api/items",
                map,getActivity(), NewResultBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel iBaseModel) {

                if (iBaseModel instanceof HttpResultNew) {
                    HttpResultNew httpResultNew = (HttpResultNew) iBaseModel;
                    int what = httpResultNew.what;
                    switch (what) {
                        case 1:
                            if (httpResultNew.getErrcode()==200) {
                                if (httpResultNew.getData() != null) {
                                    NewResultBean resultBean = (NewResultBean) httpResultNew.getData();
                                    resultBean.getRecord_total();
                                    List<ItemsBean> item = resultBean.getItem();
                                    // Appending to the shared list keeps earlier pages visible
                                    // above the new items.
                                    itemBeens.addAll(item);
                                    commonAdapter.notifyDataSetChanged();
                                }
                            } else {
                                String msg = httpResultNew.getMsg();
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                }
            }
        }, 1, true);
    }

    /**
     * The three row layouts are registered as click targets here, but none of the cases acts;
     * sorting is driven entirely by the check-box listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.zhekou_btn://折扣
                break;
            case R.id.price_btn://价格
                break;
            case R.id.xiaoliang_btn://销量
                break;
        }
    }


    /**
     * Handles the "fragment_home_left" broadcast. It replaces only the query; cid, tag and the
     * current sort settings are kept for the reload.
     */
    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If the intent has no "q" extra this is null, which initResultData turns into an
            // empty string.
            q = intent.getStringExtra("q");
            // a new search replaces the list, so it starts again from the first page
            indexInt=1;
            initResultData(q, cid, tag, indexInt,sort_field,sort_direction);
            System.out.println("////q///" + q);
        }
    }

}
