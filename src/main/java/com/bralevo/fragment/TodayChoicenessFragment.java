/*
 * Home-page fragment that fetches a combined payload (banner slides, goods grid, horizontal
 * recommend strip) on first load and on each pull-to-refresh, then appends further pages of goods
 * on each load-more. Both HTTP callbacks write into the list fields that back the adapters and
 * then notify those adapters, so the lists are shared state between network results and click
 * handlers. The last recommended item doubles as the limited-time offer card, whose countdown
 * always runs to the next local midnight. Fixed buttons open goods lists by tag or cid. The fourth
 * button requests a sign-in whose reply text is shown in a dialog.
 */
package com.bralevo.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;
import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.bralevo.R;
import com.bralevo.activity.WebViewActivity;
import com.bralevo.activity.adapter.RecommendListAdapterTwo;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.activity.view.MyRecyclerItemClickListener;
import com.bralevo.activity.view.OnDialogCallResult;
import com.bralevo.activity.view.SignDialog;
import com.bralevo.activity.view.textview.MyText;
import com.bralevo.data.GlobalData;
import com.bralevo.data.bean.BannerBean;
import com.bralevo.data.bean.DiyBtnGroupBean;
import com.bralevo.data.bean.GetMainBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.lib.view.MyViewPagerBanners;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bralavik.activity.CommodityDetailsActivity;
import com.bralavik.activity.CommodityListActivity;
import com.bralavik.bean.ItemsBean;
import com.bralavik.bean.NewResultBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the fixed buttons and the offer card, and as the callback
 * target of the sign-in dialog.
 */
public class TodayChoicenessFragment extends BaseFragment implements View.OnClickListener,OnDialogCallResult{

    private static final String TAG = TodayChoicenessFragment.class.getName();
    /**
     * 公告
     */
    private MyText textView;
    /**
     * Set from getActivity() in initView; every Intent, adapter and Glide call afterwards relies
     * on it being assigned there first.
     */
    private Context context;
    /**
     * 轮播图
     */
    private MyViewPagerBanners banners;
    /**
     * 推荐商品横向列表
     */
    private RecyclerView recyclerView;
    /**
     * 推荐的
     */
    private List<ItemsBean> recommendList = new ArrayList<>();
    /**
     * Shares recommendList by reference, so clearing or filling that list and then calling
     * notifyDataSetChanged is how the strip is updated.
     */
    private RecommendListAdapterTwo recommendAdapter;
    /**
     * 产品展示
     */
    private MyGridView gridView;
    /**
     * 商品数据
     */
    private List<ItemsBean> itemsList = new ArrayList<>();

    /**
     * Backs the goods grid with itemsList; refresh replaces that list and load-more appends to it.
     */
    private CommonAdapter<ItemsBean> itemsAdapter;

    /**
     * Filled by nothing shown here; the four group buttons use fixed destinations in onGroupClick
     * instead.
     */
    private List<DiyBtnGroupBean> groupList = new ArrayList<>();
    /**
     * Four fixed entry buttons, mapped in onClick to positions 0 to 3 of onGroupClick.
     */
    private ImageView group_one, group_two ,group_three ,group_four;
    /**
     * Holds the banners from the latest getmain reply; banner clicks index into it by position, so
     * its order must match the URL list handed to the banner view.
     */
    private List<BannerBean> bannerList = new ArrayList<>();
    //限时特价
    private ImageView limit_shop_icon, limit_master_img;
    private TextView limit_title, limit_recommend_msg, limit_old_price, limit_sales, limit_goods_coupons;
    /**
     * Always the last element of recommendList after a successful getmain reply; null until then.
     */
    private ItemsBean limitGoods;
    private CountdownView countdownView;
    private LinearLayout limitLayout;
    //控制是第几页请求
    private int pageIndex = 2;
    private SmartRefreshLayout refreshLayout;
    /**
     * Kept as a field so onDestroy can dismiss it and onAffirm can cancel it.
     */
    private SignDialog dialog;

    /**
     * Required by the base class; results passed back to this fragment are ignored.
     */
    @Override
    public void onActivityFragmentResult(String data) {
    }

    @Override
    public int getResouceLayoutId() {
        // The base class inflates this layout; every findView call in initView depends on the ids
        // it contains.
        return R.layout.fragment_today_choiceness_layout;
    }

