/*
 * ImageView subclass that adds nothing and has only the XML inflation constructor.
 */
package com.bralevo.activity.view.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 商家图片显示
 */
public class MyImageView extends ImageView {

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
