/*
 * Singleton over one private SharedPreferences file named prefers, storing string values by key.
 */
package com.bralevo.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralevo.lib.BaseApplication;

/**
 * 简单的键值存储
 */
public class PrefersUtil {
    private static PrefersUtil instance;
    private final SharedPreferences preferences;

    private PrefersUtil() {
        preferences = BaseApplication.appContext.getSharedPreferences("prefers", Context.MODE_PRIVATE);
    }

    public static PrefersUtil getSingle() {
        if (instance == null) {
            instance = new PrefersUtil();
        }
        return instance;
    }

    public String getStrValue(String key) {
        // A missing key reads as an empty string, never null.
        return preferences.getString(key, "");
    }

    public void setValue(String key, String value) {
        // commit writes synchronously, so the value is saved by the time this returns.
        preferences.edit().putString(key, value).commit();
    }
}
