/*
 * Subclass of com.bralevo.lib.view.MyText that adds nothing beyond the XML constructor.
 */
package com.bralevo.activity.view.textview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 与 com.bralevo.lib.view.MyText 同一个跑马灯
 */
public class MyText extends com.bralevo.lib.view.MyText {

    public MyText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
