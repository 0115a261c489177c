/*
 * Singleton that reads display metrics from the application resources on every call.
 */
package com.bralevo.lib.util;

import android.util.DisplayMetrics;

import com.bralevo.lib.BaseApplication;

/**
 * 屏幕尺寸
 */
public class ScreenUtility {
    private static ScreenUtility instance;

    public static ScreenUtility getInstance() {
        if (instance == null) {
            instance = new ScreenUtility();
        }
        return instance;
    }

    private DisplayMetrics metrics() {
        return BaseApplication.appContext.getResources().getDisplayMetrics();
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    public int dip2px(float dip) {
        // Adding 0.5 before truncation rounds to the nearest pixel; e.g. 3dip at density 1.5 gives
        // 4.5 + 0.5 = 5 instead of 4.
        return (int) (dip * metrics().density + 0.5f);
    }
}
