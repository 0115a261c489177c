/*
 * Lazily created singleton that reads the version code and package name from the package manager
 * and configuration strings from app resources. It is built from BaseApplication.appContext on
 * first use, so that field must be set before the first getInstance call.
 */
package com.bralevo.lib.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.R;

/**
 * 应用信息：版本号、包名和资源里的配置
 */
public class AppInfoUtil {
    private static AppInfoUtil instance;
    private final Context context;

    private AppInfoUtil(Context context) {
        this.context = context;
    }

    public static AppInfoUtil getInstance() {
        if (instance == null) {
            instance = new AppInfoUtil(BaseApplication.appContext);
        }
        return instance;
    }

    public int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 stands for an unknown version here, not a real version code.
            return 0;
        }
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    /**
     * This and the following getters read string resources, so their values come with the build,
     * not from runtime state.
     */
    public String getPackageId() {
        return context.getString(R.string.packageid);
    }

    public String getAppId() {
        return context.getString(R.string.appid);
    }

    public String getAppKey() {
        return context.getString(R.string.app_key);
    }

    public String getMain_manager_key() {
        return context.getString(R.string.main_manager_key);
    }

    public String getHostUrl() {
        return context.getString(R.string.home_url);
    }
}
