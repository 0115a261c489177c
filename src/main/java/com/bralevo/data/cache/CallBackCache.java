/*
 * Stores a phone number and a time as a pair in the private call_back preferences file, behind a
 * lazily created singleton. Each setter writes and commits at once, so the values outlive the
 * process.
 */
package com.bralevo.data.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralevo.lib.BaseApplication;

/**
 *回拨电话缓存
 */

public class CallBackCache {

    private static final String KEY_PHONE = "number";
    private static final String KEY_TIME = "time";
    private static final String FILE_NAME = "call_back";

    private static CallBackCache instance;
    private static SharedPreferences cache;
    private SharedPreferences.Editor editor;

    private CallBackCache() {
        cache = BaseApplication.appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        editor = cache.edit();
    }


    public static CallBackCache getSingle() {
        if (instance == null) {
            instance = new CallBackCache();
        }
        return instance;
    }

    /**
     * 获取回拨电话
     */
    public String getPhone() {
        // Returns an empty string until setPhone has stored a number.
        return cache.getString(KEY_PHONE, "");
    }

    /**
     * 更新回拨电话
     */
    public void setPhone(String value) {
        editor.putString(KEY_PHONE, value);
        editor.commit();
    }

    /**
     * 获取回拨时间
     */
    public long getTime() {
        // Returns 0 until setTime has been called.
        return cache.getLong(KEY_TIME, 0);
    }

    /**
     * 更新回拨时间
     */
    public void setTime(long time) {
        // commit writes synchronously, so the value is on disk before this returns.
        editor.putLong(KEY_TIME, time);
        editor.commit();
    }

}