    @Override
    public void initView() {
        context = this.getActivity();
        initRefresh();
        //文字条
        textView = findView(R.id.led_text);
        // 获取数据
        String led = null;
        // A non-empty "led" preference wins over the bulletin text from the cached user info,
        // which is the fallback whenever the preference is missing or empty.
        if (!TextUtils.isEmpty(PreferenceUtils.getPrefString(context, "led", "")))
            led = PreferenceUtils.getPrefString(context, "led", "");
        else
            led = UserDataCache.getSingle().getUserInfo().app.bulletin;
        textView.setText(led);
        // init receives the window manager before startScroll starts the marquee.
        textView.init(getActivity().getWindowManager());
        textView.startScroll();
        //幻灯片
        banners = findView(R.id.ad_view);
        // Banner height is two fifths of the screen width; for a 1080 px wide screen that is 1080
        // * 2 / 5 = 432 px, and the width is the full 1080.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(banners.getLayoutParams());
        params.width = GlobalData.getInstance().screenData.getScreenWidth();
        params.height = (GlobalData.getInstance().screenData.getScreenWidth() * 2) / 5;
        banners.setLayoutParams(params);

        //推荐的
        recyclerView = findView(R.id.recommend_list);
        // Horizontal, non-reversed layout so recommended goods scroll sideways.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, OrientationHelper.HORIZONTAL, false));
        // Both lists have focus turned off, as does the grid below.
        recyclerView.setFocusable(false);
        //展示
        gridView = findView(R.id.like_list);
        gridView.setFocusable(false);

        group_one = findView(R.id.tao_shop_group_one);
        group_two = findView(R.id.tao_shop_group_two);
        group_three = findView(R.id.tao_shop_group_three);
        group_four = findView(R.id.tao_shop_group_four);
        //限时特价
        limit_shop_icon = findView(R.id.limit_shop_icon);
        countdownView = findView(R.id.count_down_view);
        limit_master_img = findView(R.id.limit_master_img);
        limit_title = findView(R.id.limit_title);
        limit_recommend_msg = findView(R.id.limit_recommend_msg);
        limit_old_price = findView(R.id.limit_old_price);
        limit_sales = findView(R.id.limit_sales);
        limit_goods_coupons = findView(R.id.limit_goods_coupons);
        limitLayout = findView(R.id.limit);
        //adapter
        recommendAdapter = new RecommendListAdapterTwo(context, recommendList);
        recyclerView.setAdapter(recommendAdapter);
        // Binds each goods row: image, title, prices and sales count are all taken from the
        // ItemsBean at that grid position.
        itemsAdapter = new CommonAdapter<ItemsBean>(getActivity(), itemsList, R.layout.goods_list_item_layout) {
            @Override
            public void convert(ViewHolder helper, ItemsBean item) {

                helper.setImageResource(R.id.goods_image, item.getMaster_image());

                helper.setText(R.id.goods_title, item.getTitle());

                helper.setText(R.id.goods_newprice, "\u00A5" + item.getEnd_price());
                helper.setText(R.id.goods_oldprice, "\u00A5" + item.getOld_price());
                TextView oldprice = (TextView) helper.getView(R.id.goods_oldprice);
                // Strike-through is set on the old price, which is then set to GONE in the grid
                // rows.
                oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                oldprice.setVisibility(View.GONE);
                helper.setText(R.id.goods_number, "销量" + item.getSales());
                //coupons
                helper.setText(R.id.goods_coupons, "\u00A5" + item.getCoupon_price());
                // Item types 0 to 3 choose one of four shop badge drawables; any other value
                // leaves the shop_iv image as it was.
                switch (item.getItem_type()) {
                    case 0:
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

        // These two image buttons are looked up here, before setListener attaches their click
        // handlers.
        jingdong_image = findView(R.id.jingdong_image);
        pingduoduo_image = findView(R.id.pingduoduo_image);
        setListener();
    }

    /**
     * Wires the SmartRefreshLayout: pull-down reloads the whole page through getmain, pull-up
     * appends one more page of goods.
     */
    private void initRefresh() {
        refreshLayout = findView(R.id.refresh_layout);
        // Starts a refresh at once; load-more is enabled explicitly.
        refreshLayout.autoRefresh();
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //刷新，请求首页
                pageIndex = 1;
                requestGetMain();
                // The spinner is closed after a fixed 1500 ms delay, not when the getmain reply
                // arrives.
                refreshlayout.finishRefresh(1500);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request, so requestLikeData reads the page it should
                // fetch; no upper bound is kept here.
                pageIndex++;
                //表示加载更多，请求获取商品的接口
                requestLikeData();
                // Like refresh, load-more is finished after a fixed 1500 ms regardless of the
                // response.
                refreshLayout.finishLoadMore(1500);
            }
        });
    }

    private ImageView jingdong_image;
    private ImageView pingduoduo_image;

