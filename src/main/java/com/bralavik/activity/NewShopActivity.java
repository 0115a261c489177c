/*
 * Shows a list of newly listed shop items under a header with a banner carousel, a scrolling text
 * line and five shortcut buttons, and fetches that list page by page from the server. onCreate
 * builds the views, wires the listeners and calls initData, which starts three independent loads:
 * the banner images, the first page of items, and the marquee text read from stored preferences.
 * The first-page reply creates the adapter over the shared items list, while load-more replies
 * append to that same list and only notify the existing adapter. pageIndex is shared between the
 * paging requests, the load-more callback and the swipe-refresh handler, which advance, roll back
 * or reset it.
 */
package com.bralavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;
import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import com.google.gson.Gson;
import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.activity.view.CustomProgressDialog;
import com.bralevo.data.GlobalData;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.view.MyText;
import com.bralevo.lib.view.MyViewPagerBanners;
import com.bralavik.adapter.NewShopAdapter;
import com.bralavik.bean.BannerBean;
import com.bralavik.bean.LoginBean;
import com.bralavik.bean.NewShopBean;
import com.bralavik.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新品上线
 */
public class NewShopActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,RefreshListView.OnRefreshListener {
    private LinearLayout new_shop_search;
    private LinearLayout new_shop_order;
    private SwipeRefreshLayout refresh;
    private RefreshListView shop_lv;
    private MyViewPagerBanners ad_view;
    private Button lookAll, jinxuan, renqi, night, news;
    private NewShopAdapter shopAdapter;
    /**
     * One-based number of the last list page requested; moreLoadingListener raises it, a failed
     * load-more lowers it again, and the refresh handler sets it back to 1.
     */
    private int pageIndex = 1;
    /**
     * Backing list of the adapter; because the header view sits at list position 0, list position
     * p shows items.get(p - 1).
     */
    private List<NewShopBean.ItemBean> items = new ArrayList<>();
    private MyText ad_text;
    /**
     * Loading dialog shown in onCreate and dismissed by the first-page reply handler.
     */
    private CustomProgressDialog dialog;
    private String record_total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_shop);
        dialog = CustomProgressDialog.createDialog(this);
        // The dialog is shown before any request starts, so it covers the whole first load.
        dialog.show();
        initView();
        setListener();
        // Starts on page 1 with a page size of 10; the same 10 is used by moreLoadingListener and
        // by the size % 10 checks in both list reply handlers.
        initData(pageIndex,10);
    }



    private void initView() {
        // Inflated with no parent, so its widgets are looked up on headView itself rather than
        // through the activity's findViewById.
        View headView = LayoutInflater.from(this).inflate(R.layout.shop_headview, null);
        new_shop_search = (LinearLayout) findViewById(R.id.new_shop_search);
        new_shop_order = (LinearLayout) findViewById(R.id.new_shop_order);
        ad_view = (MyViewPagerBanners) headView.findViewById(R.id.ad_view);
        refresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
        shop_lv = (RefreshListView) findViewById(R.id.shop_lv);
        ad_text = (MyText) headView.findViewById(R.id.ad_text);
        lookAll = (Button) headView.findViewById(R.id.lookAll);
        jinxuan = (Button) headView.findViewById(R.id.jinxuan);
        renqi = (Button) headView.findViewById(R.id.renqi);
        night = (Button) headView.findViewById(R.id.night);
        news = (Button) headView.findViewById(R.id.news);
        //刷新控件
        refresh.setColorSchemeResources(
                android.R.color.holo_orange_dark,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        //动态设置 头视图的banner宽高
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ad_view.getLayoutParams());
        // The banner is as wide as the screen and a quarter of its height, e.g. a 1080 x 1920
        // screen gives a 1080 x 480 banner.
        layoutParams.width = GlobalData.getInstance().screenData.getScreenWidth();
        layoutParams.height = GlobalData.getInstance().screenData.getScreenHeight() / 4;
        ad_view.setLayoutParams(layoutParams);
        // Added as a list header so the banner and buttons scroll with the items and take list
        // position 0.
        shop_lv.addHeaderView(headView);
    }

    private void setListener() {
        new_shop_search.setOnClickListener(this);
        new_shop_order.setOnClickListener(this);
        refresh.setOnRefreshListener(this);
        shop_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header; any other position maps to items index position - 1,
                // so tapping position 3 opens items.get(2).
                if (position == 0) {
                    return;
                }
                NewShopBean.ItemBean itemBean = items.get(position - 1);
                String item_id = itemBean.getItem_id();
                Intent intent = new Intent(NewShopActivity.this, CommodityDetailsActivity.class);
                intent.putExtra("item_id", item_id);
                startActivity(intent);
            }
        });
        lookAll.setOnClickListener(this);
        jinxuan.setOnClickListener(this);
        renqi.setOnClickListener(this);
        night.setOnClickListener(this);
        news.setOnClickListener(this);
        // Registers this activity with shop_lv as well, so the list reaches moreLoadingListener
        // when it asks for more items.
        shop_lv.setOnRefreshListener(this);
    }

    /**
     * 一些初始化数据
     */
    private void initData(int cur_page, int page_size) {
        // The three loads run independently, so the banner, list and marquee may fill in any
        // order.
        initBanner();
        initListData(cur_page, page_size);
        initPaoMa();
    }

    //跑马灯
    private void initPaoMa() {
        // The stored "userInfo" JSON is parsed as an AppConfigBean and its led text goes into the
        // marquee; when nothing is stored, the marquee is left untouched.
        String userInfo = PreferenceUtils.getPrefString(this, "userInfo", "");
        if (!TextUtils.isEmpty(userInfo)) {
            Gson gson = new Gson();
            LoginBean.AppConfigBean appConfigBean = gson.fromJson(userInfo, LoginBean.AppConfigBean.class);
            ad_text.setText(appConfigBean.getLed());
            ad_text.init(context.getWindowManager());
            ad_text.startScroll();
        }
    }

    /**
     * 加载更多
     */
    private void initListLodeData(int cur_page, int page_sieze) {
        // Query, sort fields and tag are empty and cid is 0, so only page and pagesize vary
        // between list requests; initListData sends the same parameters.
        HashMap<String, Object> map = new HashMap<>();
        map.put("q", "");
        map.put("sort_field", "");
        map.put("sort_direction", "");
        map.put("cid", 0);
        map.put("pagesize", page_sieze);
        map.put("page", cur_page);
        map.put("tag", "");
        // Posts to the items endpoint, expecting NewShopBean data; the callback acts only on
        // HttpResultNew results whose what is 1 and ignores everything else.
        HttpUtils.post(
                BaseApplication.appContext.getString(R.string.diy4),
                BaseApplication.appContext.getString(R.string.diy5),
                "http://shop.example/api/items",
                map, this, NewShopBean.class,
                new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iBaseModel) {

                        if (iBaseModel instanceof HttpResultNew) {
                            HttpResultNew httpResultNew = (HttpResultNew) iBaseModel;
                            switch (httpResultNew.what) {
                                case 1:
                                    // A reply for a page other than the last one asked for (a
                                    // pull-to-refresh came in between) is dropped.
                                    if (cur_page != pageIndex) {
                                        break;
                                    }
                                    // Errcode 200 means success. Any other code shows the server's
                                    // message as a toast, and the page is asked for again on the
                                    // next load-more.
                                    if (httpResultNew.getErrcode() == 200) {
                                        //清除老数据
                                        if (pageIndex == 1) {
                                            items.clear();
                                        }
                                        if (httpResultNew.getData() != null) {
                                            NewShopBean newShopBean = (NewShopBean) httpResultNew.getData();
                                            record_total = newShopBean.getRecord_total();
                                            List<NewShopBean.ItemBean> item = newShopBean.getItem();
                                            // New items are appended after the ones already shown;
                                            // the adapter is the one created by the first-page
                                            // reply.
                                            items.addAll(item);

                                            shopAdapter.notifyDataSetChanged();
                                            // True is passed only when the total item count is a
                                            // positive multiple of 10, e.g. 20 items pass true,
                                            // while 27 or 0 pass false.
                                            if (items.size()>0 && items.size()%10==0) {
                                                shop_lv.onRefreshComplete(true);
                                            }else{
                                                shop_lv.onRefreshComplete(false);
                                            }
                                        }
                                    } else {
                                        String msg = httpResultNew.getMsg();
                                        Toast.makeText(NewShopActivity.this, msg, Toast.LENGTH_SHORT).show();
                                        pageIndex--;
                                        // The failed page still ends the list's loading state,
                                        // with true, after the page number has been rolled back.
                                        shop_lv.onRefreshComplete(true);
                                    }
                                    break;
                            }
                        }
                    }
                }, 1, true);
    }

    /**
     * 首次加载
     */
    private void initListData(int cur_page, int page_sieze) {
        // Same request as initListLodeData, but its reply builds a new adapter instead of
        // notifying an existing one.
        HashMap<String, Object> map = new HashMap<>();
        map.put("q", "");
        map.put("sort_field", "");
        map.put("sort_direction", "");
        map.put("cid", 0);
        map.put("pagesize", page_sieze);
        map.put("page", cur_page);
        map.put("tag", "");
        HttpUtils.post(
                BaseApplication.appContext.getString(R.string.diy4),
                BaseApplication.appContext.getString(R.string.diy5),
                "http://shop.example/api/items",
                map, this, NewShopBean.class,
                new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iBaseModel) {

                        if (iBaseModel instanceof HttpResultNew) {
                            HttpResultNew httpResultNew = (HttpResultNew) iBaseModel;
                            switch (httpResultNew.what) {
                                case 1:
                                    if (httpResultNew.getErrcode() == 200) {
                                        //第一次加载，每次都需要清除
                                        if (pageIndex == 1) {
                                            items.clear();
                                        }
                                        if (httpResultNew.getData() != null) {
                                            NewShopBean newShopBean = (NewShopBean) httpResultNew.getData();
                                            record_total = newShopBean.getRecord_total();
                                            List<NewShopBean.ItemBean> item = newShopBean.getItem();
                                            items.addAll(item);
                                            // A new adapter is created over the shared items list
                                            // on every first-page reply, including the one after a
                                            // swipe refresh, and replaces the list's previous
                                            // adapter.
                                            shopAdapter = new NewShopAdapter(items, NewShopActivity.this);
                                            shop_lv.setAdapter(shopAdapter);
                                            //这里对应 moreLoadingListener中的加载多少条数据 一致，然后加载完成
                                            if (items.size()>0 && items.size()%10==0) {
                                                shop_lv.onRefreshComplete(true);
                                            }else {
                                                shop_lv.onRefreshComplete(false);
                                            }
                                        }
                                    } else {
                                        String msg = httpResultNew.getMsg();
                                        Toast.makeText(NewShopActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    }
                                    // Placed after the success and error branches, so any reply
                                    // with what 1 closes the loading dialog whether or not it held
                                    // data.
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    }
                }, 1, true);
    }

    /**
     * 加载轮播图
     */
    private void initBanner() {
        // Built fresh for each banner request, so a swipe refresh does not add the earlier banner
        // URLs a second time.
        final List<String> imageUrlList = new ArrayList<>();
        HttpUtils.post(
                BaseApplication.appContext.getString(R.string.diy4),
                BaseApplication.appContext.getString(R.string.diy5),
                "http://shop.example/api/banner",
                null, this, BannerBean.class,
                new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iBaseModel) {

                        if (iBaseModel instanceof HttpResultNew) {
                            HttpResultNew httpResultNew = (HttpResultNew) iBaseModel;
                            switch (httpResultNew.what) {
                                case 1:
                                    if (httpResultNew.getErrcode() == 200) {
                                        if (httpResultNew.getData() != null) {
                                            final List<BannerBean> data = (List<BannerBean>) httpResultNew.getData();
                                            for (BannerBean banner : data) {
                                                // Each banner contributes its picture URL, in the
                                                // order the server returned the banners.
                                                imageUrlList.add(banner.getPic());
                                            }
                                            // The carousel is set up only when at least one banner
                                            // came back, so an empty banner list leaves the header
                                            // banner as it was.
                                            if (!(imageUrlList.size() == 0) && !(imageUrlList == null)) {
                                                ad_view.setImageResources(
                                                        imageUrlList, new MyViewPagerBanners.PagerBannersListener() {
                                                            @Override
                                                            public void onImageClick(int position, View imageView) { //点击了那个轮播条目,以及它的容器viewPager
                                                                // click_class decides what a tap does: "url" opens
                                                                // the banner URL in a web view, "view" opens an
                                                                // item's details, and any other value does nothing.
                                                                String click_class = data.get(position).getClick_class();
                                                                if (click_class.equals("url")) {
                                                                    if (data.get(position).getUrl() != null) {
                                                                        Intent intent = new Intent(context, com.bralevo.activity.WebViewActivity.class);
                                                                        // Every web banner opens with the same fixed page
                                                                        // title.
                                                                        intent.putExtra("title", "商家推荐");
                                                                        intent.putExtra("url", data.get(position).getUrl());
                                                                        startActivity(intent);
                                                                    }
                                                                } else if (click_class.equals("view")) {
                                                                    //内部跳转
                                                                    if (data.get(position).getUrl() != null && data.get(position).getUrl().contains("#")) {
                                                                        // The item id is the text after the first '#', so
                                                                        // "x#123" opens item "123". A "view" banner url
                                                                        // without a '#' opens nothing.
                                                                        String[] split = data.get(position).getUrl().split("#");

                                                                        Intent intent = new Intent(context, CommodityDetailsActivity.class);
                                                                        intent.putExtra("item_id", split[1]);
                                                                        startActivity(intent);
                                                                    }
                                                                }
                                                            }
                                                        });
                                            }
                                        }
                                    } else {
                                        String msg = httpResultNew.getMsg();
                                        Toast.makeText(NewShopActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                            }
                        }
                    }
                }, 1, true);
    }

    @Override
    public void onClick(View v) {

        // Each check compares the clicked view with one field; the search screen is opened with an
        // empty cid.
        if (v == new_shop_search) {//搜索
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("cid", "");
            startActivity(intent);
        }
        if (v == new_shop_order) {//订单
            Intent intent = new Intent(this, OrderActivity.class);
            startActivity(intent);
        }
        // The five header buttons all open SearchResultActivity1 with an empty name and differ
        // only in the tag: empty for lookAll, then "chosen", "popular", "9k9" and "today".
        if (v == lookAll) {
            Intent intent = new Intent(this, SearchResultActivity1.class);
            intent.putExtra("tag", "");
            intent.putExtra("name", "");
            startActivity(intent);
        }
        if (v == jinxuan) {
            Intent intent = new Intent(this, SearchResultActivity1.class);
            intent.putExtra("tag", "chosen");
            intent.putExtra("name", "");
            startActivity(intent);
        }
        if (v == renqi) {
            Intent intent = new Intent(this, SearchResultActivity1.class);
            intent.putExtra("tag", "popular");
            intent.putExtra("name", "");
            startActivity(intent);
        }
        if (v == night) {
            Intent intent = new Intent(this, SearchResultActivity1.class);
            intent.putExtra("tag", "9k9");
            intent.putExtra("name", "");
            startActivity(intent);
        }
        if (v == news) {
            Intent intent = new Intent(this, SearchResultActivity1.class);
            intent.putExtra("tag", "today");
            intent.putExtra("name", "");
            startActivity(intent);
        }


    }

    @Override
    public void onRefresh() {
        // Message 1 is handled by mHandler below, which does the actual reload after the delay.
        mHandler.sendEmptyMessageDelayed(1, 1600);//延时1.6秒后刷新
    }

    @Override
    public void moreLoadingListener() {
        // The page is advanced before the request and rolled back when the request fails.
        // Pull-to-refresh resets it to 1.
        pageIndex++;
        // Page size 10 here must match the 10 used for the first page, because both reply handlers
        // judge completeness by items.size() % 10.
        initListLodeData(pageIndex, 10);
    }

    /**
     * Created with no Looper argument, so it runs on the thread that builds the activity, the main
     * thread, where touching views is allowed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The list is emptied and the page reset before initData, so the first-page
                    // reply (which clears again on page 1) refills it from the start.
                    items.clear();
                    pageIndex = 1;
                    // The swipe indicator is hidden as soon as the reload starts, not when the
                    // replies arrive.
                    refresh.setRefreshing(false);
                    // Reloads the banner and the marquee as well as the first page of items.
                    initData(pageIndex, 10);
                    // Notifies the adapter from before the refresh so the list shows empty until
                    // the first-page reply sets a new adapter; the null check covers a refresh
                    // before any first-page reply has created one.
                    if (shopAdapter != null) {
                        shopAdapter.notifyDataSetChanged();
                    }

                    break;
            }
        }

    };
}
