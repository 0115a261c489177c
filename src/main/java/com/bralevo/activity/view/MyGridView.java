/*
 * GridView that measures tall enough for every row, for use inside a scrolling parent, and can
 * pass touches on empty cells to a listener.
 */
package com.bralevo.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 放在滚动视图里的 GridView：高度展开到全部内容
 */
public class MyGridView extends GridView {
    /** 点在空白处（没有条目）时回调，返回 true 表示已处理 */
    public interface OnTouchInvalidPositionListener {
        /**
         * Receives the masked action of the event, not the event itself.
         */
        boolean onTouchInvalidPosition(int motionEvent);
    }

    private OnTouchInvalidPositionListener invalidPositionListener;

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with the largest size that fits in a MeasureSpec's 30 size bits lets the
        // grid report its full content height instead of being cut to the parent's limit.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
        invalidPositionListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When the touch hits no item, the listener's answer is returned as is, and the grid's own
        // handling is skipped whether it returns true or false.
        if (invalidPositionListener != null && pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
            return invalidPositionListener.onTouchInvalidPosition(ev.getActionMasked());
        }
        return super.onTouchEvent(ev);
    }
}
