/*
 * Binds url into imageView through xUtils with a CustomBitmapLoadCallBack; null options fall back
 * to ImageOptions.DEFAULT, and a null view loads nothing.
 */
package com.bralavik.utils;

import android.widget.ImageView;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 图片处理的辅助类
 *
 */
public class ImageUtils {


    public static void loadNetImage(ImageView imageView,ImageOptions imageOptions,String url){
        if(imageOptions==null){
            imageOptions=ImageOptions.DEFAULT;
        }
        if(imageView!=null){
            x.image().bind(imageView,url,imageOptions,new CustomBitmapLoadCallBack(imageView));
        }
    }
}
