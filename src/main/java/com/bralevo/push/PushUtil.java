/*
 * Reads the api_key string from the application's manifest meta-data, returning an empty string
 * when the lookup throws, for example when no meta-data is declared.
 */
package com.bralevo.push;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.bralevo.lib.BaseApplication;

public class PushUtil {
    public static String getPushKey() {
        String apiKey = "";
        try {
            ApplicationInfo applicationInfo = BaseApplication.appContext.getPackageManager().getApplicationInfo(BaseApplication.appContext.getPackageName(), PackageManager.GET_META_DATA);
            apiKey = applicationInfo.metaData.getString("api_key");
        } catch (Exception e) {
        }
        return apiKey;
    }
}
