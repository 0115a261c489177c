/*
 * Stores one string in a private preferences file through a lazily created single instance, whose
 * constructor opens the file via the application context and keeps one editor for writes.
 */
package com.bralevo.push;

import android.app.Activity;
import android.content.SharedPreferences;

import com.bralevo.lib.BaseApplication;

public class AppCache {
    private static final String FILE_NAME = "app_cache";
    private static final String KEY_BAIDUPUSH = "baidupush";
    private static SharedPreferences cache;
    private SharedPreferences.Editor editor;
    private static AppCache instance;

    public static AppCache getSingle() {
        if (instance == null) {
            instance = new AppCache();
        }
        return instance;
    }

    private AppCache() {
        cache = BaseApplication.appContext.getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        editor = cache.edit();
    }

    public String getBaiduPush() {
        // Returns an empty string when nothing has been stored yet.
        return cache.getString(KEY_BAIDUPUSH, "");
    }

    public void setBaiduPush(String userId) {
        editor.putString(KEY_BAIDUPUSH, userId);
        // commit writes synchronously, so the value is on disk before this returns.
        editor.commit();
    }
}
