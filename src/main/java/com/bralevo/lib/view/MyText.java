package com.bralevo.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;
import android.view.WindowManager;

/**
 * 跑马灯：文字从右向左循环滚动
 */
public class MyText extends TextView {
    private float textLength, viewWidth, step;
    private boolean isStarting;

    public MyText(Context context) {
        super(context);
    }

    public MyText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 按文字长度和控件宽度（未布局时取屏幕宽度）准备滚动
     */
    public void init(WindowManager windowManager) {
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        textLength = getPaint().measureText(getText().toString());
        viewWidth = getWidth() > 0 ? getWidth() : dm.widthPixels;
        step = viewWidth;
    }

    public void startScroll() {
        isStarting = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isStarting) {
            super.onDraw(canvas);
            return;
        }
        getPaint().setColor(getCurrentTextColor());
        canvas.drawText(getText().toString(), step, getBaseline(), getPaint());
        step = step < -textLength ? viewWidth : step - 2;
        postInvalidateDelayed(30);
    }
}
