/*
 * Keeps app-wide settings in the private app_cache preferences file through a lazily created
 * singleton. The area code is stored as a plain string. Version info is stored as JSON text, and a
 * parsed copy is held in memory so later reads skip parsing.
 */
package com.bralevo.data.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.bralevo.data.bean.VersionInfo;
import com.bralevo.lib.BaseApplication;

/**
 * 应用信息缓存
 */

public class AppCache {

    private static final String KEY_AREA_CODE = "area_code";
    private static final String KEY_VERSION_INFO = "version_info";
    private static final String FILE_NAME = "app_cache";

    private static AppCache instance;
    private static SharedPreferences cache;
    private SharedPreferences.Editor editor;

    private AppCache() {
        // Relies on BaseApplication.appContext, so getSingle works only after that context has
        // been set.
        cache = BaseApplication.appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        editor = cache.edit();
    }


    public static AppCache getSingle() {
        if (instance == null) {
            instance = new AppCache();
        }
        return instance;
    }

    private VersionInfo info;


    /**
     * 获取国家信息
     */
    public String getAreaCode() {
        return cache.getString(KEY_AREA_CODE, "");
    }

    /**
     * 设置国家信息
     */
    public void setAreaCode(String value) {
        editor.putString(KEY_AREA_CODE, value);
        editor.commit();
    }


    public VersionInfo getVersionInfo() {
        if (info == null) {
            // With nothing stored, "{}" parses to a VersionInfo with default fields rather than
            // null; the result is kept and reused on later calls.
            String  jsonStr = cache.getString(KEY_VERSION_INFO, "{}");
            info = JSON.parseObject(jsonStr, VersionInfo.class);
        }
        return info;
    }

    /**
     * The caller supplies both the JSON text and its parsed object: the text is persisted and the
     * object replaces the memory copy, so both should describe the same data.
     */
    public void  setVersionInfo(String jsonStr,VersionInfo versionInfo){
        info = versionInfo;
        editor.putString(KEY_VERSION_INFO, jsonStr);
        editor.commit();
    }

}
