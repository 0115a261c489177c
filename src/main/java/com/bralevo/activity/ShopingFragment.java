/*
 * Shows a list of businesses for one type and class ID, loaded from the server, and opens a
 * business's home page when a row is tapped. The type and class ID arrive as fragment arguments
 * from newInstance, and intentData reads them back before each request. requestData posts them
 * with the cached account credentials and replaces the list adapter when a result arrives.
 * Pull-to-refresh waits on the shared handler and then repeats the same load, and onDestroyView
 * drops any refresh that is still pending.
 */
package com.bralevo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevo.JmApp;
import com.bralevo.R;
import com.bralevo.activity.view.CustomProgressDialog;
import com.bralevo.data.bean.BusinessInfo;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseAdapter;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopingFragment extends Fragment {

    private ListView listview;
    private SwipeRefreshLayout refreshLayout;
    private View view;

    private String type;
    private String classid;
    private CustomProgressDialog progressDialog;
    /**
     * Runs the delayed pull-to-refresh work; onDestroyView clears every callback on it so a queued
     * reload cannot run after the view is gone.
     */
    private Handler handler = new Handler();

    /**
     * The bundle built here is the only source of type and classid, so the fragment must be
     * created through this method for intentData to work.
     */
    public static ShopingFragment newInstance(String type,String classid) {
        ShopingFragment fragment = new ShopingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("classid", classid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root layout params are not applied against the
        // container.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.shoping_fragment, null);
        progressDialog = CustomProgressDialog.createDialog(getActivity());
        initView();
        initData();
        setListener();
        return view;
    }

    private void setListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After 1600 ms the spinner is stopped and initData runs again, which re-reads the
                // arguments and sends a fresh request that shows the progress dialog.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        initData();
                    }
                }, 1600);
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent= new Intent(getActivity(),BusinessHomePageActivity.class);
                // The row's item is read back from the current adapter and its id is passed as
                // "businessId", so a tap uses the list from the last successful load.
                intent.putExtra("businessId",((BusinessInfo)((ListViewAdapter)listview.getAdapter()).getItem(position)).id);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // 页面已销毁，不再执行延时的刷新
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Runs on creation and on every refresh, so the arguments are read again before each request.
     */
    private void initData() {
        intentData();
        requestData();
    }

    private void intentData() {
        // getArguments() is null unless newInstance set it, and the next line would then throw.
        Bundle arguments= getArguments();
        type=arguments.getString("type");
        classid=arguments.getString("classid");
    }

    private void initView() {
        listview = (ListView) view.findViewById(R.id.receive_coupon_listview);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sl);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
    }

    private void requestData() {
        // Shown before the request and dismissed in the callback, on success and on error alike.
        progressDialog.show();
        Map<String,String> map= new HashMap<>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password",UserDataCache.getSingle().getPassword());
        map.put("type",type);
        map.put("classid",classid);
        HttpRequest.getSingle().post("need2/MzacctList", map, BusinessInfo.class, new HttpCallBackListener() {
            @Override
            public void onBack(HttpResult httpResult) {
                progressDialog.dismiss();
                // errcode 0 means success: a new adapter replaces the old one, so each load shows
                // the full result and nothing is appended. Any other code leaves the old list and
                // shows errmsg as a toast.
                if (httpResult.errcode == 0) {
                    List<BusinessInfo> list = (ArrayList) httpResult.data;
                    ListViewAdapter listViewAdapter = new ListViewAdapter(getActivity(), list);
                    listview.setAdapter(listViewAdapter);
                } else {
                    ToastUtil.show(httpResult.errmsg);
                }
            }

        });
    }

    private class ListViewAdapter extends BaseAdapter<BusinessInfo> {

        public ListViewAdapter(Context context, List<BusinessInfo> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and only inflated when none is passed in, so every field
            // below is overwritten on each call.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.business_list_item, null);
            }
            ImageView imageView = (ImageView) ViewHolder.getViewID(convertView, R.id.receive_coupon_item_img);
            TextView textViewTitle = (TextView) ViewHolder.getViewID(convertView, R.id.receive_coupon_item_title);
            TextView textViewAddress = (TextView) ViewHolder.getViewID(convertView, R.id.receive_coupon_item_address);
            TextView textViewHotCall = (TextView) ViewHolder.getViewID(convertView, R.id.receive_coupon_item_hotcall);
            TextView textViewNumDes = (TextView) ViewHolder.getViewID(convertView, R.id.receive_coupon_numdes);
            BusinessInfo businessInfo= list.get(position);
            ImageLoader.getInstance().displayImage(businessInfo.brand_ico, imageView, JmApp.shopOption);
            textViewTitle.setText(businessInfo.appname);
            textViewAddress.setText(businessInfo.address);
            textViewHotCall.setText(businessInfo.hotcall);
            // The distance text goes into the numdes field.
            textViewNumDes.setText(businessInfo.distance);
            return convertView;
        }
    }
}
