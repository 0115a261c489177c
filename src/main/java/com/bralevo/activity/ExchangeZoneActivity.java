/*
 * Shows a redeem zone screen with a scrolling image banner, a scrolling text line and a tab strip
 * whose pages come from a category list fetched from the server. onCreate wires the views, then
 * requestData posts two requests (banner/text and categories) with the cached account credentials,
 * and setRefresh starts an automatic refresh. Pull-to-refresh and load-more are not served here:
 * they pass the id of the category under the current tab to the FragmentRefreshCallback registered
 * through setRefreshCallback. titleList is shared by the category response handler, the refresh
 * listeners and the tab adapter.
 */
package com.bralevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.adapter.TabLayoutAdapter;
import com.bralevo.activity.view.WrapContentViewPager;
import com.bralevo.activity.view.textview.MyText;
import com.bralevo.data.GlobalData;
import com.bralevo.data.bean.GetBannerBean;
import com.bralevo.data.bean.GetClassBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.lib.view.MyViewPagerBanners;
import com.bralevo.util.FragmentRefreshCallback;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;

public class ExchangeZoneActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Static handle to the most recently created instance; it is assigned in onCreate and not
     * cleared anywhere in this class.
     */
    public static ExchangeZoneActivity exchangeZoneActivity;

    private TextView exchange_zone_record;
    private MyViewPagerBanners myViewPagerBanners;
    private MyText textView;
    private TabLayout tabLayout;
    private WrapContentViewPager viewpager;
    private TabLayoutAdapter tabLayoutAdapter;

    /**
     * Category list behind the tabs; it is refilled in place, so the adapter and the refresh
     * listeners keep reading the same list object.
     */
    private List<GetClassBean> titleList = new ArrayList<>();
    private RefreshLayout refreshLayout;
    private FragmentRefreshCallback refreshCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_zone);
        exchangeZoneActivity = this;
        initView();
        setListener();
        initData();                                 //  初始化数据
    }

    private void initView() {
        exchange_zone_record = (TextView) findViewById(R.id.exchange_zone_record);
        myViewPagerBanners = (MyViewPagerBanners) findViewById(R.id.exchange_zone_banner);
        // Sizes the banner to the full screen width with a 5:2 aspect ratio; on a 1080-pixel-wide
        // screen the height is 1080 * 2 / 5 = 432, using integer division.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(myViewPagerBanners.getLayoutParams());
        layoutParams.width = GlobalData.getInstance().screenData.getScreenWidth();
        layoutParams.height = GlobalData.getInstance().screenData.getScreenWidth() * 2 / 5;
        myViewPagerBanners.setLayoutParams(layoutParams);
        textView = (MyText) findViewById(R.id.exchange_zone_text);
        tabLayout = (TabLayout) findViewById(R.id.exchange_zone_tablayout);
        viewpager = (WrapContentViewPager) findViewById(R.id.exchange_zone_viewpager);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
    }

    private void setListener() {
        exchange_zone_record.setOnClickListener(this);
    }

    private void initData() {
        requestData();
        setRefresh();
    }

    /**
     * Registers the receiver that the refresh and load-more listeners forward the current category
     * id to.
     */
    public void setRefreshCallback(FragmentRefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    private void setRefresh() {
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Forwards only when categories are loaded, because the current ViewPager index
                // picks the category; with three categories and the second tab shown, the id of
                // titleList.get(1) is sent.
                if (titleList!=null&&titleList.size()!=0){
                    refreshCallback.refreshData(titleList.get(viewpager.getCurrentItem()).id);
                }
                // Closes the refresh animation after 1500 ms, whether or not the callback has
                // finished loading.
                refreshlayout.finishRefresh(1500);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (titleList!=null&&titleList.size()!=0){
                    refreshCallback.loadMore(titleList.get(viewpager.getCurrentItem()).id);
                }
                refreshLayout.finishLoadMore(1500);
            }
        });
        // Starts a refresh right away; the category request may not have returned yet, and in that
        // case the listener only closes the animation.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View view) {
        if (view == exchange_zone_record) {
            Intent intent = new Intent(this, ExchangeRecordActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Fetches the banner and the categories again on returning to this screen, for example after
     * coming back from the redeem record page.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Banner cycling runs only while the screen is visible: it starts here and is paused with
        // pushImageCycle in onStop.
        myViewPagerBanners.startImageCycle();
    }

    @Override
    protected void onStop() {
        super.onStop();
        myViewPagerBanners.pushImageCycle();
    }

    public void requestData() {
        requestGetBanner();
        requestGetClass();
    }


    /**
     * Banner images and click targets share the list index, so the clicked position picks the
     * matching banner's url for the web page.
     */
    public void setBannerData(final List<GetBannerBean.Banner> list) {
        List<String> imageUrlList = new ArrayList<>();
        for (GetBannerBean.Banner banner : list) {
            imageUrlList.add(banner.img);
            LogUtil.i("===兑换专区Banner图片===" + banner.img);
        }
        myViewPagerBanners.setImageResources(imageUrlList, new MyViewPagerBanners.PagerBannersListener() {
            @Override
            public void onImageClick(int position, View imageView) {
                Intent intent = new Intent(ExchangeZoneActivity.this, WebViewActivity.class);
                intent.putExtra("title", "商家推荐");
                intent.putExtra("url", list.get(position).url);
                startActivity(intent);
            }
        });
    }

    public void setMyTextData(String string) {
        textView.setText(string);
        textView.init(getWindowManager());
        textView.startScroll();
    }


    /**
     * Posts the stored credentials to need3/getbanner. On success it fills the banner only when at
     * least one entry exists and sets the scrolling text only when led is present; on a nonzero
     * errcode it shows errmsg in a toast.
     */
    public void requestGetBanner() {
        Map<String, String> map = new HashMap<>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        HttpRequest.getSingle().post("need3/getbanner", map, GetBannerBean.class, new HttpCallBackListener<GetBannerBean>() {
            @Override
            public void onBack(HttpResult<GetBannerBean> result) {
                if (result.errcode == 0) {
                    GetBannerBean getBannerBean = result.data;
                    if (getBannerBean != null) {
                        if (getBannerBean.banner != null && getBannerBean.banner.size() > 0) {
                            setBannerData(getBannerBean.banner);
                        }
                        if (getBannerBean.led != null) {
                            setMyTextData(getBannerBean.led);
                        }
                    }
                } else {
                    ToastUtil.show(result.errmsg);
                }
            }
        });
    }


    /**
     * Posts the stored credentials to need3/getclass. A successful non-null list rebuilds the tab
     * pages, and a nonzero errcode shows errmsg.
     */
    public void requestGetClass() {
        Map<String, String> map = new HashMap<>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        HttpRequest.getSingle().post("need3/getclass", map, GetClassBean.class, new HttpCallBackListener<List<GetClassBean>>() {
            @Override
            public void onBack(HttpResult<List<GetClassBean>> result) {
                if (result.errcode == 0) {
                    List<GetClassBean> data = result.data;
                    if (data != null) {
                        titleList.clear();
                        titleList.addAll(data);
                        // Creates a new adapter on every successful response, so a reload through
                        // onRestart rebuilds the pages and resets the selection to the first tab.
                        tabLayoutAdapter = new TabLayoutAdapter(getSupportFragmentManager(), titleList);
                        // Keeps one page on each side of the current tab alive.
                        viewpager.setOffscreenPageLimit(1);
                        viewpager.setAdapter(tabLayoutAdapter);
                        tabLayout.setupWithViewPager(viewpager);
                        viewpager.setCurrentItem(0);
                        tabLayoutAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.show(result.errmsg);
                }
            }
        });
    }


}
