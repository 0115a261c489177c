/*
 * Shows one commodity's details, picked by the "item_id" intent extra, and drives the actions
 * around it. onCreate shows a progress dialog and starts three independent requests. The detail
 * request fills the banner, text fields and recommendation grid and dismisses the progress dialog;
 * a second fills a flipper of recent-purchase notices; a third may show a promotional dialog and
 * write text to the clipboard. The detail response also sets configmsg and isBuy, which route the
 * coupon and buy buttons either to a direct exchange request or to a confirm dialog. Sharing runs
 * through a message request, a confirm dialog, a share-data request, a share screen started for
 * result, and a final report request.
 */
package com.bralavik.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;
import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.activity.CreateShareActivity;
import com.bralevo.activity.manager.FeedBackActivity;
import com.bralevo.activity.view.CustomProgressDialog;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.activity.view.OnDialogCallResult;
import com.bralevo.data.GlobalData;
import com.bralevo.data.bean.GetShareBean;
import com.bralevo.data.bean.ShareMsgBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
import com.bralevo.lib.custom.CustomDialog;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.lib.view.MyViewPagerBanners;
import com.bralavik.bean.CommodityBean;
import com.bralavik.bean.DuihuanBean;
import com.bralavik.bean.DynamicMsgBean;
import com.bralavik.bean.LoginBean;
import com.bralavik.bean.PopBean;
import com.bralavik.bean.RecommendListBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for its own views and as the OnDialogCallResult callback for both
 * confirm dialogs, telling them apart by which one is showing.
 */
public class CommodityDetailsActivity extends BaseActivity implements View.OnClickListener, OnDialogCallResult {
    private static final String TAG = CommodityDetailsActivity.class.getName();

    private ImageView left_back, commodity_details_contact;
    private TextView center_text, commenty_title, recommend_msg, taobao_price, xiaoliang;
    private TextView dikou;
    private LinearLayout coupon_layout;
    private TextView detail_coupon, detail_coupon_time;
    private MyGridView gridView;
    private com.bralevo.activity.view.CustomDialog customDialog;
    /**
     * Null until the detail response arrives; onClick ignores the coupon and buy buttons while it
     * is null, and it is the message shown in the exchange confirm dialog.
     */
    private String configmsg;
    private com.bralevo.activity.view.CustomDialog shareDialog;
    private LinearLayout goods_share, away_buy;
    private LinearLayout ll;
    private TextView away_buy_text;
    private LinearLayout feed_back;
    private TextView user_shuomin_tv;
    private String item_id;
    private CommonAdapter<RecommendListBean> adapter;
    private List<RecommendListBean> datas = new ArrayList<>();
    /**
     * Set false by the coupon and buy buttons and true by the share button; initDuiHuan only opens
     * the coupon link when it is false.
     */
    private boolean isShare = false;
    private CommodityBean data;
    /**
     * Copied from the detail response; 1 sends coupon and buy clicks straight to the exchange
     * request, any other value, including this default of 2, goes through the confirm dialog
     * first.
     */
    private int isBuy = 2;
    /**
     * Shown in onCreate and again by initDuiHuan; dismissed by the detail and exchange callbacks.
     */
    private CustomProgressDialog dialog;
    private MyViewPagerBanners banners;
    private DuihuanBean duiHuanData;
    private List<String> bannerList = new ArrayList<>();
    /**
     * Pixel width of the default display, read in initView and used by createLoadingDialog.
     */
    private int screenWidth;

