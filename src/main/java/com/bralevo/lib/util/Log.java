/*
 * Static logging wrappers that write to android.util.Log only when debugging is on. The
 * one-argument i checks the mutable isDebug field. Every other method checks xUtils' x.isDebug()
 * instead, so changing isDebug affects only that one method. The one-argument methods use the
 * fixed tag "LogUtils". Messages are turned into text with msg + "", so a null message prints as
 * "null".
 */
package com.bralevo.lib.util;

import org.xutils.x;

public class Log {

    public static boolean isDebug = true;

    private static final String TAG = "LogUtils";

    /**
     * Throws, so even a reflective call cannot create an instance.
     */
    private Log() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void i(Object msg) {
        if (isDebug)
            android.util.Log.i(TAG, msg + "");
    }

    public static void d(Object msg) {
        if (x.isDebug())
            android.util.Log.d(TAG, msg + "");
    }

    public static void e(Object msg) {
        if (x.isDebug()) {
            android.util.Log.e(TAG, msg + "");
        }
    }

    public static void v(Object msg) {
        if (x.isDebug()) {
            android.util.Log.v(TAG, msg + "");
        }
    }

    public static void i(String tag, Object msg) {
        if (x.isDebug()) {
            android.util.Log.i(tag, msg + "");
        }
    }

    public static void d(String tag, Object msg) {
        if (x.isDebug()) {
            android.util.Log.d(tag, msg + "");
        }
    }

    public static void e(String tag, Object msg) {
        if (x.isDebug()) {
            android.util.Log.e(tag, msg + "");
        }
    }

    public static void v(String tag, Object msg) {
        if (x.isDebug()) {
            android.util.Log.v(tag, msg + "");
        }
    }

}
