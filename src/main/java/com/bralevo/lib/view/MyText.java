/*
 * Single-line TextView that scrolls its text as an endless marquee once selected; init caps its
 * width at the display width.
 */
package com.bralevo.lib.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 跑马灯文字
 */
public class MyText extends TextView {

    public MyText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    public void init(WindowManager windowManager) {
        setMaxWidth(windowManager.getDefaultDisplay().getWidth());
    }

    public void startScroll() {
        // A marquee only runs while the view is selected or focused, so this starts the scrolling.
        setSelected(true);
    }
}
