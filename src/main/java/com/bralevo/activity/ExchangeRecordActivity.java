/*
 * Lists the user's past exchanges, with pull-to-refresh, paged loading and an option to clear them
 * all. setRefresh wires both gestures to requestExchangeList and then starts an automatic refresh,
 * so the first page arrives through that refresh rather than directly from onCreate. pageIndex is
 * shared state: refresh resets it to 1, load-more increments it before the request, and a failed
 * or empty reply steps it back, never below 1. The adapter renders dataList in place, so each
 * change to the list is followed by notifyDataSetChanged. The right title button opens a confirm
 * dialog, and its affirm callback posts the clear request and empties the list on success.
 */
package com.bralevo.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bralevo.R;
import com.bralevo.activity.view.CustomDialog;
import com.bralevo.activity.view.MyListView;
import com.bralevo.activity.view.OnDialogCallResult;
import com.bralevo.data.bean.ExchangeListBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.util.ChangeColorUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类功能说明：兑换记录页面
 */

public class ExchangeRecordActivity extends BaseActivity implements View.OnClickListener, OnDialogCallResult {

    private MyListView listView;
    private RefreshLayout refreshLayout;

    private CustomDialog cleanDialog;

    private CommonAdapter<ExchangeListBean> adapter;
    private List<ExchangeListBean> dataList = new ArrayList<>();
    /**
     * One-based page number sent as "page", with the page size fixed at 10.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_record);
        initView();
        setListener();
        initData();
    }

    private void initView() {
        addBackListener();
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (MyListView) findViewById(R.id.exchange_record_list);
        listView.setFocusable(false);
    }

    private void setListener() {
    }

    private void initData() {
        setMidTitle("兑换记录");
        initAdapter();
        setRefresh();
        // This activity is the click listener for the right button, so its clicks arrive in
        // onClick under the right_title id.
        setRightButton("清空", this);
    }

    private void setRefresh() {
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageIndex = 1;
                requestExchangeList();
                // Ends the refresh animation after a fixed 1.5 seconds, independent of when the
                // reply arrives.
                refreshlayout.finishRefresh(1500);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request; from page 2 a load-more asks for page 3, and a
                // failed reply brings it back to 2.
                pageIndex++;
                requestExchangeList();
                refreshLayout.finishLoadMore(1500);
            }
        });
        refreshLayout.autoRefresh();
    }

    private void initAdapter() {
        adapter = new CommonAdapter<ExchangeListBean>(this, dataList, R.layout.item_exchange_record, true) {
            @Override
            public void convert(ViewHolder helper, ExchangeListBean item) {

            }

            @Override
            public void convert(ViewHolder helper, ExchangeListBean item, int position) {
                super.convert(helper, item, position);
                Glide.with(ExchangeRecordActivity.this).load(item.img).into((ImageView) helper.getView(R.id.item_exchange_record_image));
                helper.setText(R.id.item_exchange_record_title, item.p_name);
                // Mode "0" labels the points as balance and "1" as gold coins; both labels with
                // their colon are three characters, which is the range 0 to 3 coloured black.
                if ("0".equals(item.p_mode)) {
                    ((TextView) helper.getView(R.id.item_exchange_record_price)).setText(ChangeColorUtil.changeColor("余额：" + item.p_point, "#000000", 0, 3));
                } else if ("1".equals(item.p_mode)) {
                    ((TextView) helper.getView(R.id.item_exchange_record_price)).setText(ChangeColorUtil.changeColor("金币：" + item.p_point, "#000000", 0, 3));
                }

                // created holds a count of seconds as a string, formatted by times below.
                helper.setText(R.id.item_exchange_record_time, "兑换时间：" + times(item.created));
                // Any status other than "0", including null, is shown as shipped.
                if ("0".equals(item.status)) {
                    ((TextView) helper.getView(R.id.item_exchange_record_number)).setText(ChangeColorUtil.changeColor("状态：未发货", "#000000", 0, 3));
                } else {
                    ((TextView) helper.getView(R.id.item_exchange_record_number)).setText(ChangeColorUtil.changeColor("状态：已发货", "#000000", 0, 3));
                }
            }
        };
        listView.setAdapter(adapter);
    }

    public void requestExchangeList() {
        Map<String, String> map = new HashMap<>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        map.put("page", String.valueOf(pageIndex));
        map.put("pagesize", "10");
        HttpRequest.getSingle().post("need3/echangelist", map, ExchangeListBean.class, new HttpCallBackListener<List<ExchangeListBean>>() {
            @Override
            public void onBack(HttpResult<List<ExchangeListBean>> httpResult) {
                if (httpResult.errcode == 0) {
                    if (httpResult.data != null) {
                        // Page 1 replaces the list contents; later pages are appended to it.
                        if (pageIndex == 1) {
                            dataList.clear();
                        }
                        dataList.addAll(httpResult.data);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Null data on a success reply rolls pageIndex back so the next load-more
                        // asks for the same page again; if page 4 comes back empty, pageIndex
                        // returns to 3 and the next load-more requests 4.
                        pageIndex = Math.max(1, pageIndex - 1);
                    }
                } else {
                    pageIndex = Math.max(1, pageIndex - 1);
                    ToastUtil.show(httpResult.errmsg);
                }
            }
        });
    }

    public String times(String time) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // parseInt throws NumberFormatException for null or non-numeric text; multiplying by 1000L
        // converts seconds to milliseconds in long arithmetic, so "1500000000" becomes
        // 1500000000000 without int overflow. The result is formatted in the device's default time
        // zone.
        int seconds = Integer.parseInt(time);
        return sdr.format(new Date(seconds * 1000L));
    }

    @Override
    public void onClick(View v) {
        // Only the right title id is handled here.
        switch (v.getId()) {
            case R.id.right_title:
                // A new dialog is built for each click; onCancel and onAffirm act on the latest
                // one through this field.
                cleanDialog = new CustomDialog(this, R.style.DefaultDialog);
                cleanDialog.setMessage("是否清空我的订单？");
                cleanDialog.setCallResult(this);
                cleanDialog.show();
                break;
        }
    }

    @Override
    public void onCancel() {
        if (cleanDialog != null && cleanDialog.isShowing()) {
            cleanDialog.cancel();
        }
    }

    @Override
    public void onAffirm() {
        if (cleanDialog != null && cleanDialog.isShowing()) {
            cleanDialog.cancel();
        }
        // The clear request carries only the credentials; the local list is emptied only when the
        // server reports success, and pageIndex is left as it was.
        Map<String, String> map = new HashMap<>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        HttpRequest.getSingle().post("need3/clean", map, String.class, new HttpCallBackListener<String>() {
            @Override
            public void onBack(HttpResult<String> httpResult) {
                if (httpResult.errcode == 0) {
                    dataList.clear();
                    adapter.notifyDataSetChanged();
                    // On success the server message is toasted after the list has already been
                    // emptied.
                    ToastUtil.show(httpResult.errmsg);
                } else {
                    ToastUtil.show(httpResult.errmsg);
                }
            }
        });
    }
}
