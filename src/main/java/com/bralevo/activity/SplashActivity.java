/*
 * Launch screen that shows the ad image cached on an earlier run, starts the background services
 * and then sends the user to the guide, the login or the main screen after a delay. Two requests
 * run alongside: one fetches the next ad and caches it for the next launch, and one checks the
 * client version. A forced update cancels any pending navigation and shows the update prompt
 * instead. Navigation is driven by a delayed message on mHandler, and each target finishes this
 * activity.
 */
package com.bralevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.bralevo.MainService;
import com.bralevo.R;
import com.bralevo.ad.AdHelper;
import com.bralevo.data.bean.VersionInfo;
import com.bralevo.data.cache.AppCache;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.AppInfoUtil;
import com.bralevo.lib.util.EncryptionUtil;
import com.bralevo.service.ContactService;
import com.bralevo.util.UpdateManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends BaseActivity {

	/**
	 * what codes of the delayed navigation message that init sends and mHandler dispatches.
	 */
	private static final int GO_HOME = 1000;
	private static final int GO_GUIDE = 1001;
	private static final int GO_LOGIN = 1002;
	// 延迟3秒
	private static final int SPLASH_DELAY_MILLIS = 3000; // 3s

	private static final String SHAREDPREFERENCES_NAME = "first_pref";

	/**
	 * The welcome drawable is shown while loading, for an empty URI and on failure, so the screen
	 * is never blank; images are cached in memory and on disk.
	 */
	public static DisplayImageOptions adOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.welcome_android).showImageForEmptyUri(R.drawable.welcome_android).showImageOnFail(R
			.drawable.welcome_android).cacheInMemory(true).cacheOnDisk(true)
			.considerExifParams(true).build();
	/**
	 * Handler:跳转到不同界面
	 */
	private Handler mHandler = new Handler() {
		// Handles the delayed message from init, opens the chosen screen and closes the splash.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_HOME:
				goHome();
				break;
			case GO_GUIDE:
				goGuide();
				break;
			case GO_LOGIN:
				goLogin();
				break;
			}
			super.handleMessage(msg);
			finish();// 跳完页面关闭
		}
	};

	/**
	 * Read in init from the "first_pref" preferences, where a missing key counts as a first
	 * launch.
	 */
	boolean isFirstIn = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guid_splash);


		ImageView view = (ImageView) findViewById(R.id.iv_welcome);
		String adstr = UserDataCache.getSingle().getAdImageUrl();
		if (!TextUtils.isEmpty(adstr)) {
			// The cached string is "imageUrl,linkUrl". When no link was stored, as in "a.png,",
			// split drops the trailing empty part and leaves one element, so no click handler is
			// set.
			final String[] array = adstr.split(",");
			ImageLoader.getInstance().displayImage(array[0], view, adOptions);
			// 没有链接地址时不响应点击
			if (array.length > 1) {
				view.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						WebViewActivity.startBrowser(context, array[1]);
					}
				});
			}
		}

		EncryptionUtil.verifyConfig();
		// 加载广告图片
		loadAdImage();
		// 检查更新
		updateCheck();
		// 服务初始化
		Intent intent = new Intent(this, ContactService.class);
		startService(intent);
		AdHelper.updateAdConfig();

		// A null instance means MainService is not running. The service is then started, a 2.5 s
		// fade runs and navigation waits 3 s; otherwise navigation follows after only 300 ms.
		if (MainService.getInstance() == null) {
			Intent main_service_intent = new Intent(this, MainService.class);
			startService(main_service_intent);
			// 闪屏动画
			View rootLayout = findViewById(R.id.splash_layout);
			AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
			animation.setDuration(2500);
			rootLayout.startAnimation(animation);
			init(SPLASH_DELAY_MILLIS);
		} else {
			// 300毫秒后跳转
			init(300);
		}

	}

	/**
	 * 跳转到相应界面
	 */
	private void init(int delayTime) {
		// A first launch goes to the guide. Otherwise a stored account goes home, and an empty
		// account goes to login.
		isFirstIn = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE).getBoolean("isFirstIn", true);
		if (!isFirstIn) {
			if (!TextUtils.isEmpty(UserDataCache.getSingle().getAccount())) {
				mHandler.sendEmptyMessageDelayed(GO_HOME, delayTime);
			} else {
				mHandler.sendEmptyMessageDelayed(GO_LOGIN, delayTime);
			}
		} else { // 第一次加载
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, delayTime);
		}
	}

	/**
	 * 检查更新
	 */
	private void updateCheck() {
		Map<String, String> ps = new HashMap<String, String>();
		ps.put("username", UserDataCache.getSingle().getAccount());
		ps.put("os", "android");
		HttpRequest.getSingle().post("apisc/clientVersion", ps, VersionInfo.class, new HttpCallBackListener<VersionInfo>() {
			@Override
			public void onBack(HttpResult<VersionInfo> httpResult) {
				// On success the raw response text and the parsed info are cached before the
				// version check.
				if (httpResult.errcode == 0) {
					VersionInfo info = httpResult.data;
					// 缓存版本信息
					AppCache.getSingle().setVersionInfo(httpResult.text, info);
					// 判断版本
					if (info.version > AppInfoUtil.getInstance().getVersionCode()) {
						// 取消跳转
						if ("1".equals(info.forced)) {
							// Only messages still queued are removed, so this blocks navigation
							// only if the response arrives before the delay ends.
							mHandler.removeMessages(GO_HOME);
							mHandler.removeMessages(GO_GUIDE);
							mHandler.removeMessages(GO_LOGIN);
							UpdateManager updateManager = new UpdateManager(SplashActivity.this, info.msg, info.url);
							updateManager.updatePrompt(true);
						}
					}
				}
			}
		});
	}

	private void loadAdImage() {
		Map<String, String> ps = new HashMap<String, String>();
		ps.put("username", UserDataCache.getSingle().getAccount());
		ps.put("password", UserDataCache.getSingle().getPassword());
		HttpRequest.getSingle().post("apisc/loadadsimg", ps, HashMap.class, new HttpCallBackListener<HashMap>() {
			@Override
			public void onBack(HttpResult<HashMap> httpResult) {
				if (httpResult.errcode == 0) {
					HashMap map = httpResult.data;
					String imgUrl = String.valueOf(map.get("adsimg"));
					// A missing link is stored as an empty string, which leaves the splash image
					// with no click handler on the next launch.
					String linkUrl = map.get("adsimg_url") == null ? "" : String.valueOf(map.get("adsimg_url"));
					UserDataCache.getSingle().setAdImageUrl(imgUrl + "," + linkUrl);
					// Loads the image ahead of time so the next launch can show it from the cache.
					ImageLoader.getInstance().loadImage(imgUrl, null);
				}
			}
		});
	}


	/**
	 * 跳转到主界面
	 */
	private void goHome() {
		Intent intent = new Intent(SplashActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 跳转到新手导航
	 */
	private void goGuide() {
		Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
		startActivity(intent);
		finish();
	}


	/**
	 * 跳转到登陆界面
	 */
	private void goLogin() {
		Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
		startActivity(intent);
		finish();
	}



}
