/*
 * Opens the agent management web page in a WebView, logging in by POSTing the cached account, the
 * password and an MD5 signature as a form. Links open inside the same WebView. Each onResume
 * reloads the page, which resends the form.
 */
package com.bralevo.activity.manager;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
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
		// The signature input is the account, the password and the manager key joined by commas,
		// as in "a,b,k", hashed with MD5 and lowercased.
		md5 = EncryptionUtil.md5Encode(mzAcount + "," + mzPassword + "," + GlobalData.getInstance().appInfoUtil.getMain_manager_key()).toLowerCase();
		manager_urlpath=HttpRequest.getSingle().getApiDomain() + "sync/agentmanage/";
		// 账号、密码和签名以表单 POST 提交，不放进网址
		String form = "username=" + Uri.encode(mzAcount) + "&p=" + Uri.encode(mzPassword) + "&sign=" + md5;
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Loads the clicked link in this WebView instead of handing it to another app.
				view.loadUrl(url);
				return false;
			}

			@Override
			public void onFormResubmission(WebView view, Message dontResend, Message resend)
			{
				resend.sendToTarget();	// onResume 的 reload 再次提交表单
			}
		});

		webView.postUrl(manager_urlpath, form.getBytes());

	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// onResume also runs right after onCreate, so this reload follows the first postUrl too.
		webView.reload();
	}

}
