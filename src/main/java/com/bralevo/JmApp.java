/*
 * Sets up app-wide state when the process starts: the static context, two image display option
 * sets, the image loader's default options, base request parameters and push init.
 */
package com.bralevo;

import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.http.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 应用入口：全局Context、图片加载、请求公共参数和推送
 */
public class JmApp extends BaseApplication {
    public static DisplayImageOptions shopOption;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored in BaseApplication's static field, so activities can read string resources
        // through it.
        appContext = getApplicationContext();
        shopOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.welcome_android)
                .showImageOnFail(R.drawable.welcome_android).cacheInMemory(true).cacheOnDisk(true).build();
        // Same placeholder and caching as shopOption, plus corners rounded with radius 8.
        defaultRoundedOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.welcome_android)
                .showImageOnFail(R.drawable.welcome_android).cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(8)).build();
        // Must run before any ImageLoader display call; shopOption becomes the default for calls
        // that pass no options.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(shopOption).build());
        HttpRequest.getSingle().setHttpBaseParams(new ShopHttpBaseParams());
        ModuleManager.getInstance().getPush().appCreateInit(this);
    }
}
