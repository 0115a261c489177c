package com.bralevo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设置项缓存（文件"settings"）
 */
public class SharePreferce {
    private final SharedPreferences preferences;

    private SharePreferce(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static SharePreferce getInstance(Context context) {
        return new SharePreferce(context);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void setCache(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }
}
