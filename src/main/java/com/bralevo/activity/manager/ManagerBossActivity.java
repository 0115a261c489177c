package com.bralevo.activity.manager;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.data.GlobalData;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.util.EncryptionUtil;

@SuppressLint({ "DefaultLocale", "SetJavaScriptEnabled" })
public class ManagerBossActivity extends BaseActivity
{
	private WebView webView;
	private String manager_urlpath = "";
	private SharedPreferences preferences;
	private String md5 = "";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_managerboss);
		webView = (WebView) findViewById(R.id.manager_web);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		String mzAcount = UserDataCache.getSingle().getMzAccount();
		String mzPassword = UserDataCache.getSingle().getMzPassword();
		md5 = EncryptionUtil.md5Encode(mzAcount + "," + mzPassword + "," + GlobalData.getInstance().appInfoUtil.getMain_manager_key()).toLowerCase();
		manager_urlpath=HttpRequest.getSingle().getApiDomain() + "sync/agentmanage/?username=" + mzAcount + "&p=" + mzPassword + "&sign=" + md5;
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				view.loadUrl(url);
				return false;
			}
		});

		webView.loadUrl(manager_urlpath);

	}
	@Override
	protected void onResume()
	{
		super.onResume();
		webView.reload();
	}

}
