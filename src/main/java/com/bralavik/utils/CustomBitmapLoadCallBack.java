/*
 * xUtils load callback tied to one ImageView: success shows the loaded drawable, and failure puts
 * in the default product image.
 */
package com.bralavik.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bralevo.R;

import org.xutils.common.Callback;

/**
 * 网络图片加载回调：失败时显示默认图
 */
public class CustomBitmapLoadCallBack implements Callback.CommonCallback<Drawable> {
    private final ImageView imageView;

    public CustomBitmapLoadCallBack(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onSuccess(Drawable result) {
        imageView.setImageDrawable(result);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        imageView.setImageResource(R.drawable.home_product_default);
    }

    /**
     * Cancel and finish do nothing, so a cancelled load leaves whatever the view already showed.
     */
    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
