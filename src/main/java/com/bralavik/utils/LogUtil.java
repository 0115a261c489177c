/*
 * Forwards info messages unchanged to Android's Log.i with the caller's tag.
 */
package com.bralavik.utils;

import android.util.Log;

/**
 * @Package com.bralavik.utils
 */
public class LogUtil {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
