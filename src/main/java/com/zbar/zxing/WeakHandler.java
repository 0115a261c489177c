package com.zbar.zxing;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * 只弱引用界面的Handler，消息在主线程处理
 */
public class WeakHandler<T> extends Handler {
    protected WeakReference<T> activityReference;

    public WeakHandler(T t) {
        super(Looper.getMainLooper());
        activityReference = new WeakReference<>(t);
    }
}
