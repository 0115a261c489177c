/*
 * Shows one exchangeable item and lets the user redeem it. initData reads the item id from the
 * intent and posts it along with the cached account credentials. The reply fills the image, name,
 * price line, remaining count and an HTML description shown in a WebView, and is kept in
 * itemDetailBean. The confirm button does nothing until that reply has arrived. After that it
 * opens a prompt stating the cost, and on confirm the exchange is posted either directly or after
 * an input dialog collects an address and a recipient name. Both requests show a progress dialog
 * that their callback cancels, then toast the server message.
 */
package com.bralevo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import baselibrary.karision.com.baselibrary.custom.CustomDialog;

import com.bumptech.glide.Glide;
import com.bralevo.R;
import com.bralevo.data.GlobalData;
import com.bralevo.data.bean.ItemDetailBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.zbar.zxing.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 类功能说明：兑换详情页面
 */

public class ExchangeDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView exchange_details_image;
    private TextView exchange_details_title, exchange_details_price, exchange_details_number;
    private TextView exchange_details_confirm;
    private WebView webView;

    private ItemDetailBean itemDetailBean;

    private CustomDialog promptDialog, inputDialog;
    /**
     * Set from the intent in initData and reused by the dialogs' confirm handlers, so the exchange
     * targets the same item whose details were requested.
     */
    private String itemId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_details);
        initView();
        setListener();
        initData();
    }

    private void initView() {
        addBackListener();
        exchange_details_image = (ImageView) findViewById(R.id.exchange_details_image);
        // Copies the current layout params and sets both width and height to the screen width,
        // which makes the image square; a 1080-pixel-wide screen gives a 1080 by 1080 view.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(exchange_details_image.getLayoutParams());
        layoutParams.width = GlobalData.getInstance().screenData.getScreenWidth();
        layoutParams.height = GlobalData.getInstance().screenData.getScreenWidth();
        exchange_details_image.setLayoutParams(layoutParams);
        exchange_details_title = (TextView) findViewById(R.id.exchange_details_title);
        exchange_details_price = (TextView) findViewById(R.id.exchange_details_price);
        exchange_details_number = (TextView) findViewById(R.id.exchange_details_number);
        webView = (WebView) findViewById(R.id.exchange_details_web);
        exchange_details_confirm = (TextView) findViewById(R.id.exchange_details_confirm);
    }

    private void setListener() {
        exchange_details_confirm.setOnClickListener(this);
    }

    private void initData() {
        setMidTitle("兑换详情");

        // getStringExtra returns null when the extra is absent, and that value is put into the
        // request map unchanged.
        itemId = getIntent().getStringExtra("item_id");
        requestItemDetail(itemId);
    }

    private void initWeb(String body) {
        webView.loadData(body, "text/html; charset=UTF-8", null);//这种写法可以正确解码
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // With LOAD_NO_CACHE, pages reached by navigation are fetched from the network each time
        // rather than from the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Returning true after loadUrl keeps links tapped inside the description in this WebView
        // instead of handing them to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //使用WebView加载显示url
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    public void requestItemDetail(String item_id) {
        // Shown before the request and cancelled first thing in the callback, whether or not the
        // request succeeded.
        showProgressDialog("正在加载...");

        Map<String, String> map = new HashMap<>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        map.put("item_id", item_id);
        HttpRequest.getSingle().post("need3/itemdetail", map, ItemDetailBean.class, new HttpCallBackListener<ItemDetailBean>() {
            @Override
            public void onBack(HttpResult<ItemDetailBean> httpResult) {
                cancelProgressDialog();
                // errcode 0 means success; any other code only toasts errmsg, and the views keep
                // their layout defaults.
                if (httpResult.errcode == 0) {
                    // Kept so onClick can build the confirmation text; if data is null nothing is
                    // filled and the confirm button stays inert.
                    itemDetailBean = httpResult.data;
                    if (itemDetailBean != null) {
                        LogUtils.i("data===", "===兑换详情图片===" + itemDetailBean.img);
                        Glide.with(ExchangeDetailsActivity.this).load(itemDetailBean.img).into(exchange_details_image);
                        exchange_details_title.setText(itemDetailBean.name);
                        // Mode "0" prices the item in balance and "1" in gold coins; any other
                        // mode leaves the price view untouched.
                        if ("0".equals(itemDetailBean.mode)) {
                            exchange_details_price.setText("余额：" + itemDetailBean.balance);
                        } else if ("1".equals(itemDetailBean.mode)) {
                            exchange_details_price.setText("金币：" + itemDetailBean.needpoint);
                        }
                        exchange_details_number.setText("剩余数量：" + itemDetailBean.number);
                        // The WebView is only loaded and configured when content is present, so an
                        // item without a description leaves it unset.
                        if (itemDetailBean.content != null) {
                            initWeb(itemDetailBean.content);
                        }
                    }
                } else {
                    ToastUtil.show(httpResult.errmsg);
                }
            }
        });
    }

    public void requestExchange(String item_id, String address, String name) {
        showProgressDialog("正在加载...");

        Map<String, String> map = new HashMap<>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        map.put("item_id", item_id);
        map.put("address", address);
        map.put("name", name);
        // Both branches toast the server message, and nothing on the page is reloaded, so the
        // remaining count still shows the value from the detail request.
        HttpRequest.getSingle().post("need3/exchange", map, String.class, new HttpCallBackListener<String>() {
            @Override
            public void onBack(HttpResult<String> httpResult) {
                cancelProgressDialog();
                if (httpResult.errcode == 0) {
                    ToastUtil.show(httpResult.errmsg);
                } else {
                    ToastUtil.show(httpResult.errmsg);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.i("data===", "===onResume===");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.i("data===", "===onRestart===");
    }

    @Override
    public void onClick(View view) {
        // Only the confirm view is registered with this listener in setListener.
        if (view == exchange_details_confirm) {
            if (itemDetailBean == null) {
                // Clicks made before the detail reply arrives, or after a reply with null data,
                // are ignored.
                return;
            }
            // For a mode other than "0" or "1" the message stays empty and the prompt opens with
            // blank text.
            String message = "";
            if ("0".equals(itemDetailBean.mode)) {
                message = "你即将花费" + itemDetailBean.balance + "余额兑换该产品？";
            } else if ("1".equals(itemDetailBean.mode)) {
                message = "你即将花费" + itemDetailBean.needpoint + "金币兑换该产品？";
            }
            promptDialog(message, itemDetailBean.need_address);
        }
    }

    private void promptDialog(String message, final String need_address) {
        // A new dialog is built on every click; the field holds the latest one so the button
        // handlers below dismiss that instance.
        promptDialog = new CustomDialog(this, R.layout.dialog_prompt);
        promptDialog.setGravity(Gravity.CENTER);
        promptDialog.show();
        promptDialog.setText(R.id.prompt_msg, message);
        promptDialog.setOnItemClickListener(R.id.prompt_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promptDialog.dismiss();
            }
        });
        promptDialog.setOnItemClickListener(R.id.prompt_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promptDialog.dismiss();
                // Only the exact string "0" skips address collection and sends empty address and
                // name; null or any other value opens the input dialog.
                if ("0".equals(need_address)) {
                    requestExchange(itemId, "", "");
                } else {
                    inputDialog();
                }
            }
        });
    }

    private void inputDialog() {
        // Same pattern as the prompt: a fresh dialog per call, referenced through the field by its
        // handlers.
        inputDialog = new CustomDialog(this, R.layout.dialog_input);
        inputDialog.setGravity(Gravity.CENTER);
        inputDialog.show();
        inputDialog.setOnItemClickListener(R.id.input_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputDialog.dismiss();
            }
        });
        inputDialog.setOnItemClickListener(R.id.input_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address is checked before the name, so when both are empty only the address
                // toast appears; the dialog stays open until both fields are filled.
                if (TextUtils.isEmpty(inputDialog.getText(R.id.input_address))) {
                    ToastUtil.show("请输入收货地址");
                } else if (TextUtils.isEmpty(inputDialog.getText(R.id.input_name))) {
                    ToastUtil.show("请输入收货人姓名");
                } else {
                    inputDialog.dismiss();
                    // The field values are read from the same dialog instance just dismissed and
                    // sent with the stored item id.
                    requestExchange(itemId, inputDialog.getText(R.id.input_address), inputDialog.getText(R.id.input_name));
                }
            }
        });
    }
}