    /**
     * Returns true when the package manager knows the named package, and false for an empty name
     * or when the lookup throws NameNotFoundException. The GET_UNINSTALLED_PACKAGES flag also lets
     * the lookup match packages that were uninstalled with their data kept.
     */
    public static boolean checkPackage(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_details);
        dialog = CustomProgressDialog.createDialog(this);
        dialog.show();
        // The views must be found and the adapter built before initData starts the requests,
        // because their callbacks write into those views and into the adapter's list; listeners
        // are attached last.
        initView();
        initData();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Starts the banner's image cycle each time the screen becomes visible; onStop calls the
        // paired pushImageCycle.
        banners.startImageCycle();
    }

    @Override
    protected void onStop() {
        super.onStop();

        banners.pushImageCycle();
    }

    private void initView() {
        //屏幕宽
        WindowManager wm = this.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Used for the contact dialog width; the banner below sizes itself from GlobalData's
        // stored screen width instead.
        screenWidth = outMetrics.widthPixels;

        left_back = (ImageView) findViewById(R.id.left_back);
        center_text = (TextView) findViewById(R.id.center_text);
        commodity_details_contact = (ImageView) findViewById(R.id.commodity_details_contact);
        commodity_details_contact.setVisibility(View.GONE);
        commenty_title = (TextView) findViewById(R.id.commenty_title);
        recommend_msg = (TextView) findViewById(R.id.recommend_msg);
        taobao_price = (TextView) findViewById(R.id.taobao_price);
        xiaoliang = (TextView) findViewById(R.id.xiaoliang);
        dikou = (TextView) findViewById(R.id.dikou);
        away_buy = (LinearLayout) findViewById(R.id.away_buy);
        feed_back = (LinearLayout) findViewById(R.id.commodity_detail_feed_back);
        goods_share = (LinearLayout) findViewById(R.id.commodity_detail_goods_share);
        away_buy_text = (TextView) findViewById(R.id.away_buy_text);
        ll = (LinearLayout) findViewById(R.id.ll);
        user_shuomin_tv = (TextView) findViewById(R.id.user_shuomin_tv);
        coupon_layout = (LinearLayout) findViewById(R.id.commodity_detail_coupon_layout);
        detail_coupon = (TextView) findViewById(R.id.commodity_detail_coupon);
        detail_coupon_time = (TextView) findViewById(R.id.commodity_detail_coupon_time);

        banners = (MyViewPagerBanners) findViewById(R.id.commodity_detail_banner);
        // Width and height both take the screen width, so the banner is a square as wide as the
        // screen.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(banners.getLayoutParams());
        params.width = GlobalData.getInstance().screenData.getScreenWidth();
        params.height = GlobalData.getInstance().screenData.getScreenWidth();
        banners.setLayoutParams(params);

        flipper = (ViewFlipper) findViewById(R.id.flipper);
        // Alpha 100 out of 255 leaves the flipper background at about 39% opacity.
        flipper.getBackground().setAlpha(100);

        gridView = (MyGridView) findViewById(R.id.commodity_detail_like);
        gridView.setFocusable(false);
        // The adapter holds the same list object as datas, so the detail callback refreshes the
        // grid by clearing and refilling datas and then notifying.
        adapter = new CommonAdapter<RecommendListBean>(CommodityDetailsActivity.this, datas, R.layout.goods_list_item_layout) {
            @Override
            public void convert(ViewHolder helper, RecommendListBean item) {
                helper.setImageResource(R.id.goods_image, item.getMaster_image());

                helper.setText(R.id.goods_title, item.getTitle());
                helper.setText(R.id.goods_newprice, "\u00A5" + item.getEnd_price() + "");
                helper.setText(R.id.goods_oldprice, "\u00A5" + item.getOld_price() + "");
                TextView goods_oldprice = helper.getView(R.id.goods_oldprice);
                goods_oldprice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                // The old price is struck through but then hidden, so only the end price, sales
                // and coupon price show.
                goods_oldprice.setVisibility(View.GONE);
                helper.setText(R.id.goods_number, "销量" + item.getSales());

                helper.setText(R.id.goods_coupons, "¥" + item.getCoupon_price());
                // item_type 0 to 3 each pick a shop badge; any other value sets no image, so a
                // recycled cell keeps whatever badge it showed before.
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
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens another instance of this same activity for the tapped recommendation, so
                // each tap stacks one more details screen on the back stack.
                Intent intent = new Intent(CommodityDetailsActivity.this, CommodityDetailsActivity.class);
                intent.putExtra("item_id", datas.get(position).getItem_id());
                startActivity(intent);
            }
        });
    }

    /**
     * All seven targets route to onClick; this must run after initView because the views have to
     * exist.
     */
    private void setListener() {
        left_back.setOnClickListener(this);
        commodity_details_contact.setOnClickListener(this);
        ll.setOnClickListener(this);
        away_buy.setOnClickListener(this);
        feed_back.setOnClickListener(this);
        goods_share.setOnClickListener(this);
        coupon_layout.setOnClickListener(this);
    }


    private void initData() {
        center_text.setText("商品详情");
        // This id is reused by every later request on this screen: detail, notices, exchange,
        // share data and the share report.
        item_id = getIntent().getStringExtra("item_id");
        initListData(item_id);

        // The cached JSON under the "userInfo" key is parsed as the app-config type to get the buy
        // button's label; with no cached JSON the layout's default label stays.
        String user_json = PreferenceUtils.getPrefString(context, "userInfo", "");
        if (!TextUtils.isEmpty(user_json)) {
            Gson gson = new Gson();
            LoginBean.AppConfigBean configBean = gson.fromJson(user_json, LoginBean.AppConfigBean.class);
            away_buy_text.setText(configBean.getBtn_label());
        }

        // The notice and pop-up requests run alongside the detail request; none waits for another.
        requestDynamicMsg(item_id);

        requestPop();
    }

    private void initListData(String item_id) {
        Map<String, Object> map = new HashMap<>();
        map.put("item_id", item_id);
        // Parsed into CommodityBean, the response feeds every text field of the page, the banner
        // and the recommendation grid.
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://api.shop.example/api/detailv2", map, this, CommodityBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel baseModel) {
                if (baseModel instanceof HttpResultNew) {
                    HttpResultNew httpResult = (HttpResultNew) baseModel;
                    // Only a result whose what equals 1 is handled, the same value passed as the
                    // next-to-last argument of post; here and in the other HttpUtils callbacks an
                    // errcode of 200 marks success.
                    switch (httpResult.what) {
                        case 1:
                            if (httpResult.getErrcode() == 200) {
                                if (httpResult.getData() != null) {
                                    data = (CommodityBean) httpResult.getData();
                                    if (data != null) {
                                        // bannerList is emptied on each successful response, but
                                        // setBannerData is only called when at least one image
                                        // came back.
                                        bannerList.clear();
                                        if (data.getImages() != null && data.getImages().size() > 0) {
                                            List<String> imageUrls = new ArrayList<>();
                                            imageUrls.clear();
                                            // Each image entry contributes its img string, so
                                            // three images give a banner of three URLs in server
                                            // order.
                                            for (int i = 0; i < data.getImages().size(); i++) {
                                                imageUrls.add(data.getImages().get(i).getImg());
                                            }
                                            bannerList.addAll(imageUrls);
                                            setBannerData(bannerList);
                                        }

                                        // Stored before the views are filled; these two values
                                        // decide what the coupon and buy clicks do.
                                        configmsg = data.getConfigmsg();
                                        isBuy = data.getIs_buy();
                                        commenty_title.setText(data.getTitle());
                                        recommend_msg.setText(data.getRecommend_msg());
                                        taobao_price.setText("¥ " + data.getOld_price());
                                        xiaoliang.setText("销量：" + data.getSales());
                                        detail_coupon.setText(data.getCoupon_price() + "元优惠券");
                                        // Both coupon dates are shown as sent, joined by a hyphen,
                                        // with no formatting.
                                        detail_coupon_time.setText("有效期：" + data.getCoupon_begin() + "-" + data.getCoupon_end());

                                        // The remark view appears only for a non-empty remark and
                                        // is hidden for a null or empty one.
                                        if (!TextUtils.isEmpty(data.getDetail_remark())) {
                                            user_shuomin_tv.setVisibility(View.VISIBLE);
                                            user_shuomin_tv.setText(data.getDetail_remark());
                                        } else {
                                            user_shuomin_tv.setVisibility(View.GONE);
                                        }

                                        datas.clear();
                                        if (data.getRecommend_list() != null && data.getRecommend_list().size() > 0) {
                                            datas.addAll(data.getRecommend_list());
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            } else {
                                String msg = httpResult.getMsg();
                                Toast.makeText(CommodityDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                            // Runs after both the success and the error branch of case 1, so the
                            // progress dialog from onCreate closes either way.
                            dialog.dismiss();
                            break;
                    }
                }
            }
        }, 1, true);
    }

    private void setBannerData(List<String> bannerList) {
        // The click callback is empty, so tapping a banner image does nothing.
        banners.setImageResources(bannerList, new MyViewPagerBanners.PagerBannersListener() {
            @Override
            public void onImageClick(int page, View imageView) {
            }
        });
    }


    /**
     * Accumulates records across responses; only requestDynamicMsg fills it.
     */
    private List<DynamicMsgBean> dynamicMsgList = new ArrayList<>();
    private ViewFlipper flipper;


    /**
     * Builds one notice line per purchase record and adds one inflated item view per line to the
     * flipper.
     */
    private void requestDynamicMsg(String item_id) {
        Map<String, Object> map = new HashMap<>();
        map.put("item_id", item_id);
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://api.shop.example/api/dynamicmsg", map, this, DynamicMsgBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel baseModel) {
                if (baseModel instanceof HttpResultNew) {
                    HttpResultNew httpResult = (HttpResultNew) baseModel;
                    switch (httpResult.what) {
                        case 1:

                            if (httpResult.getErrcode() == 200) {
                                if (httpResult.getData() != null) {
                                    // Records are appended to dynamicMsgList, which is not cleared
                                    // here, so the loops below cover every record the list holds.
                                    dynamicMsgList.addAll((List<DynamicMsgBean>) httpResult.getData());

                                    List<String> data_notice = new ArrayList<>();

                                    if (dynamicMsgList != null && dynamicMsgList.size() > 0) {
                                        flipper.setVisibility(View.VISIBLE);
                                        data_notice.clear();
                                        for (int i = 0; i < dynamicMsgList.size(); i++) {
                                            // created is passed to times as epoch seconds; for a
                                            // record with created "3600" the line shows the user
                                            // name, two spaces, then 01:00:00 when the device zone
                                            // is UTC, followed by the phrase for having bought the
                                            // item.
                                            String s = "用户：" + dynamicMsgList.get(i).getUsername().toString() + "  " + times(dynamicMsgList.get(i).getCreated().toString()) + "购买了此商品";
                                            data_notice.add(i, s);
                                        }
                                        // The second loop reads data_notice by index up to count,
                                        // which holds because the first loop added exactly one
                                        // line per record.
                                        count = dynamicMsgList.size();
                                        for (int i = 0; i < count; i++) {
                                            View ll_content = View.inflate(context, R.layout.item_flipper, null);
                                            TextView tv_content = (TextView) ll_content.findViewById(R.id.tv_content);
                                            tv_content.setText(data_notice.get(i));
                                            flipper.addView(ll_content);
                                        }
                                    } else {
                                        // A successful response with an empty list hides the
                                        // flipper; a response without data leaves its visibility
                                        // unchanged.
                                        flipper.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                String msg = httpResult.getMsg();
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                }
            }
        }, 1, true);
    }

    private int count;

    private void requestPop() {
        // This request sends no parameters; the response is parsed as PopBean.
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://api.shop.example/api/pop", null, this, PopBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel baseModel) {
                if (baseModel instanceof HttpResultNew) {
                    HttpResultNew httpResult = (HttpResultNew) baseModel;
                    switch (httpResult.what) {
                        case 1:
                            if (httpResult.getErrcode() == 200) {
                                if (httpResult.getData() != null) {
                                    PopBean data = (PopBean) httpResult.getData();
                                    // The dialog is shown first, then any non-empty clipboard text
                                    // from the same response is written to the system clipboard
                                    // without a toast, unlike copy().
                                    adDialog(data);

                                    if (!TextUtils.isEmpty(data.getClipboard())) {
                                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                        cm.setText(data.getClipboard());
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        }, 1, true);
    }


    /**
     * Reassigned on each pop-up response; the click listeners reach the dialog through this field.
     */
    private CustomDialog adDialog;

    /**
     * Shows the promotional dialog in one of two layouts: pop_mode "0" shows text with cancel and
     * confirm buttons, any other value shows an image with a close button. Confirm and image taps
     * share the same routing on url_mode.
     */
    private void adDialog(final PopBean data) {
        adDialog = new CustomDialog(context, R.layout.dialog_ad);
        adDialog.setGravity(Gravity.CENTER);
        adDialog.show();
        ImageView ad_image = (ImageView) adDialog.getView(R.id.ad_image);
        LinearLayout ad_text = (LinearLayout) adDialog.getView(R.id.ad_text);
        LinearLayout image_layout = (LinearLayout) adDialog.getView(R.id.ad_image_layout);
        LinearLayout adRoot = (LinearLayout) adDialog.getView(R.id.ad_root);
        adDialog.setText(R.id.ad_content, data.getContent());

        // A null pop_mode also falls to the image branch, since "0".equals(null) is false.
        if ("0".equals(data.getPop_mode())) {
            image_layout.setVisibility(View.GONE);
            ad_text.setVisibility(View.VISIBLE);
            adDialog.setOnItemClickListener(R.id.ad_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adDialog.dismiss();
                }
            });

            adDialog.setOnItemClickListener(R.id.ad_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adDialog.dismiss();
                    // Every branch needs a non-empty url, even url_mode "2", which reads
                    // click_param instead; an unrecognised url_mode only dismisses.
                    if (!TextUtils.isEmpty(data.getUrl())) {
                        // url_mode "0" opens the URL in the in-app WebViewActivity, "1" hands it
                        // to the system with ACTION_VIEW, and "2" opens a commodity list.
                        if ("0".equals(data.getUrl_mode())) {
                            Intent intent = new Intent(context, com.bralevo.activity.WebViewActivity.class);
                            intent.putExtra("url", data.getUrl());
                            startActivity(intent);
                        } else if ("1".equals(data.getUrl_mode())) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(data.getUrl());
                            intent.setData(content_url);
                            startActivity(intent);
                        } else if ("2".equals(data.getUrl_mode())) {
                            if (data.getClick_param().startsWith("itemlist_tag")) {
                                Intent intent = new Intent(context, CommodityListActivity.class);
                                // The segment after the first '#' serves as both title and tag:
                                // click_param "itemlist_tag#shoes" splits into ["itemlist_tag",
                                // "shoes"] and passes "shoes" for both.
                                intent.putExtra("title", data.getClick_param().split("#")[1]);
                                intent.putExtra("tag", data.getClick_param().split("#")[1]);
                                startActivity(intent);
                            }
                        }
                    }
                }
            });
        } else {

            image_layout.setVisibility(View.VISIBLE);
            // Alpha 0 makes the image frame's background fully transparent so only the picture
            // shows.
            image_layout.getBackground().setAlpha(0);
            ad_text.setVisibility(View.GONE);
            // Glide loads the picture asynchronously into the dialog that is already showing.
            Glide.with(context).load(data.getPic()).into(ad_image);

            // Same routing as the confirm button in text mode, triggered by tapping the image.
            adDialog.setOnItemClickListener(R.id.ad_image, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adDialog.dismiss();
                    if (!TextUtils.isEmpty(data.getUrl())) {
                        if ("0".equals(data.getUrl_mode())) {
                            Intent intent = new Intent(context, com.bralevo.activity.WebViewActivity.class);
                            intent.putExtra("url", data.getUrl());
                            startActivity(intent);
                        } else if ("1".equals(data.getUrl_mode())) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(data.getUrl());
                            intent.setData(content_url);
                            startActivity(intent);
                        } else if ("2".equals(data.getUrl_mode())) {
                            if (data.getClick_param().startsWith("itemlist_tag")) {
                                Intent intent = new Intent(context, CommodityListActivity.class);
                                intent.putExtra("title", data.getClick_param().split("#")[1]);
                                intent.putExtra("tag", data.getClick_param().split("#")[1]);
                                startActivity(intent);
                            }
                        }
                    }
                }
            });

            adDialog.setOnItemClickListener(R.id.ad_close, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adDialog.dismiss();
                }
            });
        }
    }


    /**
     * Treats time as seconds since the epoch and returns only the time of day in the device's
     * default time zone. Multiplying by 1000L keeps the product in long; an int product would
     * overflow above 2,147,483 seconds. A non-numeric string makes parseInt throw
     * NumberFormatException.
     */
    public String times(String time) {
        SimpleDateFormat sdr = new SimpleDateFormat("HH:mm:ss");
        int seconds = Integer.parseInt(time);
        return sdr.format(new Date(seconds * 1000L));
    }


    /**
     * Opens the item's detail_url, read from data as set by the detail response.
     */
    private void initWebView() {
        String url = data.getDetail_url();
        if (!TextUtils.isEmpty(url)) {
            if (checkPackage(context, "com.taobao.taobao")) {
                if (url.startsWith("tbopen://")) {
                    url = url.replaceFirst("tbopen://", "taobao://");
                }
                if (url.startsWith("http://")) {
                    url = url.replaceFirst("http://", "taobao://");
                }
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // FLAG_ACTIVITY_NEW_TASK starts the target in its own task; any exception from
                    // the launch is caught and printed, so a URL no app can open leaves the user
                    // on this screen.
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtil.show("请先安装淘宝应用！");
                if (url.startsWith("taobao://")) {
                    url = url.replaceFirst("taobao://", "https://");
                }

                Intent intent = new Intent(context, com.bralevo.activity.WebViewActivity.class);
                intent.putExtra("title", "商品详情");
                intent.putExtra("url", url);
                startActivity(intent);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The checks are separate ifs rather than else-ifs; each view is a distinct object, so one
        // click still matches at most one branch.
        if (v == left_back) {
            finish();
        }
        if (v == commodity_details_contact) {
            contactDialog();
        }
        if (v == ll) {
            initWebView();
        }
        // Coupon and buy share one path: with isBuy 1 the exchange request goes out at once,
        // otherwise the confirm dialog shows configmsg and onAffirm sends the request.
        if (v == coupon_layout || v == away_buy) {
            if (configmsg != null) {
                isShare = false;
                if (isBuy == 1) {
                    initDuiHuan(item_id);
                } else {
                    duihuanDailog(configmsg);
                }
            }
        }

        if (v == goods_share) {
            // Sharing starts with the share message request; the confirm of the dialog it builds
            // then calls requestGetShare.
            isShare = true;
            getShareMsg();
        }

        if (v == feed_back) {
            startActivity(new Intent(this, FeedBackActivity.class));
        }
    }

    /**
     * The dialog reports back through this activity's onCancel and onAffirm.
     */
    private void duihuanDailog(String message) {
        customDialog = new com.bralevo.activity.view.CustomDialog(this, R.style.DefaultDialog);
        customDialog.setMessage(message);
        customDialog.setCallResult(this);
        customDialog.show();
    }


    private void initDuiHuan(String item_id) {
        // The progress dialog is shown again and the callback dismisses it before inspecting the
        // result.
        dialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("item_id", item_id);
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://api.shop.example/api/exchange", map, this, DuihuanBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel baseModel) {
                dialog.dismiss();
                if (baseModel instanceof HttpResultNew) {
                    HttpResultNew httpResult = (HttpResultNew) baseModel;
                    switch (httpResult.what) {
                        case 1:
                            if (httpResult.getErrcode() == 200) {
                                // On success the server message is toasted before any data is
                                // read.
                                String msg = httpResult.getMsg();
                                Toast.makeText(CommodityDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
                                if (httpResult.getData() != null) {
                                    duiHuanData = (DuihuanBean) httpResult.getData();
                                    if (isShare == false) {
                                        if (duiHuanData != null) {
                                            if (duiHuanData.getClipboard() != null) {
                                                // copy writes the clipboard text and shows its own
                                                // success toast.
                                                copy(duiHuanData.getClipboard());
                                            }

                                            if (checkPackage(CommodityDetailsActivity.this, "com.taobao.taobao")) {
                                                Intent intent = new Intent();
                                                intent.setAction(Intent.ACTION_VIEW);
                                                Uri content_url = Uri.parse(duiHuanData.getCoupon_url());
                                                intent.setData(content_url);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                            } else {
                                                ToastUtil.show("请先安装淘宝应用！");
                                                String couponUrl = duiHuanData.getCoupon_url();
                                                if (couponUrl.startsWith("taobao://")) {
                                                    couponUrl = couponUrl.replaceFirst("taobao://", "https://");
                                                }

                                                Intent intent = new Intent(context, com.bralevo.activity.WebViewActivity.class);
                                                intent.putExtra("title", "兑换商品");
                                                intent.putExtra("url", couponUrl);
                                                startActivity(intent);
                                            }
                                        }

                                    }


                                }
                            } else {
                                String msg = httpResult.getMsg();
                                Toast.makeText(CommodityDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }

                            break;
                    }
                }
            }
        }, 1, true);
    }

    /**
     * Shows a dialog of three service contacts from the cached app config; tapping any row copies
     * that row's text and closes the dialog. With no cached config the three text views keep the
     * layout's text.
     */
    private void contactDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_contact, null);
        final TextView contact_wx_text = (TextView) view.findViewById(R.id.contact_wx_text);
        final TextView contact_qq_text = (TextView) view.findViewById(R.id.contact_qq_text);
        final TextView contact_phone_text = (TextView) view.findViewById(R.id.contact_phone_text);
        LinearLayout contact_wx_layout = (LinearLayout) view.findViewById(R.id.contact_wx_layout);
        LinearLayout contact_qq_layout = (LinearLayout) view.findViewById(R.id.contact_qq_layout);
        LinearLayout contact_phone_layout = (LinearLayout) view.findViewById(R.id.contact_phone_layout);
        String user_json = PreferenceUtils.getPrefString(context, "userInfo", "");
        if (!TextUtils.isEmpty(user_json)) {
            Gson gson = new Gson();
            LoginBean.AppConfigBean configBean = gson.fromJson(user_json, LoginBean.AppConfigBean.class);
            String account = configBean.getService_wx();
            contact_wx_text.setText(account);

            String service_qq = configBean.getService_qq();
            contact_qq_text.setText(service_qq);

            String service_phone = configBean.getService_phone();
            contact_phone_text.setText(service_phone);
            System.out.println("/////sd//" + configBean.getService_phone());
        }

        final Dialog loadingDialog = createLoadingDialog(CommodityDetailsActivity.this, view);
        // Although createLoadingDialog makes the dialog non-cancelable, this line allows closing
        // it by touching outside.
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.show();
        contact_wx_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copy(contact_wx_text.getText().toString());
                loadingDialog.dismiss();
            }
        });

        contact_qq_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copy(contact_qq_text.getText().toString());
                loadingDialog.dismiss();
            }
        });
        contact_phone_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copy(contact_phone_text.getText().toString());
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Writes content to the system clipboard as plain text and confirms with a short toast; used
     * by the contact rows and the exchange result.
     */
    private void copy(String content) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(content);
        Toast.makeText(context, "复制成功！", Toast.LENGTH_SHORT).show();
    }

    /**
     * Wraps v in a dialog styled MyDialog, 61.8% of screenWidth wide and as tall as its content.
     * For a 1080-pixel screen, 1080 * 0.618 = 667.44, which the cast truncates to 667.
     */
    public Dialog createLoadingDialog(Context context, View v) {
        Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        loadingDialog.setContentView(v);
        WindowManager.LayoutParams loadingDialogPrams = loadingDialog
                .getWindow().getAttributes();
        loadingDialogPrams.width = (int) (screenWidth * 0.618f);
        loadingDialogPrams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        loadingDialog.getWindow().setAttributes(loadingDialogPrams);
        return loadingDialog;
    }

    /**
     * Shared by both confirm dialogs; whichever is showing is cancelled.
     */
    @Override
    public void onCancel() {
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.cancel();
        }

        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.cancel();
        }
    }

    @Override
    public void onAffirm() {
        // The request is sent before cancel because isShowing is what tells which dialog was
        // confirmed; customDialog leads to the exchange and shareDialog to the share data request.
        if (customDialog != null && customDialog.isShowing()) {
            initDuiHuan(item_id);
            customDialog.cancel();
        }

        if (shareDialog != null && shareDialog.isShowing()) {
            requestGetShare(item_id);
            shareDialog.cancel();
        }
    }

    /**
     * Posts the item id with an empty tburl; on success the share bean goes to CreateShareActivity
     * as the "info" extra, started for result with request code 100.
     */
    private void requestGetShare(String item_id) {
        Map<String, Object> map = new HashMap<>();
        map.put("item_id", item_id);
        map.put("tburl", "");
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://api.shop.example/api/getsharev2", map, this, GetShareBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel baseModel) {
                if (baseModel instanceof HttpResultNew) {
                    HttpResultNew httpResult = (HttpResultNew) baseModel;
                    switch (httpResult.what) {
                        case 1:
                            if (httpResult.getErrcode() == 200) {
                                if (httpResult.getData() != null) {
                                    GetShareBean data = (GetShareBean) httpResult.getData();
                                    Intent intent = new Intent(context, CreateShareActivity.class);
                                    intent.putExtra("info", data);
                                    startActivityForResult(intent, 100);
                                }
                            } else {
                                String msg = httpResult.getMsg();
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                }
            }
        }, 1, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 200 is a custom result code, distinct from RESULT_OK (-1); only that code for request
        // 100 triggers the share report.
        if (requestCode == 100 && resultCode == 200) {
            getJinBi(item_id);
        }
    }

    /**
     * Reports a finished share through the other HTTP helper, HttpRequest, sending the cached
     * account, password and item id; the response is only logged.
     */
    private void getJinBi(String item_id) {
        Map<String, String> map = new HashMap<>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        map.put("item_id", item_id);
        // HttpRequest takes a relative path, and in its callbacks here an errcode of 0 marks
        // success, unlike the 200 checked for HttpUtils.
        HttpRequest.getSingle().post("need3/sharesucces", map, String.class, new HttpCallBackListener<String>() {
            @Override
            public void onBack(HttpResult<String> result) {
                Log.d(TAG, "onBack==== " + result.errmsg);
                Log.d(TAG, "onActivityResult: 分享成功并获取到金币");
                if (result.errcode == 0) {
                }
            }
        });
    }

    /**
     * Fetches the share message with the cached account and password; on errcode 0 it shows
     * shareDialog with that message, whose confirm leads through onAffirm to requestGetShare, and
     * otherwise toasts the server's errmsg.
     */
    private void getShareMsg() {
        Map<String, String> map = new HashMap<>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        HttpRequest.getSingle().post("need4/sharepoint", map, ShareMsgBean.class, new HttpCallBackListener<ShareMsgBean>() {
            @Override
            public void onBack(HttpResult<ShareMsgBean> result) {
                Log.d(TAG, "onBack==== " + result.errmsg);
                Log.d(TAG, "onActivityResult: 分享成功并获取到金币");
                if (result.errcode == 0) {
                    ShareMsgBean msgBean = result.data;
                    // A new dialog is built on each share click and replaces the previous
                    // reference, so onCancel and onAffirm act on the latest one.
                    shareDialog = new com.bralevo.activity.view.CustomDialog(CommodityDetailsActivity.this, R.style.DefaultDialog);
                    shareDialog.setMessage(msgBean.share_msg);
                    shareDialog.setCallResult(CommodityDetailsActivity.this);
                    shareDialog.show();
                } else {
                    ToastUtil.show(result.errmsg);
                }
            }
        });
    }
}
