/*
 * Holds an application-wide Context and a shared image display options object as static fields
 * that other classes read directly.
 */
package com.bralevo.lib;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 应用基类：保存全局Context和公用的图片显示参数
 */
public class BaseApplication extends Application {
    public static Context appContext;
    public static DisplayImageOptions defaultRoundedOptions;
}
