/*
 * Displays an image from a URL in an ImageView through the Universal Image Loader singleton, which
 * must be initialised before use.
 */
package com.bralevo.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片加载
 */
public class ImageLoaderManager {

    public ImageLoaderManager(Context context) {
    }

    public void setViewImage(ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }
}
