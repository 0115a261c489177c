package com.bralevo.activity.view.textview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 跑马灯，同com.bralevo.lib.view.MyText
 */
public class MyText extends com.bralevo.lib.view.MyText {

    public MyText(Context context) {
        super(context);
    }

    public MyText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