    @Override
    public void onResume() {
        super.onResume();
        // The banner carousel cycles only while the fragment is resumed.
        banners.startImageCycle();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with startImageCycle in onResume, so the carousel stops turning once the fragment
        // is no longer visible.
        banners.pushImageCycle();
    }

    private void setListener() {
        group_one.setOnClickListener(this);
        group_two.setOnClickListener(this);
        group_three.setOnClickListener(this);
        group_four.setOnClickListener(this);
        limitLayout.setOnClickListener(this);
        // Grid and strip clicks both open the detail screen with the clicked item's item_id, read
        // from the list backing each adapter at that position.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                intent.putExtra("item_id", itemsList.get(position).getItem_id());
                startActivity(intent);
            }
        });
        // The recommend adapter reports clicks through this custom listener, with position
        // indexing recommendList.
        recommendAdapter.setListener(new MyRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                intent.putExtra("item_id", recommendList.get(position).getItem_id());
                startActivity(intent);


            }
        });
        jingdong_image.setOnClickListener(this);
        pingduoduo_image.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Loads the two fixed image buttons, then asks for the home payload.
        Glide.with(context).load("http://cdn.shop.example/201804031136566046.png").into(jingdong_image);
        Glide.with(context).load("http://cdn.shop.example/201805021204551417.png").into(pingduoduo_image);
        requestGetMain();
    }

    //首页的数据
    private void requestGetMain() {
        // Requests the home payload once, parses it as GetMainBean, and rebuilds the banners,
        // goods grid, recommend strip and offer card from it.
        HttpUtils.post(
                BaseApplication.appContext.getString(R.string.diy4),
                BaseApplication.appContext.getString(R.string.diy5),
                "http://api.shop.example/api/getmain",
                null,
                context,
                GetMainBean.class,
                new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iBaseModel) {
                        // Only HttpResultNew replies are handled, and within them only what == 1,
                        // the same value passed as the second-to-last argument of this call.
                        if (iBaseModel instanceof HttpResultNew) {
                            HttpResultNew httpResultNew = (HttpResultNew) iBaseModel;
                            int what = httpResultNew.what;
                            switch (what) {
                                case 1:
                                    // Any errcode other than 200 shows the server's msg in a toast
                                    // and leaves all lists unchanged.
                                    if (httpResultNew.getErrcode() == 200) {
                                        if (httpResultNew.getData() != null) {
                                            GetMainBean getMainBean = (GetMainBean) httpResultNew.getData();
                                            //显示头部轮播图
                                            bannerList.clear();
                                            bannerList.addAll(getMainBean.getBanner());
                                            List<String> imageUrlList = new ArrayList<>();
                                            // URLs are collected in banner order, so position N in
                                            // the carousel points back to bannerList entry N.
                                            if (bannerList != null && bannerList.size() > 0) {
                                                for (BannerBean banner : bannerList) {
                                                    imageUrlList.add(banner.getPic());
                                                }
                                            }
                                            // With no banner images the carousel keeps whatever it
                                            // showed before.
                                            if (imageUrlList.size() != 0 && imageUrlList != null) {
                                                banners.setImageResources(imageUrlList, new MyViewPagerBanners.PagerBannersListener() {
                                                    @Override
                                                    public void onImageClick(int position, View imageView) {
                                                        // Click handling branches on click_class and reads
                                                        // the target from click_param.
                                                        String click_class = bannerList.get(position).getClick_class();
                                                        // 根据类型判断是哪里的
                                                        String click_param = bannerList.get(position).getClick_param();
                                                        Log.i("data===", "===click_class===" + click_class);
                                                        Log.i("data===", "===click_param===" + click_param);

                                                        // For "view", click_param must contain '#'; the text
                                                        // after the first '#' is the target. For example
                                                        // "itemdetail#123" opens details for item 123, and
                                                        // "itemlist_tag#hot" opens a list with both title
                                                        // and tag set to "hot".
                                                        if (click_class.equals("view") && click_param.contains("#")) {
                                                            if (click_param.startsWith("itemlist_class")) {
                                                                Intent intent = new Intent(context, CommodityListActivity.class);
                                                                intent.putExtra("title", "产品列表");
                                                                // The "itemlist_class" prefix passes the text after
                                                                // '#' as cid with a fixed title.
                                                                intent.putExtra("cid", click_param.split("#")[1]);
                                                                startActivity(intent);
                                                            } else if (click_param.startsWith("itemdetail")) {
                                                                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                                                                intent.putExtra("item_id", click_param.split("#")[1]);
                                                                startActivity(intent);
                                                            } else if (click_param.startsWith("itemlist_tag")) {
                                                                Intent intent = new Intent(context, CommodityListActivity.class);
                                                                intent.putExtra("title", click_param.split("#")[1]);
                                                                intent.putExtra("tag", click_param.split("#")[1]);
                                                                startActivity(intent);
                                                            }
                                                        } else if (click_class.equals("url") || click_class.equals("webview")) {
                                                            Intent intent = new Intent(context, WebViewActivity.class);
                                                            intent.putExtra("url", click_param);
                                                            startActivity(intent);
                                                        } else if (click_class.equals("systemurl")) {
                                                            Intent intent = new Intent();
                                                            intent.setAction(Intent.ACTION_VIEW);
                                                            Uri content_url = Uri.parse(click_param);
                                                            intent.setData(content_url);
                                                            startActivity(intent);
                                                        }
                                                    }
                                                });
                                            }
                                            //显示商品列表
                                            itemsList.clear();
                                            if (getMainBean.getItems() != null && getMainBean.getItems().size() > 0) {
                                                itemsList.addAll(getMainBean.getItems());
                                            }
                                            itemsAdapter.notifyDataSetChanged();
                                            //显示推荐的商品
                                            recommendList.clear();
                                            // The recommend strip is also cleared first; the offer
                                            // card is refreshed only when at least one recommended
                                            // item arrived, otherwise it keeps its previous
                                            // content.
                                            if (getMainBean.getRecommend_items() != null && getMainBean.getRecommend_items().size() > 0) {
                                                recommendList.addAll(getMainBean.getRecommend_items());
                                                //限时特价
                                                limitGoods = recommendList.get(recommendList.size() - 1);
                                                refreshLimitGoods();
                                            }
                                            recommendAdapter.notifyDataSetChanged();
                                        }

                                    } else {
                                        String msg = httpResultNew.getMsg();
                                        ToastUtil.show(msg);
                                    }
                                    break;
                            }
                        }
                    }
                },
                1,
                true);
    }

    /**
     * 下面的数据
     */
    private void requestLikeData() {
        // Fetches one more page of goods with empty query, sort and tag, cid "0" and a page size
        // of 10, and appends the results to the grid.
        HashMap<String, Object> map = new HashMap<>();
        map.put("q", "");
        map.put("sort_field", "");
        map.put("sort_direction", "");
        map.put("cid", "0");
        map.put("pagesize", 10);
        // page is sent as a string, while pagesize goes in as the int 10.
        map.put("page",String.valueOf(pageIndex));
        map.put("tag", "");
        HttpUtils.post(
                BaseApplication.appContext.getString(R.string.diy4),
                BaseApplication.appContext.getString(R.string.diy5),
                "http://api.shop.example/api/items",
                map,
                getActivity(),
                NewResultBean.class,
                new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iBaseModel) {
                        // Reply handling mirrors requestGetMain: only HttpResultNew with what ==
                        // 1, and a toast when errcode is not 200.
                        if (iBaseModel instanceof HttpResultNew) {
                            HttpResultNew httpResultNew = (HttpResultNew) iBaseModel;
                            int what = httpResultNew.what;
                            switch (what) {
                                case 1:
                                    if (httpResultNew.getErrcode() == 200) {
                                        if (httpResultNew.getData() != null) {
                                            NewResultBean resultBean = (NewResultBean) httpResultNew.getData();
                                            if (resultBean.getItem() != null) {
                                                // Results are appended, never replacing earlier
                                                // pages, so grid positions stay valid for the item
                                                // click handler.
                                                itemsList.addAll(resultBean.getItem());
                                            }
                                            // The grid is notified even when the page carried no
                                            // items.
                                            itemsAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        String msg = httpResultNew.getMsg();
                                        ToastUtil.show(msg);
                                    }
                                    break;
                            }
                        }
                    }
                },
                1,
                true);
    }

    // 刷新限时特约数据
    private void refreshLimitGoods() {
        // The countdown restarts each time, counting down to the next local midnight via
        // getCountDownNum.
        countdownView.start(getCountDownNum());
        // With no offer item the card keeps its old texts and image; only the countdown is reset.
        if (limitGoods != null) {
            // A placeholder drawable shows while Glide loads the image into the card.
            Glide.with(context).load(limitGoods.getMaster_image()).placeholder(R.drawable.home_product_default).into(limit_master_img);
            // Same type-to-badge mapping as the grid rows; other values leave limit_shop_icon
            // unchanged.
            switch (limitGoods.getItem_type()) {
                case 0:
                    limit_shop_icon.setImageResource(R.drawable.shop_tao);
                    break;
                case 1:
                    limit_shop_icon.setImageResource(R.drawable.shop_cat);
                    break;
                case 2:
                    limit_shop_icon.setImageResource(R.drawable.shop_jd);
                    break;
                case 3:
                    limit_shop_icon.setImageResource(R.drawable.shop_pdd);
                    break;
            }
            limit_title.setText(limitGoods.getTitle());
            limit_recommend_msg.setText(limitGoods.getRecommend_msg());
            limit_old_price.setText("\u00A5" + limitGoods.getOld_price());
            Log.d(TAG, "月销Sales: " + limitGoods.getSales());
            // Sales are shown as a monthly figure prefixed with "月销".
            limit_sales.setText("月销 " + limitGoods.getSales());
            limit_goods_coupons.setText("\u00A5" + limitGoods.getCoupon_price());

        }

    }

    @Override
    public void onClick(View view) {
        // Each check compares the clicked view by reference; a view is at most one of these
        // fields, so at most one branch runs.
        if (view == group_one) {
            onGroupClick(0);
        }
        if (view == group_two) {
            onGroupClick(1);
        }
        if (view == group_three) {
            onGroupClick(2);
        }
        if (view == group_four) {
            onGroupClick(3);
        }

        // 推荐列表为空时没有限时特价商品
        if (view == limitLayout && !recommendList.isEmpty()) {
            Intent intent = new Intent(context, CommodityDetailsActivity.class);
            intent.putExtra("item_id", recommendList.get(recommendList.size() - 1).getItem_id());
            startActivity(intent);
        }

        // The two image buttons open goods lists with an empty title and a fixed cid, "99" for
        // jingdong_image and "100" for pingduoduo_image.
        if (view == jingdong_image) {
            Intent intent = new Intent(context, CommodityListActivity.class);
            intent.putExtra("title", "");
            intent.putExtra("cid", "99");

            startActivity(intent);
        }
        if (view == pingduoduo_image) {
            Intent intent = new Intent(context, CommodityListActivity.class);
            intent.putExtra("title", "");
            intent.putExtra("cid", "100");

            startActivity(intent);
        }


    }

    /**
     * Positions 0 to 2 open goods lists filtered by a fixed tag with a fixed title; position 3
     * starts a sign-in request instead of navigating.
     */
    private void onGroupClick(int position) {
        switch (position) {
            case 0:
                Intent intent1 = new Intent(context, CommodityListActivity.class);
                intent1.putExtra("tag", "9k9");
                intent1.putExtra("title", "9.9包邮");
                startActivity(intent1);
                break;
            case 1:
                Intent intent2 = new Intent(context, CommodityListActivity.class);
                intent2.putExtra("tag", "chosen");
                intent2.putExtra("title", "聚划算");
                startActivity(intent2);
                break;
            case 2:
                Intent intent3 = new Intent(context, CommodityListActivity.class);
                intent3.putExtra("tag", "popular");
                intent3.putExtra("title", "排行榜");
                startActivity(intent3);
                break;
            case 3:
                requestSignDay();
                break;
        }
    }

    /**
     * Posts the cached account and password to the sign-in endpoint and shows the reply's errmsg
     * in a dialog whatever the outcome.
     */
    public void requestSignDay() {
        Map<String, String> map = new HashMap<>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        // The reply body is typed as String; only errmsg is used.
        HttpRequest.getSingle().post("need3/signday", map, String.class, new HttpCallBackListener<String>() {
            @Override
            public void onBack(HttpResult<String> httpResult) {
                showSignDialog(httpResult.errmsg);
            }
        });
    }

    private void showSignDialog(String errmsg) {
        // A new dialog is created on every call and replaces the field, so onDestroy and onAffirm
        // act on the most recent one.
        dialog = new SignDialog(context, R.style.DefaultDialog);
        dialog.setMessage(errmsg);
        // Confirm and cancel presses come back to onAffirm and onCancel on this fragment.
        dialog.setCallResult(this);
        dialog.show();
    }

    /**
     * Returns the milliseconds from now until the next local midnight: the calendar moves one day
     * ahead and clears hour, minute, second and millisecond. At 22:30:00 this gives 1.5 h, that is
     * 5,400,000 ms.
     */
    public long getCountDownNum() {
        Calendar cal = Calendar.getInstance();
        // DAY_OF_YEAR rolls over into the next year, so on the last day of a year the target is
        // still the following midnight.
        cal.add(Calendar.DAY_OF_YEAR, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis() - System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing when the fragment is destroyed, so it does not outlive
        // its window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onAffirm() {
        // The confirm button closes the dialog through cancel; the cancel button does nothing
        // extra.
        dialog.cancel();
    }
}
