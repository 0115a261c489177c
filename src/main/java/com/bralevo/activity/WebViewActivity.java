/*
 * Opens a page in an in-app WebView with JavaScript on, using the "title", "url" and optional
 * "post" extras. startBrowser is a shortcut that passes only the url, so the title is blank and
 * the page is loaded with GET.
 */
package com.bralevo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralevo.R;

/**
 * 网页：extras title、url；有 post（表单）时以 POST 提交它
 */
public class WebViewActivity extends BaseActivity {

    public static void startBrowser(Context context, String url) {
        context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        String title = getIntent().getStringExtra("title");
        setMidTitle(title == null ? "" : title);
        addBackListener();
        WebView webView = findView(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to an external browser.
        webView.setWebViewClient(new WebViewClient());
        String post = getIntent().getStringExtra("post");
        if (post == null) {
            webView.loadUrl(getIntent().getStringExtra("url"));
        } else {
            // The post string's bytes, in the platform default charset, become the request body;
            // postUrl expects them form-urlencoded.
            webView.postUrl(getIntent().getStringExtra("url"), post.getBytes());
        }
    }
}
